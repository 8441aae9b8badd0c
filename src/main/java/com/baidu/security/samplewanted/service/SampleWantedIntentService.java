/*
 * Uploads sample files that the scan side asks for to a cloud endpoint, one HTTP upload per map
 * entry. onHandleIntent unpacks a map from file path to a list of names, plus an integer flag.
 * uploadSamples walks that map under a traffic-stats tag, and buildUploadParams turns each entry
 * into a signed query string. However it ends, handling an upload intent finishes by deleting
 * FileTools.BACK_PATH and killing the current process.
 */
package com.baidu.security.samplewanted.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.FileTools;
import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.samplewanted.common.TrafficStatsUtils;
import com.baidu.security.scansdk.common.BlowfishNativeUtil;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.DeviceUtil;
import com.baidu.security.scansdk.common.MD5Util;
import com.baidu.security.scansdk.network.HttpUtil;
import com.baidu.security.scansdk.network.protocol.CloudProtocol;
import com.trustgo.common.TrustgoJni;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行在子线程中
 */
public class SampleWantedIntentService extends IntentService {

    public SampleWantedIntentService() {
        super("SampleWantedIntentService");
    }

    @Override
    public void onCreate() {
        // Native init and the CommonConst.DEBUG refresh run here, before onHandleIntent is called
        // for any intent on the worker thread.
        super.onCreate();
        TrustgoJni.initTrustgoJniNative(this);
        CommonConst.DEBUG = CommonConst.getDebuggable(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        // A null intent or an empty action ends handling with no cleanup, and any action other
        // than the upload one is also ignored without deleting or killing anything.
        if (intent == null || TextUtils.isEmpty(action)) {
            return;
        }
        if ("action_upload_sample_wanted".equals(action)) {
            // Any Throwable is logged and swallowed, such as samples.size() throwing when the
            // "samples" extra is missing; the finally block still runs after the return.
            try {
                Map<String, List<String>> samples = (HashMap<String, List<String>>)
                        intent.getSerializableExtra("samples");
                // flag defaults to 0 when the extra is absent, and only the value 1 changes the
                // request.
                int flag = intent.getIntExtra("flag", 0);
                LoggerUtils.i("SampleWantedIntentService",
                        " upload onHandleIntent : " + samples.size()
                                + " ; flag : " + flag);
                uploadSamples(samples, this, flag);
            } catch (Throwable e) {
                LoggerUtils.i("SampleWantedIntentService", " upload onHandleIntent failed : " + e);
                e.printStackTrace();
                return;
            } finally {
                // This runs on success, on failure and after the catch's return: the backup path
                // is removed if present, then the process is killed, so nothing after this method
                // runs in this process.
                File file = new File(FileTools.BACK_PATH);
                if (file.exists()) {
                    FileTools.deleteFile(file);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Each map key is the sample's file path and each value is the list of names reported for it.
     * An exception from an upload is not caught here, so it leaves the loop and reaches the
     * caller's catch, skipping the remaining entries.
     */
    private void uploadSamples(Map<String, List<String>> samples, Context context, int flag) {
        for (Map.Entry entry : samples.entrySet()) {
            try {
                // The tag is set for each entry and cleared in the finally, including when the
                // entry is skipped by continue.
                TrafficStatsUtils.setThreadStatsTag(0x00020002);
                //上传文件的接口
                LoggerUtils.i("SampleWantedIntentService", " upload onHandleIntent uploadSample : "
                        + entry.getKey() + " ; " + entry.getValue());
                StringBuilder sb = buildUploadParams(context, entry, flag);
                // A null result means the parameters could not be built, so that entry is skipped
                // and the remaining entries are still tried.
                if (sb == null) {
                    continue;
                }
                String uploadUrl = sb.toString();
                Map<String, File> files = new HashMap<String, File>();
                files.put("file", new File(entry.getValue().toString()));
                LoggerUtils.i("SampleWantedIntentService", " uploadSample : " + entry.getValue());
                LoggerUtils.i("SampleWantedIntentService", " uploadSample url : " + CloudProtocol.getInstance(context).getCloudDomain());
                HttpUtil httpUtil = new HttpUtil(this, null);
                // The query string is appended to the cloud domain plus the fixed upload path, and
                // the entry key, which is the sample's path, is passed along with it.
                httpUtil.upload(CloudProtocol.getInstance(context).getCloudDomain() + "v1/security/wanted/upload?" + uploadUrl, (String) (entry.getKey()));
            } finally {
                TrafficStatsUtils.clearThreadStatsTag();
            }
        }
    }

    /**
     * Returns null when any step fails, including when the app key or secret is empty or the
     * names list is empty.
     */
    private StringBuilder buildUploadParams(Context mContext, Map.Entry entry, int flag) {
        StringBuilder sb = new StringBuilder();
        try {
            String appKey = CommonConst.getAppKey(mContext);
            // This is seconds since the epoch: a clock reading of 1234567890123 ms gives
            // "1234567890".
            String ts = String.valueOf(new Date().getTime() / 1000);
            String appSecret = CommonConst.getAppSecret(mContext);

            String device_id = DeviceUtil.getDeviceID(mContext);

            // The request is assembled only when both credentials exist, because appSecret feeds
            // the sign computed below.
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                sb.append("appkey");
                sb.append("=");
                sb.append(appKey);

                sb.append("&");
                sb.append("timestamp");
                sb.append("=");
                sb.append(ts);

                sb.append("&");
                sb.append("device_id");
                sb.append("=");
                sb.append(device_id);

                StringBuilder nameBuilder = new StringBuilder();
                List<String> names = (List<String>) entry.getValue();
                // Names are joined with commas and the trailing comma is cut, so ["A","B"] gives
                // "A,B". An empty list leaves length 0, so substring(0, -1) throws and the catch
                // returns null.
                for (String name : names) {
                    nameBuilder.append(name).append(",");
                }
                String postName = nameBuilder.substring(0, nameBuilder.length() - 1);
                LoggerUtils.i("sample_wanted", " generateUrlParam postName  : " + postName);

                // The joined names are encrypted with the device id as the key before they are
                // sent as viruse_name.
                sb.append("&");
                sb.append("viruse_name");
                sb.append("=");
                //对病毒名称进行加密
                sb.append(new String(BlowfishNativeUtil.encryptByWrap(device_id, postName.getBytes()), "utf-8"));// 病毒名字，多个以逗号分隔

                // ".apk" is tested first, so a key such as "x.apk.odex" gets type=1; a key with
                // neither suffix gets no type parameter at all.
                if (((String) (entry.getKey())).contains(".apk")) {
                    sb.append("&");
                    sb.append("type");
                    sb.append("=1");//应用
                } else if (((String) (entry.getKey())).contains(".odex")) {
                    sb.append("&");
                    sb.append("type");
                    sb.append("=2");//系统框架
                }

                // pkg_name is added only when the file at the key parses as a package archive;
                // otherwise it is left out.
                PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(((String) (entry.getKey())), 0);
                if (info != null) {
                    sb.append("&");
                    sb.append("pkg_name");
                    sb.append("=").append(info.packageName);
                }
                LoggerUtils.i("SampleWantedIntentService", " generateUrlParam sample key : " + ((String) (entry.getKey())));
                // Two checksums are sent: apk_md5 comes from CommonConst.readApk, and file_md5
                // from MD5Util over the file itself.
                String sfMd5 = CommonConst.readApk(((String) (entry.getKey())));
                LoggerUtils.i("sample_wanted", " sfMd5 : " + sfMd5);
                String file_md5 = MD5Util.getMD5(new File((String) (entry.getKey())));
                LoggerUtils.i("SampleWantedIntentService", " file_md5 : " + file_md5);

                sb.append("&");
                sb.append("apk_md5");
                sb.append("=").append(sfMd5);//应用超级指纹md5

                sb.append("&");
                sb.append("file_md5");
                sb.append("=").append(file_md5);//应用原始文件md5

                // The sign is the MD5 of the five values joined with no separator, so the secret
                // takes part in the sign but never appears in the query string.
                String total = appKey + ts + device_id + file_md5 + appSecret;
                String sign = MD5Util.getMD5(total);
                sb.append("&");
                sb.append("sign");
                sb.append("=");
                sb.append(sign);


                //是否为默认管家上传
                if (flag == 1) {
                    // This is added only for flag 1, as device_manager=1; other flags add nothing.
                    sb.append("&");
                    sb.append("device_manager");
                    sb.append("=").append(flag);
                }
            } else {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        LoggerUtils.i("SampleWantedIntentService", " generateUrlParam : " + sb);
        return sb;
    }
}
