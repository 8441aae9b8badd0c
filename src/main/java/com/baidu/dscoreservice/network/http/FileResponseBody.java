/*
 * Request body that streams a file to the server in chunks of at most 500 bytes. It feeds the
 * running byte count to a ProgressReporter, which sends timed reports and a final report to the
 * IProgressCallBack. The reporter is created once in the constructor, and each writeTo runs start,
 * the updates and finish on it in that order.
 */
package com.baidu.dscoreservice.network.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，写入时汇报进度
 */
public final class FileResponseBody extends RequestBody {
    /**上传文件 */
    final File file;
    /**回调 */
    final IProgressCallBack callback;
    /**媒体信息 */
    final MediaType contentType;
    /**进度条 */
    ProgressReporter progressReporter;

    public FileResponseBody(IProgressCallBack callback, MediaType contentType, File file) {
        this.callback = callback;
        this.contentType = contentType;
        this.file = file;

        this.progressReporter = new ProgressReporter(callback);
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        Source source = null;

        try {
            source = Okio.source(file);

            // 数据量
            long totalLen = file.length();
            // 每次写入的最大字节数
            long bufferMaxLen = 500;

            // 启动进度通知
            progressReporter.start(0, totalLen);

            // The last chunk is trimmed to what remains. A 1200-byte file is written as 500, 500
            // and 200 bytes, with progress set to 500, 1000 and 1200. A zero-length file skips the
            // loop, and only finish reports.
            for (long readLen = 0; readLen < totalLen; ) {
                // 计算上传长度
                if (bufferMaxLen > totalLen - readLen) {
                    bufferMaxLen = totalLen - readLen;
                }

                sink.write(source, bufferMaxLen);

                // 累计已上传长度
                readLen += bufferMaxLen;

                // 更新进度
                progressReporter.updateProgress(readLen);
            }

            // 汇报完成
            progressReporter.finish();

        } finally {
            Util.closeQuietly(source);
        }

    }

    @Override
    public final long contentLength() {
        // Uses the same file length that writeTo takes as its total, so the declared length
        // matches the bytes written unless the file changes in between.
        return this.file.length();
    }
}
