/*
 * Builds a bottom-anchored, short-duration Toast with a custom layout whose text spans the full
 * screen width and starts 48 dp tall. makeText sets the message and registers a pre-draw listener
 * that raises the height to 80 dp if the text wraps. The caller shows the result through the
 * public toast field.
 */
package com.baidu.dusecurity.commonui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.ViewUtils;

@SuppressLint("ShowToast")
public final class CustomToast {

    Context context;

    private View view;

    TextView textView;

    public Toast toast;

    private CustomToast(Context context) {
        this.context = context;
        // The Toast uses the application context, while inflation and resources use the context
        // passed in.
        toast = new Toast(context.getApplicationContext());
    }

    public static CustomToast makeText(Context context, int stringResId) {
        CharSequence message = context.getText(stringResId);
        CustomToast toast = new CustomToast(context);

        LayoutInflater inflater = (LayoutInflater) toast.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toast.view = inflater.inflate(R.layout.custom_toast_layout, null);
        toast.textView = (TextView) toast.view.findViewById(R.id.toast_text);

        DisplayMetrics dm =  toast.context.getResources().getDisplayMetrics();  
        int width = dm.widthPixels;
        // 48 dp is the single-line height; ToastPreDrawListener replaces it when the text needs
        // more lines.
        int height = ViewUtils.dpToPx(toast.context, 48f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        toast.textView.setLayoutParams(layoutParams);
        toast.toast.setGravity(Gravity.BOTTOM, 0, 0);

        if(toast.view == null) {
            throw new RuntimeException("This Toast was not created with CustomToast.makeText()");
        }
        toast.toast.setView(toast.view);
        toast.textView = (TextView) toast.view.findViewById(R.id.toast_text);

        if(toast.textView == null) {
            throw new RuntimeException("This Toast was not created with CustomToast.makeText()");
        }
        toast.textView.setText(message);
        ViewTreeObserver vto = toast.textView.getViewTreeObserver();
        // The line count is known only after layout, so the height check waits for the pre-draw
        // callback rather than happening here.
        vto.addOnPreDrawListener(new ToastPreDrawListener(toast));
        toast.toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }    
}
