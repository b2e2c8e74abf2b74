package com.veltalin.amrzscanner.settings;

import com.veltalin.amrzscanner.common.SettingsStore;

/**
 * Hands the settings store to SettingsFragment by writing its field directly. This must run
 * before the fragment binds its preferences in onCreate.
 */
public final class SharedPreferencesBinder {

    public static void injectSettingsStore(SettingsFragment fragment, SettingsStore settingsStore) {
        fragment.sharedPreferencesHelper = settingsStore;
    }
}
