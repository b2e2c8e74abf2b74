/*
 * Sets the share handler on a result fragment by writing its field directly.
 */
package com.veltalin.amrzscanner.scan;

import com.veltalin.amrzscanner.logs.ShareHandler;

public final class ScanActivityInjector {

    public static void injectResultHolder(ResultFragment resultFragment, ShareHandler shareHandler) {
        resultFragment.shareHelper = shareHandler;
    }
}
