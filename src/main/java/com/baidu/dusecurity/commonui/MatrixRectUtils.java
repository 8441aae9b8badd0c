package com.baidu.dusecurity.commonui;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a descendant's rect into an ancestor's coordinates,
 * applying scroll offsets, positions and transformation matrices
 * of the views in between.
 */
final class MatrixRectUtils {
    /**
     * Per-thread Matrix reused across calls instead of being allocated each time.
     */
    private static final ThreadLocal matrixCache = new ThreadLocal();
    private static final ThreadLocal rectFCache = new ThreadLocal();
    
    private static final Matrix identityMatrix = new Matrix();
    
    /**
     * Calculate the descendant rect offset in view group.
     * @param viewGroup the viewGroup for calculate rect
     * @param descendant The View to offset rect
     * @param changeRect The rect to offset
     */
    public static void mapRectToParent(ViewGroup viewGroup, View descendant, Rect changeRect) {
        Matrix matrix = (Matrix) matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            // Reset to identity because the reused matrix still holds the previous call's
            // transform.
            matrix.set(identityMatrix);
        }
        // After this, matrix maps points local to the descendant into viewGroup's coordinates.
        prependParentMatrix(viewGroup, descendant, matrix);
        
        //map rect to float presentation
        RectF rectF = (RectF) rectFCache.get();
        if (rectF == null) {
            rectF = new RectF();
        }
        // When rotated, the mapped rect is the bounding box. Rounding adds 0.5 and truncates: 10.5
        // gives 11, 10.4 gives 10, and -0.7 gives 0.
        rectF.set(changeRect);
        
        //map rect to parent
        matrix.mapRect(rectF);
        
        //map float rect to int
        changeRect.set((int) (rectF.left + 0.5f),
                       (int) (rectF.top + 0.5f),
                       (int) (rectF.right + 0.5f),
                       (int) (rectF.bottom + 0.5f));
    }
    
    /**
     * Calculate the prepending parent matrix of the specified view.
     */
    private static void prependParentMatrix(ViewParent viewParent, View view, Matrix matrix) {
        // Recursing before prepending means a point goes through the view's own matrix first and
        // the outermost ancestor's transforms last.
        ViewParent curParent = view.getParent();
        // Stops at viewGroup, so viewGroup's own position, scroll and matrix are left out. If
        // viewGroup is not an ancestor, the walk ends at the root view.
        if (curParent instanceof View && curParent != viewParent) {
            View upView = (View) curParent;
            prependParentMatrix(viewParent, upView, matrix);
            // A parent's scroll shifts its children by the negative amount. For example, a parent
            // scrolled 30 down shows a child at top 100 at 70.
            matrix.preTranslate(-upView.getScrollX(), -upView.getScrollY());
        }
        
        matrix.preTranslate(view.getLeft(), view.getTop());
        // getMatrix includes pivot-based scale and rotation. The identity check skips the concat
        // for untransformed views.
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
