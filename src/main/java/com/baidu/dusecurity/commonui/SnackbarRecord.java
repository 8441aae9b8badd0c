package com.baidu.dusecurity.commonui;

import java.lang.ref.WeakReference;

/**
 * Snackbar record, representing snackbar information.
 * Storing the callback and duration of snackbar.
 */
public final class SnackbarRecord {
    /**
     * Callback for snackbar.
     */
    public final WeakReference callback;
    /**
     * Snackbar timeout duration
     */
    int duration;
    
    /**
     * Construct the snackbar with specified callback and timeout.
     * @param timeout The snackbar timeout duration.
     * @param callback The snackbar callback.
     */
    SnackbarRecord(final int timeout, final Callback callback) {
        super();
        // Held weakly so a record never keeps a dismissed snackbar alive. get() returns null once
        // it has been collected.
        this.callback = new WeakReference(callback);
        // 0 means the long display (2750 ms). Any other value gives the short display (1500 ms).
        this.duration = timeout;
    }

    /**
     * Returns whether this record is set from the specified snackbar callback.
     * @param cb The snackbar notification callback.
     * @return true if this record's callback is the specified one, false otherwise.
     */
    final boolean matches(Callback cb) {
        // Null never matches, even after the held callback has been collected.
        return cb != null && callback.get() == cb;
    }
}
