package com.baidu.security.scansdk.bsdiff;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchTools {

    /**
     * Applies a bsdiff patch to the old file and writes the new one; on failure the new file is
     * left empty or absent, which the caller's md5 check rejects.
     */
    public static void bspatch(String oldFile, String newFile, String patchFile) {
        try (OutputStream out = new FileOutputStream(newFile)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldFile)), Files.readAllBytes(Paths.get(patchFile)), out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
