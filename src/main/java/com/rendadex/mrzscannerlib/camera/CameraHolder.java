package com.rendadex.mrzscannerlib.camera;

import android.hardware.Camera;

/**
 * An opened legacy camera together with the orientation of its sensor, in degrees.
 */
public final class CameraHolder {
    private final Camera camera;
    private final int orientation;

    CameraHolder(Camera camera, int orientation) {
        this.camera = camera;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getOrientation() {
        return orientation;
    }
}
