/*
 * Computes an MD5 fingerprint of an APK's signature files. It reads the archive, finds each
 * top-level META-INF .RSA or .DSA block that has a matching .SF file, and sorts those .SF entries
 * by name. It then streams them back to back through one digest and returns lowercase or uppercase
 * hex as HexUtils produces it. Any exception leads to null, and both streams are closed in every
 * case.
 */
package com.baidu.dusecurity.util.appmanager;

import com.baidu.dusecurity.util.FileUtils;
import com.baidu.dusecurity.util.HexUtils;

import java.io.SequenceInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Apk签名工具类
 */
public final class ApkSignatureUtils {

	public static String computeSignatureMd5(String apkPath) {
		Vector fileStreams = new Vector();
		List sfEntries = new ArrayList();
		ZipFile jarFile = null;
		SequenceInputStream inputStream = null;
		try {
			jarFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = jarFile.entries();
			ZipEntry entry = null;
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				String zipEntryName = entry.getName().trim();
				// Directories and entries outside META-INF are skipped, and the contains("/") test
				// below also drops anything nested deeper than META-INF itself.
				if (entry.isDirectory() || !zipEntryName.startsWith("META-INF")) {
					continue;
				}
				String name = zipEntryName.replace("META-INF/", "");
				if (name.contains("/")) {
					continue;
				}
				if (name.endsWith(".RSA") || name.endsWith(".DSA")) {
					// Drops the 4-character extension, so META-INF/CERT.RSA becomes META-INF/CERT
					// and the lookup is for META-INF/CERT.SF.
					String pre = zipEntryName.substring(0, zipEntryName.length() - 4);
					ZipEntry sfEntry = jarFile.getEntry(pre + ".SF");
					if (sfEntry != null) {
						sfEntries.add(sfEntry);
					}
				}
			}

			// Sorting by name makes the digest independent of the order in which entries are
			// stored in the zip.
			Collections.sort(sfEntries, new ZipEntryNameComparator());

			for (ZipEntry sfEntry : (List<ZipEntry>) sfEntries) {
				fileStreams.add(jarFile.getInputStream(sfEntry));
			}

			// Concatenates the .SF contents in sorted order, so several signers yield one combined
			// digest.
			inputStream = new SequenceInputStream(fileStreams.elements());
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024 * 32];
			// The first pass updates with 0 bytes. Each later pass feeds the bytes read, and the
			// loop ends when read reports -1 at the end of the last stream.
			for (int offset = 0; offset != -1; offset = inputStream.read(buffer)) {
				digest.update(buffer, 0, offset);
			}
			return HexUtils.toHexString(digest.digest());
		} catch (Exception e) {
			// unreadable archive: fall through and return null
		} finally {
			FileUtils.closeQuietly(inputStream);
			FileUtils.closeZipQuietly(jarFile);
		}
		// Reached only after an exception, for example an unreadable archive or a failing stream.
		return null;
	}
}
