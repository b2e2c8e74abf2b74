package com.veltalin.amrzscanner.tutorial;

import com.veltalin.amrzscanner.common.SettingsStore;

/**
 * Hands the settings store to TutorialActivity by writing its field directly. This must run
 * before the activity reads settingsStore.
 */
public final class TutorialActivityBinder {

    public static void injectSettingsStore(TutorialActivity activity, SettingsStore settingsStore) {
        activity.settingsStore = settingsStore;
    }
}
