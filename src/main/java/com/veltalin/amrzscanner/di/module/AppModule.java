/*
 * Provides app-wide objects for dependency injection: the application Context, its
 * ContentResolver, a configured FirebaseAnalytics instance and the default SharedPreferences.
 * Every method after the first takes the Context as input, so the Context binding has to resolve
 * first. The matching factory classes call these methods and reject null results.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.veltalin.amrzscanner.App;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AppModule {
    public final Context provideContext(App application) {
        return application.getApplicationContext();
    }

    public final ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    public final FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        // The device manufacturer and model are set as user properties before the instance is
        // returned, so every consumer gets them already applied.
        instance.setUserProperty("manufacturer", Build.MANUFACTURER);
        instance.setUserProperty("model", Build.MODEL);
        instance.setUserProperty("device_id", "android_id");
        return instance;
    }

    public final SharedPreferences provideSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The SettingsStore default setup runs on every provision, before any consumer can read
        // the preferences.
        SettingsStore.Defaults.ensureDefaults(sharedPreferences);
        return sharedPreferences;
    }
}
