package com.baidu.dscoreservice.network.http.interceptor;

import com.baidu.dscoreservice.network.monitors.NetStatusMonitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets a request through only on a network its net-type mask allows (carried as its Integer
 * tag); otherwise the call ends with NetTypeException.
 */
public final class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Integer netType = chain.request().tag(Integer.class);
        if (netType != null && (NetStatusMonitor.getInstance().getNetType() & netType) == 0) {
            throw new NetTypeException();
        }
        return chain.proceed(chain.request());
    }

    /**
     * The request's net-type mask doesn't allow the current network.
     */
    public static final class NetTypeException extends IOException {
        NetTypeException() {
            super("NetType is not fitted");
        }
    }
}
