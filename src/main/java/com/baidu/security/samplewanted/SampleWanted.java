package com.baidu.security.samplewanted;

/**
 * One entry of the server's sample-wanted list.
 */
public class SampleWanted {
    public String name;
    public String sizeLimit;
    public String apkMd5;
    public boolean verify;
}
