/*
 * Turns the outcome of one OkHttp call into HttpResult codes and delivers them to an ICallBack.
 * HttpScheduler.enqueue creates one adapter per call and calls onFinish first, then exactly one of
 * onCancel, onResponse or onFailure. onResponse hands the response to the scheduler's
 * handleResponse and routes by the returned code. Code 16 (network unavailable) waits and may send
 * the same request again through the scheduler, which builds a new adapter for it. A
 * RemoteException from the callback is caught in each method.
 */
package com.baidu.dscoreservice.network.http;

import android.os.RemoteException;
import android.os.SystemClock;

import com.baidu.dscoreservice.network.http.client.CallListener;
import com.baidu.dscoreservice.network.monitors.NetStatusMonitor;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 回调适配器
 */
final class CallbackAdapter implements CallListener {

    final HttpScheduler scheduler;
    final ICallBack callback;
    final Call call;
    final String savePath;
    final IProgressCallBack progressCallback;
    /**
     * Kept so a retry in onResponse can enqueue the same request again and read its Integer tag,
     * which is used as a bit mask of accepted network types.
     */
    final okhttp3.Request request;

    CallbackAdapter(HttpScheduler httpScheduler, ICallBack callback
            , Call call, String savePath, IProgressCallBack callBack, okhttp3.Request request) {
        this.scheduler = httpScheduler;
        this.callback = callback;
        this.call = call;
        this.savePath = savePath;
        this.progressCallback = callBack;
        this.request = request;
    }

    @Override
    public final void onFinish() {
        if (callback != null) {
            try {
                callback.onFinish();
            } catch (RemoteException e) {
                e.getMessage();
            }
        }
    }

    @Override
    public final void onCancel(int reason) {
        if (callback != null) {
            HttpResult httpResult = new HttpResult();

            // The reason comes from HttpScheduler.enqueue: 2 when the call itself was canceled, 1
            // when the interceptor raised NetTypeException. These become result codes 2 and 4, and
            // any other reason becomes code 0.
            switch (reason) {
                // 被主动取消
                case 2:
                    httpResult.code = 2;
                    httpResult.message = "Canceled by handle";
                    break;
                // 网络类型不匹配而被取消
                case 1:
                    httpResult.code = 4;
                    httpResult.message = "Canceld because NetType is not fitted";
                    break;
                default:
                    httpResult.code = 0;
                    httpResult.message = "...";
                    break;
            }

            try {
                callback.onCancel(httpResult);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResponse(Response response) {
        try {
            if (callback != null) {
                // handleResponse reads and closes the body, and writes the file when savePath is
                // set. Its code picks the callback below.
                HttpResult httpResult = scheduler.handleResponse(call, response, savePath, progressCallback);

                switch (httpResult.code) {
                    // 成功
                    case 1:
                        callback.onSuccess(httpResult);
                        break;

                    // 取消
                    case 2:
                    case 4:
                        callback.onCancel(httpResult);
                        break;

                    // 超时、其他错误、文件IO出错
                    case 8:
                    case 32:
                    case 64:
                        callback.onError(httpResult);
                        break;

                    // 网络不可用，稍后按网络类型决定是否重试
                    case 16:
                        // Blocks this callback thread for 3 s before checking the network again.
                        // The current network type is ANDed with the request's Integer tag. Type
                        // 0b10 against tag 0b11 gives a nonzero value, so the request is sent
                        // again with the same save path and callbacks. Type 0b01 against tag 0b10
                        // gives 0, so the client gets a cancel with code 4.
                        SystemClock.sleep(3000);
                        int currentNetType = NetStatusMonitor.getInstance().getNetType();
                        if ((currentNetType & request.tag(Integer.class)) != 0) {
                            scheduler.enqueue(request, savePath, callback, progressCallback);
                        } else if (callback != null) {
                            HttpResult httpResult2 = new HttpResult();
                            httpResult2.code = 4;
                            httpResult2.message = "Canceld because NetType is not fitted";
                            callback.onCancel(httpResult2);
                        }
                        break;

                    default:
                        callback.onError(httpResult);
                        break;
                }
            }
        } catch (RemoteException e) {
            e.getMessage();
        }
    }

    @Override
    public final void onFailure(IOException e) {
        if (callback != null) {
            HttpResult httpResult = new HttpResult();

            // Maps transport failures to the codes handleResponse uses: socket and DNS errors to
            // 16, timeouts to 8, and any other IOException to 64. All of them go to onError, so
            // here, unlike in onResponse, code 16 is not retried.
            if ((e instanceof SocketException) || (e instanceof UnknownHostException)) {
                httpResult.code = 16;
                httpResult.message = "Error occured while processing request:{ " + e.getMessage() + " }";

            } else if (e instanceof SocketTimeoutException) {
                httpResult.code = 8;
                httpResult.message = "Time out while writing: { " + e.getMessage() + " }";

            } else {
                httpResult.code = 64;
                httpResult.message = "Local file IO exception occured: { " + e.getMessage() + " }";
            }

            try {
                callback.onError(httpResult);
            } catch (RemoteException e2) {
                e2.getMessage();
            }
        }
    }

}
