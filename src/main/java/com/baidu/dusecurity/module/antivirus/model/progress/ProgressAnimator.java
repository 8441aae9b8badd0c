/*
 * Holds the state that ProgressHandler animates on the main thread: the shown progress, a cancel
 * flag that ends the loop, and the callback that supplies targets.
 */
package com.baidu.dusecurity.module.antivirus.model.progress;

import android.os.Handler;
import android.os.Looper;

public final class ProgressAnimator {
    public Handler handler = new ProgressHandler(this, Looper.getMainLooper());
    public ProgressCallback callback;
    public volatile boolean cancelled;
    public int progress;

    public ProgressAnimator(ProgressCallback callback) {
        this.callback = callback;
    }
}
