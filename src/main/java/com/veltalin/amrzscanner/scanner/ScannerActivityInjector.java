/*
 * Writes a SettingsStore straight into ScannerActivity's field, so whatever builds the activity
 * can supply it from outside.
 */
package com.veltalin.amrzscanner.scanner;

import com.veltalin.amrzscanner.common.SettingsStore;

public final class ScannerActivityInjector {

    public static void injectSharedPreferencesHelper(ScannerActivity activity,
                                                     SettingsStore sharedPreferencesHelper) {
        activity.sharedPreferencesHelper = sharedPreferencesHelper;
    }
}
