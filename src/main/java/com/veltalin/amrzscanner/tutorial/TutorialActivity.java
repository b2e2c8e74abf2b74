package com.veltalin.amrzscanner.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.SettingsStore;

import dagger.android.AndroidInjection;

/**
 * Shown over the history screen on the first launch; it explains how to scan.
 */
public final class TutorialActivity extends AppCompatActivity {

    // injected by Dagger
    public SettingsStore settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before settingsStore is used.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Marked as soon as it shows, so it never shows again, however it is left.
        settingsStore.markTutorialShown();
        findViewById(R.id.skip).setOnClickListener(v -> finish());
    }
}
