package com.baidu.security.acs;

/**
 * Modes are distinct bits like the filters, e.g. LIGHTWEIGHT | DEEP = 5.
 */
public class AcsNative$ScanMode {
        /**
         * Scan Mode - Lightweight mode
         */
        public static final int LIGHTWEIGHT = 1;
        /**
         * Scan Mode - Heuristic mode
         */
        public static final int HEURISTIC = 2;
        /**
         * Scan Mode - Deep mode
         */
        public static final int DEEP = 4;
    }
