/*
 * Callback that receives the action and Intent of each broadcast the manager forwards.
 */
package com.baidu.dusecurity.util;

import android.content.Intent;

public interface BroadcastListener {
    void onBroadcast(String action, Intent intent);
}
