/*
 * Contract for verifying which map entries are wanted, reading the wanted-sample list and
 * uploading entries with a completion callback; constants hold 10485760 (10 × 1024 × 1024) and one
 * hour in milliseconds.
 */
package com.baidu.security.samplewanted;

import java.util.List;
import java.util.Map;

public interface ISampleWanted {
    static final long DEFAULT_MAX_SIZE = 10485760;// 10M
    static final long CACHE_TIMEOUT = 60 * 60 * 1000;// 1h

    public List verifyWantedList(Map sfmd5s);

    public List getSampleList();

    public void upload(Map sfmd5s, BackupCompleListener listener);

    public void upload(Map sfmd5s, BackupCompleListener listener, int backupType);

    public static interface BackupCompleListener {
        public void onBackupComlete(List verifyNames);
    }
}
