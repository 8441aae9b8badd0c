/*
 * Main permission screen with two views, one by permission type and one by app, switched through
 * two tabs and a chooser panel that slides down over a tap-to-dismiss mask. The current view is
 * kept in the shared PermissionManager's pendingCount field: 0 for types, 1 for apps. setMode
 * writes it, and reloadList shows either a loading spinner or the matching controller's list,
 * depending on the manager's loaded flags. The activity registers as the manager's listener in
 * onCreate and unregisters in onDestroy. Change events are acted on only between onResume and
 * onPause, and onResume reloads to catch up on anything missed. chooserShown tracks the panel:
 * openChooser sets it, showChooser clears it while sliding the panel away, and any focus change
 * resets it.
 */
package com.baidu.dusecurity.module.permission.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.BaseActivity;
import com.baidu.dusecurity.module.permission.manager.PermissionListener;
import com.baidu.dusecurity.module.permission.manager.PermissionManager;
import com.baidu.dusecurity.module.permission.manager.PermissionManagerProvider;
import com.baidu.dusecurity.module.permission.model.PermissionEvents;
import com.baidu.dusecurity.module.permission.model.PermissionEvents2;
import com.baidu.dusecurity.report.EventReporter;

public class PermissionMainPageActivity extends BaseActivity implements
		View.OnClickListener, PermissionListener {
	private RelativeLayout typeTab;
	private RelativeLayout appTab;
	public PermissionManager permissionManager;
	private ImageView settingsImage;
	private PermissionTypeController typeController;
	private PermissionMainController appController;
	private TypeChooserPopup chooserHelper;
	/**
	 * Text colors of the type tab label as first inflated; updateTabColors puts them back on
	 * whichever tab is not selected.
	 */
	ColorStateList defaultTextColors;
	boolean chooserShown = false;
	View maskView;
	/**
	 * True between onResume and onPause; onPermissionChanged ignores events while it is false.
	 */
	private boolean resumed;
	Context context;
	View chooserContent;

	/**
	 * Mode 0 shows the permissions icon and mode 1 the name icon; any other value leaves the
	 * current icon in place.
	 */
	final void updateSettingsIcon() {
		int count = permissionManager.pendingCount;
		if (count == 0) {
			settingsImage
					.setBackgroundResource(R.drawable.ic_dusecurity_privacy_permissions_white_24);
		} else if (count == 1) {
			settingsImage
					.setBackgroundResource(R.drawable.ic_dusecurity_privacy_name_white_24);
		}
	}

	// Highlights the tab of the current mode and resets the other one.
	static void updateTabColors(PermissionMainPageActivity activity) {
		// Mode 1 highlights the app tab and mode 0 the type tab. Other values recolor no tab but
		// still refresh the settings icon.
		int count = activity.permissionManager.pendingCount;
		ColorStateList selectedColors = activity.getResources()
				.getColorStateList(R.color.cb);
		TextView typeText = (TextView) activity
				.findViewById(R.id.choose_type_text);
		ImageView typeIcon = (ImageView) activity
				.findViewById(R.id.perm_typpe_icon);
		TextView appText = (TextView) activity
				.findViewById(R.id.choose_app_text);
		ImageView appIcon = (ImageView) activity
				.findViewById(R.id.app_type_icon);
		if (count == 1) {
			appText.setTextColor(selectedColors);
			appIcon.setBackgroundResource(R.drawable.ic_dusecurity_privacy_name_blue_24);
			typeText.setTextColor(activity.defaultTextColors);
			typeIcon.setBackgroundResource(R.drawable.ic_dusecurity_privacy_permissions_black_24);
		} else if (count == 0) {
			appText.setTextColor(activity.defaultTextColors);
			appIcon.setBackgroundResource(R.drawable.ic_dusecurity_privacy_name_black_24);
			typeText.setTextColor(selectedColors);
			typeIcon.setBackgroundResource(R.drawable.ic_dusecurity_privacy_permissions_blue_24);
		}
		activity.updateSettingsIcon();
	}

	/**
	 * Turning loading on hides both content layouts and starts the spinner. Turning it off only
	 * hides the loading layout and stops the animation; it does not make the content layouts
	 * visible again.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			findViewById(R.id.perm_loading_laytout).setVisibility(View.VISIBLE);
			findViewById(R.id.perm_app_layout).setVisibility(View.GONE);
			findViewById(R.id.perm_type_display_layout)
					.setVisibility(View.GONE);
			Animation rotate2 = AnimationUtils.loadAnimation(this,
					R.anim.loading);
			rotate2.setInterpolator(new LinearInterpolator());
			ImageView image = (ImageView) findViewById(R.id.loading_image);
			image.startAnimation(rotate2);
		} else {
			findViewById(R.id.perm_loading_laytout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.loading_image)).clearAnimation();
		}
	}

	/**
	 * Hides the chooser when it is open. The flag is cleared first, so repeat calls do nothing;
	 * the mask plays a scale-out and the panel slides up by its own height over 200 ms. What
	 * follows the slide is left to MainPageHideAnimListener.
	 */
	final void showChooser() {
		if (chooserShown) {
			chooserShown = false;

			Animation s = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.permission_scaleout);
			maskView.setVisibility(View.VISIBLE);
			maskView.startAnimation(s);

			AnimationSet set = new AnimationSet(true);
			int height = chooserContent.getHeight();

			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					0, -height);
			translateAnimation.setDuration(200);
			// The panel stays visible during the slide, because TranslateAnimation only moves its
			// drawing.
			chooserContent.setVisibility(View.VISIBLE);

			translateAnimation.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(translateAnimation);
			set.setAnimationListener(new MainPageHideAnimListener(this));

			chooserContent.startAnimation(set);
		}
	}

	/**
	 * Mode 0 waits on packagesLoaded and mode 1 on groupsLoaded. Until the flag is set the spinner
	 * shows, and a matching change event later replaces it with the list. Other modes change
	 * nothing.
	 */
	private void reloadList(boolean forceScroll) {
		int count = permissionManager.pendingCount;
		if (count == 0) {
			if (permissionManager.packagesLoaded) {
				setLoading(false);
				typeController.showTypeList(forceScroll);
			} else {
				setLoading(true);
			}
		} else if (count == 1) {
			if (permissionManager.groupsLoaded) {
				setLoading(false);
				appController.showAppList(forceScroll);
			} else {
				setLoading(true);
			}
		}
	}

	// Slides the chooser in from above and fades the mask in.
	static void openChooser(PermissionMainPageActivity activity) {
		// The flag is set before the animation, so a quick second call is ignored and showChooser
		// can hide the panel right away.
		if (!activity.chooserShown) {
			activity.chooserShown = true;

			Animation s = AnimationUtils.loadAnimation(
					activity.getApplicationContext(), R.anim.permission_scalein);
			activity.maskView.setVisibility(View.VISIBLE);
			activity.maskView.startAnimation(s);

			AnimationSet set = new AnimationSet(true);
			int height = activity.chooserContent.getHeight();

			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					-height, 0);
			translateAnimation.setDuration(200);
			translateAnimation.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(translateAnimation);
			activity.chooserContent.setVisibility(View.VISIBLE);
			activity.chooserContent.startAnimation(set);
			set.setAnimationListener(new MainPageShowAnimListener(activity));
		}
	}

	/**
	 * Does nothing when count is already the mode, so tapping the active tab does not reload. A
	 * real change reloads with forceScroll set.
	 */
	public final void setMode(int count) {
		if (count != permissionManager.pendingCount) {
			permissionManager.pendingCount = count;
			reloadList(true);
		}
	}

	@Override
	public final void onPermissionChanged(String permEvtType, Object data,
			String extra) {
		// Events that arrive while paused are dropped; the reloadList call in onResume covers
		// them.
		if (resumed) {
			int count = permissionManager.pendingCount;
			// A type change redraws the type list if it is on screen, and otherwise only refreshes
			// the type data. An app change does the same for the app list and its letter index.
			if (permEvtType.equals(PermissionEvents2.typeChangeEvent)) {
				if (count == 0) {
					setLoading(false);
					typeController.showTypeList(false);
				} else {
					typeController.refreshTypes();
				}
			} else if (permEvtType.equals(PermissionEvents2.appChangeEvent)) {
				if (count == 1) {
					setLoading(false);
					appController.showAppList(false);
				} else {
					appController.buildLetterIndex();
				}
			}
		}
	}

	public void onClick(View v) {
		int pCount;
		// The app tab selects mode 1 and the type tab mode 0, each reporting its own click event;
		// an open chooser is then closed.
		if (v.getId() == R.id.check_app_layout) {
			pCount = 1;
			EventReporter.reportEvent(context,
					PermissionEvents.clickChooseApp, "");
		} else if (v.getId() == R.id.check_type_layout) {
			pCount = 0;
			EventReporter.reportEvent(context,
					PermissionEvents.clickChoosePerm, "");
		} else {
			pCount = -1;
		}
		setMode(pCount);
		if (pCount != -1) {
			if (chooserShown) {
				showChooser();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lollipop and later get their own layout; both layouts must define the view ids looked up
		// below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setContentView(R.layout.permission_main_page_loll);
		} else {
			setContentView(R.layout.permission_main_page);
		}
		context = getApplicationContext();
		// Shared manager from the provider; this addListener must stay paired with removeListener
		// in onDestroy.
		permissionManager = PermissionManagerProvider
				.getInstance(getApplicationContext());
		permissionManager.addListener(this);

		chooserHelper = new TypeChooserPopup(this);
		appController = new PermissionMainController(this);
		typeController = new PermissionTypeController(this);

		chooserContent = findViewById(R.id.activity_chooser_view_content_Layout);
		typeTab = (RelativeLayout) findViewById(R.id.check_type_layout);
		appTab = (RelativeLayout) findViewById(R.id.check_app_layout);
		maskView = findViewById(R.id.perm_mask_type);
		settingsImage = (ImageView) findViewById(R.id.perm_settings_image);
		typeTab.setOnClickListener(this);
		appTab.setOnClickListener(this);
		// Read before any tab is recolored, so it holds the layout's unselected color.
		defaultTextColors = ((TextView) findViewById(R.id.choose_type_text))
				.getTextColors();
		// Sets the settings icon for the mode the manager already holds.
		updateSettingsIcon();

		findViewById(R.id.logo).setOnClickListener(
				new MainPageBackClickListener(this));
		findViewById(R.id.settings).setOnClickListener(
				new MainPageToggleClickListener(this));
		findViewById(R.id.perm_mask_type).setOnClickListener(
				new MainPageDismissClickListener(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		permissionManager.removeListener(this);
	}

	protected void onPause() {
		super.onPause();
		resumed = false;
		// Closes an open chooser with its animation when leaving; the call does nothing if the
		// chooser is already hidden.
		showChooser();
	}

	protected void onResume() {
		super.onResume();
		resumed = true;
		// Reloads the current mode without forceScroll.
		reloadList(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any focus change, gained or lost, hides the chooser and mask at once, without animation,
		// and marks the chooser as hidden.
		chooserShown = false;
		chooserContent.setVisibility(View.GONE);
		maskView.setVisibility(View.GONE);
	}
}
