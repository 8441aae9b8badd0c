package com.baidu.dscoreservice.network.http;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载进度回调
 */
public interface IProgressCallBack extends IInterface {

    /**
     * 下载进度回掉
     * @param current 已经下载长度
     * @param total 总长度
     * @param speed 下载速度
     */
    void onProgress(long current, long total, long speed) throws RemoteException;
}
