package com.baidu.security.acs;

/**
 * One threat the native engine found in a file. The native code fills the fields by name.
 */
public class ThreatInfo {
    public String name;
    /**
     * 1 safe, 2 low risk, 3 high risk, 4 malicious.
     */
    public int rating;
}
