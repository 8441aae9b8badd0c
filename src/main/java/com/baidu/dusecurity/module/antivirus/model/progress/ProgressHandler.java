/*
 * Runs a main-thread message loop that moves the animator's shown progress up one point per step
 * toward the callback's target. Message 1 polls the target and message 2 takes a step. Each
 * message schedules the other, so the loop runs once either is posted and stops after cancelled is
 * set.
 */
package com.baidu.dusecurity.module.antivirus.model.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ProgressHandler extends Handler {
    final ProgressAnimator owner;

    ProgressHandler(ProgressAnimator animator, Looper looper) {
        super(looper);
        this.owner = animator;
    }

    @Override
    public final void handleMessage(Message message) {
        ProgressAnimator progressHandler = this.owner;
        // Once cancelled, messages do nothing and schedule nothing, so the loop ends.
        if (!progressHandler.cancelled) {
            switch(message.what) {
                case 1: {
                    if(progressHandler.progress < progressHandler.callback.getProgress()) {
                        // Clears queued steps so only one step is pending at a time.
                        progressHandler.handler.removeMessages(2);
                        progressHandler.handler.sendEmptyMessage(2);
                    }
                    else {
                        progressHandler.handler.sendEmptyMessageDelayed(1, 20);
                    }

                    break;
                }
                case 2: {
                    if(progressHandler.callback.getProgress() > progressHandler.progress) {
                        ++progressHandler.progress;
                        if(progressHandler.progress > 100) {
                            progressHandler.progress = 100;
                        }

                        progressHandler.callback.setProgress(progressHandler.progress);
                        // The step delay is 1/speed ms, truncated: speed 0.01 waits 100 ms and
                        // speed 0.005 waits 200 ms.
                        progressHandler.handler.sendEmptyMessageDelayed(1, ((long)(1.0 / progressHandler.callback.getSpeed())));
                    }
                    else {
                        progressHandler.handler.removeMessages(1);
                        progressHandler.handler.sendEmptyMessage(1);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
