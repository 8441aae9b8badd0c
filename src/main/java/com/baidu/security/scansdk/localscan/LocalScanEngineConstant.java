/*
 * Groups three enums: the risk grade of a finding, the kind of risk, and the kind of private data
 * involved.
 */
package com.baidu.security.scansdk.localscan;

public class LocalScanEngineConstant {

    public enum RiskGrade {
        SAFE, LOW_RISK, HIGH_RISK, MALICIOUS, UNKNOWN
    }

    public enum Risk {
        PRIVACY, PAYMENT, REMOTE, SPREAD, EXPENSE, SYSTEM, FRAUD, ROGUE
    }

    public enum PrivacyType {
        BOOK_MARK, LOCATION, SMS, AUDIO_VIDEO, CONTACT, CALENDAR, IDENTITY
    }
}
