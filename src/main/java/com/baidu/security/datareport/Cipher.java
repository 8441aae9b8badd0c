package com.baidu.security.datareport;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

import javax.crypto.spec.SecretKeySpec;

/**
 * A choice of this build, not the real server's scheme: the packet key below, which the stand-in
 * server (stubs/server) copies.
 * Encrypts the parts of a report packet: AES/ECB/PKCS5Padding with the reporter's key, so n
 * plain bytes give (n / 16 + 1) * 16.
 */
class Cipher {
    private static final SecretKeySpec KEY = new SecretKeySpec("DuSecReportKey16".getBytes(), "AES");

    static int encryptedSize(int plainBytes) {
        return (plainBytes / 16 + 1) * 16;
    }

    static byte[] encrypt(String text) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, KEY);
            return cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The CRC32 of the packet body, in hex.
     */
    static String checksum(ByteArrayOutputStream body) {
        CRC32 crc = new CRC32();
        crc.update(body.toByteArray());
        return Long.toHexString(crc.getValue());
    }
}
