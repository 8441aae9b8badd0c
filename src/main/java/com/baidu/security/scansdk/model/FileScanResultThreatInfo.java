/*
 * Holds one threat found in a file: its name, its RiskGrade, a description, and raw lists of
 * privacy and risk values. ratingToEnum turns the engine's integer ratings into a RiskGrade, so a
 * FileScanResult built from an empty threat array, whose highest rating stays 0, is graded
 * UNKNOWN.
 */
package com.baidu.security.scansdk.model;

import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;

import java.io.Serializable;
import java.util.List;

public class FileScanResultThreatInfo implements Serializable {
    public String name;
    public RiskGrade rating;
    public String description;
    /**
     * PrivacyType and Risk values.
     */
    public List privacies;
    public List risks;

    public static void init() {
    }

    /**
     * 4, 3, 2 and 1 give MALICIOUS, HIGH_RISK, LOW_RISK and SAFE; anything else UNKNOWN.
     */
    public static RiskGrade ratingToEnum(int rating) {
        // For example, a rating of 3 becomes HIGH_RISK, while 0, 5 or a negative value falls to
        // the default and gives UNKNOWN.
        switch (rating) {
            case 4:
                return RiskGrade.MALICIOUS;
            case 3:
                return RiskGrade.HIGH_RISK;
            case 2:
                return RiskGrade.LOW_RISK;
            case 1:
                return RiskGrade.SAFE;
            default:
                return RiskGrade.UNKNOWN;
        }
    }
}
