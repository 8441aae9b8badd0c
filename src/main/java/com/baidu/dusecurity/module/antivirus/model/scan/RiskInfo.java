/*
 * Holds one scan finding as a parcelable value. The constructor turns a scan-SDK FileScanResult
 * into threat names, a display name, app details and a numeric risk type, and callers then read or
 * change the public fields directly. When the finding's package name matches an installed app,
 * that app's package name, label and verified flag replace the file-based details. setSampleVirus
 * narrows the threat names to a given sample list, and setIgnored stamps the ignore time.
 * writeToParcel and RiskInfoCreator must handle the same fields in the same order.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.dusecurity.util.appmanager.AppInfo3;
import com.baidu.dusecurity.util.appmanager.AppManager;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.model.FileScanResultThreatInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RiskInfo implements Parcelable {
    /**
     * Starts at -1; the constructor sets 8, 4, 1 or -1 from the SDK grade, and a parcel can carry
     * any int back.
     */
    public int riskType = -1;
    public boolean ignored = false;
    public boolean deleted = false;
    public boolean enabled = true;
    public boolean verified = false;

    public String path = null;
    public String pkgName = null;
    public String[] virusTags = null;
    public String[] sampleVirus = null;
    public long lastScanTime;

    public boolean isApp = false;

    public String name = "";

    public boolean isCloudData = false;

    /**
     * Wall-clock millis written by setIgnored on every call, whether the flag is set or cleared; 0
     * means setIgnored was never called.
     */
    public long ignoreDate = 0;

    /**
     * Not written to the parcel, so a copy rebuilt by RiskInfoCreator has this null.
     */
    private FileScanResult scanResult;
    /**
     * Leaves every field at its default; RiskInfoCreator uses it and then fills the fields from
     * the parcel.
     */
    public RiskInfo() {}
    public RiskInfo(Context context, FileScanResult result, String apkPkgName) {
        this(context, result, false, apkPkgName);
    }
    /**
     * A null result leaves only isCloudData set, with every other field at its default, including
     * riskType at -1.
     */
    public RiskInfo(Context context, FileScanResult result, boolean isCloudData, String apkPkgName) {
        this.isCloudData = isCloudData;
        if (result == null) {
            return;
        }

        // virusTags holds each threat's name in result order; with no threat list it stays null.
        if (result.threatInfos != null) {
            int size = result.threatInfos.size();
            virusTags = new String[size];
            for (int i = 0; i < size; i++) {
                virusTags[i] = ((FileScanResultThreatInfo) result.threatInfos.get(i)).name;
            }
        }

        // fill the apk data
        pkgName = apkPkgName;
        isApp = false;

        // fill common data
        path = result.path;
        // The default display name is the file's last path segment, e.g. /sdcard/a/b.apk gives
        // b.apk; an installed app's label replaces it below.
        this.name = new File(path).getName();

        // check if the package belongs to an installed app
        if (!TextUtils.isEmpty(pkgName)) {
            // This lookup decides isApp: a package name with no installed app keeps the file name
            // and isApp false.
            AppInfo3 appInfo = AppManager.getInstance(context).getAppInfo(pkgName);
            if (appInfo != null) {
                pkgName = appInfo.packageName;
                this.name = appInfo.getLabel();
                verified = appInfo.isVerified();
                isApp = true;
            }
        }
        scanResult = result;
        // Fallback when the label or file name came out empty: an app retries the lookup through
        // the application context, and anything else uses the file name again.
        if (TextUtils.isEmpty(this.name)) {
            if (isApp) {
                AppInfo3 app3 = AppManager.getInstance(context
                        .getApplicationContext()).getAppInfo(pkgName);
                if (app3 != null) {
                    this.name = app3.getLabel();
                }
            } else {
                this.name = new File(path).getName();
            }
        }
        // Runs last, so riskType does not depend on the app lookup.
        applyRiskGrade(result);
    }
    private void applyRiskGrade(FileScanResult result) {
        if (result == null) {
            return;
        }
        if (result.threatInfos != null && !result.threatInfos.isEmpty()) {
            int size = result.threatInfos.size();
            Set<String> riskTypes = new HashSet<String>();
            for (int i = 0; i < size; i++) {
                FileScanResultThreatInfo info = (FileScanResultThreatInfo) result.threatInfos.get(i);
                if (info.risks != null) {
                    riskTypes.addAll(info.risks);
                }
            }
        }

        // MALICIOUS maps to 8, HIGH_RISK to 4, LOW_RISK and SAFE both to 1, and UNKNOWN to -1; any
        // other grade leaves riskType unchanged.
        if (result.riskGrade == LocalScanEngineConstant.RiskGrade.MALICIOUS) {
            riskType = 8;
        } else if (result.riskGrade == LocalScanEngineConstant.RiskGrade.HIGH_RISK) {
            riskType = 4;
        } else if (result.riskGrade == LocalScanEngineConstant.RiskGrade.LOW_RISK) {
            riskType = 1;
        } else if (result.riskGrade == LocalScanEngineConstant.RiskGrade.SAFE) {
            riskType = 1;
        } else if (result.riskGrade == LocalScanEngineConstant.RiskGrade.UNKNOWN) {
            riskType = -1;
        }
    }

    /**
     * Keeps the virusTags entries that also appear in the given list, in virusTags order; e.g.
     * tags [a, b, c] with list [c, a] give [a, c]. An empty match is stored as null, never as an
     * empty array.
     */
    protected final void setSampleVirus(List<String> sampleVirus) {
        String[] targetArray = null;
        String[] oldArray = virusTags;
        // With nothing on either side to match, the result is null rather than empty.
        if (sampleVirus == null || sampleVirus.isEmpty() || oldArray == null || oldArray.length == 0) {
            this.sampleVirus = null;
            return;
        }

        List<String> result = new ArrayList<String>();
        for (String str : oldArray) {
            if (sampleVirus.contains(str)) {
                result.add(str);
            }
        }

        if (!result.isEmpty()) {
            targetArray = new String[result.size()];
            targetArray = result.toArray(targetArray);
        }
        this.sampleVirus = targetArray;
    }

    protected final void setIgnored(boolean ignored) {
        this.ignored = ignored;
        ignoreDate = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        return "Risk{" +
                "name='" + name + '\'' +
                ", type=" + riskType +
                ", isApp=" + isApp +
                ", isIngore=" + ignored +
                ", isDelete=" + deleted +
                ", pkgName='" + pkgName + '\'' +
                ", path='" + path + '\'' +
                ", virusTags=" + Arrays.toString(virusTags) +
                ", sampleVirus=" + Arrays.toString(sampleVirus) +
                ", isCloudData=" + isCloudData +
                ", ignoreDate=" + ignoreDate +
                '}';
    }
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with RiskInfoCreator.createFromParcel; adding, removing
     * or reordering a field means changing both.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(riskType);
        parcel.writeInt(ignored ? 1 : 0);
        parcel.writeInt(deleted ? 1 : 0);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(verified ? 1 : 0);

        parcel.writeString(pkgName);
        parcel.writeString(path);
        parcel.writeLong(lastScanTime);

        parcel.writeInt(isApp ? 1 : 0);
        parcel.writeString(name);

        // Each array is preceded by its own count so the creator can allocate an array of the
        // right size before readStringArray; a count of 0 means no array follows.
        if (virusTags != null && virusTags.length > 0) {
            parcel.writeInt(virusTags.length);
            parcel.writeStringArray(virusTags);
        } else {
            parcel.writeInt(0);
        }

        if (sampleVirus != null) {
            parcel.writeInt(sampleVirus.length);
            parcel.writeStringArray(sampleVirus);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeLong(ignoreDate);
    }
    /**
     * Parcel creator whose read order mirrors writeToParcel.
     */
    public static final Creator CREATOR = new RiskInfoCreator();
}
