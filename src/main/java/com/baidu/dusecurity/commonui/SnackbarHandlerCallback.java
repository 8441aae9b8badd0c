/*
 * Handler callback that SnackbarManager runs on the main looper. A timeout message carries its
 * SnackbarRecord and asks that record's snackbar to dismiss, but only if the record is still the
 * current or next one.
 */
package com.baidu.dusecurity.commonui;

import android.os.Handler;
import android.os.Message;

/**
 * Handle callback message for snackbar.
 */
final class SnackbarHandlerCallback implements Handler.Callback {
	/**
     * 消息提示管理器。
     */
    final SnackbarManager manager;
    
    /**
     * 使用消息管理器构造指定消息回调。
     * 
     * @param manager 消息管理器
     */
    SnackbarHandlerCallback(SnackbarManager manager) {
        super();
        this.manager = manager;
    }
    
	 /**
     * Handle message from callback.
     */
    @Override
    public final boolean handleMessage(Message message) {
        boolean result = false;
        switch (message.what) {
            case MESSAGE_TIMEOUT:
            	//Dismiss the timeout snackbar.
                SnackbarManager snackbarManager = this.manager;
                SnackbarRecord record = (SnackbarRecord) message.obj;
                synchronized (snackbarManager.lock) {
                    // Checked under the manager's lock so that a timeout for a record replaced
                    // after the message was posted does nothing.
                    if (snackbarManager.current == record ||
                        snackbarManager.next == record) {
                    	SnackbarManager.dismissRecord(record);
                    }
                }
                result = true;
                break;
        }
        // Any other message code returns false, so the handler treats it as unhandled.
        return result;
    }
    
    /**
     * Must equal SnackbarManager's MESSAGE_TIMEOUT, the code of the messages it posts.
     */
    private static final int MESSAGE_TIMEOUT = 0;
}
