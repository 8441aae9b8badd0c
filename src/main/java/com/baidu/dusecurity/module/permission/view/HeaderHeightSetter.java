/*
 * Holds one height from HeaderAnimationThread and, when run on the layout's queue, applies it as
 * the header height.
 */
package com.baidu.dusecurity.module.permission.view;

final class HeaderHeightSetter implements Runnable {
    final HeaderAnimationThread animator;
    final int height;

    HeaderHeightSetter(final HeaderAnimationThread animator, final int height) {
        this.animator = animator;
        this.height = height;
    }

    @Override
    public final void run() {
        animator.layout.setHeaderHeight(height);
    }
}
