/*
 * Callbacks a whole scan reports through: cloud results, the local pass's start code and file
 * list, each file's result by index and total, and the end.
 */
package com.baidu.security.scansdk.wholescan;

import com.baidu.security.scansdk.model.FileScanResult;

import java.util.List;

public interface WholeScanListener {
    void onCloudScanResult(List results);

    void onBeginLocalScan(int ret, List files);

    void onLocalScanProgress(int index, int total, FileScanResult result);

    void onEnd();
}
