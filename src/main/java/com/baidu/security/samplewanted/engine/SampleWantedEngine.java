/*
 * Drives two signed cloud requests and the local upload step. fetchSampleList downloads the wanted
 * list, replaces the CacheDatabase contents with it, and returns the names marked verify. upload
 * takes a map from file path to app names and filters it in one of two ways: with flag 1 it asks
 * the server through verifySampleList which names it wants, and with flag 0 it compares file sizes
 * with the cached limits. Accepted files are backed up and handed to SampleWantedIntentService.
 * Each request is signed with an MD5 over app key, timestamp, device id (plus any payload) and
 * secret, and each response's "data" field is decrypted with the device id before JSON parsing.
 */
package com.baidu.security.samplewanted.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.samplewanted.ISampleWanted;
import com.baidu.security.samplewanted.SampleWanted;
import com.baidu.security.samplewanted.SampleWantedManager;
import com.baidu.security.samplewanted.common.FileTools;
import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.samplewanted.common.PreferenceManager;
import com.baidu.security.samplewanted.common.TrafficStatsUtils;
import com.baidu.security.samplewanted.db.CacheDatabase;
import com.baidu.security.samplewanted.service.SampleWantedIntentService;
import com.baidu.security.scansdk.common.BlowfishNativeUtil;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.DeviceUtil;
import com.baidu.security.scansdk.common.MD5Util;
import com.baidu.security.scansdk.network.engine.BaseEngine;
import com.baidu.security.scansdk.network.protocol.CloudProtocol;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetch sample wanted list and verify if we have wanted app.
 */
public class SampleWantedEngine extends BaseEngine {
    public SampleWantedEngine(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Builds the signed base request parameters.
     */
    private StringBuilder buildBaseParams(Context context) {
        StringBuilder params = new StringBuilder();

        // Timestamp in whole seconds, since integer division truncates the milliseconds. For
        // example, 5999 ms gives 5.
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        String appKey = CommonConst.getAppKey(context);
        String secretKey = CommonConst.getAppSecret(context);
        String deviceId = DeviceUtil.getDeviceID(context);
        String sign;

        // The exception reaches the caller. fetchSampleList catches it and returns an empty list
        // without touching the stored timestamp.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException();
        }

        // Concatenation order is appKey, timestamp, deviceId, secretKey. The secret goes into the
        // digest only and is never sent as a parameter.
        sign = MD5Util.getMD5(appKey + timestamp + deviceId + secretKey);
        
        // Values are appended without URL encoding, giving
        // "appkey=..&timestamp=..&sign=..&device_id=..".
        params.append("appkey=").append(appKey).append("&");
        params.append("timestamp=").append(timestamp).append("&");
        params.append("sign=").append(sign).append("&");
        params.append("device_id=").append(deviceId);
        
        return params;
    }
    
    /**
     * Fetch sample list from server and return the names marked to verify.<p>
     * The result is empty if the connection is unavailable or the request failed.<p>
     */
    public List<String> fetchSampleList(Context context) {
        List<SampleWanted> sampleList = new ArrayList<SampleWanted>();
        List<String> allSampleList = new ArrayList<String>();

        try {
            // Tags this thread's traffic for TrafficStats, and the finally block always clears the
            // tag, even on error.
            TrafficStatsUtils.setThreadStatsTag(131072);
            
            // Connect and read timeouts are each 10000 ms, which is 10 seconds.
            setTimeout(10000);
            setReadTimeout(10000);
            
            CloudProtocol protocol = CloudProtocol.getInstance(context);
            String param = buildBaseParams(context).toString();
            
            // postForm takes a two-element array holding the URL and the form body.
            String result = postForm(new String[]{ protocol.getCloudDomain() + "v1/security/wanted/list", param});
            
            LoggerUtils.i("sample_wanted", " getSampleListFromServer result : " + result);
            JSONObject json = new JSONObject(result);

            LoggerUtils.i("sample_wanted", " getSampleListFromServer result data : " + json.getString("data"));

            // The decryption key is the same device id sent in the request. getBytes uses the
            // platform default charset.
            String data = BlowfishNativeUtil.decrypt(DeviceUtil.getDeviceID(context), json.getString("data").getBytes());
            
            LoggerUtils.i("sample_wanted", " getSampleListFromServer result data : " + data);
            // A null result is passed on unchanged, and new JSONArray then throws, which ends in
            // the catch below.
            if (data != null) {
                data = data.trim();
            }

            LoggerUtils.i("sample_wanted", " getSampleListFromServer result data : " + data);
            JSONArray arr = new JSONArray(data);
            
            int len = arr.length();

            // optString returns "" and optBoolean returns false for missing keys, so an entry
            // without verify is cached but not returned.
            for (int i = 0; i < len; i++) {
                String name = arr.getJSONObject(i).optString("name");
                boolean verify = arr.getJSONObject(i).optBoolean("verify");
                String sizeLimit = arr.getJSONObject(i).optString("size_limit");
                SampleWanted sample = new SampleWanted();
                sample.name = name;
                sample.verify = verify;
                sample.sizeLimit = sizeLimit;
                sampleList.add(sample);

                if(sample.verify){
                    allSampleList.add(sample.name);
                }

                LoggerUtils.i("sample_wanted", " getSampleListFromServer result name : " + name + " ; verify : " + verify + " ; size_limit : " + sizeLimit );
            }

            // An empty server list leaves the existing cache in place, yet the timestamp below is
            // still updated.
            if (sampleList.size() > 0) {
                saveToDatabase(sampleList);
            }
            
            // if fetch success, we should update time.
            PreferenceManager pm = PreferenceManager.getInstance(context);
            // Reached only when every step above succeeded, so a failed fetch leaves the previous
            // timestamp in place.
            pm.setSampleWantedTimeStamp(context, System.currentTimeMillis());            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TrafficStatsUtils.clearThreadStatsTag();
        }

        // If parsing fails partway through the array, this holds the verified names read before
        // the failure, and the database is not rewritten.
        return allSampleList;
    }
    
    /**
     * Save full sample list into local database.<p>
     * 
     * @param sampleList The full sample list that is fetched from server
     */
    private void saveToDatabase(List<SampleWanted> sampleList) {

        // Uses the context field inherited from BaseEngine, not a method parameter. The table is
        // cleared first so only the new list remains.
        CacheDatabase cdb = CacheDatabase.getInstance(context);
        cdb.clearTable();
        cdb.insertAll(sampleList);
    }

    /**
     * file md5 is wanted or not
     *
     */
    public List<String> verifySampleList(Map<String ,List<String>> paths , Context context ,int flag) {
        // One JSON object is sent per path and name pair. For example, a path mapped to [a, b]
        // produces two objects with the same apk_md5 and size.
        List<String> result = new ArrayList<String>();
        String param;
        
        try {
            TrafficStatsUtils.setThreadStatsTag(131073);
            
            JSONArray arr = new JSONArray();
            
            for(String path : paths.keySet()){

                LoggerUtils.i("sample_wanted", " verifyWantedList path : " + path + " ; names : " + paths.get(path));
                // A null list for a path throws here, and the catch then returns an empty result.
                for(String appName : paths.get(path)){
                    JSONObject obj = new JSONObject();
                    obj.put("name", appName);
                    obj.put("apk_md5", CommonConst.readApk(path));
                    // File.length returns 0 for a file that does not exist, so such a path is
                    // still sent with size 0.
                    obj.put("size", new File(path).length());
                    arr.put(obj);
                }

            }

            LoggerUtils.i("sample_wanted", " verifyWantedList arr : " + arr.toString());

            CloudProtocol protocol = CloudProtocol.getInstance(context);
            // The flag goes to buildEncryptedParams, which adds device_manager only when it is 1.
            param = buildEncryptedParams(this.context, arr.toString(),flag).toString();
            
            String ret = postForm(new String[]{ protocol.getCloudDomain() + "v1/security/wanted/verify", param});
            LoggerUtils.i("sample_wanted", " verifyWantedList result : " + ret);

            JSONObject json = new JSONObject(ret);
            // Decrypted with the device id in the same way as the list response in
            // fetchSampleList.
            String data = BlowfishNativeUtil.decrypt(DeviceUtil.getDeviceID(context), json.getString("data").getBytes());

            if (data != null) {
                data = data.trim();
            }
            
            // The decrypted reply is logged only in debug builds.
            if (CommonConst.DEBUG) {
                LoggerUtils.i("sample_wanted", " verifyWantedList data : " + data);
            }

            JSONArray array = new JSONArray(data);
            int len = array.length();

            // Only names with verify true are kept. After any exception the names collected so far
            // are returned.
            for (int i = 0; i < len; i++) {
                String name = array.getJSONObject(i).optString("name");
                boolean verify = array.getJSONObject(i).optBoolean("verify");
                if(verify){
                    result.add(name);
                }
                LoggerUtils.i("sample_wanted", " verifyWantedList result name : " + name + " ; verify : " + verify );
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            TrafficStatsUtils.clearThreadStatsTag();
        }

        return result;
    }

    /**
     * Like buildBaseParams, but the plaintext JSON is signed and the Blowfish-wrapped form is sent
     * as wanted_list. With deviceManager 1 the string ends in "&device_manager=1". Only
     * UnsupportedEncodingException is caught here, so a missing key or secret still throws to
     * verifySampleList.
     */
    private StringBuilder buildEncryptedParams(Context context, String data, int deviceManager) {
        StringBuilder params = new StringBuilder();
        String timestamp;
        String appKey;
        String secretKey;
        String deviceId;
        String sign;

        try {
            timestamp = String.valueOf(new Date().getTime() / 1000);
            appKey = CommonConst.getAppKey(context);
            secretKey = CommonConst.getAppSecret(context);
            deviceId = DeviceUtil.getDeviceID(context);

            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException();
            }

            // The payload goes between deviceId and secretKey, so changing the JSON text changes
            // the sign.
            sign = MD5Util.getMD5(appKey + timestamp + deviceId + data + secretKey);

            params.append("appkey=").append(appKey).append("&");
            params.append("timestamp=").append(timestamp).append("&");
            params.append("sign=").append(sign).append("&");
            params.append("device_id=").append(deviceId).append("&");
            LoggerUtils.i("sample_wanted", "before " + data);
            LoggerUtils.i("sample_wanted", "before "  + new String(BlowfishNativeUtil.encryptByWrap(deviceId,data.getBytes()),"utf-8"));
            // The encrypted bytes are turned into text as UTF-8 before being appended.
            params.append("wanted_list=").append(new String(BlowfishNativeUtil.encryptByWrap(deviceId,data.getBytes()),"utf-8"));
            if(deviceManager == 1){
                params.append("&");
                params.append("device_manager=").append(deviceManager);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * flag 1 filters by the server's verify reply, and flag 0 filters by size limit. Any other
     * value skips both checks and only requires that the file exists. The listener runs in the
     * finally block, so it is told even on an early return or exception, and it receives null
     * unless flag is 1.
     */
    public void upload(Map<String, List<String>> waittingUploadList, ISampleWanted.BackupCompleListener listener, Context context , int flag) {

        final Map<String,List<String>> currentUploadList = new HashMap<String ,List<String>>();
        List<String> verifyWantedList = null;

        try {

            // verifySampleList returns an empty list when it fails, and with flag 1 that then
            // skips every entry below.
            if(flag == 1){
                verifyWantedList = verifySampleList(waittingUploadList, context ,flag);
                LoggerUtils.i("sample_wanted", "upload  flag = " + flag + " ; verifyWantedList : " + verifyWantedList.toString());
            }

            // wifi  sdcard check
            if(!CommonConst.isWifiAvailable(context) || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // The early return still runs the finally block, so the listener is called while
                // nothing is uploaded.
                LoggerUtils.i("sample_wanted", "upload  file  wifi or sdcard  not right");
                return;
            }


            for(Map.Entry<String,List<String>> entry : waittingUploadList.entrySet()){

                // server check, skip entries with no verified name
                if(flag == 1 && verifyWantedList != null){

                    // Intersects the entry's names with the verified names on a copy, leaving the
                    // caller's list unchanged. For example, [a, b] against [b] keeps [b] and the
                    // file is uploaded, while against [c] it is empty and skipped.
                    List<String> tmp  = new ArrayList<String>();
                    tmp.addAll(entry.getValue());
                    tmp.retainAll(verifyWantedList);

                    LoggerUtils.i("sample_wanted", " entry key :  " + entry.getKey() + " ; value : " + entry.getValue().toString() + " ; retain ： " + tmp.toString());

                    if(tmp.size() == 0){
                        continue;
                    }
                }

                // file check
                File file = new File(entry.getKey());
                // Files that vanished after being listed are skipped.
                if(!file.exists()){
                    LoggerUtils.i("sample_wanted", "upload  file  " + entry.getKey() + " not exist");
                    continue;
                }

                // flag = 0  no verify
                if(flag == 0){
                    // Only flag 0 checks size, because with flag 1 the server has already chosen.
                    LoggerUtils.i("sample_wanted", " check upload file size ");
                    List<String> tmp = entry.getValue();

                    if(tmp.size() > 0){
                        // file size exceed , don't upload
                        File tmpFile = new File(entry.getKey());
                        long fileSize = tmpFile.length();
                        // The limit comes from the first app name only. For a 12 MiB file, a
                        // cached limit of 20971520 lets it through, while no cached row gives the
                        // 10 MiB default and skips it.
                        long sizeLimit = CacheDatabase.getInstance(this.context).getSizeLimit(tmp.get(0));
                        if(fileSize > sizeLimit){
                            LoggerUtils.i("sample_wanted", "upload file too large , file size : " + fileSize + " ; limit size : " + CacheDatabase.getInstance(this.context).getSizeLimit(tmp.get(0)));
                            continue;
                        }
                    }else{
                        // file size exceed , don't upload
                        File tmpFile = new File(entry.getKey());
                        long fileSize = tmpFile.length();
                        // Same 10485760-byte (10 MiB) default that getSizeLimit returns for a
                        // missing name.
                        long sizeLimit = 10485760L;
                        if(fileSize > sizeLimit){
                            LoggerUtils.i("sample_wanted", "upload file too large , file size : " + fileSize + " ; limit size : " + sizeLimit);
                            continue;
                        }
                    }

                    LoggerUtils.i("sample_wanted", " upload file size ok  ");
                }

                // The backup copy's path, not the original, is queued. An empty result drops the
                // entry.
                String backupFilePath = FileTools.backupFile(entry.getKey());
                LoggerUtils.i("sample_wanted", " backupFile success ： " + backupFilePath);
                if (!TextUtils.isEmpty(backupFilePath)) {
                    currentUploadList.put(backupFilePath, entry.getValue());
                }
            }
            
        } finally {
            // Runs before any service is started, and also when an exception escapes the loop.
            if(listener != null){
                listener.onBackupComlete(verifyWantedList);
            }
        }

        // Nothing is started when every entry was filtered out.
        if (currentUploadList.size() > 0) {

            LoggerUtils.i("sample_wanted", " upload SampleWantedIntentService Intent , add to currentUploadList : " + currentUploadList.keySet().toString());
            for(String file : currentUploadList.keySet()){
                LoggerUtils.i("sample_wanted", " upload SampleWantedIntentService Intent add to currentUploadList : file : " + file + " ; sfmd5 : " + CommonConst.readApk(file));
                // Records each backup file's readApk value in the manager's shared upload list
                // before the service begins.
                SampleWantedManager.getInstance(context).getCurrentUploadList().add(CommonConst.readApk(file));
            }
            LoggerUtils.i("sample_wanted", " upload SampleWantedIntentService Intent , all currentUploadList : " + SampleWantedManager.getInstance(context).getCurrentUploadList().toString());

            LoggerUtils.i("sample_wanted", " upload SampleWantedIntentService Intent : " + currentUploadList.size());
            Intent intent = new Intent(context, SampleWantedIntentService.class);
            intent.setAction("action_upload_sample_wanted");
            // The cast to Serializable picks that putExtra overload, and HashMap implements
            // Serializable. The flag travels with the files so the service knows which mode
            // produced them.
            intent.putExtra("samples", (Serializable) currentUploadList);
            intent.putExtra("flag", flag);
            context.startService(intent);
        }
    }

}
