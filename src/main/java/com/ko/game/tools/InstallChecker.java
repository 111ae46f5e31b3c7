/*
 * Reports whether a package is installed by asking the PackageManager for its info with no flags;
 * a NameNotFoundException is caught and turns into false instead of propagating.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 用来监控应用是否已经安装
 */
public final class InstallChecker
{

    public static boolean isInstalled(Context context, String packageName)
    {
        PackageInfo packageInfo;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
