package com.baidu.dusecurity.c.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Provider to get Package information.<br>
 * Provides to get the information of package:{@link android.content.pm.PackageInfo PackageInfo}.<br>
 */
public final class PackageInfoProvider {
    /**
     * The context whose own package is looked up.
     */
    private final Context context;

    public PackageInfoProvider(Context context) {
        super();
        this.context = context;
    }

    /**
     * Gets the package information of this {@link android.content.Context}, including signatures.
     *
     * @return The information of this {@link android.content.Context}'s package.
     *			null for getting the package information fail.
     */
    public final PackageInfo getPackageInfo() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // GET_SIGNATURES makes the returned PackageInfo carry the package's signatures.
                return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // NameNotFoundException and runtime exceptions both give null, so callers must
                // handle null.
                return null;
            }
        }
        // Also null when the context has no PackageManager.
        return null;
    }
}
