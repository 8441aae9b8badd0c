/*
 * MD5 digests of a string, byte array, file or stream all go through MessageDigest and are
 * rendered by toHex; any exception becomes null.
 */
package com.baidu.security.scansdk.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 as 32 lowercase hex digits; null when the input can't be read.
 */
public class MD5Util {

    public static String getMD5(String text) {
        // The string is encoded with the platform default charset.
        return text == null ? null : getMD5(text.getBytes());
    }

    public static String getMD5(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The file variant opens and closes the stream itself; getMD5(InputStream) reads to
            // the end but leaves closing to its caller.
            return getMD5(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) digest.update(buffer, 0, n);
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Package-private so SHA1Util can render its digest the same way.
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and 10 as "0a".
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
