package com.rendadex.mrzscannerlib;

import android.content.Context;

/**
 * Holds the host application's key, its package name, which the native calls receive.
 */
class AppUtils {

    private static String appKey = "";

    static void initialize(Context context) {
        appKey = context.getPackageName();
    }

    static String getAppKey() {
        return appKey;
    }
}
