/*
 * Moves a view so its top sits a target distance from its laid-out top; the offset listener uses
 * it for pinned and parallax children. layoutTop and layoutLeft must hold the position from the
 * view's last layout for the shift to come out right.
 */
package com.baidu.dusecurity.commonui;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewParent;

final class ViewOffsetHelper {
    final View view;

    int layoutTop;

    int layoutLeft;

    private int targetTop;

    private int targetLeft;

    public ViewOffsetHelper(View aView){
        view = aView;
    }
    final void applyOffsets(){
        // Shifts by the target minus the current offset. For example, layoutTop 100, current top
        // 110 and target 30 give a shift of 20, ending at top 130.
        ViewCompat.offsetTopAndBottom(view, targetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, targetLeft - (view.getLeft() - layoutLeft));
                final ViewParent parent = view.getParent();
                // Invalidates the parent so the moved view is redrawn.
                if(parent instanceof View){
            ((View) parent).invalidate();
        }
    }
    public final boolean setTargetTop(int top){
        // Returns whether the target changed; an equal value skips the move.
        if (targetTop != top){
            targetTop = top;
            applyOffsets();
                        return true;
        }
        return false;
    }
}
