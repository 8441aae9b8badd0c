/*
 * A Runnable that calls PermissionAppDetailActivity.updateSticky with the activity it was built
 * with, so that the call can be posted to a handler or delayed.
 */
package com.baidu.dusecurity.module.permission.view;

final class AppDetailRefreshRunnable implements Runnable {

    final PermissionAppDetailActivity activity;

    AppDetailRefreshRunnable(PermissionAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PermissionAppDetailActivity.updateSticky(activity);
    }

}
