/*
 * Finds the SHA1 fingerprint of an apk's signing certificate, asking ScanCache first under the
 * signature-file md5 and storing a newly read value back under that key.
 */
package com.baidu.security.scansdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.scansdk.db.ScanCache;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SHA1Util {

    /**
     * The SHA1 (lowercase hex) of the certificate that signed the apk, read from its
     * META-INF/*.RSA, .DSA or .EC block; null when it has none. Cached by the apk's
     * signature-file md5.
     */
    public static String getSigSHA1(Context context, String sfMd5, String apkPath) {
        ScanCache cache = ScanCache.getInstance(context);
        if (!TextUtils.isEmpty(sfMd5)) {
            String cert = cache.getCert(sfMd5);
            if (cert != null) return cert;
        }
        String sha1 = null;
        try (ZipFile zip = new ZipFile(apkPath)) {
            // The loop stops at the first matching block because sha1 is then no longer null.
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements() && sha1 == null; ) {
                String name = e.nextElement().getName();
                // Only entries directly under META-INF match, e.g. META-INF/CERT.RSA but not
                // META-INF/sub/CERT.RSA.
                if (name.matches("META-INF/[^/]+\\.(RSA|DSA|EC)")) {
                    try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
                        // Only the first certificate in the block is used.
                        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificates(in).iterator().next();
                        sha1 = MD5Util.toHex(MessageDigest.getInstance("SHA1").digest(cert.getEncoded()));
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading the apk returns null and caches nothing.
            return null;
        }
        // Nothing is cached when no block was found or sfMd5 is empty.
        if (sha1 != null && !TextUtils.isEmpty(sfMd5)) cache.insertCert(sfMd5, sha1);
        return sha1;
    }
}
