/*
 * Animates a StickyLayout header from startHeight toward targetHeight on its own thread, in 16
 * steps spaced 10 ms apart. Each step posts a HeaderHeightSetter to the layout, so the height is
 * set on the layout's message queue rather than on this thread.
 */
package com.baidu.dusecurity.module.permission.view;

/**
 * 用数字动画的方式，缩放显示/隐藏
 */
final class HeaderAnimationThread extends Thread {

    final StickyLayout layout;
    final int targetHeight;
    final int startHeight;
    final float increment;
    final int steps = 16;
    final boolean restoreOriginal;

    /**
     * Allocates a new <code>Thread</code> object. This constructor has the same
     * effect as <code>Thread(null, null, name)</code>.
     */
    HeaderAnimationThread(final StickyLayout layout, final String name, final int targetHeight, final int startHeight, final float increment) {
        super(name);
        this.layout = layout;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
        this.increment = increment;
        this.restoreOriginal = false;
    }

    @Override
    public final void run() {
        for (int i = 0; i < steps; i++) {
            final int height;
            // The last step uses targetHeight itself, so the header ends exactly there whatever
            // the increment's rounding.
            if (i == steps - 1) {
                height = targetHeight;
            } else {
                // The cast truncates. For example, start 100, increment 12.5 and step 3 give 137.
                height = (int)(startHeight + increment * i);
            }
            layout.post(new HeaderHeightSetter(this, height));
            try {
                // An interrupt is printed and the loop goes on to the next step.
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (restoreOriginal) {
            layout.setOriginalHeaderHeight(targetHeight);
        }
    }
}
