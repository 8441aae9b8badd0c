package com.baidu.dusecurity.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    /**
     * The MD5 of the bytes as 32 lowercase hex digits.
     */
    public static String toHexDigest(byte[] bytes) {
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
