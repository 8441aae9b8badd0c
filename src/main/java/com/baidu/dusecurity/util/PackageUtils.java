/*
 * Wraps PackageManager.getInstalledPackages. Any exception turns into a null result, so callers
 * must handle null as well as a list.
 */
package com.baidu.dusecurity.util;

import android.content.pm.PackageManager;

import java.util.List;

public final class PackageUtils {

    public static List getInstalledPackages(PackageManager packageManager, int flag){
        List list1;
        try{
            list1 = packageManager.getInstalledPackages(flag);
        }
        catch(Exception e){
            list1 = null;
        }

        List<Object> list =  list1;
        return list;
    }
}
