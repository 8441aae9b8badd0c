package com.baidu.dusecurity.module.permission.view;

import android.widget.AbsListView;

/**
 * Tracks whether the list is moving, so the adapter can hold off icon loads while it scrolls.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {

    final PermissionMainController controller;

    ListScrollListener(final PermissionMainController controller) {
        this.controller = controller;
    }

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled. If the
     * view is being scrolled, this method will be called before the next frame of the scroll is
     * rendered. In particular, it will be called before any calls to
     * Adapter.getView(int, android.view.View, android.view.ViewGroup).
     *
     * @param view             The view whose scroll state is being reported
     * @param scrollState      The current scroll state. One of
     *                         {@link #SCROLL_STATE_TOUCH_SCROLL} or {@link #SCROLL_STATE_IDLE}.
     *                         <p/>
     *                         {@link #SCROLL_STATE_FLING}.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, int scrollState) {
        switch (scrollState) {
            // Once scrolling stops, the visible rows are bound again. Rows that skipped their icon
            // load during the scroll start it now.
            case SCROLL_STATE_IDLE:
                controller.scrolling = false;
                controller.listAdapter.notifyDataSetChanged();
                break;
            // Touch scrolling and fling both count as scrolling.
            case SCROLL_STATE_TOUCH_SCROLL:
                controller.scrolling = true;
                break;
            case SCROLL_STATE_FLING:
                controller.scrolling = true;
                break;
            default:
                break;
        }
    }

    /**
     * Callback method to be invoked when the list or grid has been scrolled. This will be
     * called after the scroll has completed
     *
     * @param view             The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if
     *                         visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount   the number of items in the list adaptor
     */
    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

    }
}
