package com.baidu.dusecurity.commonui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Offsets the rect with <code>ViewGroup.offsetDescendantRectToMyCoords()</code>,
 * which ignores view transformations. Used below api level 11.
 */
final class LegacyRectOffsetStrategy implements RectOffsetStrategy {
    private LegacyRectOffsetStrategy() {
        super();
    }
    
    /**
     * The byte argument is ignored. It gives the class a constructor visible to the package.
     */
    LegacyRectOffsetStrategy(final byte magic) {
        this();
    }
    
    @Override
    public final void offsetRect(final ViewGroup viewGroup, final View descendant, final Rect changeRect) {
        // Throws IllegalArgumentException if descendant is not a descendant of viewGroup.
        viewGroup.offsetDescendantRectToMyCoords(descendant, changeRect);
    }
}
