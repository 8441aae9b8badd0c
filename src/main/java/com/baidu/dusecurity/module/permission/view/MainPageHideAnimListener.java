/*
 * Animation listener for hiding the chooser. Tab colors are refreshed as soon as the animation
 * starts. Only when it ends are the chooser content and the mask view set to GONE, so both stay
 * visible while the animation plays.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;
import android.view.animation.Animation;

final class MainPageHideAnimListener implements Animation.AnimationListener {

    final PermissionMainPageActivity activity;

    MainPageHideAnimListener(PermissionMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.chooserContent.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        PermissionMainPageActivity.updateTabColors(activity);
    }

}
