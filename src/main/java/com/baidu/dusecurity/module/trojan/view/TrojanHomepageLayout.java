/*
 * Drives the trojan home page through three display states: 1 for scanning, 2 for safe and 3 for
 * danger, each entered through its own show method. Each show method sets the visibility of the
 * tip, safe and danger views and stores the state. It copies the state into the animation layout
 * and the beacon controller, then restyles the sea waves and mountain and resets the scan manager.
 * It then optionally plays the result animation and sets the status label and background. The risk
 * callbacks keep the clickable last-scan line in step with the risk count held by
 * RiskChangeManager. onRiskCleared opens either the finish screen or the scanning screen,
 * depending on scanFinished.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.RiskChangeListener;
import com.baidu.dusecurity.module.trojan.ResultColors;
import com.baidu.dusecurity.module.trojan.TrojanActionListener;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.dusecurity.module.trojan.view.anima.BeaconAnimState;
import com.baidu.dusecurity.module.trojan.view.anima.BeaconLightView;
import com.baidu.dusecurity.module.trojan.view.anima.ResultAnimListener;
import com.baidu.dusecurity.module.trojan.view.anima.SeaWave;
import com.baidu.dusecurity.module.trojan.view.anima.SeaWavePair;
import com.baidu.dusecurity.module.trojan.view.anima.TrojanHomepageAnimLayout;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;

import java.util.Iterator;
import java.util.List;

public class TrojanHomepageLayout extends RelativeLayout implements TrojanActionListener, RiskChangeListener {
	/**
	 * Cleared by every show method, so after any state change onRiskCleared opens the scanning
	 * screen rather than the finish screen.
	 */
	public boolean scanFinished;
	public Context context;
	public RelativeLayout backgroundLayout;
	public SeaWave seaWaveFront;
	public SeaWave seaWaveBack;
	public View mountainView;
	public View scanView;
	public TextView safeText;
	public View extraView;
	public View dangerView;
	public TextView tipsText;
	public BeaconLightView beaconLight;
	/**
	 * Receives the state through syncWaveState and updateWaveState, so both must run after state
	 * is assigned for the controller to match the page.
	 */
	public BeaconAnimState waveController = new BeaconAnimState();
	public SeaWavePair waveHelper = new SeaWavePair();
	public TrojanHomepageAnimLayout animLayout;
	/**
	 * Current display state: 1 scanning, 2 safe, 3 danger. The sync and apply helpers all read
	 * this field, so it must be assigned before they run.
	 */
	public int state;
	public boolean pending;
	
	public TextView lastScanText;
	/**
	 * While true, onRiskCleared does nothing at all, and it also leaves this flag unchanged.
	 */
	public boolean scanLaunching = false;
	
	public TrojanHomepageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrojanHomepageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrojanHomepageLayout(Context context) {
		super(context);
	}
	
	private void syncWaveState() {
		waveController.currentState = state;
	}
	
	private void syncAnimLayoutState() {
		animLayout.animState = state;
	}
	
	/**
	 * Each known state picks a color quadruple, wave parameters and an animation data index equal
	 * to the state. Any other state returns without touching the waves, so the previous look stays
	 * in place.
	 */
	private void applySeaWaveState() {
		SeaWavePair seaWavePair = waveHelper;
		int i = state;
		new StringBuilder("SetSeawaveState\uFF1A").append(String.valueOf(i));
		Logger.traceEvent();
		switch (i) {
		case 1:
			seaWavePair.setWaveParamsPair(ResultColors.colorGray, ResultColors.colorRed, ResultColors.colorPrimary, ResultColors.colorSecondary);
			seaWavePair.setWaveParams(120, 8, 3);
			seaWavePair.setAnimData(1);
			return;
		case 2:
			seaWavePair.setWaveParamsPair(ResultColors.colorAccent, ResultColors.colorHint, ResultColors.colorDivider, ResultColors.colorBackground);
			seaWavePair.setWaveParams(130, 6, 2);
			seaWavePair.setAnimData(2);
			return;
		case 3:
			seaWavePair.setWaveParamsPair(ResultColors.colorBorder, ResultColors.colorWhite, ResultColors.colorSubtitle, ResultColors.colorTitle);
			seaWavePair.setWaveParams(100, 10, 3);
			seaWavePair.setAnimData(3);
			return;
		default:
			return;
		}
	}
	
	/**
	 * Picks the mountain tint per state: yellow for 1, blue for 2, red for 3. Any other state
	 * keeps the current background.
	 */
	private void updateMountainBackground() {
		switch (state) {
		case 1:
			TrojanScanManager.getInstance();
			TrojanScanManager.setViewBackground(mountainView, getResources().getDrawable(R.drawable.bg_dusecurity_main_mountain_yellow));
			return;
		case 2:
			TrojanScanManager.getInstance();
			TrojanScanManager.setViewBackground(mountainView, getResources().getDrawable(R.drawable.bg_dusecurity_main_mountain_blue));
			return;
		case 3:
			TrojanScanManager.getInstance();
			TrojanScanManager.setViewBackground(mountainView, getResources().getDrawable(R.drawable.bg_dusecurity_main_mountain_red));
			return;
		default:
			return;
		}
	}
	
	public final void showSafeState(boolean playAnim) {
		scanFinished = false;
		tipsText.setVisibility(View.GONE);
		safeText.setVisibility(View.VISIBLE);
		dangerView.setVisibility(View.GONE);
		// State is set before the sync and apply helpers because each of them reads this field
		// rather than taking a parameter.
		state = 2;
		syncAnimLayoutState();
		syncWaveState();
		applySeaWaveState();
		updateMountainBackground();
		TrojanScanManager.getInstance().resetScanState();
		if (playAnim) {
			animLayout.playResultAnim(false);
		}
		animLayout.setStatusText(context.getResources().getString(R.string.homepage_safety_btn));
		TrojanScanManager.getInstance();
		TrojanScanManager.setViewBackground(backgroundLayout, getResources().getDrawable(R.drawable.trojan_homepage_background_safe));
		int scannedFileCount = TrojanScanManager.getInstance().mScannedCount;
		safeText.setText(context.getString(R.string.sdcard_scan_rst_safety_detail, String.valueOf(scannedFileCount)));
	}
	
	public final void showScanningState(boolean playAnim) {
		scanFinished = false;
		tipsText.setVisibility(View.VISIBLE);
		safeText.setVisibility(View.GONE);
		dangerView.setVisibility(View.GONE);
		state = 1;
		syncAnimLayoutState();
		syncWaveState();
		applySeaWaveState();
		updateMountainBackground();
		TrojanScanManager.getInstance().resetScanState();
		if (playAnim) {
			animLayout.playResultAnim(false);
		}
		animLayout.setStatusText(context.getResources().getString(R.string.homepage_scan_btn));
		TrojanScanManager.getInstance();
		TrojanScanManager.setViewBackground(backgroundLayout, getResources().getDrawable(R.drawable.trojan_homepage_background_scan));

		String string;
		// The stored value is in wall-clock milliseconds and is compared with currentTimeMillis.
		// Zero means no scan was recorded, which shows the first-scan tip.
		Long lastScanTime = PrefsManager.getInstance().getLong2(context, "trojanconfig", "last_scan_time");
		if (lastScanTime.longValue() != 0) {
			Long elapsed = Long.valueOf(System.currentTimeMillis()) - lastScanTime;
			// Up to one hour shows "1". Zero or negative elapsed time falls through to the
			// first-scan tip.
			if (elapsed.longValue() > 0 && elapsed.longValue() <= 3600000) {
				string = context.getString(R.string.homepage_last_scan_time1_btn_tips, "1");
			} else if (elapsed.longValue() > 3600000 && elapsed.longValue() < 86400000) {
				// Hours are counted up by one: 1.5 h is 5,400,000 ms, 5,400,000 / 3,600,000 = 1,
				// plus 1 gives 2.
				int hours = ((int) (elapsed.longValue() / 3600000)) + 1;
				string = context.getString(R.string.homepage_last_scan_time2_btn_tips, String.valueOf(hours));
			} else if (elapsed.longValue() > 86400000 && elapsed.longValue() <= 864000000) {
				// Days work the same way: 2.5 days is 216,000,000 ms, / 86,400,000 = 2, plus 1
				// gives 3. This branch covers up to ten days.
				int days = ((int) (elapsed.longValue() / 86400000)) + 1;
				new StringBuilder().append("").append(String.valueOf(days));
				string = context.getString(R.string.homepage_last_scan_time3_btn_tips, String.valueOf(days));
			} else if (elapsed.longValue() > 864000000) {
				// Beyond ten days no tip is shown. The empty string makes the tip view INVISIBLE
				// below, so it keeps its space in the layout.
				string = "";
			} else {
				string = context.getString(R.string.homepage_first_scan_btn_tips);
			}
		} else {
			string = context.getString(R.string.homepage_first_scan_btn_tips);
		}
		if (string == "") {
			tipsText.setVisibility(View.INVISIBLE);
		} else {
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(string);
		}
	}
	
	public final void showDangerState(boolean playAnim) {
		scanFinished = false;
		tipsText.setVisibility(View.GONE);
		safeText.setVisibility(View.GONE);
		dangerView.setVisibility(View.VISIBLE);
		state = 3;
		syncAnimLayoutState();
		syncWaveState();
		applySeaWaveState();
		updateMountainBackground();
		TrojanScanManager.getInstance().resetScanState();
		if (playAnim) {
			animLayout.playResultAnim(false);
		}
	
		TrojanScanManager.getInstance();
		List list = TrojanScanManager.getRiskList();
		
		// Starts at 4 for the ordinary risk label and switches to 8, the high-risk label, as soon
		// as any listed risk has riskType 8. A null or empty list keeps the ordinary label.
		int i2 = 4;
		if (list != null) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				RiskInfo riskInfo = (RiskInfo) it.next();
				if (riskInfo.riskType != 4 && riskInfo.riskType == 8) {
					i2 = 8;
					break;
				}
			}
		}
		
		String h = context.getResources().getString(R.string.homepage_risky_btn);
		switch (i2) {
		case 4:
			h = context.getResources().getString(R.string.homepage_risky_btn);
			break;
		case 8:
			h = context.getResources().getString(R.string.homepage_high_risk_btn);
			break;
		default:
			break;
		}
		animLayout.setStatusText(h);
		TrojanScanManager.getInstance();
		TrojanScanManager.setViewBackground(backgroundLayout, getResources().getDrawable(R.drawable.trojan_homepage_background_dangerous));
		// The last-scan line uses the count from RiskChangeManager, not the size of the scan
		// manager's risk list.
		int riskCount = RiskChangeManager.getInstance().getRiskCount();
		showLastScanInfo(riskCount);
	}
	
	/**
	 * After an 800 ms delay, sweeps the arc angle from 0 to 270 and the count from 10 to 90 over
	 * 1.5 s, while the arc fades in to the ring's ratio over 2 s.
	 */
	public final void playResultAnimation() {
		if (this.animLayout != null) {
			TrojanHomepageAnimLayout animLayout = this.animLayout;
			animLayout.rotateView.setVisibility(View.GONE);
			// The rotating view is hidden and the button disabled before the animation starts.
			animLayout.setButtonEnabled(false);
			// ObjectAnimator resolves each property name to a setter on its target, for example
			// setM_start_angle on ringBtn, so renaming those setters stops the animation from
			// having any effect.
			ObjectAnimator angleAnimator = ObjectAnimator.ofFloat(animLayout.ringBtn, "M_start_angle", new float[]{0.0F, 270.0F});
			angleAnimator.setDuration(1500L);
			ObjectAnimator countAnimator = ObjectAnimator.ofInt(animLayout.ringBtn, "M_count", new int[]{10, 90});
			// The arc fades toward ringBtn.ratio as read at this moment, so a later change to
			// ratio does not affect this run.
			ObjectAnimator arcAlphaAnimator = ObjectAnimator.ofFloat(animLayout.ringBtn, "Alpha", new float[]{0.1F, animLayout.ringBtn.ratio});
			ObjectAnimator centerAlphaAnimator = ObjectAnimator.ofFloat(animLayout.ringBtnImage, "Alpha", new float[]{0.6F, 1.0F});
			arcAlphaAnimator.setDuration(2000L);
			centerAlphaAnimator.setDuration(1000L);
			AnimatorSet togetherSet = new AnimatorSet();
			countAnimator.setDuration(1500L);
			togetherSet.playTogether(angleAnimator, countAnimator, arcAlphaAnimator);
			AnimatorSet sequenceSet = new AnimatorSet();
			// The outer set holds only togetherSet, so it just adds the 800 ms delay and carries
			// the ResultAnimListener built with this layout.
			sequenceSet.setStartDelay(800L);
			sequenceSet.addListener(new ResultAnimListener(animLayout));
			sequenceSet.playSequentially(togetherSet);
			sequenceSet.start();
		}
	}
	
	public final void stopAnimation() {
		animLayout.startRingRotate(false);
	}
	
	public final void updateWaveState(boolean needsSetup) {
		// Passes the current state and the caller's flag to the beacon controller.
		waveController.updateState(state, needsSetup);
	}
	
	public final void startWave() {
		SeaWavePair seaWavePair = waveHelper;
		new StringBuilder("WaveStart bWaveAnimStarted\uFF1A").append(String.valueOf(seaWavePair.enabled));
		Logger.traceEvent();
		
		// The enabled flag makes repeat calls do nothing, so each wave timer is started once. Only
		// the left wave is given speed 6.
		if (!seaWavePair.enabled) {
			seaWavePair.leftWave.setM_speed(6);
			seaWavePair.leftWave.startTimer();
			seaWavePair.rightWave.startTimer();
			seaWavePair.enabled = true;
		}
	}
	
	private void showLastScanInfo(int cnt) {
		// The trailing space separates the count text from the link part that follows.
		String string = context.getString(R.string.homepage_last_scan_info_btn_tips, String.valueOf(cnt)) + " ";
		String string2 = string + context.getString(R.string.homepage_last_scan_info_btn_tips_details);
		SpannableString spannableString = new SpannableString(string2);
		// The span covers only the details text, from the end of the first part to the end of the
		// full string. LinkMovementMethod is needed for taps on that span to reach
		// LastScanClickSpan.
		spannableString.setSpan(new LastScanClickSpan(this), string.length(), string2.length(), 0);
		lastScanText.setMovementMethod(LinkMovementMethod.getInstance());
		lastScanText.setText(spannableString);
	}
	
	@Override
	public final void onRiskCleared() {
		if (!scanLaunching) {
			if (scanFinished) {
				// When the scan is finished, the finish screen opens. Otherwise the scanning
				// screen opens and the scan manager records uptimeMillis, which is time since
				// boot, not the wall-clock time stored as last_scan_time.
				Intent intent = new Intent();
				intent.setClass(context, TrojanscanfinishActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, TrojanscanningActivity.class);
				intent.addFlags(131072);
				context.startActivity(intent);
				TrojanScanManager.getInstance().lastScanTime = SystemClock.uptimeMillis();
				new StringBuilder(" Trojanpublic.getInstance().mStartScanTime =").append(TrojanScanManager.getInstance().lastScanTime);
				Logger.traceEvent();
			}
			scanLaunching = false;
		}
	}
	
	/**
	 * Sends message 1209 to the trojan state machine regardless of the scan view's visibility. The
	 * visibility only decides whether an event is traced.
	 */
	private void sendTrojanMessage() {
		if (scanView.getVisibility() == View.VISIBLE) {
			Logger.traceEvent();
		}
		
		TrojanStatePublic.getInstance().SendSmMessage(1209);
	}
	
	@Override
	public final void onHighRiskAdded() {
		// A positive count refreshes the last-scan line. Zero or less hands control to the state
		// machine through sendTrojanMessage.
		int riskCount = RiskChangeManager.getInstance().getRiskCount();
		if (riskCount > 0) {
			showLastScanInfo(riskCount);
		} else {
			sendTrojanMessage();
		}
	}
	
	@Override
	public final void onRiskAdded(RiskInfo riskInfo) {
		int riskCount = RiskChangeManager.getInstance().getRiskCount();
		if (riskCount > 0) {
			showLastScanInfo(riskCount);
		} else {
			sendTrojanMessage();
		}
	}
	
	@Override
	public final void onHighRiskRemoved() {
		// When no risks remain, this only logs an error. Unlike the add callbacks, it sends no
		// state-machine message.
		int riskCount = RiskChangeManager.getInstance().getRiskCount();
		if (riskCount > 0) {
			showLastScanInfo(riskCount);
		} else {
			Logger.traceError();
		}
	}
	
	/**
	 * Fixed and ignored risks cause no update to the page.
	 */
	@Override
	public final void onRiskFixed() {
	}
	
	@Override
	public final void onRiskIgnored() {
	}
}
