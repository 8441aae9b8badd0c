package com.baidu.security.acs;

/**
 * Each value is a single bit, so a mask such as MALICIOUS | ADWARE = 9 keeps both flags apart.
 */
public class AcsNative$ScanFilter {

        /**
         * Threat Level Filter
         */
        public static final int MALICIOUS = 1;                   //病毒
        public static final int HIGHRISK = 2;                   //高危
        public static final int LOWRISK = 4;                     //低危
        public static final int ADWARE = 8;                      //广告
        /**
         * Threat Category Filter
         */
        public static final int IAP = 16;                        //IAP
        public static final int STATS = 32;                      //统计SDK
        public static final int SDK = 64;                        //非统计SDK
    }
