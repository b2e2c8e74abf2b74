package com.veltalin.amrzscanner.history;

import com.google.android.gms.ads.AdRequest;
import com.veltalin.amrzscanner.logs.ShareHandler;

/**
 * Hands dependencies to HistoryActivity by writing its fields directly. This must run before
 * onCreate reads them.
 */
public final class HistoryActivityInjector {

    public static void setShareHelper(HistoryActivity activity, ShareHandler shareHandler) {
        activity.shareHelper = shareHandler;
    }

    public static void setAdRequest(HistoryActivity activity, AdRequest adRequest) {
        activity.adRequest = adRequest;
    }
}
