/*
 * Coordinates snackbars so that one shows at a time, with at most one waiting. Each snackbar is a
 * Callback wrapped in a SnackbarRecord that holds it weakly; current is the snackbar on screen and
 * next is the queued one. show queues a request and asks the current snackbar to dismiss. The
 * snackbar then reports onDismissed, which promotes next. Timeouts are main-looper messages keyed
 * by record and handled by SnackbarHandlerCallback, and every state change runs under lock.
 */
package com.baidu.dusecurity.commonui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class SnackbarManager {
    /**
     * Singleton instance.
     */
    private static SnackbarManager sSnackbarManager = null;
    /**
     * Current snackbar record.
     */
    public SnackbarRecord current = null;
    /**
     * Next snackbar record.
     */
    public SnackbarRecord next = null;
    
    public static SnackbarManager getInstance() {
        if (sSnackbarManager == null) {
            sSnackbarManager = new SnackbarManager();
        }
        return sSnackbarManager;
    }

    /**
     * Snackbar paused tag.
     */
    private boolean paused = false;
    public final Object lock = new Object();
    
    /**
     * Runs on the main looper, so timeout dismissals happen on the UI thread whichever thread
     * called show.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), new SnackbarHandlerCallback(this));
    
    /**
     * Display time constant 
     */
    private static final int SHORT_DURATION = 1500;
    private static final int LONG_DURATION = 2750;
    
    
    private SnackbarManager() {}
    
    /**
     * Only asks the snackbar to dismiss; the record stays current until onDismissed arrives.
     * Returns false when the callback has already been collected.
     */
    static boolean dismissRecord(SnackbarRecord score) {
        boolean dismiss = false;
        Callback back = (Callback) score.callback.get();
        if (back != null) {
            back.dismiss();
            dismiss = true;
        }
        return dismiss;
    }
    
    final void showNext() {
        if (next != null) {
            current = next;
            // If the queued callback was collected, current becomes null and nothing shows; next
            // is cleared in both cases.
            Callback callback = (Callback) current.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                current = null;
            }
            next = null;
        }
    }
    
    final void scheduleTimeout(SnackbarRecord r) {
        // Pending messages whose obj is this record are removed first, so only one timeout per
        // record is ever queued. For example, duration 0 waits 2750 ms, and duration 1 or -1 waits
        // 1500 ms.
        handler.removeCallbacksAndMessages(r);
        Handler handler = this.handler;
        // duration 0 is the long display time
        handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_TIMEOUT, r), 
                r.duration == 0 ? LONG_DURATION : SHORT_DURATION);
    }
    
    private static final int MESSAGE_TIMEOUT = 0;
    
    final boolean isCurrent(Callback callback) {
        return current != null && current.matches(callback);
    }
    
    final boolean isNext(Callback callback) {
        return next != null && next.matches(callback);
    }
    
    /**
     * Cancel the timeout of current snackbar.
     * @param callback The snackbar to cancel timeout.
     */
    public final void cancelTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Removing by record token drops any pending timeout for the shown snackbar.
                handler.removeCallbacksAndMessages(current);
            }
        }
    }
    
    /**
     * Restart the timeout of current snackbar.
     * @param callback The snackbar to restart timeout.
     */
    public final void restartTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    /**
     * Shows the snackbar now if none is up, else after the shown one has been dismissed; a shown
     * one gets its timeout again.
     */
    public final void show(int duration, Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Showing the snackbar that is already on screen only updates its duration and
                // restarts its timer.
                current.duration = duration;
                scheduleTimeout(current);
                return;
            }
            if (isNext(callback)) {
                next.duration = duration;
            } else {
                next = new SnackbarRecord(duration, callback);
            }
            // Example: A is current and show(B) is called, so next becomes B and A is asked to
            // dismiss; later onDismissed(A) clears current and showNext calls B.show(). If A's
            // callback was collected, B shows at once.
            if (current != null && dismissRecord(current)) {
                return;
            }
            // Also reached when nothing is current, so the request shows immediately.
            current = null;
            showNext();
        }
    }

    public final void dismiss(Callback callback) {
        synchronized (lock) {
            // Only asks for dismissal; current and next change when the snackbar later reports
            // onDismissed.
            if (isCurrent(callback)) {
                dismissRecord(current);
            } else if (isNext(callback)) {
                dismissRecord(next);
            }
        }
    }

    /**
     * The snackbar's view has gone: the next one, if any, shows.
     */
    public final void onDismissed(Callback callback) {
        synchronized (lock) {
            // A call from a snackbar that is not current is ignored, so a late report cannot drop
            // the queued one.
            if (isCurrent(callback)) {
                current = null;
                showNext();
            }
        }
    }

    public final void restoreTimeout(Callback callback) {
        synchronized (lock) {
            // Reschedules the timeout of the shown snackbar with its stored duration, the same as
            // restartTimeout.
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

}
