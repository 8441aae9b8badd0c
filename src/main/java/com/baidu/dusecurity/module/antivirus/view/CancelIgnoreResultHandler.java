package com.baidu.dusecurity.module.antivirus.view;

import android.os.Message;

import com.baidu.dusecurity.commonui.SnackbarEx;
import com.baidu.dusecurity.module.antivirus.model.ScanResultListener;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

/**
 * Result of cancelling an ignore. The button stays unclickable after onScanFinished until a
 * failure re-enables it; success sends message 1 to remove the row.
 */
final class CancelIgnoreResultHandler implements ScanResultListener {
    final IgnoreListViewHolder holder;

    CancelIgnoreResultHandler(IgnoreListViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Disables the cancel button. The results arrive on the pool thread, so the views change on
     * the UI thread.
     */
    @Override
    public final void onScanFinished() {
        holder.cancelButton.post(new Runnable() {
            @Override
            public void run() {
                holder.cancelButton.setClickable(false);
            }
        });
    }

    /**
     * Updates UI on background cancel ignore
     */
    @Override
    public final void onItemScanned(RiskInfo info, boolean success) {
        if (success) {
            holder.adapter.activity.messageHandler.sendMessage(
                    Message.obtain(holder.adapter.activity.messageHandler,
                    		1, info));
        } else {
            holder.cancelButton.post(new Runnable() {
                @Override
                public void run() {
                    // visual feedback
                    SnackbarEx.make(
                            holder.anchorView)
                            .show();
                    // re-enable clicking of "cancel ignore"
                    holder.cancelButton.setClickable(true);
                }
            });
        }
    }
}
