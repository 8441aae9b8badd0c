package com.baidu.dusecurity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.module.antivirus.model.update.AutoUpdateService;
import com.baidu.dusecurity.module.permission.manager.PermissionManagerProvider;
import com.baidu.dusecurity.module.trojan.data.TrojanScanManager;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.BroadcastReceiverManager;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;
import com.baidu.security.datareport.DataReportService;
import com.baidu.security.datareport.app.Application;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app as it starts once past DuSecurityApplication's signature check, which the unsigned
 * package under Robolectric does not pass: the steps that follow the check, in the same order,
 * through the same classes. A new process starts without the last test's singletons, and the
 * report and scan services' binders are handed to bindService as the system would.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        try {
            AppTests.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // frames come as the clock moves on, as on a device; else the home page's endless ring
        // animation would keep the looper's idle() from returning
        ShadowChoreographer.setPaused(true);
        // a device without a SIM card names no operator
        shadowOf(getSystemService(TelephonyManager.class)).setSimOperatorName("");
        Intent reports = new Intent(this, DataReportService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(reports, new ComponentName(this, DataReportService.class),
                Robolectric.buildService(DataReportService.class).create().get().onBind(reports));
        super.onCreate();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File modelDir = new File(Environment.getExternalStorageDirectory(), "dusecurity");
            new File(modelDir, "crash").mkdirs();
            new File(modelDir, "log").mkdirs();
        }
        PrefsManager.getInstance().putBoolean3(this, "local_config", "pre_update", true);
        BroadcastReceiverManager.getInstance(getApplicationContext());
        PermissionManagerProvider.getInstance(getApplicationContext()).init();
        Configuration config = getResources().getConfiguration();
        config.locale = SettingsStore.getLanguage2(this);
        getResources().updateConfiguration(config, null);
        AutoUpdateService.scheduleAutoUpdate(this);
        AppContext.init(this);
        // the scan service's own process has run the steps above before it is created
        AppTests.antivirusService(this);
        TrojanScanManager.getInstance();
        TrojanScanManager.startScan();
    }
}
