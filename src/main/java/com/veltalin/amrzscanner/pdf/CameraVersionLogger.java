/*
 * Records as a Firebase Analytics user property whether the device's first camera goes beyond the
 * legacy hardware level. logCameraVersion asks supportsAdvancedCamera, which reads that level
 * through the injected CameraManager, and stores the answer as 2 or 1.
 */
package com.veltalin.amrzscanner.pdf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class CameraVersionLogger {

    private final FirebaseAnalytics analytics;
    private final CameraManager cameraManager;

    public CameraVersionLogger(FirebaseAnalytics firebaseAnalytics, CameraManager cameraManager){
        this.analytics = firebaseAnalytics;
        this.cameraManager = cameraManager;
    }

    // True when the first camera reports a hardware level above legacy.
    private boolean supportsAdvancedCamera() {
        boolean isCamera2 = false;
        // Camera characteristics are only read on Lollipop or later; older devices keep false and
        // are logged as version 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                String cameraId = cameraManager.getCameraIdList()[0];
                CameraCharacteristics characteristics =
                        cameraManager.getCameraCharacteristics(cameraId);
                int supportLevel = characteristics.get(
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                isCamera2 = supportLevel != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            } catch (Exception e) {
                e.printStackTrace();
                return isCamera2;
            }
        }
        return isCamera2;
    }

    public void logCameraVersion() {
        int cameraVersion = supportsAdvancedCamera() ? 2 : 1;
        // A non-legacy first camera stores camera_version as "2"; a legacy camera or a failed
        // check stores "1".
        analytics.setUserProperty("camera_version", String.valueOf(cameraVersion));
    }
}
