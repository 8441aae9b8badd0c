package com.baidu.security.scansdk.cloudscan;

import java.util.List;

/**
 * CloudScanEngine's callbacks, on the main looper. onFinish carries the results (code 0), or a
 * null list with the error or cancel code.
 */
public interface CloudScanCallback {
    int onStart(int count);

    int onProgress(int from, int to);

    int onFinish(int code, List results, int action);
}
