/*
 * Starts cancelling the ignore of one row when its button is tapped. The holder's current
 * RiskInfo, the application context and the holder's cancelCallback go into a ScanRunnable. That
 * runnable is wrapped in a PrioritizedTask and handed to the shared pool's uiExecutor, and the
 * outcome comes back through cancelCallback.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.content.Context;
import android.view.View;

import com.baidu.dusecurity.module.antivirus.model.ScanResultListener;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.antivirus.model.scan.ScanRunnable;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.threads.PrioritizedTask;
import com.baidu.dusecurity.util.threads.ThreadPool;
import com.baidu.dusecurity.util.threads.ThreadPoolHolder;

final class CancelIgnoreClickListener implements View.OnClickListener {

    final IgnoreListViewHolder holder;

    CancelIgnoreClickListener(IgnoreListViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        String tag = AntivirusIgnoreListActivity.LOG_TAG;
        new StringBuilder("Cancel Ignore btn is clicked: pkgName = ")
                .append(holder.scanItem.pkgName).append(" path = ")
                .append(holder.scanItem.path);
        Logger.trace();

        // The application context stays valid even if the activity is destroyed before the task
        // runs.
        Context context = holder.adapter.activity.getApplicationContext();
        RiskInfo item = holder.scanItem;

        ScanResultListener cancelResultHandler = holder.cancelCallback;

        ThreadPool tp = ThreadPoolHolder.sInstance;

        ScanRunnable runnable = new ScanRunnable(cancelResultHandler, context, item);

        PrioritizedTask task = new PrioritizedTask(runnable, false);
        task.enqueueTime = System.currentTimeMillis();
        tp.uiExecutor.execute(task);
    }
}
