/*
 * Lists mounted storage volume paths by reflecting on StorageManager's hidden getVolumePaths
 * method. It keeps paths that are non-empty, exist and report non-zero space. If any exception is
 * thrown, it adds the primary external storage directory instead.
 */
package com.baidu.dusecurity.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils {

    public static String[] getStoragePaths(Context context){
        List storagePathList = new ArrayList();
        StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        try{
            // getVolumePaths is not public API, so it is looked up by name. If it is missing,
            // NoSuchMethodException sends control to the fallback.
            Method getVolumePaths = android.os.storage.StorageManager.class.getDeclaredMethod("getVolumePaths", new Class[0]);
            getVolumePaths.setAccessible(true);
            Object volumePaths = getVolumePaths.invoke(storageManager);
            // A null or unexpected return type leaves the list empty, and no fallback is added.
            if(volumePaths != null && (volumePaths instanceof String[])){
                String storagePaths[] = (String[])volumePaths;
                int len = storagePaths.length;
                int i = 0;
                while(i < len){
                    String s = storagePaths[i];
                    if(!TextUtils.isEmpty(s)){
                        File file = new File(s);
                        boolean exists = file.exists();
                        if(exists){
                            StatFs statFs = new StatFs(s);
                            int blockCount = statFs.getBlockCount();
                            // The product is computed in long so it cannot overflow int. For
                            // example, 8,000,000 blocks × 4096 bytes is about 32.8 billion, far
                            // above the int range.
                            int size = statFs.getBlockSize();
                            // Skip volumes that report no space
                            if((long)blockCount * size != 0)
                            {
                                storagePathList.add(s);
                            }
                        }
                    }
                    i++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Paths added before the exception stay in the list, so the fallback may sit after
            // them.
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if(externalStorageDirectory != null){
                storagePathList.add(externalStorageDirectory.getAbsolutePath());
            }
        }
        return (String[])storagePathList.toArray(new String[storagePathList.size()]);
    }

}
