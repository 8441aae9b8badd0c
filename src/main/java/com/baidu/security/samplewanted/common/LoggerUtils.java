package com.baidu.security.samplewanted.common;

import com.baidu.security.scansdk.common.CommonConst;

public class LoggerUtils {
    /**
     * Kept so call sites compile. Callers still build their message strings.
     */
    public static void i(String tag, String content) {
        // Output is disabled: the debug flag is read but nothing is logged.
        boolean debug = CommonConst.DEBUG;
    }
}
