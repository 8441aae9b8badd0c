package com.baidu.dscoreservice.network.http;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 请求结果回调
 */
public interface ICallBack extends IInterface {

    /**
     * 结果成功
     * @param result
     */
    void onSuccess(HttpResult result) throws RemoteException;

    /**
     * 结果取消
     * @param result
     */
    void onCancel(HttpResult result) throws RemoteException;

    /**
     * 结果出错
     * @param result
     */
    void onError(HttpResult result) throws RemoteException;

    /**
     * 结束
     */
    void onFinish() throws RemoteException;
}
