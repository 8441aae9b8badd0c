package com.baidu.security.scansdk.localscan;

import com.baidu.security.scansdk.model.FileScanResult;

/**
 * A local Task's callbacks, on the main looper.
 */
public interface ScanTaskListener {
    void onBegin();

    void onEnd();

    void onCancel();

    void onPause();

    void onContinue();

    /**
     * index is the zero-based position of the file among total.
     */
    void onProgress(int index, int total, FileScanResult result);
}
