/*
 * Static file helpers for five jobs: extracting four named native libraries from the app's own
 * package archive into its files directory, recursively deleting a file or directory, copying a
 * file into a dot-prefixed backup folder on external storage, taking the last segment of a path,
 * and appending text to a file in the cache directory. The copying and writing methods catch their
 * own errors and print them instead of throwing. Callers therefore learn of failure only through
 * an empty backup path or through missing output.
 */
package com.baidu.security.samplewanted.common;

import android.content.Context;
import android.os.Environment;

import com.baidu.security.scansdk.common.CommonConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileTools {
    private static final String TAG = "FileTools";

    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String BACK_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/.back/";

    public static void copyFileFromAPK(Context context) {
        // The installed package file is a zip archive, so its entries can be walked with
        // ZipInputStream.
        String apkPath = context.getPackageResourcePath();

        InputStream input = null;
        FileOutputStream fos = null;
        ZipInputStream ins = null;

        try {
            File apkfile = new File(apkPath);
            if (!apkfile.exists()) {
                LoggerUtils.i(TAG, "FILE !EXIST");
                return;
            }

            input = new FileInputStream(apkfile);
            ins = new ZipInputStream(input);

            ZipEntry entry = null;
            // getNextEntry advances to the next entry and positions the stream at its data, so
            // reading ins afterwards yields only that entry's bytes.
            while (((entry = ins.getNextEntry()) != null)) {

                if (!entry.isDirectory()) {
                    String entryName = entry.getName();

                    LoggerUtils.i(TAG,
                            "UnZip ===entry.getName()\uff1a  "
                                    + entry.getName());

                    // The pattern only requires the name to end in "so", with no dot needed, so
                    // the exact file-name check below does the real selection.
                    Pattern p = Pattern.compile(".*(so)$");
                    Matcher matcher = p.matcher(entryName);

                    String fileName = FileTools.splitPathForName(entryName);
                    if (matcher.matches()) {
                        if (fileName.equals("libacs.so") || fileName.equals("libacs_sdk.so")
                                || fileName.equals("libTrustGoJni.so")
                                || fileName.equals("libpatchtools.so")) {
                            LoggerUtils.i(TAG,
                                    "match entry.getName()" + "\uff1a"
                                            + entry.getName());
                            // An existing file with the same name is overwritten, because
                            // FileOutputStream truncates by default.
                            String outputPath = context.getFilesDir().getAbsolutePath() + "/"
                                    + fileName;
                            fos = new FileOutputStream(outputPath);
                            int len = 0;
                            byte buf[] = new byte[1024];
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive, so this loop copies exactly one library.
                            while ((len = ins.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            fos.close();
                        }

                    }
                }
            }
            LoggerUtils.i(TAG, "Copy .So File From .APK is success");

        } catch (IOException e) {

            LoggerUtils.i(TAG, "Copy .So File From .APK is fail");
            e.printStackTrace();

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (ins != null) {
                    ins.closeEntry();
                    ins.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }// end finally{}

    }

    public static void deleteFile(File file) {
        // Directories are emptied depth-first before they are deleted, because File.delete fails
        // on a non-empty directory; delete results are not checked.
        if (file.isFile()) {
            file.delete();
        } else {
            String[] childFiles = file.list();
            // list() gives null for a missing path or on an I/O error
            if (childFiles != null) {
                for (String childFile : childFiles) {
                    deleteFile(new File(file.getAbsolutePath() + File.separatorChar + childFile));
                }
            }
            file.delete();
        }
    }

    public static String backupFile(String targetFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        boolean isExists = new File(BACK_PATH).exists();
        if (!isExists) {
            new File(BACK_PATH).mkdirs();
        }
        // No separator sits between the timestamp and the name: backing up "/x/y/app.apk" at time
        // t gives BACK_PATH + t + "app.apk".
        String outFile = BACK_PATH + System.currentTimeMillis() + splitPathForName(targetFile);
        try {
            inputStream = new FileInputStream(targetFile);
            outputStream = new FileOutputStream(outFile);

            int len = 0;
            byte[] buff = new byte[1024];
            while ((len = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, len);
            }
            outputStream.flush();

        } catch (Exception e) {
            if (CommonConst.DEBUG) {
                e.printStackTrace();
            }
            // An empty string signals failure; the finally block still closes both streams.
            return "";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        return outFile;
    }

    public static final String splitPathForName(String sourcePath) {
        // Splits on the platform separator, so "lib/arm/libacs.so" gives "libacs.so"; a path with
        // no separator comes back whole.
        String[] paths = sourcePath.split(File.separator);
        return paths[paths.length - 1];
    }

    public static void write2File(Context context, String fileName, String contents) {
        File saveFile = new File(context.getCacheDir() + File.separator + fileName);

        FileWriter writer = null;
        try {
            // Append mode: repeated calls with the same name add to the content instead of
            // replacing it.
            writer = new FileWriter(saveFile, true);
            writer.write(contents);
            writer.flush();
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
