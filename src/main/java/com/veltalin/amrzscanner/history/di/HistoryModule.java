package com.veltalin.amrzscanner.history.di;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import com.google.android.gms.ads.AdRequest;

/**
 * Module for the History screen; one instance per screen, shared by its factories.
 */
public final class HistoryModule {
    /**
     * The request the screen's banner AdView loads.
     */
    public final AdRequest provideAdRequest() {
        return new AdRequest.Builder().build();
    }

    public final CameraManager provideCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
