/*
 * Sends OkHttp requests for clients and turns their responses into HttpResult values. enqueue
 * picks a client from HttpClients, wraps the ICallBack in a CallbackAdapter and queues the call.
 * The adapter later calls back into handleResponse. Without a save path, handleResponse decodes
 * the body to text. With one, it downloads the body through a temp file in the cache directory
 * into the target directory, while a ProgressReporter reports progress. Codes set here are 1 for
 * success, 8 for timeout, 32 for a non-2xx status and 64 for a local IO error.
 */
package com.baidu.dscoreservice.network.http;

import android.content.Context;

import com.baidu.dscoreservice.network.FileUtils;
import com.baidu.dscoreservice.network.http.client.CallListener;
import com.baidu.dscoreservice.network.http.interceptor.NetInterceptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class HttpScheduler {
    /** 上下文 */
    public Context    context;
    /** HttPClient 代理 */
    public final HttpClients clientProvider;
    /** 日志 */
    private final String          tag               = "HttpScheduler";

    public HttpScheduler (Context context) {
        this.context = context;
        this.clientProvider = new HttpClients();
    }

    /**
     * 处理请求结果,转成HttpResult，并根据指定的文件把结果数据转储到文件中
     *
     * @param call 请求
     * @param response 返回的相应
     * @return 处理结果
     */
    HttpResult handleResponse(Call call, Response response, String savePath
            , IProgressCallBack callBack) {
        HttpResult result = new HttpResult();

        // Only statuses 200 to 299 are read. Any other status gets code 32 with the status in the
        // message, so 404 gives "HTTP Status Code: { 404 }", and the body is closed unread.
        if (response.code() >= 200 && response.code() < 300) {
            try {
                if (savePath != null) {
                    result.message = saveToFile(response, savePath, callBack);
                } else {
                    // 按响应声明的字符集解码，未声明时使用UTF-8
                    ResponseBody body = response.body();
                    byte[] bytes = body.bytes();
                    MediaType contentType = body.contentType();
                    Charset charset;
                    // A declared charset wins, so "text/plain; charset=GBK" decodes as GBK. A
                    // missing content type, or one without a charset parameter, falls back to
                    // UTF-8.
                    if (contentType != null) {
                        charset = StandardCharsets.UTF_8;
                        if (contentType.charset() != null) {
                            charset = contentType.charset();
                        }
                    } else {
                        charset = StandardCharsets.UTF_8;
                    }
                    result.message = new String(bytes, charset.name());
                }
                // 成功
                result.code = 1;

            } catch (UnknownHostException e) {
                // 无法解析主机
                return ResponseFactory.fromException(call, e);

            } catch (SocketException e) {
                // 连接异常
                return ResponseFactory.fromException(call, e);

            } catch (SocketTimeoutException e) {
                // 超时
                result.code = 8;
                // SocketTimeoutException is not a subclass of SocketException, so timeouts reach
                // this branch and get code 8. Other socket and DNS errors were already handed to
                // ResponseFactory.fromException above.
                result.message = "Time out while reading: { " + e.getMessage() + " }";

            } catch (IOException e) {
                e.printStackTrace();
                // 文件IO出错
                result.code = 64;
                // Any other IOException ends here as code 64, including the path checks and copy
                // failures that saveToFile throws.
                result.message = "Local file IO exception occured: { " + e.getMessage() + " }";

            } finally {
                // Closing in finally releases the body whether the read, the save or the decode
                // failed.
                Util.closeQuietly(response.body());
            }

        } else {
            // 其他错误
            result.code = 32;
            result.message = "Not Successful response is received, " +
                    "HTTP Status Code: { " + Integer.toString(response.code()) + " }";
            Util.closeQuietly(response.body());
        }

        return result;
    }

    /**
     * 结果写入文件中
     *
     * @param response 相应
     * @param savePath 路径
     * @exception IOException IOException
     */
    private String saveToFile(Response response, String savePath, IProgressCallBack callBack)
            throws IOException {
        // 1、缓存目录准备
        File file = new File(savePath);
        // Starts as the requested path and is replaced by the name chosen in step 3. It is the
        // method's return value and becomes result.message.
        String savePathTmp = savePath;
        // Fails before any byte is read when the path ends in a separator or its parent directory
        // does not exist.
        if (savePathTmp.endsWith(File.separator)) {
            throw new IOException(savePathTmp + " is a directory!");
        }

        File parent = file.getParentFile();
        if (!parent.exists())
            throw new IOException("Directory " + parent.getAbsolutePath() + " is not exist!");

        // The temp file is named by FileUtils.md5 of the request URL. When a file of that name
        // already exists, it is appended to rather than replaced.
        String tmpName = FileUtils.md5(response.request().url().toString());
        File tmpFile = new File(FileUtils.getCacheDirectory(this.context), tmpName);

        ProgressReporter reporter = new ProgressReporter(callBack);
        BufferedSource source = null;
        Sink sink = null;

        // 2、初始化进度器，现在已经下载文件的大小
        long currentBytes = 0;
        try {
            long totalBytes = response.body().contentLength();
            // Bytes already in the temp file count as done. With 300 bytes cached and a body
            // length of 700, progress starts at 300 of 1000. OkHttp reports an unknown body length
            // as -1, and that value is added as is.
            if (tmpFile.exists()) {
                totalBytes += tmpFile.length();
                currentBytes = tmpFile.length();
            }

            reporter.start(currentBytes, totalBytes);

            source = response.body().source();
            // Append mode keeps the cached bytes in front of the new ones.
            sink = Okio.sink(
                    new FileOutputStream(tmpFile, true));

            // 通过source输入流把结果写入缓存文件
            while (!source.exhausted()) {
                // exhausted() refills the source buffer when it is empty. Each pass therefore
                // moves whatever one read brought in, flushes it to disk and records the new
                // absolute byte count.
                currentBytes += source.buffer().size();
                sink.write(source.buffer(), source.buffer().size());
                sink.flush();
                reporter.updateProgress(currentBytes);
            }

            // 3、把缓存文件复制到目标路径
            synchronized (HttpScheduler.class) {
                File target = new File(savePath);
                if (savePath.endsWith(File.separator)) {
                    throw new IOException(savePath + " is a directory!");
                }

                File targetParent = target.getParentFile();
                if (!targetParent.exists()) {
                    throw new IOException("Directory " + targetParent.getAbsolutePath() + " is not exist!");
                }

                // FileUtils.uniqueFileName picks the destination inside the target directory from
                // the requested name. The path it returns may differ from savePath, and it is the
                // one reported to the client.
                savePathTmp = FileUtils.uniqueFileName(targetParent.getAbsolutePath(), target.getName(), 1);
                File targetFile = new File(savePathTmp);
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    input = new FileInputStream(tmpFile);
                    output = new FileOutputStream(targetFile);
                    FileChannel inChannel = input.getChannel();
                    FileChannel outChannel = output.getChannel();
                    // Copies the whole temp file by channel transfer. The temp file is deleted
                    // only after the copy succeeds, because a failure throws first and leaves the
                    // file in the cache directory.
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    input.close();
                    inChannel.close();
                    output.close();
                    outChannel.close();
                } catch (IOException e) {
                    throw new IOException("Fail to Copy file " + tmpFile.getAbsolutePath() + " to "
                            + targetFile.getAbsolutePath());
                } finally {
                    Util.closeQuietly(input);
                    Util.closeQuietly(output);
                }
                tmpFile.delete();
            }

        } finally {
            // finish sends the closing progress report with speed 0 and stops the timer, on
            // success and on failure alike.
            reporter.finish();
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
        }

        return savePathTmp;
    }


    public final void enqueue(okhttp3.Request request, final String savePath, ICallBack callBack
            , IProgressCallBack callBack1) {
        //找到一个可用的client
        OkHttpClient client = clientProvider.selectClient();
        final Call call = client.newCall(request);

        final CallListener callback = new CallbackAdapter(this, callBack, call, savePath, callBack1, request);

        // The dispatcher runs the call; its outcome goes to the listener, after onFinish.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                callback.onFinish();
                // Checked in this order: a canceled call takes precedence over NetTypeException
                // from NetInterceptor, which takes precedence over a plain IO error. The adapter
                // maps these to cancel reason 2, cancel reason 1 and an error result.
                if (failed.isCanceled()) {
                    callback.onCancel(2);
                } else if (e instanceof NetInterceptor.NetTypeException) {
                    callback.onCancel(1);
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call done, Response response) {
                callback.onFinish();
                callback.onResponse(response);
            }
        });
    }
}
