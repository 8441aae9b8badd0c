/*
 * Precomputes, off the UI thread, 3600 sets of four points, one set per tenth of a degree, on two
 * concentric circles and appends them to the ring button's point lists, then marks the button
 * started; a button that is already started is left untouched.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.graphics.PointF;

/**
 * Thread to calculate RingBtn's Points.
 */
public final class RingPointsThread extends Thread {
    final RingBtn ringBtn;

    public RingPointsThread(final RingBtn rBtn) {
        ringBtn = rBtn;
    }

    @Override
    public final void run() {
        if (!ringBtn.started) {
            // The cast happens before the integer division: at density 1.5, 234dp is 351px, so
            // radius is 175 and miniRadius is 175 minus 19 (13dp truncated), which is 156.
            final int radius = (int) DensityUtil.dp(ringBtn.getContext(), 234) / 2;
            final int miniRadius = radius - (int) DensityUtil.dp(ringBtn.getContext(), 13);
            for (int i = 0; i < 3600; ++i) {
                final float deg = (float) i / 10;
                final float startDeg = deg - 5.0f;
                final float endDeg = 0.9f + deg;
                final float innerEndDeg = 0.9f + startDeg;
                // Both circles are centred at (radius, radius); outer points sit at deg and
                // deg+0.9, inner points at deg-5 and deg-4.1, so at deg 0 pK is (2*radius,
                // radius).
                final PointF pK = new PointF(radius + radius * (float) Math.cos(deg * Math.PI
                    / 180.0), radius + radius * (float) Math.sin(deg * Math.PI / 180.0));
                final PointF pL = new PointF(radius + radius * (float) Math.cos(endDeg * Math.PI
                    / 180.0), radius + radius * (float) Math.sin(endDeg * Math.PI / 180.0));
                final PointF pM = new PointF(radius + miniRadius
                    * (float) Math.cos(startDeg * Math.PI / 180.0), radius + miniRadius
                    * (float) Math.sin(startDeg * Math.PI / 180.0));
                final PointF pN = new PointF(radius + miniRadius
                    * (float) Math.cos(innerEndDeg * Math.PI / 180.0), radius + miniRadius
                    * (float) Math.sin(innerEndDeg * Math.PI / 180.0));
                ringBtn.pointsK.add((int) (deg * 10), pK);
                ringBtn.pointsL.add((int) (deg * 10), pL);
                ringBtn.pointsM.add((int) (deg * 10), pM);
                ringBtn.pointsN.add((int) (deg * 10), pN);
            }
            RingBtn.markStarted(ringBtn);
        }
    }
}
