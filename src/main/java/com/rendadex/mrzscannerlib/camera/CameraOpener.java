package com.rendadex.mrzscannerlib.camera;

import android.hardware.Camera;

public final class CameraOpener {

    private CameraOpener() {
    }

    /**
     * Opens the camera with the given id, or for -1 the first back-facing camera, falling back to
     * camera 0 when none faces back. Returns null when the device has no camera or no camera
     * with that id.
     */
    public static CameraHolder open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return null;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        int index = cameraId;
        if (index < 0) {
            index = 0;
            while (index < numCameras) {
                Camera.getCameraInfo(index, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
            if (index == numCameras) {
                index = 0;
            }
        }
        if (index >= numCameras) {
            return null;
        }

        Camera.getCameraInfo(index, info);
        Camera camera = Camera.open(index);
        if (camera == null) {
            return null;
        }
        return new CameraHolder(camera, info.orientation);
    }
}
