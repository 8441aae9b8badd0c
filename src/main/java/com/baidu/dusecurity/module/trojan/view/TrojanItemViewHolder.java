/*
 * Holds the four views of one scan list row. They are found by id once, when the holder is built,
 * so TrojanListAdapter can bind each row without searching the view tree again.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;

public final class TrojanItemViewHolder extends RecyclerView.ViewHolder {
	
	public ImageView logoView;
	public TextView appNameText;
	public ImageView safeIcon;
	public ImageView dangerIcon;
	
	public TrojanItemViewHolder(View view) {
		super(view);
		logoView = (ImageView) view.findViewById(R.id.trojan_scanning_applogo);
		appNameText = (TextView) view.findViewById(R.id.scanned_appname);
		safeIcon = (ImageView) view.findViewById(R.id.trojan_scanitem_safe);
		dangerIcon = (ImageView) view.findViewById(R.id.trojan_scanitem_dangerous);
	}
}
