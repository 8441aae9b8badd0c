/*
 * Touch listener for the dialog's message scroll view. It makes the upper divider visible on
 * finger down and returns false, so the scroll view still gets the touch.
 */
package com.baidu.dusecurity.commonui;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.dusecurity.R;

final class ScrollTouchListener implements View.OnTouchListener{

	final CommonAlertDialogBuilder builder;
    final View v;
	ScrollTouchListener(CommonAlertDialogBuilder builder, View v) {
		this.builder = builder;
		this.v = v;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch ( event.getAction() ) {
        case MotionEvent.ACTION_DOWN: {
    		// Only ACTION_DOWN acts, and the divider is looked up from the dialog layout captured
    		// at construction.
    		v.findViewById(R.id.common_alert_divider_up).setVisibility(View.VISIBLE);
            break;
        }
    	}		
		return false;
	}

}
