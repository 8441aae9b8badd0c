/*
 * Sets one header height on the layout of the given HeaderSmoothThread, which posts one of these
 * per frame.
 */
package com.baidu.dusecurity.module.trojan.view;

final class HeaderHeightRunnable implements Runnable {
	final HeaderSmoothThread thread;
	final int height;
	
	HeaderHeightRunnable(HeaderSmoothThread thread, int height) {
		this.thread = thread;
		this.height = height;
	}
	
	@Override
	public void run() {
		thread.layout.setHeaderHeight(height);
	}
}
