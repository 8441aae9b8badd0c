/*
 * Animates a header height from a background thread by posting 16 height steps, 10 ms apart, to
 * the layout, which applies each one through HeaderHeightRunnable. Heights move from startHeight
 * by step per frame, and the last frame lands on the target.
 */
package com.baidu.dusecurity.module.trojan.view;

final class HeaderSmoothThread extends Thread {
	final TrojanScanFinishStickyLayout layout;
	final int frameCount;
	final int targetHeight;
	final int startHeight;
	final float step;
	final boolean updateOriginalHeader;
	
	HeaderSmoothThread(TrojanScanFinishStickyLayout layout, String threadString, int destination, int headerHeight, float step) {
		super(threadString);
		this.layout = layout;
		frameCount = 16;
		targetHeight = destination;
		startHeight = headerHeight;
		this.step = step;
		updateOriginalHeader = false;
	}
	
	@Override
	public void run() {
		for(int i=0; i < frameCount; i++) {
			int height;
			// The last frame uses targetHeight exactly, since truncated steps may not reach it.
			// For example, start 100, step 5 and target 180 give frames 100, 105 ... 170, then
			// 180.
			if (i == frameCount - 1) {
				height = targetHeight;
			} else {
				height = (int) (startHeight + step * i);
			}
			layout.post(new HeaderHeightRunnable(this, height));
			try {
				// An interrupt only prints its trace, and the loop goes on with the next frame.
				sleep(10); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		if (updateOriginalHeader) {
			layout.setOriginalHeaderHeight(targetHeight);
		}
	}
}
