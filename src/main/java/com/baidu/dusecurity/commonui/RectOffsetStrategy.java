package com.baidu.dusecurity.commonui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implements this interface to offset an rect. 
 */
interface RectOffsetStrategy {
    /**
     * Maps rect in place from view's coordinates into viewGroup's coordinates.
     */
    void offsetRect(ViewGroup viewGroup, View view, Rect rect);
}
