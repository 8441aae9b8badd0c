package com.baidu.dusecurity.util;

public final class HexUtils {

    /**
     * Two lowercase hex digits a byte, e.g. {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
