/*
 * Holds the views of one risk row, looked up once when RiskAdapter inflates the row, so a bind
 * only sets text, icons, tags and listeners. Buttons and texts are found inside the card view.
 * mainLayout comes from the activity's layout and anchors the ignore, retry and undo snackbars.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;

public final class RiskViewHolder extends RecyclerView.ViewHolder {
    /**
     * Must be a TrojanscanfinishActivity: the constructor, the adapter and the listeners all cast
     * it to one.
     */
    public final Context context;
    public final View itemView;

    public final View mainLayout;
    
    // cardview
    public final LinearLayout cardView; // 风险项
    public final LinearLayout ignoreButton; // 忽略按钮(风险项的第一个按钮)
    public final LinearLayout uninstallButton; // 卸载按钮(风险项的第二个按钮)
    public final TextView uninstallText; // 卸载按钮文本
    public final TextView ignoreText; // 忽略按钮文本
    public final TextView pkgNameText; // 风险名称
    public final ImageView logoView; // 图标
    public final TextView levelText; // 风险等级 

	public RiskViewHolder(Context context, View view)
    {
        super(view);
        this.context = context;
        itemView = view;
        
        // Looked up in the activity, not in the row, so every holder points to the same
        // screen-level layout.
        mainLayout = ((TrojanscanfinishActivity) context).findViewById(R.id.trojan_scan_finish_main_layout);
        
        cardView = (LinearLayout)itemView.findViewById(R.id.trojan_scan_finish_risk_cardview);
        ignoreButton = (LinearLayout)cardView.findViewById(R.id.trojan_btnScanFinishIgnore);
        uninstallButton = (LinearLayout)cardView.findViewById(R.id.trojan_btnScanFinishUnInstall);
        uninstallText = (TextView)cardView.findViewById(R.id.trojan_btnScanFinishUnInstallTxt);
        ignoreText = (TextView)cardView.findViewById(R.id.trojan_btnScanFinishIgnoreTxt);
        pkgNameText = (TextView)cardView.findViewById(R.id.trojan_scan_finish_riskpkg_name);
        logoView = (ImageView)cardView.findViewById(R.id.trojan_scan_finish_risk_logo);
        levelText = (TextView)cardView.findViewById(R.id.trojan_scan_finish_risk_level);
    }

	@Override
	public String toString() {
		// Appends a space and a quote to the default ViewHolder text.
		return super.toString() + " '";
	}
}
