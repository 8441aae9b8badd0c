/*
 * Builds one string from this app's signing signatures by joining each signature's toCharsString
 * in order. An empty array gives an empty string, and a NullPointerException anywhere in the
 * lookup gives null.
 */
package com.baidu.dusecurity.util;

import android.content.Context;
import android.content.pm.Signature;

import com.baidu.dusecurity.c.a.PackageInfoProvider;

public final class SignatureUtils {

    public static String getAppSignature(Context context){
        String result = null;

        try{
            PackageInfoProvider packageInfoProvider = new PackageInfoProvider(context);
            // Reads signatures from whatever PackageInfo the provider returns. That info must have
            // been fetched with signatures for the array to be non-null.
            Signature signatures[] = packageInfoProvider.getPackageInfo().signatures;
            StringBuilder buffer = new StringBuilder();
            for(Signature signature : signatures){
                buffer.append(signature.toCharsString());
            }
            result = buffer.toString();
        }
        catch(NullPointerException e){
        }

        return result;
    }


}
