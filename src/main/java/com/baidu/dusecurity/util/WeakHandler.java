/*
 * A Handler that holds its MessageListener through a WeakReference, so pending messages do not
 * keep the listener alive. The caller must keep its own strong reference; once the listener is
 * collected, later messages are silently dropped.
 */
package com.baidu.dusecurity.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {

    private WeakReference reference;

    /**
     * Handler's no-argument constructor binds this handler to the Looper of the constructing
     * thread.
     */
    public WeakHandler(MessageListener messageListener){
        reference = new WeakReference(messageListener);
    }

    @Override
    public final void handleMessage(Message msg){
        MessageListener ref = (MessageListener)reference.get();
        if(ref != null){
            ref.handleMessage(msg);
        }

    }

}
