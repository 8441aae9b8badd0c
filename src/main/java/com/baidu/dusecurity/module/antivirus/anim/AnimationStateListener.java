/*
 * Drives a chain of animations on an UpdateAnimationLayout. Each callback compares the animator it
 * receives with the animator fields stored on the layout, by identity, and then builds and starts
 * the next stage. It stores that stage back on the layout and registers the layout's
 * animatorListener so the stage's end comes back here. The order is scaleInSet, arcSet,
 * checkMarkAnimator, then either the endless scaleInAnimator (state -1, which hands over to
 * lineAnimator when cancelled) or lineAnimator directly, then reverseSet and finalSet, whose end
 * calls endListener. The layout's animationState picks the branch at several stages, so it must be
 * set before those stages end.
 */
package com.baidu.dusecurity.module.antivirus.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.baidu.dusecurity.util.ViewUtils;

final class AnimationStateListener extends AnimatorListenerAdapter {

    /**
     * Shared by every stage: the animated views and all stage animators live on this layout, and
     * each stage overwrites the matching field.
     */
    final UpdateAnimationLayout layout;

    AnimationStateListener(UpdateAnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // scaleInAnimator repeats forever, so cancellation is its only exit; it hands over to a
        // rotation of 500 ms played twice, 1000 ms in all, whose end is handled as lineAnimator
        // below.
        if (animation == layout.scaleInAnimator) {
            layout.lineAnimator = ObjectAnimator.ofFloat(layout, "rotation", new float[] { 0f, 360f });
            layout.lineAnimator.setRepeatCount(1);
            layout.lineAnimator.setDuration(500L);
            layout.lineAnimator.addListener(layout.animatorListener);
            layout.lineAnimator.setInterpolator(new DecelerateInterpolator());
            layout.lineAnimator.start();
        }
        super.onAnimationCancel(animation);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // When scaleInSet ends, the two arcs are drawn together by driving their currentProcess
        // setters, the small one from 0 to 340 and the big one from 0 to 342, over 200 ms with
        // acceleration.
        if (animation == layout.scaleInSet) {
            ObjectAnimator smallArcAnimator = ObjectAnimator.ofFloat(layout.smallArc,
                    "currentProcess", new float[] { 0f, 340f });
            ObjectAnimator bigArcAnimator = ObjectAnimator.ofFloat(layout.bigArc, "currentProcess",
                    new float[] { 0f, 342f });

            layout.arcSet = new AnimatorSet();
            layout.arcSet.playTogether(smallArcAnimator, bigArcAnimator);
            layout.arcSet.setDuration(200L);
            layout.arcSet.setInterpolator(new AccelerateInterpolator());
            layout.arcSet.addListener(layout.animatorListener);
            layout.arcSet.start();
        } else if (animation == layout.arcSet || animation == layout.scaleOutSet) {
            layout.rightCircle.setVisibility(View.VISIBLE);
            layout.checkMarkAnimator = ObjectAnimator.ofFloat(layout, "rotation", new float[] { 0f, 360f });
            layout.checkMarkAnimator.setRepeatCount(1);
            layout.checkMarkAnimator.setDuration(1000L);
            layout.checkMarkAnimator.addListener(layout.animatorListener);
            layout.checkMarkAnimator.start();
        } else if (animation == layout.checkMarkAnimator) {
            // State -1 starts the endless rotation, which ends only by being cancelled (see
            // onAnimationCancel); any other state goes straight to lineAnimator, 1000 ms played
            // twice.
            if (layout.animationState == -1) {
                layout.scaleInAnimator = ObjectAnimator.ofFloat(layout, "rotation", new float[] { 0f, 360f });
                layout.scaleInAnimator.setRepeatCount(ValueAnimator.INFINITE);
                layout.scaleInAnimator.setDuration(1000L);
                layout.scaleInAnimator.addListener(layout.animatorListener);
                layout.scaleInAnimator.setInterpolator(new AccelerateInterpolator());
                layout.scaleInAnimator.start();
            } else {
                layout.lineAnimator = ObjectAnimator.ofFloat(layout, "rotation", new float[] { 0f, 360f });
                layout.lineAnimator.setRepeatCount(1);
                layout.lineAnimator.setDuration(1000L);
                layout.lineAnimator.addListener(layout.animatorListener);
                layout.lineAnimator.start();
            }
        } else if (animation == layout.lineAnimator) {
            // After the rotation, the background and big arc are shown and the small arc fades
            // from 1 to 0 in both branches.
            layout.backgroundArc.setVisibility(View.VISIBLE);
            layout.bigArc.setVisibility(View.VISIBLE);
            ObjectAnimator smallArcAnimator = ObjectAnimator.ofFloat(layout.smallArc, "alpha", new float[] { 1f, 0f });
            ObjectAnimator bigArcAnimator = null;
            ObjectAnimator leftCircleAnimator = null;
            ObjectAnimator rightXAnimator = null;
            ObjectAnimator rightYAnimator = null;
            // State 0: the big arc's currentProcess goes from 0 to -18, the right circle moves
            // from (big arc radius, 0) to (47 dp, -28 dp), and the left circle shifts right by 8
            // dp from minus the small arc radius; AnimatorSet.setDuration applies 300 ms to every
            // child.
            if (layout.animationState == 0) {

                bigArcAnimator = ObjectAnimator.ofFloat(layout.bigArc, "currentProcess", new float[] {
                        0f, -18f });
                rightXAnimator = ObjectAnimator.ofFloat(layout.rightCircle, "translationX", new float[] {
                        layout.bigArc.getRadius(), ViewUtils.dpToPx(layout.context, 47f) });
                rightYAnimator = ObjectAnimator.ofFloat(layout.rightCircle, "translationY", new float[] {
                        0f, ViewUtils.dpToPx(layout.context, 28f) * (-1) });
                leftCircleAnimator = ObjectAnimator.ofFloat(layout.leftCircle, "translationX", new float[] {
                        layout.smallArc.getRadius() * (-1), layout.smallArc.getRadius() * (-1)
                                + ViewUtils.dpToPx(layout.context, 8f) });
                layout.reverseSet = new AnimatorSet();
                layout.reverseSet.playTogether(
                        smallArcAnimator,
                        bigArcAnimator,
                        rightXAnimator,
                        rightYAnimator,
                        leftCircleAnimator);
                layout.reverseSet.setDuration(300L);
            } else if (layout.animationState == 1) {
                leftCircleAnimator = ObjectAnimator.ofFloat(layout.leftCircle, "alpha", new float[] { 1f, 0f });
                leftCircleAnimator.setDuration(100L);
                bigArcAnimator = ObjectAnimator.ofFloat(layout.bigArc, "currentProcess", new float[] {
                        0f, -18f });
                bigArcAnimator.setDuration(100L);
                rightXAnimator = ObjectAnimator.ofFloat(layout.rightCircle, "translationX", new float[] {
                        layout.bigArc.getRadius(), 0f });
                rightXAnimator.setDuration(200L);
                rightXAnimator.setInterpolator(new AccelerateInterpolator());
                rightYAnimator = ObjectAnimator.ofFloat(layout.rightCircle, "translationY", new float[] {
                        0f, ViewUtils.dpToPx(layout.context, 45f) * (-1) });
                rightYAnimator.setDuration(200L);
                rightYAnimator.setInterpolator(new AccelerateInterpolator());
                layout.reverseSet = new AnimatorSet();
                layout.reverseSet.playTogether(
                        leftCircleAnimator,
                        smallArcAnimator,
                        bigArcAnimator,
                        rightXAnimator,
                        rightYAnimator);
            }
            layout.reverseSet.addListener(layout.animatorListener);
            layout.reverseSet.start();
        } else if (animation == layout.reverseSet) {
            // State 0 ends by drawing the check mark, currentProcess 0 to 1, in 200 ms.
            if (layout.animationState == 0) {
                ObjectAnimator checkMarkLineAnimator = ObjectAnimator.ofFloat(layout.checkMark,
                        "currentProcess", new float[] { 0f, 1f });
                layout.finalSet = new AnimatorSet();
                layout.finalSet.setInterpolator(new AccelerateInterpolator());
                layout.finalSet.play(checkMarkLineAnimator);
                layout.finalSet.setDuration(200L);
            } else if (layout.animationState == 1) {
                layout.line.setVisibility(View.VISIBLE);
                ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(layout.line, "currentProcess", new float[] { 0f, 1f });
                lineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator leftCircleAnimator = ObjectAnimator.ofFloat(layout.rightCircle, "translationY",
                        new float[] { layout.smallArc.getRadius() * (-1), ViewUtils.dpToPx(layout.context, 22f) });
                leftCircleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator backCircleAnimator = ObjectAnimator.ofFloat(layout.rightCircle, "translationY",
                        new float[] { ViewUtils.dpToPx(layout.context, 22f), ViewUtils.dpToPx(layout.context, 35f) });
                backCircleAnimator.setInterpolator(new DecelerateInterpolator());
                backCircleAnimator.setDuration(100L);
                backCircleAnimator.setStartDelay(100L);
                layout.finalSet = new AnimatorSet();
                layout.finalSet.play(lineAnimator).with(leftCircleAnimator).before(backCircleAnimator);
            }
            layout.finalSet.addListener(layout.animatorListener);
            layout.finalSet.start();
        } else if (animation == layout.finalSet) {
            // finalSet is the last stage; endListener may be null, in which case the chain just
            // stops.
            if (layout.endListener != null) {
                layout.endListener.onFinished();
            }
        }

        super.onAnimationEnd(animation);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The arcs become visible only when drawing starts, so they are not shown before arcSet
        // runs.
        if (animation == layout.arcSet) {
            layout.smallArc.setVisibility(View.VISIBLE);
            layout.bigArc.setVisibility(View.VISIBLE);
        }
        super.onAnimationStart(animation);
    }
}
