/*
 * Adapter for the no-risk list on the scan-finish screen. Each row is inflated from the safe item
 * layout with the theme's selectable background. A bind only wires the row's advance-scan button
 * to a SafeItemClickListener, which hands the tap to the activity. Rows carry no per-item data, so
 * only the size of items matters.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SafeAdapter extends RecyclerView.Adapter {
    private final TypedValue typedValue = new TypedValue();
    List items;
    private int backgroundResId;
    
    public SafeAdapter(Context context) {
        items = new ArrayList();
        context.getTheme()
            .resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        // Resolved once here and reused for every row.
        backgroundResId = typedValue.resourceId;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.traceEvent();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.trojan_finishscan_safe_item_layout, viewGroup, false);
        view.setBackgroundResource(backgroundResId);
        return new SafeViewHolder(viewGroup.getContext(), view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SafeViewHolder safeViewHolder = (SafeViewHolder)viewHolder;
        Logger.traceEvent();
        // The position is not used; every row is bound the same way.
        safeViewHolder.advanceScanButton.setOnClickListener(new SafeItemClickListener(this, safeViewHolder));
    } 
}
