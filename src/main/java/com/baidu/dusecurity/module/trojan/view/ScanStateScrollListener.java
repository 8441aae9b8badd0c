package com.baidu.dusecurity.module.trojan.view;

import android.support.v7.widget.RecyclerView;

// 风险列表的滚动监听，记录列表是否正在滚动
public final class ScanStateScrollListener extends RecyclerView.OnScrollListener {
    final TrojanscanfinishActivity activity;

    public ScanStateScrollListener(TrojanscanfinishActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * stateFlag is true while the list is dragging or settling. RiskAdapter skips async icon loads
     * while it is set, and going idle clears it so later binds load icons again.
     */
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i)
    {
        super.onScrollStateChanged(recyclerview, i);
        switch(i)
        {
        case 2: // 惯性滑动 (SETTLING)
        case 1: // 用户手指正在拖动（DRAGGING）
                activity.stateFlag = true;
                break;

        case 0: // 停止 (SCROLL_STATE_IDLE)
                activity.stateFlag = false;
                activity.riskAdapter.notifyDataSetChanged();
                break;

        default:
                break;
        }
    }
}
