/*
 * Shows the outcome of a trojan scan and drives its screen from a shared scan state machine.
 * onCreate builds the screen only when the state name contains "Finish", registers the activity
 * and wires PanelAnimator to its views. processMessage then maps state codes to show methods,
 * which set scanState, fill the lists and header and start an entry animation. Risk removals are
 * buffered by onRiskAdded and drained 500 ms later through WeakHandler. Clicks and the back key
 * run runExitAnimation with an action code kept in the panel's pendingAction, and the
 * RiskChangeListener callbacks post a code to the state machine before leaving the screen.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.IState;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.CompatBaseActivity;
import com.baidu.dusecurity.commonui.Callback;
import com.baidu.dusecurity.commonui.CollapsingTextHelper;
import com.baidu.dusecurity.commonui.CollapsingToolbarLayout;
import com.baidu.dusecurity.commonui.ResultCallback;
import com.baidu.dusecurity.commonui.SnackbarManager;
import com.baidu.dusecurity.mainframe.view.SlidingMenuActivity;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.RiskChangeListener;
import com.baidu.dusecurity.module.trojan.StateListener;
import com.baidu.dusecurity.module.trojan.TrojanActionListener;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.data.TrojanExtraKeys;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.dusecurity.module.trojan.view.anima.DensityUtil;
import com.baidu.dusecurity.module.trojan.view.anima.PanelAnimator;
import com.baidu.dusecurity.module.trojan.view.anima.SlideAnimator;
import com.baidu.dusecurity.module.trojan.view.anima.StateAnimListener;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.MessageListener;
import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.WeakHandler;
import com.baidu.dusecurity.util.threads.ThreadPool;
import com.baidu.dusecurity.util.threads.ThreadPoolHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the state machine's current state activity (IState and processMessage), the risk list's
 * listener and the WeakHandler's message target, so most entry points are callbacks rather than
 * direct calls.
 */
public class TrojanscanfinishActivity extends CompatBaseActivity implements View.OnClickListener, IState,
		ResultCallback, TrojanActionListener, RiskChangeListener, StateListener, MessageListener {

	private CoordinatorLayout mainLayout;
	private RecyclerView riskRecyclerView;
	private RecyclerView safeRecyclerView;
	private CollapsingToolbarLayout collapsingToolbar;
	private AppBarLayout appBarLayout;

	private LinearLayout stickyTitleLayout;
	private TextView stickyMainTitle;
	private TextView stickySubTitle;
	private TextView stickyDesTitle;
	private View backView;

	private TextView sdDoneButton;
	private Toolbar toolbar;
	/**
	 * Built with this activity as its context, but its view fields stay unset until onCreate
	 * assigns them, so no show or exit method may run before that wiring.
	 */
	private PanelAnimator animController = new PanelAnimator(this);
	/**
	 * Raw list of RiskInfo filled by onRiskAdded and emptied in handleMessage case 1 once the
	 * buffered risks have been removed from the adapter.
	 */
	private List pendingResults = new ArrayList();

	private String safeTitle;
	private String safeDetailText;
	private String dangerMainText;
	private String dangerDetailText;

	/**
	 * Both placeholders are assigned in onCreate ("%s" and "%%") and only searched for and
	 * replaced by hand, never passed to a formatter.
	 */
	private String placeholder;
	private String percentPlaceholder;

	/**
	 * App bar height in pixels; onStateChanged subtracts it from the main layout height to decide
	 * whether the risk list may drive nested scrolling.
	 */
	private float appBarHeight;

	WeakHandler handler;

	ThreadPool threadPool;

	private LinearLayoutManager layoutManager;

	RiskAdapter riskAdapter;

	private SafeAdapter safeAdapter;

	/**
	 * 0 after a safe result, 1 after showRiskResult and its cancelled variant, 2 after the danger
	 * list paths; onResult only reroutes the screen when this is 2.
	 */
	private int scanState = 0;
	/**
	 * 0 when "%%" starts the danger text, so the count goes in the first title; 1 when it sits
	 * inside the text and the count is written into the sentence. Set by updateHeader, read by
	 * updateRiskCount.
	 */
	private int titleMode = 0;
	/**
	 * Becomes 1 once onResult sees the risk list empty; onClick then reports the deep scan as
	 * coming from fixed risks instead of from an all-safe result.
	 */
	private int scanFinishFlag = 0;

	private ScanStateScrollListener scrollListener;

	/**
	 * Advance scan button saved by onClick; onRiskIgnored makes it clickable again.
	 */
	private View pendingClickView;

	private int reserved = 0;

	boolean stateFlag = false;

	public TrojanscanfinishActivity() {
		super();
	}

	/**
	 * Starts only when the panel is idle, so repeated taps during a running exit are ignored. The
	 * action code (1 back, 2 advance scan, 5 SD done) is stored in pendingAction before the set
	 * starts.
	 */
	private void runExitAnimation(int action) {
		if (!animController.isAnimating()) {
			animController.pendingAction = action;
			PanelAnimator panel = animController;
			if (panel.isAnimating()) {
				Logger.traceEvent();
				return;
			}
			Logger.traceEvent();
			panel.listener = this;
			ObjectAnimator alphaAnim = null;
			ObjectAnimator transAnim = null;
			// A visible sticky title layout means the safe header is showing, so it is the one
			// that fades and lifts; otherwise the danger header does.
			if (panel.headerLayout.getVisibility() == View.VISIBLE) {
				alphaAnim = ObjectAnimator.ofFloat(panel.headerLayout, "Alpha", 1.0f, 0.0f);
				transAnim = ObjectAnimator.ofFloat(panel.headerLayout, "TranslationY", DensityUtil.dp(panel.context, 0), DensityUtil.dp(panel.context, -15));
				// panel.visible records whether the body was showing when the exit began; the
				// danger path always leaves it false.
				if (panel.contentView.getVisibility() == View.VISIBLE) {
					panel.visible = true;
				} else {
					panel.visible = false;
				}
			}
			else {
				panel.visible = false;
				alphaAnim = ObjectAnimator.ofFloat(panel.headerView, "Alpha", 1.0f, 0.0f);
				transAnim = ObjectAnimator.ofFloat(panel.headerView, "TranslationY", DensityUtil.dp(panel.context, 0), DensityUtil.dp(panel.context, -15));
			}
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(300);
			// The back view is disabled for the length of the exit so a second exit can't be
			// started from it.
			panel.anchorView.setClickable(false);
			// Block the advance scan button of the first safe list item while animating
			LinearLayoutManager layoutManager = (LinearLayoutManager)panel.bottomRecyclerView.getLayoutManager();
			// findViewByPosition returns null when the first safe item is not laid out, so that
			// case is checked before looking up the button.
			View child = layoutManager.findViewByPosition(0);
			if (child != null) {
				View buttonView = child
						.findViewById(R.id.trojan_scan_finish_btnAdvanceScan);
				if (buttonView != null) {
					Logger.traceEvent();
					buttonView.setClickable(false);
				}
			}
			
			// The listener is given the panel, which carries the pendingAction set above.
			animatorSet.addListener(new StateAnimListener(panel));
			if(panel.contentView.getVisibility() == View.VISIBLE){
				// The risk list and body slide down by their own measured heights; a view that has
				// not been laid out reports height 0 and does not move.
				Animator animator3 = ObjectAnimator.ofFloat(panel.topRecyclerView, "TranslationY", DensityUtil.dp(panel.context, 0), panel.topRecyclerView.getHeight());
				Animator animator4 = ObjectAnimator.ofFloat(panel.contentView, "TranslationY", DensityUtil.dp(panel.context, 0), panel.contentView.getHeight());
				animatorSet.playTogether(alphaAnim, transAnim, animator3, animator4);
				animatorSet.start();
			}
			else {
				// With the body hidden, the SD footer slides down instead when it is showing.
				if (panel.footerContainer.getVisibility() == View.VISIBLE) {
					Animator animator3 = ObjectAnimator.ofFloat(panel.footerContainer, "TranslationY", DensityUtil.dp(panel.context, 0), panel.footerContainer.getHeight());
					animatorSet.playTogether(alphaAnim, transAnim, animator3);
				} else {
					// Neither is showing: the header alone fades, so the exit still ends.
					animatorSet.playTogether(alphaAnim, transAnim);
				}
				animatorSet.start();
			}
			// Marked busy only after start(), which the idle check at the top of this method and
			// the show methods test before animating.
			panel.animating = true;
		}
	}

	/**
	 * A null list sends nothing. An empty list sends 1208 when flag is false and 1209 when true,
	 * and a non-empty list sends 1210, all through the shared state machine.
	 */
	public static void sendResultMessage(List list, boolean flag) {
		Logger.traceEvent();
		if (list != null) {
			if (list.size() == 0) {
				if (!flag) {
					Logger.traceEvent();
					TrojanStatePublic.getInstance().SendSmMessage(1208);
				} else {
					Logger.traceEvent();
					TrojanStatePublic.getInstance().SendSmMessage(1209);
				}
			} else {
				Logger.traceEvent();
				TrojanStatePublic.getInstance().SendSmMessage(1210);
			}
		}
	}

	/**
	 * A safe result shows the safe list only when cancelled and hides both lists otherwise. A
	 * risky result rebuilds the risk list from TrojanScanManager. Each risk of type 2, 4 or 8 is
	 * reported once, under the app or deep key; other types are added without a report.
	 */
	private void updateListVisibility(boolean isSafe, boolean isCancelled) {
		if (isSafe) {
			if (isCancelled) {
				safeRecyclerView.setVisibility(View.VISIBLE);
				riskRecyclerView.setVisibility(View.GONE);
			} else {
				safeRecyclerView.setVisibility(View.GONE);
				riskRecyclerView.setVisibility(View.GONE);
			}
		} else {
			RiskAdapter adapter = riskAdapter;

			// The list is read fresh each call, and riskList is cleared first so repeated calls
			// don't duplicate entries.
			List risks = TrojanScanManager.getInstance().getRiskList();
			
			adapter.riskList.clear();
			for (int j = 0; j < risks.size(); j++) {
				RiskInfo risk = (RiskInfo) risks.get(j);
				switch (risk.riskType) {
				case 2:
					if (risk.isApp) {
						EventReporter.reportEvent(adapter.context, TrojanExtraKeys.oneKeyRiskLevelKey, TrojanExtraKeys.levelLowValue);
					} else {
						EventReporter.reportEvent(adapter.context, TrojanExtraKeys.deepRiskLevelKey, TrojanExtraKeys.levelLowValue);
					}
					break;
				case 4:
					if (risk.isApp) {
						EventReporter.reportEvent(adapter.context, TrojanExtraKeys.oneKeyRiskLevelKey, TrojanExtraKeys.levelHighValue);
					} else {
						EventReporter.reportEvent(adapter.context, TrojanExtraKeys.deepRiskLevelKey, TrojanExtraKeys.levelHighValue);
					}
					break;
				case 8:
					if (risk.isApp) {
						EventReporter.reportEvent(adapter.context, TrojanExtraKeys.oneKeyRiskLevelKey, TrojanExtraKeys.levelViciousValue);
					} else {
						EventReporter.reportEvent(adapter.context, TrojanExtraKeys.deepRiskLevelKey, TrojanExtraKeys.levelViciousValue);
					}
					break;
				default:
					break;
				}
				
				// Every risk is added whatever its type; the switch above only picks the report.
				adapter.riskList.add(risk);
			}
			// A full refresh is needed because the whole list content was replaced.
			adapter.notifyDataSetChanged();
			safeRecyclerView.setVisibility(View.GONE);
			riskRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	private void updateHeader(boolean isSafe, boolean isCancelled) {
		if (isSafe) {
			// Safe header: nested scrolling is turned off so the risk list can't collapse the app
			// bar, which is hidden below.
			TrojanScanManager.getInstance().setViewBackground(mainLayout, getResources().getDrawable(R.drawable.trojan_homepage_background_safe));
			
			Logger.traceEvent();
			riskRecyclerView.setNestedScrollingEnabled(false);
			stickyMainTitle.setText(safeTitle);
			StringBuilder a_safeContent = new StringBuilder(safeDetailText);
			// Only the first "%s" is replaced. With 37 scanned items, "Scanned %s items" becomes
			// "Scanned 37 items". If the text has no "%s", the description keeps its previous
			// text.
			int a_index=a_safeContent.indexOf(placeholder);
			if(a_index!=-1){
				int a_number=TrojanScanManager.getInstance().mScannedCount;
				if(a_number!=0){
					StringBuilder safeContent=a_safeContent.replace(a_index, a_index+placeholder.length(), String.valueOf(a_number));
					new StringBuilder("safeContent = ").append(safeContent);
					Logger.traceEvent();
					stickyDesTitle.setText(safeContent);
				}
				else{
					// With a scanned count of 0, the danger text is used instead, picked by
					// isCancelled, and its "%%" is replaced by "0".
					StringBuilder detailContent=new StringBuilder();
					if(isCancelled){
						detailContent.insert(0, dangerMainText);
					}
					else{
						detailContent.insert(0, dangerDetailText);
					}
					a_safeContent=detailContent;
					int a_piIndex=a_safeContent.indexOf(percentPlaceholder);
					if(a_piIndex!=-1){
						StringBuilder replacedContent=a_safeContent.replace(a_piIndex, a_piIndex+percentPlaceholder.length(), "0");
						a_safeContent=replacedContent;
					}
					stickyDesTitle.setText(a_safeContent.toString());
				}
			}
			
			// The sticky layout and its main and description lines are shown, while the app bar
			// and the sub title are hidden.
			stickyTitleLayout.setVisibility(View.VISIBLE);
			appBarLayout.setVisibility(View.GONE);
			stickySubTitle.setVisibility(View.GONE);
			stickyDesTitle.setVisibility(View.VISIBLE);
			stickyMainTitle.setVisibility(View.VISIBLE);
		} else {
			appBarLayout.setVisibility(View.VISIBLE);
			stickyTitleLayout.setVisibility(View.GONE);
			
			TrojanScanManager.getInstance().setViewBackground(mainLayout, getResources().getDrawable(R.drawable.trojan_homepage_background_dangerous));
			
			Logger.traceEvent();
			// Danger header: nested scrolling is on so the risk list can collapse the app bar;
			// onStateChanged may turn it off again for a short list.
			riskRecyclerView.setNestedScrollingEnabled(true);
			StringBuilder dangerTitle=new StringBuilder();
			if(isCancelled){
				dangerTitle.insert(0, dangerMainText);
			}
			else{
				dangerTitle.insert(0, dangerDetailText);
			}
			// The count is read from TrojanScanManager, not from the adapter, so it reflects the
			// manager's list at this moment.
			int a_riskCount=TrojanScanManager.getInstance().getRiskCount();
			int localPercentPlaceholderIndex = dangerTitle.indexOf(percentPlaceholder); 
			if(localPercentPlaceholderIndex!=-1){

				// "%% risks" with 3 risks gives a first title of "3" and a second title of "
				// risks". "Found %% risks" gives "Found 3 risks" in the second title only.
				if (localPercentPlaceholderIndex == 0) {
					titleMode = 0;
					dangerTitle.delete(localPercentPlaceholderIndex, localPercentPlaceholderIndex+percentPlaceholder.length());
					collapsingToolbar.setFirstTitle(String.valueOf(a_riskCount));
				}
				else
				{
					titleMode = 1;
					dangerTitle.replace(localPercentPlaceholderIndex, localPercentPlaceholderIndex+percentPlaceholder.length(), String.valueOf(a_riskCount));
				}
				
				new StringBuilder("dangerSecondTitle = ").append(dangerTitle);
				Logger.traceEvent();
				collapsingToolbar.setSecondTitle(dangerTitle);
			}
			else{
				Logger.traceEvent();
			}
		}
	}

	private void navigateToMainMenu() {
		Intent intent = new Intent();
		intent.setClass(this, SlidingMenuActivity.class);
		// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing SlidingMenuActivity instance
		// has the activities above it cleared; this activity also finishes itself.
		intent.putExtra("main_launch_type", 32);
		intent.addFlags(67108864);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the danger list with the cancelled text, then slides in the collapsing overlay with
	 * pendingAction 3. The animation is skipped if the panel is busy, but the lists and header are
	 * still updated.
	 */
	private void showCancelledState() {
		scanState = 2;
		updateListVisibility(false, true);
		updateHeader(false, true);
		if (!animController.isAnimating()) {
			animController.resetOverlay();
			animController.pendingAction = 3;
			animController.animateInOverlay(this);
		}
	}

	/**
	 * Shows the safe list with the cancelled wording and animates the primary panels in with
	 * pendingAction 3.
	 */
	private void showSafeResult() {
		scanState = 0;
		updateListVisibility(true, true);
		updateHeader(true, true);
		if (!animController.isAnimating()) {
			animController.resetPanels();
			animController.pendingAction = 3;
			animController.animateInPrimary(this);
		}
	}

	/**
	 * Runs the same steps as showSafeResult; codes 1315 and 1329 and the cancelled no-risk state
	 * in onResult route here.
	 */
	private void showSafeResultCancelled() {
		scanState = 0;
		updateListVisibility(true, true);
		updateHeader(true, true);
		if (!animController.isAnimating()) {
			animController.resetPanels();
			animController.pendingAction = 3;
			animController.animateInPrimary(this);
		}
	}

	/**
	 * Sets scanState 1 but passes isSafe true with isCancelled false, so both lists are hidden and
	 * the sticky safe header is used; the footer then slides in with pendingAction 4.
	 */
	private void showRiskResult() {
		scanState = 1;
		updateListVisibility(true, false);
		updateHeader(true, false);
		if (!animController.isAnimating()) {
			animController.hideFooter();
			animController.pendingAction = 4;
			animController.animateInFooter(this);
		}
	}

	/**
	 * Runs the same steps as showRiskResult, for code 1320 and the cancelled SD state in onResult.
	 */
	private void showRiskResultCancelled() {
		scanState = 1;
		updateListVisibility(true, false);
		updateHeader(true, false);
		if (!animController.isAnimating()) {
			animController.hideFooter();
			animController.pendingAction = 4;
			animController.animateInFooter(this);
		}
	}

	@Override
	public final void onHighRiskAdded() {
	}

	/**
	 * In mode 0 only the first title changes. In mode 1 the sentence is rebuilt from the text
	 * chosen by the flag: with 2 risks, "Found %% risks" becomes "Found 2 risks" and the first
	 * title is cleared. If the text has no "%%", nothing changes.
	 */
	public final void updateRiskCount(int riskCount, boolean isCancelled) {
		String strRiskCount = String.valueOf(riskCount);
		if (titleMode == 0) {
			collapsingToolbar.setFirstTitle(String.valueOf(riskCount));
		} else if (titleMode == 1) {
			StringBuilder titleBuilder = new StringBuilder();
			if(isCancelled){
				titleBuilder.insert(0, dangerMainText);
			}
			else{
				titleBuilder.insert(0, dangerDetailText);
			}
			int a_index=titleBuilder.indexOf(percentPlaceholder);
			if(a_index!=-1){
				int a_count=percentPlaceholder.length();
				StringBuilder secondTitle=titleBuilder.replace(a_index, a_index+a_count, strRiskCount);
				collapsingToolbar.setFirstTitle("");
				collapsingToolbar.setSecondTitle(secondTitle);
			}
		}
	}

	@Override
	public final void onRiskAdded(RiskInfo risk) {
		Logger.traceEvent();
		// Each call buffers its risk and posts its own what=1 message. The first message to run
		// drains every risk buffered so far, and later ones find the buffer empty.
		pendingResults.add(risk);
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessageDelayed(message, 500L);
	}

	@Override
	public final void onResult(Object obj) {
		// obj must be a RiskViewTag or the cast throws; the built strings are only for logging.
		RiskViewTag buttonTag = (RiskViewTag) obj;
		new StringBuilder("onSnackBarExViewHideMessage  buttonTag.undo=").append(
				buttonTag.restored).append(" riskName=").append(buttonTag.risk.name);
		Logger.traceEvent();
		new StringBuilder("TrojanScanManager.getInstance().getRiskCount()").append(
				TrojanScanManager.getInstance().getRiskCount());
		Logger.traceEvent();
		// Acts only once the risk list is empty, and only reroutes the screen when scanState is 2,
		// i.e. the danger list was showing.
		if (riskAdapter.getItemCount() == 0) {
			scanFinishFlag = 1;
			if ((scanState == 0) || (scanState == 1)) {
				Logger.traceEvent();
			} else {
				SnackbarManager managerInstance = SnackbarManager.getInstance();
				// Notify the callbacks of the showing and the queued snackbar
				synchronized (managerInstance.lock) {
					if (managerInstance.current != null) {
						Callback callback = (Callback) managerInstance.current.callback.get();
						if (callback != null) {
							callback.dismiss();
						}
					}
					if (managerInstance.next != null) {
						Callback callback1 = (Callback) managerInstance.next.callback.get();
						if (callback1 != null) {
							callback1.dismiss();
						}
					}
				}
				
				// Chooses the result screen by exact state name; any other name only logs.
				String state = TrojanStatePublic.getInstance().GetCurentStateName();
				Logger.traceEvent();
				if (state.equals("ScanAppFinishNoRiskState")) {
					showSafeResult();
				} else if (state.equals("ScanAppCancelNoRiskState")) {
					showSafeResultCancelled();
				} else if (state.equals("AppScanFinishSDScanFinishNoRisk")) {
					showRiskResult();
				} else if (state.equals("AppScanCancelSDScanFinishNoRisk")) {
					showRiskResultCancelled();
				} else {
					Logger.traceEvent();
				}
			}
		}
	}

	@Override
	public final void onHighRiskRemoved() {
	}

	@Override
	public final void onRiskCleared() {
		Logger.traceEvent();
		// The state machine is notified before this activity starts the main menu and finishes.
		TrojanStatePublic.getInstance().SendSmMessage(1204);
		navigateToMainMenu();
		// Runs after finish() was requested; it still only repositions the risk list's layout
		// manager.
		scrollListToTop();
	}

	@Override
	public final void onRiskFixed() {
		Logger.traceEvent();
		TrojanStatePublic.getInstance().SendSmMessage(1206);
		navigateToMainMenu();
		scrollListToTop();
	}

	@Override
	public final void onRiskIgnored() {
		Logger.traceEvent();
		// Re-enables the advance scan button that runExitAnimation disabled, then hands over to
		// TrojanscanningActivity for a new scan.
		if (pendingClickView != null) {
			pendingClickView.setClickable(true);
		}
		Logger.traceEvent();
		TrojanStatePublic.getInstance().SendSmMessage(1205);
		Intent intent = new Intent();
		intent.setClass(this, TrojanscanningActivity.class);
		startActivity(intent);
		finish();
		// The shared risk changes are cleared after the new activity is requested.
		RiskChangeManager.getInstance().clear();
		// The scan time uses uptimeMillis, milliseconds since boot that don't count deep sleep, so
		// it only compares with other uptime values.
		TrojanScanManager.getInstance().lastScanTime = SystemClock.uptimeMillis();
		new StringBuilder(" Advance TrojanScanManager.getInstance().lastScanTime =").append(TrojanScanManager.getInstance().lastScanTime);
		Logger.traceEvent();
	}

	@Override
	public void enter() {
	}

	@Override
	public void exit() {
	}

	@Override
	public final void onStateChanged() {
		Logger.traceEvent();
		// Re-enables the SD done button when the state change arrives.
		sdDoneButton.setClickable(true);
		if (collapsingToolbar.getVisibility() == View.VISIBLE) {
			Logger.traceEvent();
			// Nested scrolling is kept only if the list is at least as tall as the space below the
			// app bar. With an 1800 px layout and a 600 px bar, the list needs 1200 px, so a short
			// list can't collapse the bar.
			if (!ViewUtils.isTotalHeightAtLeast(riskRecyclerView,
					mainLayout.getHeight() - appBarHeight)) {
				Logger.traceEvent();
				riskRecyclerView.setNestedScrollingEnabled(false);
			} else {
				Logger.traceEvent();
				riskRecyclerView.setNestedScrollingEnabled(true);
			}
		}
	}

	public final void scrollListToTop() {
		layoutManager.scrollToPosition(0);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.traceEvent();
			Logger.traceEvent();
			// The size is taken once; each removal updates the title count from the adapter's
			// remaining items.
			int risksSize = pendingResults.size();
			for (int j = 0; j < risksSize; j++) {
				Logger.traceEvent();
				RiskInfo risk = (RiskInfo) pendingResults.get(j);
				riskAdapter.removeRisk(risk);
				if (riskAdapter.getItemCount() >= 0) {
					updateRiskCount(riskAdapter.getItemCount(), risk.isApp);
				}
			}
			pendingResults.clear();
			// An empty list after the drain tells the state machine with code 1209.
			if (riskAdapter.getItemCount() == 0) {
				TrojanStatePublic.getInstance().SendSmMessage(1209);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.trojan_scan_finish_btnAdvanceScan) {
			Logger.traceEvent();
			EventReporter.reportEvent(this, TrojanExtraKeys.oneKeyTag, "");
			// The second report names where the deep scan came from, using scanFinishFlag set in
			// onResult.
			if (scanFinishFlag == 0) {
				Logger.traceEvent();
				EventReporter.reportEvent(this, TrojanExtraKeys.deepTag, TrojanExtraKeys.fromAllSafeKey);
			} else {
				Logger.traceEvent();
				EventReporter.reportEvent(this, TrojanExtraKeys.deepTag, TrojanExtraKeys.fromAllFixKey);
			}
			// The button is kept so onRiskIgnored can make it clickable again after the exit.
			pendingClickView = view;
			runExitAnimation(2);
		}
		else if (viewId == R.id.trojascan_finish_back) {
			Logger.traceEvent();
			runExitAnimation(1);
		} else if (viewId == R.id.trojan_scan_finish_btn_sd_done) {
			Logger.traceEvent();
			runExitAnimation(5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Outside a finished state the activity sets no content view and goes straight to the main
		// menu.
		if (TrojanStatePublic.getInstance().GetCurentStateName().contains("Finish")) {
			// Called before super.onCreate so the enter transition is suppressed.
			overridePendingTransition(0, 0);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_trojan_scanfinish);
			Logger.traceEvent();
			// Registered as the state machine's current activity before the views below are bound,
			// then code 1116 is sent.
			TrojanStatePublic.getInstance().SetCurrentStateActivity(this);
			TrojanStatePublic.getInstance().SendSmMessage(1116);
			mainLayout = (CoordinatorLayout) findViewById(R.id.trojan_scan_finish_main_layout);
			stickyTitleLayout = (LinearLayout) findViewById(R.id.trojanscan_finish_sticky_title_layout);
			stickyMainTitle = (TextView) findViewById(R.id.trojanscan_finish_sticky_main_title);
			stickySubTitle = (TextView) findViewById(R.id.trojanscan_finish_sticky_sub_title);
			stickyDesTitle = (TextView) findViewById(R.id.trojanscan_finish_sticky_des_title);
			sdDoneButton = (TextView) findViewById(R.id.trojan_scan_finish_btn_sd_done);
			sdDoneButton.setOnClickListener(this);

			collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.trojan_collapsing_toolbar);
			
			collapsingToolbar.setTitleAllColor(getResources().getColor(R.color.common_c4));

			float titleSize = getResources().getDimension(
					R.dimen.trojan_sticky_title_size);
			float secondTitleSize = getResources().getDimension(
					R.dimen.trojan_sticky__danger_subtitle_size);
			float toolbarTitleSize = getResources().getDimension(
					R.dimen.common_s1);
			appBarHeight = getResources().getDimension(
					R.dimen.trojan_scanfinish_app_bar_height);
			// The three sizes are written straight into the helper's fields, so recalculate() must
			// follow for them to take effect.
			CollapsingTextHelper textHelper = collapsingToolbar.collapsingTextHelper;
			textHelper.startTextSize = titleSize;
			textHelper.expandedTextSize = secondTitleSize;
			textHelper.collapsedTextSize = toolbarTitleSize;
			textHelper.recalculate();
			backView = (View) findViewById(R.id.trojascan_finish_back);
			backView.setOnClickListener(this);
			riskRecyclerView = (RecyclerView) findViewById(R.id.trojan_scan_finish_recyclerView);

			layoutManager = new LinearLayoutManager(riskRecyclerView.getContext());
			riskRecyclerView.setLayoutManager(layoutManager);
			Context riskContext = riskRecyclerView.getContext();
			riskAdapter = new RiskAdapter(riskContext);
			riskRecyclerView.setAdapter(riskAdapter);
			SlideAnimator aniamtor = new SlideAnimator();
			riskRecyclerView.setItemAnimator(aniamtor);
			if (riskAdapter != null) {
				RiskAdapter ad = (RiskAdapter) riskAdapter;
				// Resets the ignore and delete counters that onPause reports.
				ad.ignoreCount = 0;
				ad.deleteCount = 0;
			}
			
			scrollListener = new ScanStateScrollListener(this);
			riskRecyclerView.addOnScrollListener(scrollListener);
			threadPool = ThreadPoolHolder.sInstance;

			safeRecyclerView = (RecyclerView) findViewById(R.id.trojan_scan_finish_safe_recyclerView);
			Context safeContext = riskRecyclerView.getContext();
			safeAdapter = new SafeAdapter(safeContext);
			
			SafeAdapter saf = (SafeAdapter) safeAdapter;
			Logger.traceEvent();
			// The safe list always holds exactly one "Safe" entry, which is the row carrying the
			// advance scan button.
			saf.items.clear();
			saf.items.add("Safe");
			saf.notifyDataSetChanged();

			LinearLayoutManager safeLayoutManager = new LinearLayoutManager(safeRecyclerView.getContext());
			safeRecyclerView.setLayoutManager(safeLayoutManager);

			safeRecyclerView.setAdapter(safeAdapter);

			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			Drawable navigationIcon = getResources().getDrawable(R.drawable.btn_dusecurity_back_toolbar_24);
			toolbar.setNavigationIcon(navigationIcon);
			PanelAnimator animController = this.animController;
			
			Logger.traceEvent();
			
			// Each panel view is looked up through the panel's context cast back to this activity.
			// These must be assigned before any show or exit method reads them.
			animController.coordinatorLayout = (CoordinatorLayout) ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_scan_finish_main_layout);
			animController.headerLayout = (LinearLayout) ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojanscan_finish_sticky_title_layout);

			animController.overlayView = ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_collapsing_toolbar); 
			animController.headerView = ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_appBarDangerLayout);
			animController.contentView = ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojanscan_space_body);
			animController.topRecyclerView = (RecyclerView) ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_scan_finish_recyclerView);
			animController.bottomRecyclerView = (RecyclerView) ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_scan_finish_safe_recyclerView);
			animController.footerContainer = ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_scan_finish_sd_safe);
			animController.footerView = ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojan_scan_finish_btn_sd_done);
			animController.mainAnimatorSet = new AnimatorSet();
			// Only the main set has the panel as listener; processMessage code 1328 renews it
			// before reuse.
			animController.mainAnimatorSet.addListener(animController);
			animController.fadeAnimatorSet = new AnimatorSet();
			animController.pendingAction = 0;
			animController.animating = false;
			// 40 dp converted to pixels; code 1328 starts the risk list this far down when it
			// slides in.
			animController.hiddenOffset = DensityUtil.dp(animController.context, 40);
			animController.anchorView = ((TrojanscanfinishActivity) animController.context)
					.findViewById(R.id.trojascan_finish_back);
			
			safeTitle = getString(R.string.sdcard_scan_rst_safety);
			safeDetailText = getString(R.string.sdcard_scan_rst_safety_detail);
			dangerMainText = getString(R.string.scan_result_page_danger_main_text);
			dangerDetailText = getString(R.string.sdcard_scan_rst_risk_detail);
			
			placeholder = new String("%" + "s");
			percentPlaceholder = new String("%%");
			// The toolbar's own ImageButton, its navigation button, is hidden; the separate back
			// view handles going back.
			for (int i = 0; i < toolbar.getChildCount(); i++) {
				View child = toolbar.getChildAt(i);
				if (child instanceof ImageButton) {
					Logger.traceEvent();
					ImageButton button = (ImageButton) child;
					button.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.back_btn_selector));
					button.setVisibility(View.INVISIBLE);
				}
			}
			
			// Paired with removeListener in onDestroy.
			RiskChangeManager.getInstance().addListener(this);
			new StringBuilder(" dp * scale  =").append(getResources().getDisplayMetrics().density);
			Logger.traceEvent();
			// Created after the listener is registered; onRiskAdded posts through it.
			handler = new WeakHandler(this);
			appBarLayout = (AppBarLayout) findViewById(R.id.trojan_appBarDangerLayout);
			// On API 19 and on 21 and above the app bar is made taller by the status bar height.
			// For example, a 25 px status bar and a 480 px bar give 505 px. Other API levels keep
			// the layout height.
			if (Build.VERSION.SDK_INT == 19) {
				int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height) + getResources().getDimensionPixelOffset(R.dimen.trojan_scanfinish_app_bar_height);
				ViewGroup.LayoutParams appbarParams = appBarLayout.getLayoutParams();
				appbarParams.height = toolbarHeight;
				appBarLayout.setLayoutParams(appbarParams);
			}
			else if (Build.VERSION.SDK_INT >= 21) {
				int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height) + getResources().getDimensionPixelOffset(R.dimen.trojan_scanfinish_app_bar_height);
				ViewGroup.LayoutParams appbarParams = appBarLayout.getLayoutParams();
				appbarParams.height = toolbarHeight;
				appBarLayout.setLayoutParams(appbarParams);
			}
		} else {
			super.onCreate(savedInstanceState);
			Logger.traceEvent();
			navigateToMainMenu();
		}
	}

	@Override
	protected void onDestroy() {
		Logger.traceEvent();
		// Unregisters so RiskChangeManager stops calling back into this finishing activity.
		RiskChangeManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean actionConsumed = true;
		// Key code 4 is KEYCODE_BACK. Only the first press, with repeat count 0, runs the back
		// exit and is consumed; repeats and other keys go to the superclass.
		if (keyCode == 4 && event.getRepeatCount() == 0) {
			Logger.traceEvent();
			runExitAnimation(1);
		} else {
			actionConsumed = super.onKeyDown(keyCode, event);
		}
		return actionConsumed;
	}

	@Override
	protected void onPause() {
		Logger.traceEvent();
		super.onPause();
		// Counts above zero are reported on every pause. They are not reset here, so a later pause
		// reports the running totals again.
		if (riskAdapter != null) {
			int a_ignore=riskAdapter.ignoreCount;
			int a_delete=riskAdapter.deleteCount;
			if(a_ignore>0){
				EventReporter.reportEventWithAccuracy(this, TrojanExtraKeys.ignoreCountKey, "", a_ignore);
				Logger.traceEvent();
			}
			if (a_delete>0) {
				EventReporter.reportEventWithAccuracy(this, TrojanExtraKeys.uninstallCountKey, "", a_delete);
				Logger.traceEvent();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forces the risk list to lay out again when the activity returns.
		riskRecyclerView.requestLayout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Logger.traceEvent();
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.traceEvent();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean processMessage(Message msg) {
		// Listed codes return true; any other code logs and returns false.
		boolean ret = true;
		new StringBuilder("TrojanScanFinishActivity processMessage msg.what =").append(msg.what);
		Logger.traceEvent();
		switch (msg.what) {
		case 1314:
			// Code 1314 shows the safe result, like 1327.
			showSafeResult();
			break;
		case 1315:
			showSafeResultCancelled();
			break;
		case 1316:
			showCancelledState();
			break;
		case 1318:
			showRiskResult();
			break;
		case 1319:
			// Codes 1319 and 1321 run the showCancelledState steps with the detail text
			// (isCancelled false) instead of the cancelled text.
			scanState = 2;
			updateListVisibility(false, false);
			updateHeader(false, false);
			if (!animController.isAnimating()) {
				animController.resetOverlay();
				animController.pendingAction = 3;
				animController.animateInOverlay(this);
			}
			break;
		case 1320:
			showRiskResultCancelled();
			break;
		case 1321:
			scanState = 2;
			updateListVisibility(false, false);
			updateHeader(false, false);
			if (!animController.isAnimating()) {
				animController.resetOverlay();
				animController.pendingAction = 3;
				animController.animateInOverlay(this);
			}
			break;
		case 1326:
			showCancelledState();
			break;
		case 1327:
			showSafeResult();
			break;
		case 1328:
			// Unlike showCancelledState, code 1328 runs its entry animation inline: the body is
			// shown and the footer hidden before the danger header and list slide back.
			scanState = 2;
			updateListVisibility(false, true);
			updateHeader(false, true);
			if (!animController.isAnimating()) {
				PanelAnimator panel = this.animController;
				Logger.traceEvent();
				panel.setContentVisible(true);
				panel.setFooterVisible(false);
				this.animController.pendingAction = 3;
				PanelAnimator enterPanel = this.animController;
				// If the panel is busy, the break leaves the switch and the method still returns
				// true.
				if (enterPanel.isAnimating()) {
					Logger.traceEvent();
					break;
				}
				enterPanel.callback = this;
				Logger.traceEvent();
				// Slide the danger header and the risk list back into place
				ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(enterPanel.headerView, "Alpha", 0.0f, 1.0f);
				// The header drops from -15 dp to 0 while fading in. The body rises from its own
				// height and the risk list from hiddenOffset, all together over 300 ms.
				ObjectAnimator transAnim = ObjectAnimator.ofFloat(enterPanel.headerView, "TranslationY",
						DensityUtil.dp(enterPanel.context, -15.0f), DensityUtil.dp(enterPanel.context, 0.0f));
				ObjectAnimator contentAnim = ObjectAnimator.ofFloat(enterPanel.contentView, "TranslationY",
						enterPanel.contentView.getHeight(), DensityUtil.dp(enterPanel.context, 0.0f));
				ObjectAnimator listAnim = ObjectAnimator.ofFloat(enterPanel.topRecyclerView, "TranslationY",
						enterPanel.hiddenOffset, DensityUtil.dp(enterPanel.context, 0.0f));
				// The main set is renewed before new animators are added to it.
				enterPanel.renewMainAnimatorSet();
				enterPanel.mainAnimatorSet.setDuration(300L);
				enterPanel.mainAnimatorSet.playTogether(alphaAnim, transAnim, contentAnim, listAnim);
				enterPanel.mainAnimatorSet.start();
				enterPanel.animating = true;
			}
			break;
		case 1329:
			showSafeResultCancelled();
			break;
		default:
			new StringBuilder("default what=").append(msg.what);
			Logger.traceEvent();
			ret = false;
			break;
		}
		return ret;
	}
}
