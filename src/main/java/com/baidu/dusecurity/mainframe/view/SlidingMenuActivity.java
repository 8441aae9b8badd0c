/*
 * Main home screen with a navigation drawer. onCreate either finishes at once, when the shared
 * state machine is outside a homepage state and other activities are tracked, or wires up the
 * TrojanHomepageLayout by hand: its button animation layout, sea waves and beacon. It then routes
 * on the main_launch_type bit flags and records device, CPU, memory and network data. The activity
 * registers itself with TrojanStatePublic, and processMessage turns state codes from 1101 to 1125
 * into scanning, safe or danger displays on the layout. onNewIntent reroutes on a new launch type,
 * onPause stops the wave and beacon animations, and onDestroy removes the risk listener.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.IState;
import com.baidu.common.AppInitializer;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.dusecurity.module.trojan.view.TrojanHomepageLayout;
import com.baidu.dusecurity.module.trojan.view.TrojanScanManager;
import com.baidu.dusecurity.module.trojan.view.anima.AutoAdjustTextSizeTextView;
import com.baidu.dusecurity.module.trojan.view.anima.BeaconAnimState;
import com.baidu.dusecurity.module.trojan.view.anima.BeaconLightView;
import com.baidu.dusecurity.module.trojan.view.anima.RingBtn;
import com.baidu.dusecurity.module.trojan.view.anima.RingPointsThread;
import com.baidu.dusecurity.module.trojan.view.anima.SeaWave;
import com.baidu.dusecurity.module.trojan.view.anima.SeaWavePair;
import com.baidu.dusecurity.module.trojan.view.anima.TrojanHomepageAnimLayout;
import com.baidu.dusecurity.util.ActivityStack;
import com.baidu.dusecurity.util.FileUtils;
import com.baidu.dusecurity.util.Logger;
import com.baidu.security.datareport.DataReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * @Description 主Activity
 */
public class SlidingMenuActivity extends SingleInstanceActivity implements IState {
	static final String TAG2 = SlidingMenuActivity.class.getSimpleName();
	View menuView;
	protected TrojanHomepageLayout homepageLayout;
		
    private boolean guideShown = false;

    /**
     * REQUEST_FIRST_GUIDE is the request code used to start FirstGuideActivity. onActivityResult
     * acts only when the guide returns RESULT_QUIT_OK.
     */
    private final int REQUEST_FIRST_GUIDE = 1008;
    private final int RESULT_QUIT_OK = 1009;
	private boolean openMenuOnStart = false;
	/**
	 * fromHomepage is passed to updateWaveState for states 1118, 1119 and 1120. onCreate sets it
	 * to true, but onNewIntent always resets it to false before returning.
	 */
	private boolean fromHomepage = false;
	
	final String APP_INFO_PREF = "appinfo";
	final String FIRST_STARTUP_KEY = "firstStartup";
	
	/**
	 * Holds the time in epoch seconds at the end of onCreate. onDestroy overwrites it with the
	 * elapsed session length in seconds.
	 */
	private long startTimeSeconds = 0;
	
	/**
	 * Runs cat /proc/cpuinfo and reads one chunk of at most 1024 chars. It returns the trimmed
	 * text after the first colon of the first line, for example "Processor\t: ARMv7 rev 1" gives
	 * "ARMv7 rev 1". It returns "unknown" on an IOException, on empty output or when that line has
	 * no colon.
	 */
	private static String readCpuModel() {
		Runtime runtime = Runtime.getRuntime(); 
		Process process = null;
		BufferedReader inputStream = null;
		try {
			process = runtime.exec("cat /proc/cpuinfo");
			inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
			char[] cpuInfo = new char[1024];
			int length = inputStream.read(cpuInfo);
			if (length > 0) {
				String[] lines = new String(cpuInfo, 0, length).split("\n");
				if (1 <= lines.length) {
					String[] segments = lines[0].split(":");
					if (2 <= segments.length) {
						// Only the segment between the first and second colon is kept, so "name :
						// A:B" yields "A".
						return segments[1].trim();
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// finally also runs on the early return, so the reader is closed and the process
			// destroyed on every exit.
			closeProcess(inputStream, process);
		}
		
		return "unknown";
	}
	
	/**
	 * Runs cat /proc/meminfo and parses the number on its first line. With "MemTotal:    1882140
	 * kB", splitting on single spaces gives empty tokens followed by "1882140" and "kB". The
	 * second-to-last token is the number, in kB. It returns 0 on an IOException or empty output.
	 */
	private static int readMemTotal() {
		Runtime runtime = Runtime.getRuntime(); 
		Process process = null;
		BufferedReader inputStream = null;
		try {
			process = runtime.exec("cat /proc/meminfo");
			inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
			char[] memInfo = new char[1024];
			int length = inputStream.read(memInfo);
			if (length > 0) {
				String[] lines = new String(memInfo, 0, length).split("\n");
				if (1 <= lines.length) {
					String[] segments = lines[0].split(" ");
					if (2 <= segments.length) {
						return Integer.parseInt(segments[segments.length - 2].trim());
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			closeProcess(inputStream, process);
		}
		
		return 0;
	}
	
	/**
	 * Either argument may be null when exec or the reader construction failed before assignment.
	 */
	private static void closeProcess(BufferedReader reader, Process process) {
		FileUtils.closeQuietly(reader);
		if (process != null) {
			process.destroy();
		}
	}

    /**
    @Description 菜单选项点击监听
      v 菜单项
    */
	public void OnMenuItemClick(View v) {
		// Remembers the clicked menu item in menuView, then closes the drawer.
		menuView = v;
		setDrawerOpen(false);
	}
	
    /**
     * @Description 设置侧边栏打开或关闭显示   
    @param open true为打开侧边栏，false为关闭侧边栏
    */
	public final void setDrawerOpen(boolean open) {
		// Both views are looked up on every call, so the activity_main layout must already be set.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		View containerView = findViewById(R.id.navigation_view);

		if (open)
			drawerLayout.openDrawer(containerView);
		else
			drawerLayout.closeDrawer(containerView);
	 }
	
    /*
    Description: 需要用到Activity处理消息
     */

	@Override
	public void enter() {
	    }

	@Override
	public void exit() {
	    }

	@Override
	public String getName() {
	        return null;
	    }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 super.onActivityResult(requestCode, resultCode, data);
		 Logger.trace();
		 // Only this request and result pair is handled. The result Intent and its QUIT extra must
		 // be present, and a value of QuitOK makes the home screen back out.
		 if(requestCode == REQUEST_FIRST_GUIDE && resultCode == RESULT_QUIT_OK){
			 Logger.trace();
			 Bundle extras = data.getExtras();
			 if(extras.getString("QUIT").equals("QuitOK")){
				 onBackPressed();				 
			 }
		 }

	 }

     /**
     @Description Activity创建时回调    
    @param savedInstanceState
    */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Early-exit guard for a state name outside the homepage states while ActivityStack is not
		// empty. super.onCreate is still called before finish because Android requires it, and no
		// UI is built, so homepageLayout stays null on this path.
		String curState = TrojanStatePublic.getInstance().GetCurentStateName();
		ActivityStack.getInstance().size();
		if (curState != "" && !curState.contains("Homepage")) {
			if (ActivityStack.getInstance().size() > 0) {
				super.onCreate(savedInstanceState);
				Logger.traceEvent();
				finish();
				return;
			}
		}

		// The zero transition suppresses the entry animation of this activity.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		View menuLayout = findViewById(R.id.main_menu_layout);
		View menuItem = findViewById(R.id.main_menu);
		TrojanScanManager.getInstance();
		TrojanScanManager.setViewBackground(menuItem, TrojanScanManager.getInstance().goBackDraw);
		Logger.traceEvent();
		

	AppInitializer.init();	
	RelativeLayout homePageRootLayout = (RelativeLayout) findViewById(R.id.main_activity_layout);	
	homepageLayout = (TrojanHomepageLayout) findViewById(R.id.trojan_homepage_layout);

	// 初始化首页布局及其按钮、海浪、灯塔控件
	TrojanHomepageLayout layout = homepageLayout;
	// The homepage layout is initialised field by field here. Views must be found before
	// animLayout copies them. waveController and waveHelper are read from the layout, not created
	// here, so they must already exist.
	layout.context = this;
	layout.pending = false;
	layout.scanFinished = false;
	layout.backgroundLayout = homePageRootLayout;
	layout.state = 1;
	layout.scanView = layout.findViewById(R.id.trojan_homepage_title);
	layout.extraView = layout.findViewById(R.id.trojan_wording_all);
	layout.mountainView = layout.findViewById(R.id.trojan_homepage_mountain);
	layout.beaconLight = (BeaconLightView) layout.findViewById(R.id.trojan_homepage_beacon);
	layout.seaWaveFront = (SeaWave) layout.findViewById(R.id.trojan_homepage_sea_wave_first);
	layout.seaWaveBack = (SeaWave) layout.findViewById(R.id.trojan_homepage_sea_wave_second);
	layout.animLayout = (TrojanHomepageAnimLayout) layout.findViewById(R.id.homepage_btn_layout);
	TrojanHomepageAnimLayout animLayout = layout.animLayout;
	animLayout.buttonEnabled = true;
	animLayout.stateCallback = layout;
	animLayout.animState = 1;
	animLayout.topView = layout.scanView;
	animLayout.bottomView = layout.extraView;
	animLayout.waveInfo = layout.waveController;
	animLayout.beaconView = layout.beaconLight;
	animLayout.haloView = layout.mountainView;
	animLayout.seaWaveLeft = layout.seaWaveFront;
	animLayout.seaWaveRight = layout.seaWaveBack;
	animLayout.rotateView = animLayout.findViewById(R.id.float_btn);
	animLayout.ringBtn = (RingBtn) animLayout.findViewById(R.id.homepagebtn);
	animLayout.ringBtnImage = animLayout.findViewById(R.id.trojan_homepagebtn_img);
	animLayout.statusText = (AutoAdjustTextSizeTextView) animLayout.findViewById(R.id.middlebtn);
	// animLayout itself receives both the click and the touch events of the ring button image.
	animLayout.ringBtnImage.setOnClickListener(animLayout);
	animLayout.ringBtnImage.setOnTouchListener(animLayout);
	// waveHelper pairs the two sea-wave views so that onPause can stop both of their timers.
	SeaWavePair waveHelper = layout.waveHelper;
	waveHelper.leftWave = layout.seaWaveFront;
	waveHelper.rightWave = layout.seaWaveBack;
	BeaconAnimState waveController = layout.waveController;
	waveController.currentState = 1;
	waveController.beaconView = layout.beaconLight;
	layout.safeText = (TextView) layout.findViewById(R.id.text_wording_safe);
	layout.tipsText = (TextView) layout.findViewById(R.id.text_wording_scan);
	layout.dangerView = layout.findViewById(R.id.trojan_homepage_dangerous_wording_layout);
	layout.lastScanText = (TextView) layout.findViewById(R.id.homepage_dangerous_count);
	// The layout listens for risk changes until onDestroy removes it.
	RiskChangeManager.getInstance().addListener(layout);
			

        Logger.traceEvent();
        if (homepageLayout.animLayout != null) {
            RingBtn ringBtn = homepageLayout.animLayout.ringBtn;
            // A new RingPointsThread is started on the ring button each time onCreate builds the
            // layout.
            new RingPointsThread(ringBtn).start();
        }
        // Makes this activity the current state activity of TrojanStatePublic; onNewIntent repeats
        // this for a reused instance.
        TrojanStatePublic.getInstance().SetCurrentStateActivity(this);
        fromHomepage = true;
        
        // Routing checks run in order, so the first match wins. A value of 0 (extra missing) and
        // bit 1 both open the guide for a result. Bit 4 opens settings with type 128 and sends
        // 1114, bits 0x10 or 0x20 send 1114, and bit 8 plays the result animation and sends 1110.
        // For example, type 5 (1|4) goes only to the guide, and type 64 matches no branch.
        int launchType = getIntent().getIntExtra("main_launch_type", 0);
		if (launchType == 0){
			Intent intent = new Intent(SlidingMenuActivity.this, FirstGuideActivity.class);
			startActivityForResult(intent, REQUEST_FIRST_GUIDE);
			
			new StringBuilder().append(TAG2).append("to firstguideactivity");
			Logger.traceEvent();
		}else if ((launchType & 1) == 1) {
		    // 第一次启动进入许可页面
		    Intent intent = new Intent(SlidingMenuActivity.this, FirstGuideActivity.class);
		    startActivityForResult(intent, REQUEST_FIRST_GUIDE);
		    new StringBuilder().append(TAG2).append("to firstguideactivity");
		    Logger.traceEvent();
		} else if ((launchType & 4) == 4) {
			findViewById(R.id.main_menu).performClick();
			
			Intent intentSetting = new Intent(SlidingMenuActivity.this, SettingActivity.class);
			intentSetting.putExtra("main_launch_type", 128);
			startActivity(intentSetting);
			TrojanStatePublic.getInstance().SendSmMessage(1114);
			
			Logger.traceEvent();
		} else if ((launchType & 0x10) == 16
		    || (launchType & 0x20) == 32) {
		    TrojanStatePublic.getInstance().SendSmMessage(1114);

		    Logger.traceEvent();
		} else if ((launchType & 8) == 8){
			    openMenuOnStart = true;
				homepageLayout.playResultAnimation();
				TrojanStatePublic.getInstance().SendSmMessage(1110);
				Logger.traceEvent();

		        Logger.traceEvent();
		}
		
		
		menuLayout.setOnClickListener(new MenuClickListener(this));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The drawer is set to 85 percent of the screen width, for example 1080 px gives 918 px.
		findViewById(R.id.navigation_view).getLayoutParams().width = (int)(dm.widthPixels * 0.85f);
		((DrawerLayout)findViewById(R.id.main_drawer_layout)).setDrawerListener(new DrawerListener(this));
		// The device facts are recorded under group 1000 first, and then send is called for that
		// group. The network entry holds the 0 to 4 code from getNetConnInfo.
		DataReporter.instance().record(1000, 10000100, 1);
		DataReporter.instance().record(1000, 10000600, readCpuModel());
		DataReporter.instance().record(1000, 10000601, readMemTotal());
		DataReporter.instance().record(1000, 10000300, getNetConnInfo());
		startTimeSeconds = new Date().getTime() / 1000;
		DataReporter.instance().send(1000, 10000700, 1);

		Logger.traceEvent();
	}

    /**
     @Description 获取当前网络类型
    @return 0为无网络或未知，1为WiFi，2为2G，3为3G，4为4G
    */
	private int getNetConnInfo() {
		// Uses network type 1 (TYPE_WIFI) and 0 (TYPE_MOBILE). Wi-Fi is checked first, so a
		// connected Wi-Fi gives 1 even when mobile data is also up.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return 0;
		}
		// 1: WiFi
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
		if (wifiInfo != null) {
			NetworkInfo.State state = wifiInfo.getState();
			if (NetworkInfo.State.CONNECTED == state) {
				return 1;
			}
		}
		// 0: 移动网络
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
		if (mobileInfo == null) {
			return 0;
		}
		NetworkInfo.State state = mobileInfo.getState();
		TelephonyManager telephonyManager;
		if (NetworkInfo.State.CONNECTED != state
				|| (telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)) == null) {
			return 0;
		}
		// These are TelephonyManager network type codes. GPRS, EDGE, CDMA, 1xRTT and iDEN map to
		// 2; UMTS, the EVDO variants, the HSPA family, eHRPD and HSPA+ map to 3; LTE (13) maps to
		// 4; anything else gives 0.
		switch (telephonyManager.getNetworkType()) {
			case 1:
			case 2:
			case 4:
			case 7:
			case 11:
				return 2;
			case 3:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 14:
			case 15:
				return 3;
			case 13:
				return 4;
			default:
				return 0;
		}
	}

    /**
     @Description Activity销毁时回调    
    */
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Turns the start time into elapsed seconds, for example a start of 1000 and a destroy at
		// 1600 gives 600.
		startTimeSeconds = new Date().getTime() / 1000 - startTimeSeconds;
		// The null check covers the early-finish path in onCreate, where homepageLayout is never
		// assigned.
		if (null != homepageLayout) {
			RiskChangeManager.getInstance().removeListener(homepageLayout);
		}
		
		Logger.traceEvent();
	}

    /**
     @Description 按键按下回调    
    @param keyCode 键盘码
    @param event 按键事件
    @return 按键处理结果，成功或失败
    */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing, and the key is
		// consumed by returning true. Home with no repeat first marks scanLaunching on the layout,
		// then falls through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
			homepageLayout.scanLaunching = true;
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
    /**
     @Description SlidingMenuActivity在当前任务上再次进入时回调的函数
    */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the getIntent call below read the new launch type instead of the one
		// from creation.
		setIntent(intent);
		TrojanStatePublic.getInstance().SetCurrentStateActivity(this);		
		// Routing here differs from onCreate. A value of 0 only traces, bit 8 sets
		// openMenuOnStart, bit 0x40 zooms in, plays the result animation and sends 1110, and bit 2
		// slides out and sends 1110. Any other value sends 1114 with no transition.
		int launchType = getIntent().getIntExtra("main_launch_type", 0);
		if (0 == launchType) {
			Logger.traceEvent();
		} else if ((launchType & 8) 
				== 8) {
			Logger.traceEvent();
			openMenuOnStart = true;
			fromHomepage = true;
		} else if ((launchType & 0x40)
				== 64) {
			fromHomepage = false;
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			homepageLayout.playResultAnimation();
			TrojanStatePublic.getInstance().SendSmMessage(1110);
			Logger.traceEvent();
		} else if ((launchType & 2)
				== 2) {
			fromHomepage = true;
			overridePendingTransition(0, R.anim.slide_right_out);
			TrojanStatePublic.getInstance().SendSmMessage(1110);
			Logger.traceEvent();
		} else {
			overridePendingTransition(0, 0);
			TrojanStatePublic.getInstance().SendSmMessage(1114);
			Logger.traceEvent();
		}
		
		// Whatever the branch, fromHomepage ends up false, so updateWaveState calls made after
		// onNewIntent returns receive false.
		fromHomepage = false;
	}

    /**
     @Description Activity暂停时回调    
    */
	@Override
	protected void onPause() {
		super.onPause();
		
		// The ring button animation and both wave timers are stopped, and waveHelper is marked as
		// not running.
		homepageLayout.animLayout.ringBtnImage.clearAnimation();
		SeaWavePair waveHelper = homepageLayout.waveHelper;
		new StringBuilder("WaveStop bWaveAnimStarted\uff1a").append(String.valueOf(waveHelper.enabled));
		Logger.traceEvent();
		waveHelper.leftWave.stopTimer();
		waveHelper.rightWave.stopTimer();
		waveHelper.enabled = false;
		BeaconAnimState waveController = homepageLayout.waveController;
		Logger.traceEvent();
		// Beacon states 1 and 3 are reset to the default light angle and angle 230, with running
		// set to false. State 2 calls stop only while the beacon is running. Other states are left
		// as they are.
		switch (waveController.currentState) {
			case 1:
			case 3: {
				BeaconLightView beaconView = waveController.beaconView;
				beaconView.running = false;
				beaconView.setLightAngle(beaconView.defaultLightAngle);
				beaconView.setCurAngle(230);
				break;
			}
			case 2:
				if (waveController.beaconView.running) {
					waveController.beaconView.stop();
					Logger.traceEvent();
				}
				break;
			default:
				break;
		}
		new StringBuilder().append(TAG2).append("onPause");
		Logger.traceEvent();
	}
	
    /**
     @Description Activity恢复时回调    
    */
    @Override
	protected void onResume() {
		super.onResume();
		// State message 1117 is sent on every resume, and the window background drawable is then
		// removed.
		TrojanStatePublic.getInstance().SendSmMessage(1117);
		getWindow().setBackgroundDrawable(null);
	}
    /**
    @Description 开始Activity时回调

     */
    @Override
    public void onStart() {
        super.onStart();
    }
    /**
    @Description 停止Activity时回调
     */
    @Override
    public void onStop() {
        super.onStop();
    }
	
    /**
     @Description 消息处理回调    
    @param msg 待处理消息
    @return 处理结果，true为已处理
    */
	@Override
	public boolean processMessage(Message msg) {
		new StringBuilder().append("SlidingMenuActivity processMessage: ").append(msg.what);
		
		// Codes not listed return false so that the caller can treat the message as unhandled.
		// Codes 1101 to 1104 call the show methods with true. Codes 1110 and 1125 show the
		// scanning state with false. Codes 1118 to 1120 show their state with false, stop the
		// animation, restart the waves and pass fromHomepage to updateWaveState.
		boolean handled = true;
		switch (msg.what) {

        case 1101: {
        	homepageLayout.showScanningState(true);
        	break;
        }
        
        case 1102: {
        	homepageLayout.showSafeState(true);
        	break;
        }
            
        case 1103:
        case 1104: {
        	homepageLayout.showDangerState(true);
        	break;
        }
            
        case 1110: {
        	homepageLayout.showScanningState(false);
        	break;
        }

		case 1118: {
			 homepageLayout.showScanningState(false);
			 homepageLayout.stopAnimation();
			 homepageLayout.startWave();
		     homepageLayout.updateWaveState(fromHomepage);
			 break;
		}
            
		case 1119: {
			 homepageLayout.showSafeState(false);
			 homepageLayout.stopAnimation();
			 homepageLayout.startWave();
		     homepageLayout.updateWaveState(fromHomepage);
			 break;
		}
		
		case 1120: {
			 homepageLayout.showDangerState(false);
			 homepageLayout.stopAnimation();
			 homepageLayout.startWave();
		     homepageLayout.updateWaveState(fromHomepage);
		     break;
		}
		
		case 1124: {
			 homepageLayout.showSafeState(false);
			 homepageLayout.stopAnimation();
			 homepageLayout.startWave();
		     // 1124 matches 1119 except that updateWaveState always gets true, whatever
		     // fromHomepage holds.
		     homepageLayout.updateWaveState(true);
			 break;
		}
		
        case 1125: {
        	homepageLayout.showScanningState(false);
        	break;
        }
            
        default: {
            new StringBuilder().append("default what=").append(msg.what);
            handled = false;
            break;
        }
        
		}
		
		return handled;
	}
}
