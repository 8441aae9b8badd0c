/*
 * Sends a prepared feedback packet by HTTP POST and reports whether the server accepted it. The
 * target address is a static default that setContext can replace with manifest meta-data, and
 * FeedbackPayload.setContext calls it before any upload. upload reads only the first line of a 200
 * response and parses it as JSON.
 */
package com.baidu.dusecurity.module.feedback.submit.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackUploader {
    private static FeedbackUploader instance = new FeedbackUploader();
    /**
     * Shared by all uploads; it changes only when setContext finds the meta-data key.
     */
    private static String serverUrl = "http://feedback.example/";

    public static FeedbackUploader getInstance() {
        return instance;
    }

    /**
     * Takes the feedback server from the manifest's "feedback_server_url" meta-data, where given.
     */
    public static void setContext(Context context) {
        // If the package lookup fails, the URL stays as it was.
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString("feedback_server_url") != null) {
                serverUrl = metaData.getString("feedback_server_url");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Posts the packet; succeeds only when the server answers with errcode 0
    public static boolean upload(ByteArrayOutputStream stream) {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Limits only the connect phase to 3000 ms.
            connection.setConnectTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Equals the packet length, for example 94 for the packet traced in FeedbackPayload.
            connection.setRequestProperty("Content-Length", String.valueOf(stream.size()));
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(stream.toByteArray());
            outputStream.flush();
            outputStream.close();
            // Any status other than 200 leaves success false without reading the body.
            if (connection.getResponseCode() == 200) {
                String result = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8")).readLine();
                // A line such as {"errcode":0} gives true; a missing errcode or non-JSON text
                // throws JSONException, which is caught, and the method returns false.
                success = result != null && new JSONObject(result).getInt("errcode") == 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after exceptions, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return success;
    }

    private FeedbackUploader() {
    }
}
