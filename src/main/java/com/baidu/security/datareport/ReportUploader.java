/*
 * Sends one packet's gzip body as an HTTP POST to the configured server URL. It throws IOException
 * whenever the server does not accept the packet.
 */
package com.baidu.security.datareport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ReportUploader {
	/**
	 * Reads the body only when its declared length is between 1 and the maximum record size (10240
	 * by default). Otherwise, or when the body is not JSON with an int "errcode", it returns -1.
	 */
	private static int readErrcode(HttpURLConnection connection)
			throws IOException {
		int errcode = -1;

		int contentLength = connection.getContentLength();
		if (contentLength > 0
				&& contentLength <= DataReporter2.getInstance()
						.getMaxRecordBytes()) {
			InputStream is = connection.getInputStream();
			byte[] buffer = new byte[contentLength];
			is.read(buffer);
			try {
				JSONObject jsonObj = new JSONObject(new String(buffer));
				errcode = jsonObj.getInt("errcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return errcode;
	}

	/**
	 * A malformed URL or a rejected POST method is printed, and the method returns without
	 * throwing.
	 */
	public static void upload(ReportData packet) throws IOException {
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) new URL(DataReporter2
					.getInstance().getServerUrl()).openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		// The connect timeout is settings[1]: 5500 ms by default, or 1000 to 10000 ms from the
		// manifest.
		connection.setConnectTimeout(DataReporter2.getInstance()
				.getFlushInterval());
		try {
			connection.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			return;
		}

		connection.setRequestProperty("Content-Type",
				"application/octet-stream");
		connection.setRequestProperty("Content-Encoding", "gzip");
		connection.setRequestProperty("Content-Length",
				String.valueOf(packet.body.size()));

		applyHeaders(connection, packet);

		try {
			connection.connect();
		} catch (IOException e) {
			throw e;
		}

		try {
			OutputStream os = connection.getOutputStream();
			os.write(packet.body.toByteArray());
			os.flush();
			os.close();

			// Any status other than 200 throws IOException carrying the response message. So does
			// a reply naming an error code above 0, so the packet is kept for a retry; a reply
			// that could not be read (-1) counts as delivered.
			if (HTTP_STATUS_OK == connection.getResponseCode()) {
				int errcode = readErrcode(connection);
				if (0 < errcode) {
					throw new IOException("errcode " + errcode);
				}
			} else {
				throw new IOException(connection.getResponseMessage());
			}
		} finally {
			connection.disconnect();
		}
	}

	private static void applyHeaders(
			HttpURLConnection connection, ReportData packet) {
		// Only packets of type 1 get the extra headers; any other type is sent with the base
		// headers alone.
		switch (packet.type) {
		case 1:
			setRequiredHeaders(connection, packet);
			break;
		default:
			break;
		}
	}

	/**
	 * A null token, checksum or count is sent as an empty header value.
	 */
	private static void setRequiredHeaders(
			HttpURLConnection connection, ReportData packet) {
		connection.setRequestProperty("Device-ID",
				null != packet.token ? packet.token : "");
		connection.setRequestProperty("Digest-CRC32",
				null != packet.checksum ? packet.checksum : "");
		connection.setRequestProperty("Record-Count",
				null != packet.recordCount ? packet.recordCount : "");
	}

	private static final int HTTP_STATUS_OK = 200;
}
