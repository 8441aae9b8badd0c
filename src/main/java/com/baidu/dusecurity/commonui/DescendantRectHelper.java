package com.baidu.dusecurity.commonui;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Help class to offset rect of descendant element.
 */
final class DescendantRectHelper {
	/**
	 * Strategy to offset rect.
	 */
    private static RectOffsetStrategy strategy;
    
    static {
        // Picked once when the class loads. From API 11 the views' transformation matrices are
        // taken into account.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            strategy = new ModernRectOffsetStrategy((byte) 0);
        } else {
            strategy = new LegacyRectOffsetStrategy((byte) 0);
        }
    }
    
    /**
     * Sets the rect to the bounds of the descendant and maps it into
     * the coordinates of the view group.
     * @param viewGroup The base viewGroup
     * @param descendant The descendant to calculate rect offset
     * @param changeRect The rect to change
     */
    static void offsetDescendantRect(final ViewGroup viewGroup,
						            final View descendant,
						            final Rect changeRect) {
        // Starts from the descendant's own bounds at its origin, e.g. a 100x40 view gives
        // (0,0,100,40), and is then mapped into viewGroup's coordinates.
        changeRect.set(0, 0, descendant.getWidth(), descendant.getHeight());
        strategy.offsetRect(viewGroup, descendant, changeRect);
    }
}
