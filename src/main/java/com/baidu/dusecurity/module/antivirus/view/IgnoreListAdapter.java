/*
 * Adapter for the ignore list. It keeps the rows as a map from ignoreDate to RiskInfo, plus a
 * parallel list of keys whose index is the RecyclerView position. AntivirusIgnoreListActivity
 * fills and trims both structures directly, always holding the items map as the lock, and each
 * read here takes that same lock. onBindViewHolder turns a position into a key and the key into a
 * RiskInfo. It then fills the holder's icon, name, risk label and cancel listener.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * {@link RecyclerView.Adapter} for the currently ignored items list.
 */
final class IgnoreListAdapter extends RecyclerView.Adapter {

    private Calendar calendar;

    private StringBuilder builder;

    /**
     * the view used as anchor for messages shown to the user.
     */
    private View anchorView;

    /**
     * the corresponding activity for this adapter.
     */
    final AntivirusIgnoreListActivity activity;

    /**
     * anchor is the activity's RecyclerView; every holder receives it as the view that SnackbarEx
     * messages attach to.
     */
    public IgnoreListAdapter(AntivirusIgnoreListActivity activity,
            View anchor) {

        super();

        this.calendar = new GregorianCalendar();
        this.builder = new StringBuilder();

        this.activity = activity;
        this.anchorView = anchor;
    }

    /**
     * the keys of the currently visible items, in list order.
     */
    ArrayList visibleKeys = new ArrayList();

    /**
     * the currently ignored items. Maps ignore dates to {@link RiskInfo}s
     */
    SortedMap items = new TreeMap(new ReverseLongComparator(this));

    @Override
    public final int getItemCount() {
        // The count comes from items, not visibleKeys; the activity keeps both the same size by
        // changing them together under this lock.
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the item layout's own layout params apply.
        LinearLayout inflated = (LinearLayout) LayoutInflater.from(
                parent.getContext()).inflate(R.layout.antivirus_ignore_list_item,
                parent, false);

        // Each holder builds its own CancelIgnoreResultHandler, so a cancel result returns to the
        // holder that started it.
        return new IgnoreListViewHolder(this, anchorView, inflated);
    }

    /**
     * Updates an existing {@link IgnoreListViewHolder} in the list.
     * 
     * @param iholder the already inflated view holder.
     * @param position the index into {@link #visibleKeys}.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder iholder, int position) {
        IgnoreListViewHolder holder = (IgnoreListViewHolder) iholder;
        synchronized (items) {
            // An out-of-range position returns without touching the holder, which then keeps
            // whatever it showed before.
            if (position < 0 || position >= visibleKeys.size()) {
                return;
            } else {
                Long key = (Long) visibleKeys.get(position);
                // Keys in visibleKeys come from the key set of items, so this lookup finds an
                // entry as long as both are changed together.
                RiskInfo it = (RiskInfo) items.get(key);

                holder.scanItem = it;

                // set the risk type
                holder.riskView.setVisibility(View.VISIBLE);
                // Holders are recycled, so riskView is made visible before every switch to undo a
                // GONE left by an earlier binding. The values 8, 4 and 2 each pick one label
                // string; riskType 4, for example, shows the high-level string. Any other value,
                // such as 0, hides the label.
                switch (it.riskType) {
                case 8:
                    holder.riskView.setText(R.string.ignore_list_risk_level_vicious);
                    break;
                case 4:
                    holder.riskView.setText(R.string.ignore_list_risk_level_high);
                    break;
                case 2:
                    holder.riskView.setText(R.string.ignore_list_risk_level_low);
                    break;
                default:
                    holder.riskView.setVisibility(View.GONE);
                    break;
                }

                // App rows look up the icon by package name and fall back to the default program
                // icon when none loads; the name is cut off at its end.
                if (it.isApp) {
                    Drawable appIcon = ViewUtils.loadDrawable(
                            holder.adapter.activity.getApplicationContext(), it.pkgName);
                    if (appIcon == null) {
                        holder.iconView.setImageDrawable(holder.adapter.activity
                                .getApplicationContext().getResources().getDrawable(
                                        R.drawable.ic_dusecurity_default_program_40));
                    } else {
                        holder.iconView.setImageDrawable(appIcon);
                    }
                    holder.nameView.setText(it.name);
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    // File rows show the path, ellipsized in the middle so both its start and its
                    // end stay readable.
                    holder.nameView.setText(it.path);
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    holder.iconView.setImageResource(R.drawable.ic_dusecurity_default_apk_40);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                }

                // A new listener is set on each binding. It reads holder.scanItem when clicked, so
                // it acts on whatever item the holder shows at that moment.
                holder.cancelButton.setOnClickListener(new CancelIgnoreClickListener(
                        holder));
            }
        }
    }
}
