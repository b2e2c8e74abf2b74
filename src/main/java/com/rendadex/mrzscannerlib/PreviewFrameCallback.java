package com.rendadex.mrzscannerlib;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Sends every preview frame to the target handler as one message: the frame bytes in obj, the
 * preview width and height in arg1 and arg2. With no target the frame is dropped.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {
    private final CameraSettings settings;
    private Handler handler;
    private int message;

    PreviewFrameCallback(CameraSettings settings) {
        this.settings = settings;
    }

    void setCallbackTarget(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = settings.getCameraResolution();
        Handler target = handler;
        if (target != null && resolution != null) {
            target.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            // The sent frame is read later on a worker thread, so the camera gets a new buffer.
            camera.addCallbackBuffer(new byte[data.length]);
        } else {
            camera.addCallbackBuffer(data);
        }
    }
}
