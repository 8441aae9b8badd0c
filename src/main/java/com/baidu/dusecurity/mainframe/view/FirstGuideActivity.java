/*
 * Runs the first-launch agreement screen over two animated sea-wave views. If the firstAgree
 * preference already records agreement, onCreate goes straight to the exit animation. Otherwise
 * the continue button and agreement checkbox are shown, and onAgreeToNext records agreement before
 * starting that same animation. canLaunchMain and exitAnimationStarted together decide in onResume
 * whether to open SlidingMenuActivity: once the exit animation has begun, a pause or back press
 * clears canLaunchMain, and the next resume starts the main screen.
 */
package com.baidu.dusecurity.mainframe.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;
import com.baidu.dusecurity.commonui.CommonAlertDialog;
import com.baidu.dusecurity.commonui.CommonAlertDialogBuilder;
import com.baidu.dusecurity.module.trojan.ResultColors;
import com.baidu.dusecurity.module.trojan.view.anima.DensityUtil;
import com.baidu.dusecurity.module.trojan.view.anima.SeaWave;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.MessageListener;
import com.baidu.dusecurity.util.WeakHandler;

/**
 * 欢迎页（用户授权协议）
 */
public class FirstGuideActivity extends SingleInstanceActivity implements MessageListener {
    /**
     * Static, so each new instance's onCreate replaces it.
     */
    static WeakHandler guideLogger = null;
    CheckBox agreeCheckBox;

    private SeaWave firstWave, secondWave;
    private boolean wavesStarted = false;
    private final int DEFAULT_WAVE_SPEED = 6;

    private final int guideRequestCode = 1009;
    private final int MSG_SHIP_ANIMATE = 0x18;
    private TextView agreementInfo; //查看授权协议

    Button continueButton = null;

    /**
     * Cleared by onPause and onBackPressed and set again by onAgreeToNext; onResume launches the
     * main screen only while it is false and the exit animation has started.
     */
    boolean canLaunchMain = true;
    /**
     * Set in playExitAnimation and never reset, so it stays true for the rest of this instance's
     * life.
     */
    private boolean exitAnimationStarted = false;

    /**
     * 切换同意授权协议的勾选状态
     */
    public void onCheckAgreement(View view) {
        // setChecked also fires the GuideCheckChangeListener attached in onCreate, since the state
        // always changes here.
        if (agreeCheckBox.isChecked()) {
            agreeCheckBox.setChecked(false);
        } else {
            agreeCheckBox.setChecked(true);
        }
    }

    /**
     * 查看授权协议
     */
    public void onShowAgreementInfo(View view) {
        EventReporter.reportEvent(this, "MAINFRAME_ENTER_USER_AGREE", "");

        CommonAlertDialogBuilder cdb = new CommonAlertDialogBuilder(this);
        cdb.setTitleRes(R.string.about_user_license_title)
                .setPositiveButton(new GuideDialogClickListener(this));
        CommonAlertDialog mAlert = cdb.useFixedHeight().create();
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.showLicenseAgreement();
    }

    /**
     * 处理消息：左移飞船图标
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what 0x18 is handled: the ship image slides from offset dp(0) to dp(-100) over 500
        // ms. Other messages are ignored.
        switch (msg.what) {
            case MSG_SHIP_ANIMATE:
                ImageView ship=(ImageView) findViewById(R.id.welcome_main_ship);
                float t1 = DensityUtil.dp(this, 0);
                float t2 = DensityUtil.dp(this, -100);
                ObjectAnimator skipAnimation = ObjectAnimator.ofFloat(ship, "TranslationX", t1, t2);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(500);
                set.playTogether(skipAnimation);
                set.start();
                break;
        }
    }

    /**
     * 欢迎界面淡出并向左移动
     */
    private void playExitAnimation() {
        exitAnimationStarted = true;
        View layout = findViewById(R.id.first_guide_layout);
        View logoLayout = findViewById(R.id.logo_name);
        // The guide layout and the logo both fade from alpha 1 to 0 and both slide from dp(0) to
        // dp(-200), all at the same time.
        float l1 = 1, l2 = 0, t1, t2;
        ObjectAnimator fadeAnimation, fadeAnimation2, skipAnimation, skipAnimation2;
        fadeAnimation = ObjectAnimator.ofFloat(layout, "Alpha", l1, l2);
        fadeAnimation2 = ObjectAnimator.ofFloat(logoLayout, "Alpha", l1, l2);
        // 使用动画的方式隐藏切换
        t1 = 0;
        t2 = -200;
        t1 = DensityUtil.dp(this, t1);
        t2 = DensityUtil.dp(this, t2);
        skipAnimation = ObjectAnimator.ofFloat(layout, "TranslationX", t1, t2);
        skipAnimation2 = ObjectAnimator.ofFloat(logoLayout, "TranslationX", t1, t2);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        // The set waits 1000 ms and then runs for 500 ms, so the screen is gone about 1.5 s after
        // the call; GuideAnimatorEndListener is attached as the set's listener.
        set.setStartDelay(1000);
        set.addListener(new GuideAnimatorEndListener(this));
        set.playTogether(fadeAnimation, skipAnimation, fadeAnimation2, skipAnimation2);
        set.start();
    }

    /**
     * 用户点击同意按钮
     */
    public void onAgreeToNext(View view) {
        // Disabling the button blocks further clicks, so agreement cannot be recorded twice and
        // the animation cannot start twice.
        continueButton.setEnabled(false);
        continueButton.setAlpha(0.5f);
        SharedPreferences.Editor edit=getSharedPreferences("firstAgree", MODE_PRIVATE).edit();
        edit.putBoolean("agree", true);
        // apply writes to disk in the background, while later reads in this process already see
        // true.
        edit.apply();
        // Set before the animation starts, so a resume that follows without a pause does not
        // launch the main screen.
        canLaunchMain = true;
        playExitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide);

        firstWave = (SeaWave) findViewById(R.id.welcome_guide_sea_wave_first);
        secondWave = (SeaWave) findViewById(R.id.welcome_guide_sea_wave_second);
        final int wave_color = ResultColors.colorAccent;
        final int wave_shadow = ResultColors.colorHint;
        final int product_background = ResultColors.colorDivider;
        final int product_shadow = ResultColors.colorBackground;
        firstWave.setColors(wave_color, wave_shadow);
        secondWave.setColors(product_background, product_shadow);
        // Both waves share wave length 130 and amplitude 6. Both start at speed 2, and the second
        // wave is raised to 6 just before its timer starts.
        firstWave.setM_speed(2);
        firstWave.setM_wave_len(130);
        firstWave.setM_amplitude(6);
        secondWave.setM_speed(2);
        secondWave.setM_wave_len(130);
        secondWave.setM_amplitude(6);
        firstWave.set_animData(2);
        secondWave.set_animData(2);
        // wavesStarted lets onDestroy stop only timers that were actually started.
        if (!wavesStarted) {
            firstWave.startTimer();
            secondWave.setM_speed(6);
            secondWave.startTimer();
            wavesStarted = true;
        }

        guideLogger = new WeakHandler(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        agreementInfo = (TextView)findViewById(R.id.agreementinfo);
        continueButton = (Button) findViewById(R.id.continue_btn);
        // setFlags clears anti-aliasing here too, so it is set again right after.
        agreementInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementInfo .getPaint().setAntiAlias(true);
        agreeCheckBox = (CheckBox)findViewById(R.id.checkagree);
        agreeCheckBox.setOnCheckedChangeListener(new GuideCheckChangeListener(this));
        
        boolean isFirstAgree = getSharedPreferences("firstAgree", MODE_PRIVATE).getBoolean("agree",false);
        // Users who already agreed do not get the checkbox or button made visible; they go
        // straight to the exit animation.
        if ( isFirstAgree ) {
            playExitAnimation();
        } else {
            continueButton.setVisibility(View.VISIBLE);
            findViewById(R.id.wel_check_agreement).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wavesStarted) {
            firstWave.stopTimer();
            secondWave.stopTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag means that coming back to this screen after the exit animation began
        // will launch the main screen.
        canLaunchMain = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user agrees, the animation starts, and they press Home. onPause clears the
        // flag, so on return the main screen is started with CLEAR_TOP and launch type 0x40.
        if (!canLaunchMain&&exitAnimationStarted) {
            Intent intent = new Intent(FirstGuideActivity.this,
                    SlidingMenuActivity.class);
            intent.putExtra("main_launch_type", 0x40);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The task is sent to the background instead of finishing. Clearing the flag makes the
        // next resume launch the main screen if the exit animation has started.
        canLaunchMain = false;
        moveTaskToBack(true);
    }
}
