/*
 * Forwards a tap on a safe row's advance-scan button to the activity's own onClick, after casting
 * the holder's context to TrojanscanfinishActivity.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.view.View;

import com.baidu.dusecurity.util.Logger;

final class SafeItemClickListener implements View.OnClickListener {
    final SafeViewHolder holder;
    final SafeAdapter adapter;

    SafeItemClickListener(SafeAdapter adapter, SafeViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onClick(View view)
    {
        Logger.traceEvent();
        ((TrojanscanfinishActivity) holder.context).onClick(view);
    }
}
