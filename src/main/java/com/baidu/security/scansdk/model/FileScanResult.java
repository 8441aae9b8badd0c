package com.baidu.security.scansdk.model;

import com.baidu.security.acs.ThreatInfo;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One file's verdict. resultCode: 0 clean, 1 threats, 2 no such file, 3 engine not initialised.
 * jsonResult is the report the local engine builds for the cloud.
 */
public class FileScanResult implements Serializable {
    public String path;
    public int resultCode;
    public RiskGrade riskGrade;
    public List<FileScanResultThreatInfo> threatInfos = new ArrayList<FileScanResultThreatInfo>();
    public String jsonResult;

    public FileScanResult(String path, int resultCode, JSONObject json) {
        this.path = path;
        this.resultCode = resultCode;
        this.riskGrade = resultCode == 0 ? RiskGrade.SAFE : RiskGrade.UNKNOWN;
        this.jsonResult = json == null ? null : json.toString();
    }

    /**
     * The grade is the highest of the threats' ratings.
     */
    public FileScanResult(String path, int resultCode, ThreatInfo[] threats, JSONObject json) {
        this(path, resultCode, json);
        int max = 0;
        for (ThreatInfo threat : threats) {
            FileScanResultThreatInfo info = new FileScanResultThreatInfo();
            info.name = threat.name;
            info.rating = FileScanResultThreatInfo.ratingToEnum(threat.rating);
            threatInfos.add(info);
            max = Math.max(max, threat.rating);
        }
        riskGrade = FileScanResultThreatInfo.ratingToEnum(max);
    }

    /**
     * A blacklist hit for the file at path: a copy of this entry with resultCode 1, so files that
     * hit the same entry each keep their own path.
     */
    public FileScanResult blackListHit(String path) {
        FileScanResult hit = new FileScanResult(path, 1, null);
        hit.riskGrade = riskGrade;
        hit.threatInfos = new ArrayList<FileScanResultThreatInfo>(threatInfos);
        return hit;
    }

    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        for (FileScanResultThreatInfo info : threatInfos) {
            names.append(info.name).append(':').append(info.rating).append(' ');
        }
        return path + " code=" + resultCode + " grade=" + riskGrade + " threats=[" + names.toString().trim() + "]";
    }
}
