/*
 * Underlined clickable text. On its first click, if the animation layout's button is enabled, it
 * marks the homepage scan finished, sends 1202 and plays the result animation.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;

final class LastScanClickSpan extends ClickableSpan {
	private boolean isClicked = false;
	private TrojanHomepageLayout homepageLayout;
	
	public LastScanClickSpan(TrojanHomepageLayout homepageLayout) {
		this.homepageLayout = homepageLayout;
	}
	
	@Override
	public void onClick(View widget) {
        // isClicked is set even when the button is disabled, so only the first click ever counts
        // and later clicks do nothing.
        if (!isClicked) {
        	if (homepageLayout.animLayout.buttonEnabled == true) {
        		homepageLayout.scanFinished = true;
        		TrojanStatePublic.getInstance().SendSmMessage(1202);
        		homepageLayout.animLayout.playResultAnim(true);
        	}
			isClicked = true;
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(true);
	}
	
}
