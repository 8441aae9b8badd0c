/*
 * Static file helpers: a recursive size sum with a depth limit, a stream-to-file copy, and closes
 * that swallow IOException for streams and ZipFiles.
 */
package com.baidu.dusecurity.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public final class FileUtils{

    /**
     * Here count is the current depth; callers start it at 0. A plain file returns its length at
     * any depth, but a directory reached at count 10 adds 0. So files ten levels below the start
     * are counted, and deeper ones are not.
     */
    public static long getDirectorySize(File file, int count){
        if(file != null && file.exists()){
            if(!file.isDirectory()){
                if(file.isFile()){
                    return file.length();
                }
            }
            else {
                // Stop descending after ten levels
                if(count < 10) {
                    long result = 0;
                    // listFiles returns null when the directory cannot be read, and such a
                    // directory counts as 0.
                    File[] files = file.listFiles();
                    if(files != null){
                        for(int i = 0; i < files.length; i++){
                            result += getDirectorySize(files[i], count + 1);
                        }
                    }
                    return result;
                }
            }
        }
        // A null or missing path, or something that is neither a file nor a directory, counts as
        // 0.
        return 0;
    }

    public static void closeQuietly(Closeable stream) {
        if(stream != null)
        {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Creates missing parent directories, then copies in 32 KB chunks. Both streams are closed in
     * every case, including the caller's input stream. If mkdirs fails, opening the output throws
     * an IOException instead.
     */
    public static void copyToFile(InputStream in, File dest) throws IOException {
        File dir = dest.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[32768];

            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            out.flush();
        } finally {
            // Runs even when read or write throws, and that exception still reaches the caller.
            closeQuietly(out);
            closeQuietly(in);
        }

    }


    /**
     * Same quiet close for a ZipFile: a null argument is ignored and an IOException is swallowed.
     */
    public static void closeZipQuietly(ZipFile zipf){
        if(zipf != null)
        {
            try {
                zipf.close();
            }
            catch(IOException e){
            }
        }
    }

}
