package com.baidu.dusecurity.module.trojan.view;

/** 
 * Whether to give up the disposal of the touch event or not
 * 
 */
public interface OnGiveUpTouchEventListener {
	public abstract boolean onGiveUpTouchEvent();
}
