/*
 * Animation listener whose only work is to refresh the main page's tab colors through
 * updateTabColors when the animation starts. Unlike MainPageHideAnimListener, it changes no
 * visibility when the animation ends.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.animation.Animation;

final class MainPageShowAnimListener implements Animation.AnimationListener {

    final PermissionMainPageActivity activity;

    MainPageShowAnimListener(PermissionMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        PermissionMainPageActivity.updateTabColors(activity);
    }

}
