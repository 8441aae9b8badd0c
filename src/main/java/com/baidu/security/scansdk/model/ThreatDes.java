package com.baidu.security.scansdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A threat's description as the cloud gives it; rating is "Malicious", "HighRisk", "LowRisk" or a
 * number.
 */
public class ThreatDes {
    public String name;
    public String description;
    public String rating;
    public List<String> risk = new ArrayList<String>();
    public List<String> privacy = new ArrayList<String>();
}
