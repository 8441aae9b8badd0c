/*
 * Sends GET and POST requests to URLs that CloudProtocol builds from an API string, returning the
 * response as text, saving it to a file, or uploading a file's bytes. Each public request method
 * first calls initParameters to set the method and url fields, which createConnection requires.
 * The open methods then build the connection, write any body, require status 200 and record
 * whether the reply is gzip-encoded; readString or writeToFile consumes the stream, and a finally
 * block closes it and disconnects. Cancellation goes through the static CommonConst.CANCEL flag:
 * cancel() sets it and disconnects the connection field, and the next check that sees it clears it
 * and throws InterruptedException.
 */
package com.baidu.security.scansdk.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.DeviceUtil;
import com.baidu.security.scansdk.common.GZipUtil;
import com.baidu.security.scansdk.network.protocol.CloudProtocol;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpUtil {
    private Context context;
    private HttpURLConnection connection;
    private String method;
    private String url;
    private Handler handler;
    /**
     * Shared by readBytes and writeToFile, so each read takes at most 1024 bytes.
     */
    byte[] chunkBuffer = new byte[1024];
    byte[] bodyBuffer = new byte[8192];
    /**
     * 2*60*1000 = 120000 ms, two minutes; createConnection applies both timeouts, so the setters
     * only affect connections created after they are called.
     */
    private int connectTimeout = 2*60*1000; // ms;
    private int readTimeout = 2*60*1000; // ms;
    /**
     * Set by each open method (and by upload) from the Content-Encoding of the latest response;
     * readString and download use it to decide on decompression.
     */
    private boolean gzipped = false;

    public HttpUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 流读取成字节
     *
     * @throws IOException
     * @throws InterruptedException
     */
    private byte[] readBytes(InputStream is) throws IOException,
            InterruptedException {
        // Cancellation is checked after every chunk and once more at the end, so a cancel between
        // reads throws InterruptedException and the partial data is dropped.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (true) {
            int n = is.read(chunkBuffer);
            if (n == -1) {
                break;
            }
            checkCancelled();
            bos.write(chunkBuffer, 0, n);
        }
        checkCancelled();
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    /**
     * 检查请求是否已被取消
     */
    private void checkCancelled() throws InterruptedException {
        if (CommonConst.CANCEL) {
            // The flag is static and is reset here, so one cancel() interrupts only the first
            // check that sees it.
            CommonConst.CANCEL = false;
            throw new InterruptedException();
        }
    }

    /**
     * 初始化参数
     *
     * @param httpMethod
     */
    private void initParameters(String httpMethod, String apiStr) {
        this.method = httpMethod;
        // The built URL is stored for createConnection, which throws IllegalArgumentException if
        // it is empty.
        url = CloudProtocol.buildUrl(context, apiStr);

        LoggerUtils.i("HttpUtil", "initParameters urlStr : "+url);
    }

    /**
     * 发送GET请求
     *
     * @throws IOException
     */
    public String get(final String apiStr) throws NetworkErrorException,
            IOException, InterruptedException {
        InputStream is = null;

        // Everything is inside the try, so the finally block runs even if building the URL or the
        // connection fails.
        try {
            initParameters("GET", apiStr);
            checkCancelled();

            // open
            is = openWithString(null);
            checkCancelled();

            // read response
            return readString(is);
        } finally {

            if (is != null) {
                is.close();
            }

            // Clearing the field after disconnecting means a later cancel() finds no connection
            // and does not touch a finished request.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * 流转字节，解压
     *
     * @throws IOException
     */
    private String readString(InputStream is) throws IOException {
        // A null stream, a null read result and a failed decompression all end as an IOException.
        if (is == null) {
            throw new IOException();
        }
        try {
            byte[] data = readBytes(is);
            if (data == null) {
                throw new IOException();
            }
            if (gzipped) {
                data = GZipUtil.decompress(data);
            }
            if (data == null) {
                throw new IOException();
            }
            // The bytes are decoded with the platform default charset.
            return new String(data);
        } catch (Exception e) {
            throw new IOException();
        }
    }

    /**
     * 打开url链接，方式时POST，GET，POST和GET请求都是字符串，字符串转字节传输。
     *
     * @throws NetworkErrorException
     * @throws IOException
     * @throws InterruptedException
     */
    private InputStream openWithString(String content)
            throws NetworkErrorException, IOException, InterruptedException {
        // Storing the connection in the field lets cancel() disconnect it from another thread
        // while this request blocks.
        connection = createConnection();
        InputStream is = null;
        try {
            // With no content, no body is written and the connection is used as createConnection
            // configured it.
            if (content == null) {
                int errorCode = connection.getResponseCode();
                // Any status other than 200 throws NetworkErrorException with the code as its
                // message, for example "404". It is not an IOException, so the catch below lets it
                // pass.
                if (errorCode != HttpURLConnection.HTTP_OK) {
                    {
                        throw new NetworkErrorException(String
                                .valueOf(errorCode));
                    }
                }

                String encoding = connection.getContentEncoding();
                if ("gzip".equalsIgnoreCase(encoding)) {
                    gzipped = true;
                } else {
                    gzipped = false;
                }
                is = connection.getInputStream();
            } else {
                // write request
                BufferedOutputStream bos = new BufferedOutputStream(
                        connection.getOutputStream());
                // The string is sent as its default-charset bytes.
                byte[] data = content.getBytes();
                bos.write(data);
                bos.flush();
                bos.close();

                int errorCode = connection.getResponseCode();
                if (errorCode != HttpURLConnection.HTTP_OK) {
                    throw new NetworkErrorException(String.valueOf(errorCode));
                }

                String encoding = connection.getContentEncoding();
                if ("gzip".equalsIgnoreCase(encoding)) {
                    gzipped = true;
                } else {
                    gzipped = false;
                }
                is = connection.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(CommonConst.CANCEL){
                CommonConst.CANCEL = false;
                throw new InterruptedException();
            }
            {
                throw new IOException();
            }
        }

        return is;
    }

    /**
     * 打开url链接，方式时POST，字节传输
     *
     * @throws NetworkErrorException
     * @throws IOException
     * @throws InterruptedException
     */
    private InputStream openWithBytes(byte[] bytes)
            throws NetworkErrorException, IOException, InterruptedException {
        // Same steps as openWithString, but the body is written exactly as given instead of being
        // encoded from a string.
        connection = createConnection();
        InputStream is = null;
        try {
            if (bytes == null) {
                int errorCode = connection.getResponseCode();
                if (errorCode != HttpURLConnection.HTTP_OK) {
                    {
                        throw new NetworkErrorException(String
                                .valueOf(errorCode));
                    }
                }

                String encoding = connection.getContentEncoding();
                if ("gzip".equalsIgnoreCase(encoding)) {
                    gzipped = true;
                } else {
                    gzipped = false;
                }
                is = connection.getInputStream();
            } else {
                // write request
                BufferedOutputStream bos = new BufferedOutputStream(
                        connection.getOutputStream());

                bos.write(bytes);
                bos.flush();
                bos.close();

                int errorCode = connection.getResponseCode();
                if (errorCode != HttpURLConnection.HTTP_OK) {
                    throw new NetworkErrorException(String.valueOf(errorCode));
                }

                String encoding = connection.getContentEncoding();
                if ("gzip".equalsIgnoreCase(encoding)) {
                    gzipped = true;
                } else {
                    gzipped = false;
                }
                is = connection.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(CommonConst.CANCEL){
                CommonConst.CANCEL = false;
                throw new InterruptedException();
            }
            {
                throw new IOException();
            }
        }
        return is;
    }

    /**
     * POST请求
     *
     * @throws IOException
     */
    public String post(final String apiStr, String postData)
            throws NetworkErrorException, IOException, InterruptedException {
        // Cancellation is checked before and after the URL is built, outside the try, so a cancel
        // here throws before any connection exists.
        checkCancelled();
        InputStream is = null;
        initParameters("POST", apiStr);
        checkCancelled();
        try {
            // open
            is = openWithString(postData);
            checkCancelled();
            return readString(is);
        } finally {
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * POST 请求(数据是字节数组)
     *
     * @throws IOException
     */
    public String postBytes(final String apiStr, byte[] postBytes)
            throws NetworkErrorException, IOException, InterruptedException {
        // Same flow as post, but the body is raw bytes passed to openWithBytes.
        checkCancelled();
        InputStream is = null;
        initParameters("POST", apiStr);
        checkCancelled();
        try {
            // open
            is = openWithBytes(postBytes);
            checkCancelled();
            return readString(is);
        } finally {

            if (is != null) {
                is.close();
            }

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * 创建Http连接
     *
     * @throws IOException
     */
    private HttpURLConnection createConnection() throws IOException {
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException();
        }

        // Any method other than POST or GET becomes POST.
        if (!method.equals("POST") && !method.equals("GET")) {
            method = "POST";
        }

        URL url = new URL(this.url);

        String proxyHost = null;
        int proxyPort = -1;
        // Proxy settings are looked up only when Wi-Fi is unavailable; on Wi-Fi the connection is
        // always direct.
        if (!CommonConst.isWifiAvailable(context)) {
            if (Build.VERSION.SDK_INT >= 13) {
                // API 13 及以上，从系统属性读取代理设置
                // 这里没有处理代理为HTTPS的情况
                proxyHost = System.getProperties().getProperty(
                        "http.proxyHost");

                String proxyPortStr = System.getProperties().getProperty(
                        "http.proxyPort");
                // A missing or unparsable port leaves proxyPort at -1, which the check below
                // treats as no proxy.
                if (!TextUtils.isEmpty(proxyPortStr)) {
                    try {
                        proxyPort = Integer.parseInt(proxyPortStr);
                    } catch (Exception e) {
                    }
                }
            } else {// API 13 以下，仍然用的传统函数
                proxyHost = android.net.Proxy.getHost(context);
                proxyPort = android.net.Proxy.getPort(context);
            }
        }

        HttpURLConnection connection = null;
        // A proxy is used only with a host and a positive port; for example, host set with port
        // "abc" gives -1 and a direct connection.
        if (proxyHost != null && proxyPort > 0) {
            InetSocketAddress inet = InetSocketAddress.createUnresolved(
                    proxyHost, proxyPort);
            connection = (HttpURLConnection) url
                    .openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            inet));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setRequestMethod(method);
        connection.setDoInput(true);
        // Only POST enables output, so GET connections never open a request body.
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
        }
        connection.setInstanceFollowRedirects(true);

        // 设置连接超时和读取超时的时间(ms)
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        PackageManager pm = context.getPackageManager();
        String pn = context.getPackageName();
        String versionName = "";
        String deviceId = DeviceUtil.getDeviceID(context);
        try {
            // If the package lookup fails, versionName stays empty and the User-Agent ends in "/".
            versionName = pm.getPackageInfo(pn, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        // The User-Agent takes the form "<sdkVersion>;<packageName>/<versionName>".
        sb.append(CommonConst.getSDKVersion(context)).append(";").append(pn).append("/").append(versionName);
        String userAgent = sb.toString();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("x-device-id", deviceId);
        connection.setRequestProperty("Pragma", "no-cache");
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        // Because gzip is accepted, responses may arrive compressed; the open methods record this
        // in gzipped.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // Built from the default locale, for example "en-US".
        connection.setRequestProperty("Accept-Language", Locale.getDefault()
                .getLanguage()
                + "-" + Locale.getDefault().getCountry());
        return connection;
    }

    /**
     * 断开网络链接
     */
    public synchronized void cancel() {
        try {
            // The flag is set before disconnecting, so the IOException caused by the disconnect is
            // turned into InterruptedException by the open methods.
            CommonConst.CANCEL = true;

            // The field is read once into a local so that a request's finally block clearing it
            // does not leave a null between the check and the disconnect.
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置网络请求连接超时。单位为毫秒
     *
     * @param timeout
     */
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * 设置网络请求获取数据超时。单位为毫秒
     *
     * @param timeout
     */
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    /**
     * 以get或post方式下载指定url的文件到目标文件
     *
     * @param apiStr    url
     * @param postValue POST数据，为空时使用GET
     * @param toFile
     * @return 是否成功
     */
    public boolean download(final String apiStr, String postValue, File toFile) {
        InputStream is = null;

        // Returns false without any network access when the API string is empty or no target file
        // is given.
        if (TextUtils.isEmpty(apiStr) || toFile == null) {
            return false;
        }

        boolean result = false;
        try {
            // open
            if (TextUtils.isEmpty(postValue)) {
                // GET
                initParameters("GET", apiStr);
                is = openWithString(null);
            } else {
                // POST
                initParameters("POST", apiStr);
                is = openWithString(postValue);
            }

            // Wrapping the stream means the file receives decompressed bytes.
            if (gzipped) {
                is = new GZIPInputStream(is);
            }

            result = writeToFile(is, toFile);
            checkCancelled();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if (is != null) {
                    is.close();
                }

                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 输入流写到文件
     *
     * @param is
     * @param toFile
     * @return 是否成功
     */
    private boolean writeToFile(InputStream is, File toFile) {
        // Returns false for a null stream. FileOutputStream replaces any existing file, and true
        // is returned only after every chunk is written and the stream is closed.
        boolean result = false;

        if (is != null) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(toFile));
                int bytesRead = 0;
                while ((bytesRead = is.read(chunkBuffer)) != -1) {
                    bos.write(chunkBuffer, 0, bytesRead);
                    bos.flush();
                }
                bos.flush();
                bos.close();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * 以POST方式上传指定url的文件内容
     *
     * @param apiStr   url
     * @param fromFile 要上传的文件
     * @return 是否成功
     */
    public boolean upload(final String apiStr, String fromFile) {
        // Starts true and becomes false on a non-200 status or any exception.
        boolean result = true;
        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream = null;
        InputStream inputStream = null;
        InputStream is = null;

        try {

            // open
            // POST
            initParameters("POST", apiStr);
            // The connection is kept in a local variable instead of the field, so cancel() does
            // not disconnect it and the finally block disconnects it here.
            connection = createConnection();

            // 上传文件内容
            dataOutputStream = new DataOutputStream(connection.getOutputStream());

            // fromFile is a path; its bytes are copied to the request body in 1024-byte chunks.
            inputStream = new FileInputStream(fromFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                dataOutputStream.write(buffer, 0, len);
            }
            dataOutputStream.flush();

            int resultCode = connection.getResponseCode();

            if (resultCode != HttpURLConnection.HTTP_OK) {
                result = false;
            }

            // 读取响应失败不影响上传结果
            try {
                LoggerUtils.i("SampleWantedIntentService", "getResponseCode : " + resultCode);
                // The response body is read and logged only on 200; readString decompresses it
                // when gzipped, and any failure here is caught without changing the result.
                if (result) {
                    is = connection.getInputStream();
                    String encoding = connection.getContentEncoding();
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        gzipped = true;
                    } else {
                        gzipped = false;
                    }

                    LoggerUtils.i("SampleWantedIntentService", "getResponseCode : " + readString(is));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (is != null) {
                    is.close();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
