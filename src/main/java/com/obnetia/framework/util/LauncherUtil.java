/*
 * Queries the package manager: which package answers the home intent, and which content provider
 * guards itself with a given permission.
 */
package com.obnetia.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public class LauncherUtil {

    public static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Empty string when nothing resolves the home intent.
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    /**
     * 声明了该读写权限的 provider 的 authority, 没有时为 ""
     */
    public static String getAuthorityFromPermission(Context context, String permission) {
        // Walks every installed package with its providers and returns the first authority whose
        // read or write permission equals the argument; the order follows getInstalledPackages.
        for (PackageInfo pack : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
            if (pack.providers == null) {
                continue;
            }
            for (ProviderInfo provider : pack.providers) {
                if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                    return provider.authority;
                }
            }
        }
        return "";
    }
}
