package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Size;

import com.rendadex.mrzscannerlib.camera.CameraHolder;

import java.util.List;

/**
 * Chooses the legacy camera's preview size once and applies it, with the focus and torch
 * settings, to the camera.
 */
final class CameraSettings {
    private final Context context;
    private Point cameraResolution;

    CameraSettings(Context context) {
        this.context = context;
    }

    /**
     * Picks the preview size the same way the Camera2 scanner does: the display's aspect ratio,
     * at most 1920x1080 where the camera offers such a size.
     */
    void initialize(CameraHolder camera) {
        Camera.Parameters parameters = camera.getCamera().getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Size[] sizes = new Size[previewSizes.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = new Size(previewSizes.get(i).width, previewSizes.get(i).height);
        }
        Point displaySize = CameraUtils.getDisplaySize(context);
        cameraResolution = CameraUtils.findBestSize(CameraUtils.selectSize(sizes),
                (float) Math.max(displaySize.x, displaySize.y) / (float) Math.min(displaySize.x, displaySize.y));
        DebugLog.append("Camera resolution: " + cameraResolution.x + " x " + cameraResolution.y);
    }

    /**
     * Safe mode sets only the preview size; otherwise auto focus is chosen too where supported.
     */
    void apply(CameraHolder camera, boolean safeMode) {
        Camera theCamera = camera.getCamera();
        Camera.Parameters parameters = theCamera.getParameters();
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        theCamera.setParameters(parameters);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    boolean isTorchOn(Camera camera) {
        String flashMode = camera.getParameters().getFlashMode();
        return Camera.Parameters.FLASH_MODE_ON.equals(flashMode)
                || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    /**
     * Does nothing on a camera that does not offer the needed flash mode.
     */
    void setTorchOn(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }
}
