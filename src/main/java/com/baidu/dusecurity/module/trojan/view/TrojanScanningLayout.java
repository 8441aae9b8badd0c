/*
 * Body of the scanning screen: a path text, two phase texts and a detail view, above a recycler
 * list of trojan items. showPhase switches the texts and path truncation between two scan phases.
 * refreshLastItem settles the newest list row as matched or unmatched, and onTouch consumes every
 * touch it receives.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.trojan.view.anima.AutoAdjustTextSizeTextView;

import java.util.ArrayList;
import java.util.List;

public class TrojanScanningLayout extends LinearLayout implements View.OnTouchListener {
    /**
     * These are static, so the list and the count are shared by every instance and outlive any
     * single layout.
     */
    static List trojanItems = new ArrayList();
    static int itemCount = 0;
    boolean scanning;
    boolean paused;
    TextView pathText;
    TextView detailView;
    TextView dynamicText;
    AutoAdjustTextSizeTextView staticText;
    RecyclerView recyclerView;
    TrojanListAdapter adapter;

    public TrojanScanningLayout(Context context) {
        super(context);
    }

    public TrojanScanningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrojanScanningLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void refreshLastItem() {
        TrojanListAdapter adapter = this.adapter;
        // An empty adapter list or a null last item leaves everything unchanged; otherwise only
        // the last row is redrawn.
        if (adapter.items.size() > 0) {
            int size = adapter.items.size() - 1;
            TrojanItem trojanItem = (TrojanItem) adapter.items.get(size);
            if (trojanItem != null) {
                // resultType 1 marks the row matched; any other value marks it unmatched.
                if (trojanItem.resultType != 1) {
                    trojanItem.state = TrojanItemState.UNMATCHED;
                } else {
                    trojanItem.state = TrojanItemState.MATCHED;
                }
                adapter.notifyItemChanged(size);
            }
        }
    }

    public final void showPhase(int i) {
        switch (i) {
            case 16:
                // valueOf("END") yields TruncateAt.END, so long paths keep their start in phase
                // 16; phase 32 uses MIDDLE and keeps both ends.
                pathText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                dynamicText.setText(R.string.during_scan_page_dynamic_text);
                staticText.setText(R.string.during_scan_page_static_text);
                return;
            case 32:
                pathText.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                dynamicText.setText(R.string.sdcard_scan_append_text);
                staticText.setText(R.string.sdcard_scan_main_text);
                return;
            // Any phase other than 16 or 32 leaves the texts unchanged. pathText, dynamicText and
            // staticText must already be assigned before showPhase is called.
            default:
        }
    }

    public final void showScanPath(String str) {
        this.pathText.setText(str);
    }

    public final void setDetailVisible(boolean visible) {
        if (!visible) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true claims each event, so a view using this listener passes none of its
        // touches on to its own handling.
        return true;
    }
}
