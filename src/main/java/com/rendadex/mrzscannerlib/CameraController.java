/*
 * Wraps one Android camera for a scanner preview, and its only state is the open camera handle
 * plus two flags. The expected order is configure(), which opens the camera on demand, applies the
 * settings and attaches the surface; then startPreview(), and only after that
 * setPreviewCallback(), which routes NV21 frames to a Handler. stopPreview() detaches the
 * callbacks and clears the target, and release() frees the camera so the next configure() opens a
 * new one. The camera is set up through the same CameraSettings instance that PreviewFrameCallback
 * reads for the frame size.
 */
package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.rendadex.mrzscannerlib.camera.CameraHolder;
import com.rendadex.mrzscannerlib.camera.CameraOpener;

import java.io.IOException;
import java.util.List;

/**
 * Owns one camera at a time. Null after release(), so the next configure() reopens it.
 */
final class CameraController{
    private static final String TAG = "CameraController";
    private final PreviewFrameCallback previewCallback;
    private CameraHolder camera;
    /**
     * Guards startPreview(), stopPreview() and setPreviewCallback(), so a repeated start or stop
     * does nothing and a callback is only attached to a running preview.
     */
    private boolean previewing;
    /**
     * Is not cleared by release(), so settings.initialize() runs at most once per controller, even
     * across reopened cameras.
     */
    private boolean parametersApplied;
    private final CameraSettings settings;

    CameraController(final Context context) {
        settings = new CameraSettings(context);
        previewCallback = new PreviewFrameCallback(settings);
    }

    /**
     * Nulls the holder so configure() knows to open the camera again; the flags keep their values.
     */
    void release() {
        if (camera != null) {
            camera.getCamera().release();
            camera = null;
        }
    }

    /**
     * Maps a Surface rotation constant or a raw multiple of 90 to degrees, then subtracts it from
     * the sensor orientation. Example: sensor 90 with ROTATION_90 gives (90 + 360 - 90) % 360 = 0.
     */
    void setOrientation(final int rotation) {
        if (camera == null)
            return;
        final Camera theCamera = camera.getCamera();
        if (theCamera == null)
            return;

        int degrees;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default:
                // A raw value such as -90 becomes (-90 + 360) % 360 = 270; a value like 45 throws.
                if (rotation%90 == 0)
                    degrees = (rotation + 360)%360;
                else {
                    DebugLog.append("Bad rotation: " + rotation);
                    throw new IllegalArgumentException("Bad rotation: " + rotation);
                }
                break;
        }

        theCamera.setDisplayOrientation((camera.getOrientation() + 360 - degrees)%360);
    }

    /**
     * Frames are routed only while previewing. Calls made before startPreview() have no effect.
     */
    void setPreviewCallback(final Handler handler, final int message) {
        if (camera != null && previewing) {
            previewCallback.setCallbackTarget(handler, message);
            camera.getCamera().setPreviewCallbackWithBuffer(previewCallback);
            // Frames arrive only in added buffers; an NV21 frame takes 12 bits per pixel.
            final Point resolution = settings.getCameraResolution();
            // Adds one buffer sized for the current resolution; 1920x1080 needs 1920 * 1080 * 12 /
            // 8 = 3,110,400 bytes.
            camera.getCamera().addCallbackBuffer(new byte[resolution.x * resolution.y * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        }
    }

    /**
     * Opens the camera only when none is held and throws IOException if the opener returns null.
     */
    void configure(final SurfaceHolder holder) throws IOException {
        CameraHolder theCamera = camera;
        if (theCamera == null) {
            theCamera = CameraOpener.open(-1);
            if (theCamera == null) {
                DebugLog.append("Camera.open() failed to return object from driver");
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
        }

        if (!parametersApplied) {
            parametersApplied = true;
            settings.initialize(theCamera);
        }

        final Camera cameraObject = theCamera.getCamera();
        final Parameters parameters = cameraObject.getParameters();
        // The parameters are saved in flattened form before apply(), so they can be restored if
        // the camera rejects the new values.
        final String parametersFlattened = parameters == null ? null : parameters.flatten();
        try {
            // If the full settings fail, the saved parameters are restored and apply() is retried
            // with the safe-mode flag. If that also fails, the error is only logged.
            settings.apply(theCamera, false);
        } catch (final RuntimeException re) {
            DebugLog.append("Camera rejected parameters. Setting only minimal safe-mode parameters");
            DebugLog.append("Resetting to saved camera params: " + parametersFlattened);
            DebugLog.append("RuntimeException: " + re.getMessage());
            Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            if (parametersFlattened != null) {
                final Parameters safeParameters = cameraObject.getParameters();
                safeParameters.unflatten(parametersFlattened);
                try {
                    cameraObject.setParameters(safeParameters);
                    settings.apply(theCamera, true);
                } catch (final RuntimeException safeModeException) {
                    Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                    DebugLog.append("Camera rejected even safe-mode parameters! No configuration");
                    DebugLog.append("RuntimeException: " + safeModeException.getMessage());
                }
            }
        }
        // Runs whether or not any settings were accepted, so the surface is attached in every case
        // where configure() returns.
        cameraObject.setPreviewDisplay(holder);
    }

    /**
     * Writes the torch setting only when it differs from the camera's current state.
     */
    void setTorch(final boolean newSetting) {
        if (camera != null) {
            if (newSetting != settings.isTorchOn(camera.getCamera())) {
                settings.setTorchOn(camera.getCamera(), newSetting);
            }
        }
    }

    /**
     * Requires FOCUS_MODE_AUTO and at least one picture size above 4.5 million pixels. For
     * example, 2592x1944 (5,038,848 pixels) qualifies, while 2048x1536 (3,145,728 pixels) does
     * not.
     */
    boolean isSuitable() {
        final int numCameras = Camera.getNumberOfCameras();

        boolean hasAutoFocus = false;
        boolean highResolution = false;

        if (numCameras > 0) {
            final Camera.Parameters parameters = camera.getCamera().getParameters();
            final List<String> focusModes = parameters.getSupportedFocusModes();
            hasAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            for (final Camera.Size size : parameters.getSupportedPictureSizes()) {
                if (size.width*size.height > 4500000) {
                    highResolution = true;
                    break;
                }
            }
        }

        return hasAutoFocus && highResolution;
    }

    void startPreview() {
        if (camera != null && !previewing) {
            camera.getCamera().startPreview();
            previewing = true;
            // Continuous-picture focus is switched on after the preview starts, and only when the
            // camera lists it.
            Camera.Parameters parameters = camera.getCamera().getParameters();
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.getCamera().setParameters(parameters);
            }
        }
    }

    void stopPreview() {
        if (camera != null && previewing) {
            // Both callback kinds are cleared before stopping, and the handler target is dropped,
            // so no frame is posted to a stale Handler.
            camera.getCamera().setPreviewCallbackWithBuffer(null);
            camera.getCamera().setPreviewCallback(null);
            camera.getCamera().stopPreview();
            previewCallback.setCallbackTarget(null, 0);
            previewing = false;
        }
    }
}
