/*
 * Caches the card view and advance-scan button of one safe row, found once when SafeAdapter
 * inflates the row.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.dusecurity.R;

/**
 * A ViewHolder describes an item view and metadata about its place within the
 * RecyclerView.
 */
public final class SafeViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final View itemView;

    // cardview
    public final LinearLayout safeCardView;
    public final LinearLayout advanceScanButton; // "高级扫描"按钮
    
    /**
     * context is kept so SafeItemClickListener can reach the activity.
     */
    public SafeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        // safecardview
        safeCardView = (LinearLayout)itemView
                .findViewById(R.id.trojan_finish_app_safe_cardview);
        // The button is searched only inside the card view, so the layout must nest it there for
        // the field to be non-null.
        advanceScanButton = (LinearLayout)safeCardView
                .findViewById(R.id.trojan_scan_finish_btnAdvanceScan);
    }

	@Override
	public String toString() {
		return super.toString() + " '";
	}
}
