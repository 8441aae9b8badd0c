/*
 * Pre-draw listener that widens a CustomToast's text to an 80 dp full-width height when the text
 * spans more than one line. It reads the toast's context and text view fields.
 */
package com.baidu.dusecurity.commonui;

import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.baidu.dusecurity.util.ViewUtils;

final class ToastPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
final CustomToast customToast;
    
    ToastPreDrawListener(CustomToast customToast) {
        this.customToast = customToast;
    }
    
    @Override
    public final boolean onPreDraw() {
        // The line count is valid only after layout, which is why this check runs before drawing.
        if(customToast.textView.getLineCount() > 1) {
            DisplayMetrics dm =  customToast.context.getResources().getDisplayMetrics();  
            int width = dm.widthPixels;
            int height = ViewUtils.dpToPx(customToast.context , 80f);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            customToast.textView.setLayoutParams(layoutParams);
        }
        // Returning true lets this draw proceed, and the listener stays registered for later
        // draws.
        return true;
    }
}
