/*
 * Drives the guide screen's timed steps around one animation. When that animation starts, a
 * one-shot Timer waits 1300 ms and then runs GuideTimerTask, which posts message 24 to the guide
 * activity's handler. When it ends, the mountain image slides left over 500 ms.
 * GuideSlideAnimListener makes the image visible and, once the slide finishes, may open the main
 * screen.
 */
package com.baidu.dusecurity.mainframe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.trojan.view.anima.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导页动画监听
 * <p>
 * 动画结束后平移背景图片中的山
 * <p>
 */
final class GuideAnimatorEndListener extends AnimatorListenerAdapter {

    /**
     * 父级视图
     */
    final FirstGuideActivity activity;

    GuideAnimatorEndListener(FirstGuideActivity activity) {
        this.activity = activity;
    }

    /**
     * 监听到动画播放结束后的处理
     * @param animation 动画实例
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ImageView welcomeView = (ImageView)activity.findViewById(R.id.wel_mountain);
        // TranslationX moves from 0 dp to -129 dp, with both values converted through
        // DensityUtil.dp for this activity, so the slide covers the same distance in dp on any
        // screen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(welcomeView, "TranslationX",
                new float[]{DensityUtil.dp(activity, 0F), DensityUtil.dp(activity, -129F)});
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500L);
        animSet.addListener(new GuideSlideAnimListener(this, welcomeView));
        animSet.playTogether(new Animator[]{anim});
        animSet.start();
    }

    /**
     * 动画播放开始处理
     * @param animation 动画实例
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        final Timer timer = new Timer();
        final TimerTask guideTask = new GuideTimerTask(this);
        // The task is wrapped so that the Timer cancels itself in finally after its one run. This
        // ends the timer thread even if GuideTimerTask throws.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    guideTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 1300L);
    }
}
