package com.dalrafen.scrollplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Version and package facts of this app, of installed apps and of APK files, and the intent that
 * installs an APK.
 */
public class ApkManagerUtil {

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfoByPackage(context, context.getPackageName());
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfoByPackage(context, context.getPackageName());
        return info != null ? info.versionName : "";
    }

    /**
     * The package facts read from an APK file, or null when the file is not a readable APK.
     */
    public static PackageInfo getPackageInfoByPath(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    /**
     * The facts of an installed package, or null when it is not installed.
     */
    public static PackageInfo getPackageInfoByPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the package in the APK file is installed.
     */
    public static boolean checkAppInstalledByPath(Context context, String path) {
        PackageInfo apkInfo = getPackageInfoByPath(context, path);
        return apkInfo != null && getPackageInfoByPackage(context, apkInfo.packageName) != null;
    }

    /**
     * Whether the APK file has a higher versionCode than the installed copy of its package. An
     * APK whose package is not installed counts as newer; an unreadable one does not.
     */
    public static boolean checkIsNewThanInstallApp(Context context, String path) {
        PackageInfo apkInfo = getPackageInfoByPath(context, path);
        if (apkInfo == null) {
            return false;
        }
        PackageInfo appInfo = getPackageInfoByPackage(context, apkInfo.packageName);
        return appInfo == null || apkInfo.versionCode > appInfo.versionCode;
    }

    /**
     * The intent that hands the APK file to the package installer. It carries NEW_TASK, so a
     * service can start it too.
     */
    public static Intent getIntentInstallApkByPath(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
