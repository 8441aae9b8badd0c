/*
 * Accepts any directory and any name ending in ".apk", so a filtered walk descends into folders
 * but keeps only APKs.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        return new File(dir, filename).isDirectory() || filename.endsWith(".apk");
    }
}
