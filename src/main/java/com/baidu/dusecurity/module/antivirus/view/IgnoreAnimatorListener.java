/*
 * Runs once the item animations have finished after a row removal. It sends message 2 so that
 * updateView rechecks the count and shows the empty view once the last row is gone.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.support.v7.widget.RecyclerView;

import com.baidu.dusecurity.util.Logger;

/**
 * Listens on end of animation events after item removal
 */
final class IgnoreAnimatorListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {

    final AntivirusIgnoreListActivity activity;

    IgnoreAnimatorListener(AntivirusIgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationsFinished() {
        String tag = AntivirusIgnoreListActivity.LOG_TAG;
        Logger.trace();
        activity.messageHandler.sendEmptyMessage(2);
    }
}
