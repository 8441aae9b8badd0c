/*
 * Binds a list of TrojanItem objects to RecyclerView rows built from trojan_scanning_list. The
 * adapter keeps the list object it is given rather than a copy. Code that adds to or removes from
 * items must therefore call the matching notify method itself. Each bind picks the icon, the title
 * truncation and the safe or danger mark from the item.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.dusecurity.R;

import java.util.List;

public final class TrojanListAdapter extends RecyclerView.Adapter {

    List items;

    public TrojanListAdapter(List items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the root's layout params be read.
        View objectView = inflater.inflate(R.layout.trojan_scanning_list, parent, false);
        return new TrojanItemViewHolder(objectView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrojanItemViewHolder targetObject = (TrojanItemViewHolder) holder;
        TrojanItem item = (TrojanItem) items.get(position);

        Drawable drawable = item.icon;
        int defaultRId = item.defaultIconId;
        // A loaded drawable wins over defaultIconId. A defaultIconId of -1 means there is no
        // default resource, and the image is then not set here.
        if (drawable != null) {
            targetObject.logoView.setImageDrawable(drawable);
        }
        else if (defaultRId != -1) {
        	targetObject.logoView.setImageResource(defaultRId);
        }
        // App names keep their start and lose the end. Other titles, such as file paths, are cut
        // in the middle so both ends stay visible.
        if (item.isApp == true) {
        	targetObject.appNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
        else {
        	targetObject.appNameText.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));        	
        }
        targetObject.appNameText.setText(item.title);
        if (item != null) {
            // Show the safe or dangerous mark according to the item state
            int state = item.state;
            if (state == TrojanItemState.NONE) {
                if (targetObject != null) {
                    targetObject.safeIcon.setVisibility(View.GONE);
                    targetObject.dangerIcon.setVisibility(View.GONE);
                }
            } else if (state == TrojanItemState.SAFE) {
                if (targetObject != null) {
                    targetObject.safeIcon.setVisibility(View.VISIBLE);
                    targetObject.dangerIcon.setVisibility(View.GONE);
                }
            } else if (state == TrojanItemState.DANGEROUS) {
                if (targetObject != null) {
                    targetObject.safeIcon.setVisibility(View.GONE);
                    targetObject.dangerIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // Stores the item on the row view, so code that holds only the view can get it back with
        // getTag.
        targetObject.itemView.setTag(item);
    }
}
