/*
 * Checks that building the History activity sets the "camera_version" analytics user property to
 * "1" when the device reports no camera, and to "2" once a camera at the FULL hardware level is
 * registered. Each activity setup writes through the shadowed setUserProperty into one static map,
 * and the test reads that map right after each setup.
 */
package com.veltalin.amrzscanner.pdf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import com.veltalin.amrzscanner.history.HistoryActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The History screen logs the camera API the device offers as an analytics user property. The
 * analytics SDK has no service behind it here, so the shadow below only records what is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.firebase.analytics", shadows = CameraVersionLoggerTest.RecordingAnalytics.class)
public class CameraVersionLoggerTest {

    /**
     * Replaces the analytics class only in this test's config, so setUserProperty calls from the
     * app land here and nothing else of the SDK runs.
     */
    @Implements(className = "com.google.firebase.analytics.FirebaseAnalytics", isInAndroidSdk = false)
    public static class RecordingAnalytics {
        /**
         * Static, so it holds values across every instance and test in the JVM; the test clears it
         * before use.
         */
        static final Map<String, String> properties = new HashMap<>();

        @Implementation
        protected void setUserProperty(String name, String value) {
            properties.put(name, value);
        }
    }

    @Test
    public void historyScreenLogsTheCameraVersion() {
        RecordingAnalytics.properties.clear();
        // Built before any camera is added to the shadow CameraManager, so this property comes
        // from the no-camera case.
        Robolectric.buildActivity(HistoryActivity.class).setup();
        // No camera at all counts as the old API.
        assertEquals("1", RecordingAnalytics.properties.get("camera_version"));

        CameraCharacteristics full = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The shadow lets the test set the hardware level directly on a blank characteristics
        // object.
        Shadows.shadowOf(full).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" on the same application's CameraManager that the next History
        // activity queries.
        Shadows.shadowOf(cameras).addCamera("0", full);
        // A second setup writes the same key again, so the assertion sees only the value from this
        // run.
        Robolectric.buildActivity(HistoryActivity.class).setup();
        assertEquals("2", RecordingAnalytics.properties.get("camera_version"));
    }
}
