/*
 * Receiver of the messages that WeakHandler forwards while the listener is still reachable.
 */
package com.baidu.dusecurity.util;

import android.os.Message;

public interface MessageListener {
    void handleMessage(Message msg);
}
