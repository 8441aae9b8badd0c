/*
 * Process-wide singleton that implements the sample-wanted contract by forwarding to one
 * SampleWantedEngine built from the application context. Verification first drops entries whose
 * CommonConst.readApk(key) value is already in currentUploadList, then passes the rest to the
 * engine. Uploads go straight through, with backup type 0 when none is given. getSampleList reads
 * cached names from CacheDatabase. getSampleListFromServer asks the engine only when
 * PreferenceManager reports that more than CACHE_TIMEOUT has passed since the stored timestamp.
 */
package com.baidu.security.samplewanted;

import android.content.Context;

import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.samplewanted.common.PreferenceManager;
import com.baidu.security.samplewanted.db.CacheDatabase;
import com.baidu.security.samplewanted.engine.SampleWantedEngine;
import com.baidu.security.scansdk.common.CommonConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SampleWantedManager implements ISampleWanted {

    private Context mContext;

    private SampleWantedEngine sampleWantEngine;

    private static volatile SampleWantedManager instance;

    /**
     * Set of readApk values that verifyWantedList skips; nothing in this class adds to it, and
     * getCurrentUploadList returns this same set, so changes made through that reference affect
     * later verification.
     */
    private Set currentUploadList = new HashSet();

    private SampleWantedManager(Context context) {
        // Holding the application context keeps the singleton from pinning a short-lived Activity
        // or Service.
        mContext = context.getApplicationContext();
        sampleWantEngine = new SampleWantedEngine(mContext, null);
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance; the first
     * caller's context is used and later context arguments are ignored.
     */
    public static SampleWantedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SampleWantedManager.class) {
                if (instance == null) {
                    instance = new SampleWantedManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setConnectTimeout(int connectTimeout) {
        sampleWantEngine.setTimeout(connectTimeout);
    }

    public void setReadTimeout(int readTimeout) {
        sampleWantEngine.setReadTimeout(readTimeout);
    }

    @Override
    public void upload(Map sfmd5s, BackupCompleListener listener) {
        // Same as calling the three-argument form with backupType 0.
        sampleWantEngine.upload(sfmd5s, listener, mContext, 0);
    }

    @Override
    public void upload(Map sfmd5s, BackupCompleListener listener, int backupType) {
        sampleWantEngine.upload(sfmd5s, listener, mContext, backupType);
    }

    @Override
    public List verifyWantedList(Map verifyMap) {
        List resultList = new ArrayList();
        Map validVerifyMap = new HashMap();
        Iterator iterator = verifyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            LoggerUtils.i("sample_wanted", "verify CurrentUploadList : "
                    + currentUploadList.toString());
            if (currentUploadList.contains(CommonConst.readApk((String) entry.getKey()))) {
                LoggerUtils.i("sample_wanted", "verify : " + (String) entry.getKey()
                        + " in current upload list, skip , sfmd5 : "
                        + CommonConst.readApk((String) entry.getKey()));
            } else {
                validVerifyMap.put((String) entry.getKey(), entry.getValue());
                LoggerUtils.i("sample_wanted", "verify : " + (String) entry.getKey()
                        + " not in current upload list, sfmd5 : "
                        + CommonConst.readApk((String) entry.getKey()));
            }
        }
        // 最新验证文件全部为之前上传的文件
        if (validVerifyMap.size() == 0) {
            LoggerUtils.i("sample_wanted", "verify  validVerifyMap size 0 ");
            return resultList;
        }

        LoggerUtils.i("sample_wanted", "verify CurrentUploadList : "
                + currentUploadList.toString());
        return sampleWantEngine.verifySampleList(validVerifyMap, mContext, 0);
    }

    @Override
    public List getSampleList() {
        List verifyNames = new ArrayList();
        verifyNames = CacheDatabase.getInstance(mContext).getVerifiedNames();
        return verifyNames;
    }

    public List getSampleListFromServer() {
        List resultList = new ArrayList();
        // True only when more than 3,600,000 ms separate now from the stored timestamp; otherwise
        // an empty list is returned without calling the engine.
        boolean isWorthGetList = PreferenceManager.getInstance(mContext).checkTimeGap(mContext);
        if (isWorthGetList) {
            LoggerUtils.i("sample_wanted", "checkTimeGap true, getSamleList from server ");
            resultList = sampleWantEngine.fetchSampleList(mContext);
        } else {
            LoggerUtils.i("sample_wanted",
                    "checkTimeGap false, getSampleListFromServer return ");
        }
        return resultList;
    }

    public Set getCurrentUploadList() {
        return currentUploadList;
    }

}
