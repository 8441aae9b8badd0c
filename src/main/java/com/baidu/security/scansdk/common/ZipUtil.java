/*
 * Unpacks downloaded archives into the app's files directory: unGzip handles one gzipped file, and
 * unGzipOriginal handles a gzipped tar. Both return the list of files written. unGzip throws on
 * error after deleting its partial output, while unGzipOriginal returns null and leaves behind any
 * entries already written.
 */
package com.baidu.security.scansdk.common;

import android.content.Context;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class ZipUtil {

    /**
     * Gunzips a downloaded file into a new file in the files directory, which outlives the
     * download.
     */
    public static List<File> unGzip(Context context, File gzFile) throws IOException {
        // createTempFile picks a fresh name starting with "lib" and ending in ".db", so repeated
        // downloads do not overwrite one another.
        File out = File.createTempFile("lib", ".db", context.getFilesDir());
        try (InputStream fin = new FileInputStream(gzFile);
             InputStream in = new GZIPInputStream(fin)) {
            // REPLACE_EXISTING is needed because createTempFile already made the empty file;
            // without it Files.copy would throw.
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            out.delete();
            throw e;
        }
        List<File> files = new ArrayList<File>();
        files.add(out);
        return files;
    }

    /**
     * Extracts a gzipped tar into the files directory under its entries' own names; null on
     * failure.
     */
    public static List<File> unGzipOriginal(Context context, File tgzFile) {
        List<File> files = new ArrayList<File>();
        try (InputStream fin = new FileInputStream(tgzFile);
             TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(fin))) {
            for (TarArchiveEntry entry; (entry = tar.getNextTarEntry()) != null; ) {
                // Directory entries are skipped; nothing is created for them.
                if (entry.isDirectory()) continue;
                // Only the last path component is kept, so "a/b/x.db" lands as files/x.db, and two
                // entries with the same base name overwrite each other.
                File out = new File(context.getFilesDir(), new File(entry.getName()).getName());
                // Reading from the tar stream stops at the end of the current entry, so each copy
                // takes one entry's bytes.
                Files.copy(tar, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                files.add(out);
            }
        } catch (IOException e) {
            return null;
        }
        return files;
    }
}
