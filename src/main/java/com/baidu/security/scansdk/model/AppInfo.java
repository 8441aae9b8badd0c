package com.baidu.security.scansdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An apk as the cloud scan sends it (md5 is its signature-file md5) and the verdict it gets back.
 */
public class AppInfo {
    public String md5;
    public String appPackName;
    public String apkPath;
    public String apkVersionName;
    public String appLabel;
    public String sigSHA1;
    public int apkVersion;
    public int appLevel;
    public List<String> malwareNames = new ArrayList<String>();
    public List<ThreatDes> malwareList = new ArrayList<ThreatDes>();
}
