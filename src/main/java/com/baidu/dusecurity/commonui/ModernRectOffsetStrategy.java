package com.baidu.dusecurity.commonui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Offsets the rect taking the views' transformation matrices into account.
 * Used from api level 11.
 */
final class ModernRectOffsetStrategy implements RectOffsetStrategy {
    private ModernRectOffsetStrategy() {
        super();
    }
    
    /**
     * Construct instance of {@link ModernRectOffsetStrategy}.
     * @param unused_byte not used
     */
    ModernRectOffsetStrategy(final byte unused_byte) {
        // The byte argument is ignored.
        this();
    }

    /**
     * Calculate the rect offset according to the View's matrix,
     * using {@link MatrixRectUtils}.
     * @param viewGroup The base view group for the view to calculate descendant rect.
     * @param view The view to offset descendant rect.
     * @param changeRect The rect to offset.
     */
    @Override
    public final void offsetRect(final ViewGroup viewGroup, final View view, final Rect changeRect) {
        // Scale, rotation and translation set on the views in between are reflected in the result.
        MatrixRectUtils.mapRectToParent(viewGroup, view, changeRect);
    }
}
