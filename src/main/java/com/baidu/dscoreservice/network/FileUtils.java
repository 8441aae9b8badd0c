/*
 * Static file helpers: pick a cache directory, hash a string to lowercase hex, and find a free
 * file name by adding a number in parentheses. NetWorkService looks in getCacheDirectory for the
 * md5 of a request URL to decide whether a download can resume.
 */
package com.baidu.dscoreservice.network;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

  /**
   * Uses the external cache directory when external storage reports mounted, otherwise the app's
   * internal cache directory.
   */
  public static File getCacheDirectory(Context context) {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        ? context.getExternalCacheDir()
        : context.getCacheDir();
  }

  // Returns the input unchanged when MD5 is not available.
  public static String md5(String string) {
    try {
      byte[] bytes = string.getBytes();
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(bytes);
      byte[] hash = digest.digest();
      // Each of the 16 digest bytes becomes two hex digits, giving 32 characters; masking with
      // 0xFF keeps values in 0 to 255, so byte 0x0a prints as "0a".
      StringBuilder hex = new StringBuilder();
      for (byte b : hash) {
        hex.append(String.format("%02x", b & 0xFF));
      }
      string = hex.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return string;
  }

  public static String uniqueFileName(String basePath, String baseName, int num) {
    File file = new File(basePath + File.separator + baseName);
    if (!file.exists()) {
      return file.getAbsolutePath();
    }
    String newFileName;
    String suffix = "";
    // lastIndexOf takes only the final extension as suffix, so "a.tar.gz" becomes "a.tar(1).gz"; a
    // name with no dot gets none, giving "readme(1)".
    int dot = baseName.lastIndexOf(".");
    if (dot >= 0) {
      suffix = baseName.substring(dot);
      baseName = baseName.substring(0, dot);
    }
    newFileName = baseName + "(" + num + ")" + suffix;
    // The next number goes on the original name, so "a.txt" is followed by "a(2).txt", not
    // "a(1)(2).txt".
    File numbered = new File(basePath + File.separator + newFileName);
    // The recursive call checks the unnumbered name again first; with "a.txt" and "a(1).txt" both
    // present and num 1, the call with num 2 returns "a(2).txt".
    if (numbered.exists()) {
      return uniqueFileName(basePath, baseName + suffix, num + 1);
    }
    return numbered.getAbsolutePath();
  }

}
