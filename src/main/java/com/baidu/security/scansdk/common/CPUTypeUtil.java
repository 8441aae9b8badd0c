package com.baidu.security.scansdk.common;

import android.content.Context;
import android.os.Build;

public class CPUTypeUtil {

    /**
     * The engine build the device needs: 1 arm, 2 x86, 3 mips, 0 unknown.
     */
    public static int getCPUType(Context context) {
        String abi = String.valueOf(Build.CPU_ABI);
        if (abi.startsWith("arm")) return 1;
        if (abi.startsWith("x86")) return 2;
        if (abi.startsWith("mips")) return 3;
        return 0;
    }
}
