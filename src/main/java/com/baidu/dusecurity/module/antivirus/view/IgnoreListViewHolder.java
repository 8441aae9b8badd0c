package com.baidu.dusecurity.module.antivirus.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.antivirus.model.ScanResultListener;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

/**
 * {@link RecyclerView.ViewHolder} for
 * {@link AntivirusIgnoreListActivity}
 */
public final class IgnoreListViewHolder extends RecyclerView.ViewHolder {

    /**
     * The list view that messages shown to the user are anchored to.
     */
    View anchorView;

    /**
     * the adapter that created this view holder
     */
    final IgnoreListAdapter adapter;

    /**
     * caches the {@link RiskInfo} item
     */
    RiskInfo scanItem;

    /**
     * a view for the app icon
     */
    final ImageView iconView;

    /**
     * a view for the app name or file path.
     */
    final TextView nameView;
    
    /**
     * a view for the security risk name 
     */
    final TextView riskView;

    /**
     * a button used to cancel an item that is ignored.
     */
    final LinearLayout cancelButton;

    /**
     * receives the result of cancelling the ignore of {@link #scanItem}
     */
    ScanResultListener cancelCallback = new CancelIgnoreResultHandler(this);

    public IgnoreListViewHolder(IgnoreListAdapter adapter, View anchor,
            View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.anchorView = anchor;
        iconView = (ImageView) itemView
                .findViewById(R.id.ignore_list_icon);
        nameView = (TextView) itemView
                .findViewById(R.id.ignore_list_app_name);

        riskView = (TextView) itemView
                .findViewById(R.id.ignore_list_risk_type);

        cancelButton = (LinearLayout) itemView
                .findViewById(R.id.cancel_ignore_btn);

    }

}
