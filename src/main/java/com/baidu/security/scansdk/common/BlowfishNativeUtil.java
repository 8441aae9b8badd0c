package com.baidu.security.scansdk.common;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A choice of this build, not the real server's scheme, which the stand-in server (stubs/server)
 * copies.
 * Blowfish (ECB, zero padding) as the cloud protocol uses it, keyed by the app secret or the
 * device id (cut to Blowfish's 56 bytes). Texts travel as URL-safe Base64.
 */
public class BlowfishNativeUtil {

    private static byte[] run(int mode, String key, byte[] data) throws Exception {
        byte[] keyBytes = key.getBytes("utf-8");
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(keyBytes, Math.min(56, keyBytes.length)), "Blowfish"));
        return cipher.doFinal(mode == Cipher.ENCRYPT_MODE ? Arrays.copyOf(data, (data.length + 7) / 8 * 8) : data);
    }

    /**
     * Raw cipher bytes, for a request body; null on failure.
     */
    public static byte[] encrypt(String key, byte[] data) {
        try {
            return run(Cipher.ENCRYPT_MODE, key, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64 cipher text, for a form or query value.
     */
    public static byte[] encryptByWrap(String key, byte[] data) {
        byte[] raw = encrypt(key, data);
        return raw == null ? null : Base64.encode(raw, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 cipher text; the zero padding stays, so callers trim. null on failure.
     */
    public static String decrypt(String key, byte[] base64) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(base64, Base64.URL_SAFE | Base64.NO_WRAP)), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
