/*
 * Listens to the mountain slide started by GuideAnimatorEndListener. The mountain image is made
 * visible as the slide begins. When the slide ends, SlidingMenuActivity is started, but only if
 * the guide activity's canLaunchMain flag is true at that moment.
 */
package com.baidu.dusecurity.mainframe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

/**
 * 背景图片中山的平移动画监听器
 */
final class GuideSlideAnimListener extends AnimatorListenerAdapter {

    /**
     * 父级视图
     */
    final GuideAnimatorEndListener parentAnim;
    /**
     * 子级视图
     */
    final ImageView welcomeView;

    GuideSlideAnimListener(GuideAnimatorEndListener parentAnim, ImageView welcomeView) {
        this.parentAnim = parentAnim;
        this.welcomeView = welcomeView;
    }

    /**
     * 动画播放结束监听
     * @param animation 动画实例
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(parentAnim.activity.canLaunchMain) {
            Intent intent = new Intent(parentAnim.activity, SlidingMenuActivity.class);
            // Launch type 64 is bit 0x40. SlidingMenuActivity.onNewIntent uses this bit to play
            // the result animation and send state message 1110; no onCreate branch matches it.
            intent.putExtra("main_launch_type", 64);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parentAnim.activity.startActivity(intent);
        }
    }

    /**
     * 动画播放开始监听
     * @param animation 动画实例
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        welcomeView.setVisibility(View.VISIBLE);
    }
}
