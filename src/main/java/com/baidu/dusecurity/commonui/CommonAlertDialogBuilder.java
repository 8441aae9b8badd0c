/*
 * Collects a dialog title, message, button labels and listeners, then builds a CommonAlertDialog
 * from them. create inflates the layout, fills in the text and hides each button whose label is
 * null. It wraps each non-null listener in a click adapter that reports the dialog and a button
 * constant. It then sizes the dialog to 85% of the screen width and the message area to a fixed or
 * measured height, capped at 65% of the screen height. The message, single-button label and
 * neutral and negative listeners are fields assigned directly rather than through setters.
 */
package com.baidu.dusecurity.commonui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.ViewUtils;

public final class CommonAlertDialogBuilder{
    public Context context;

    public String message;

    private String title;

    private String positiveText;

    private String negativeText;

    String singleButtonText;

    /**
     * 0 means the message is measured; a non-zero value is a height in dp, converted to pixels in
     * create.
     */
    private int contentHeight = 0;

    DialogInterface.OnClickListener positiveListener;

    DialogInterface.OnClickListener neutralListener;

    DialogInterface.OnClickListener negativeListener;

    public CommonAlertDialogBuilder(Context context){
        this.context = context;
    }

    public final CommonAlertDialogBuilder useFixedHeight() {
        // 414 dp is converted with ViewUtils.dpToPx and capped at maxHeight in create.
        contentHeight = 414;
        return this;
    }	

    public final CommonAlertDialogBuilder setTitleRes(int titleId){
        this.title = (String) context.getText(titleId);
        return this;
    }
	

    public final CommonAlertDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener){
        // The positive label is always the license-accept string; only the listener comes from the
        // caller.
        this.positiveText = (String) context.getText(R.string.welcome_license_accept_btn);
        this.positiveListener = listener;
        return this;
    }

    public final CommonAlertDialog create(){
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context);
        View layout = inflater.inflate(R.layout.common_alert_dialog, null);
        commonAlertDialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // title
        ((TextView) layout.findViewById(R.id.common_alert_dialog_title)).setText(title);

        // The single button appears only when it has text, and gets a click handler only when
        // neutralListener is set.
        if (singleButtonText != null) {
            TextView btn = (TextView)layout.findViewById(R.id.common_alert_dialog_only);
            btn.setText(singleButtonText);

            if (neutralListener != null) {
                btn.setOnClickListener(new NeutralClickListener(this, commonAlertDialog));
            }
        }else{
            layout.findViewById(R.id.common_alert_dialog_only).setVisibility(View.GONE);
        }
        // buttons
        if(positiveText != null){
            TextView btn = (TextView)layout.findViewById(R.id.common_alert_dialog_positive);
            btn.setText(positiveText);

            if (positiveListener != null) {
                // The adapter reads the builder's listener field at click time, not now, so later
                // changes to the field take effect.
                btn.setOnClickListener(new PositiveClickListener(this, commonAlertDialog));
            }
        }else{
            layout.findViewById(R.id.common_alert_dialog_positive).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            TextView btn = (TextView)layout.findViewById(R.id.common_alert_dialog_negative);
            btn.setText(negativeText);

            if (negativeListener != null) {
                btn.setOnClickListener(new NegativeClickListener(this, commonAlertDialog));
            }
        } else {
            layout.findViewById(R.id.common_alert_dialog_negative).setVisibility(View.GONE);
        }

        //message
        if(message != null){
            ((TextView) layout.findViewById(R.id.common_alert_dialog_message)).setText(message);
        }
        commonAlertDialog.setContentView(layout);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();  
        // For example, a screen 1080 px wide gives a dialog 918 px wide.
        int width = (int)(dm.widthPixels * 0.85);
        layout.getLayoutParams().width = width;
        final View msgHeight = layout.findViewById(R.id.common_alert_dialog_message_height);
        // For example, a screen 1920 px tall caps the message area at 1248 px.
        int maxHeight = (int)(dm.heightPixels * 0.65);
        if (contentHeight != 0) {
	        // The fixed height is converted to pixels first, then capped at maxHeight.
	        contentHeight = ViewUtils.dpToPx(AppContext.context, contentHeight);
	        contentHeight = contentHeight > maxHeight ? maxHeight : contentHeight;
	    } else {
	    	// Otherwise the message is measured within the dialog width and its height is capped at
	    	// maxHeight.
	    	msgHeight.measure(
	    			View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 
	    			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    	msgHeight.getMeasuredHeight();

	    	// The measured height is capped; for example, a 1500 px message on a 1920 px screen
	    	// becomes 1248.
	    	contentHeight = msgHeight.getMeasuredHeight() > maxHeight ? maxHeight : msgHeight.getMeasuredHeight();
        }
        // Fixing the scroll view's height bounds the message area; longer text scrolls inside it.
        msgHeight.getLayoutParams().height = contentHeight;
        ScrollView scrollView = (ScrollView) layout.findViewById(R.id.common_alert_dialog_message_height);
        // Shows the upper divider once the message is first touched.
        scrollView.setOnTouchListener(new ScrollTouchListener(this,layout));
        return commonAlertDialog;
    }	

}
