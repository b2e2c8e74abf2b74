/*
 * Runs a Camera2 back camera for document scanning and hands its frames to MRZCore. When the
 * TextureView's surface is ready, open() picks a camera and sizes the preview and an ImageReader
 * in setupCamera(), then opens the device under a one-permit semaphore. The device callback builds
 * a session that feeds both the view and the reader. Each reader frame becomes an OpenCV Mat on
 * its own worker thread, is rotated and passed to MRZCore.processFrame, with
 * MRZCore.runningWorkers capped by MRZCore.threadCount and MRZCore.scanStage 1 halting intake. In
 * ID-session mode, taps and detected motion start a focus and exposure pass over a region. close()
 * tears this down in reverse.
 */
package com.rendadex.mrzscannerlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.opencv.core.Mat;

class CameraScanner {

    private static final String TAG = "CameraScanner";
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * One builder is shared by preview setup, torch, focus and resume, so every value set on it
     * stays in each later build() until it is overwritten.
     */
    private CaptureRequest.Builder requestBuilder;
    private ImageReader imageReader;
    private Size previewSize;
    private ImageButton flashButton;
    private String cameraId;
    private boolean flashAvailable;
    private FallbackListener listener;
    private Context context;
    private TextureView textureView;
    private int sensorOrientation;
    /**
     * A Surface.ROTATION_* constant, refreshed in updateTransform(); getFocusRegion() and the
     * frame workers read it.
     */
    private int displayRotation;
    /**
     * Set once a focus pass has been submitted and cleared by its capture callback;
     * focusOnRegion() drops requests while it is set.
     */
    private boolean focusBusy = false;

    MRZCore core;

    /**
     * open() takes the permit before openCamera and stateCallback gives it back. close() holds it
     * while tearing down, so a close blocks until a pending open has reported back.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * Set only when setupCamera() accepts a camera; touch focus is ignored while it is null.
     */
    private Rect activeArraySize;
    /**
     * Passed by native address to MRZCore.checkForMotion on every ID-session frame; all worker
     * threads pass this same Mat.
     */
    private Mat previousFrame = new Mat(10, 10, org.opencv.core.CvType.CV_8UC(3));

    CameraScanner(Context context, MRZListener mrzListener, TextureView textureView,
                  ImageButton flashButton, FallbackListener listener,
                  MRZOverlay mrzOverlay, ImageView guideImageView, ScannerType scannerType) {
        // Loads OpenCV's native code through OpenCVLoader.initDebug before MRZCore is built.
        org.opencv.android.OpenCVLoader.initDebug();

        this.context = context;
        this.core = new MRZCore(mrzOverlay, guideImageView, mrzListener, context, scannerType);
        this.textureView = textureView;
        this.flashButton = flashButton;
        this.listener = listener;

        // Taps start a metering pass only in ID-session mode and only after a camera has been
        // accepted.
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside this case the final return true still consumes the touch.
                if(core.getScannerType() == ScannerType.SCANNER_TYPE_ID_SESSION && activeArraySize != null) {
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            float px = event.getX();
                            float py = event.getY();
                            float screenXRatio = px / v.getWidth();
                            float screenYRatio = py / v.getHeight();
                            // Screen axes are swapped relative to the sensor's active array
                            int x = (int) (screenXRatio * activeArraySize.height());
                            // Example: a tap at the centre of the view on a 4032x3024 array gives
                            // ratios 0.5 and 0.5, so x = 0.5*3024 = 1512 and y = 0.5*4032 = 2016.
                            int y = (int) (screenYRatio * activeArraySize.width());

                            // Because the axes are swapped, y gives the left edge and x the top.
                            // Continuing the example, the box is 300x300 at left 1866, top 1362,
                            // centred on the tap. Only the left and top are clamped at zero.
                            MeteringRectangle meteringRectangle = new MeteringRectangle(Math.max(y - 150, 0),
                                    Math.max(x - 150, 0), 300, 300, 999);
                            focusOnRegion(meteringRectangle);
                            return true;

                        default:
                            return false;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Converts a region given in percent (0 to 100) of the active array into sensor pixels.
     * Example on a 4000x3000 array: x=10, y=40, width=80, height=20 gives left 400, top 1200,
     * width 3200, height 600, at maximum weight. activeArraySize must already be set.
     */
    private MeteringRectangle createMeteringRectangle(float x, float y, float width, float height) {
        float percentRegionLeft = x / 100.0f;
        float percentRegionTop = y / 100.0f;

        float percentRegionWidth = width / 100.0f;
        float percentRegionHeight = height / 100.0f;

        int aeRegionLeft = (int) (percentRegionLeft * activeArraySize.width());
        int aeRegionTop = (int) (percentRegionTop * activeArraySize.height());

        int aeRegionWidth = (int) (percentRegionWidth * activeArraySize.width());
        int aeRegionHeight = (int) (percentRegionHeight * activeArraySize.height());
        int weight = MeteringRectangle.METERING_WEIGHT_MAX;

        return new MeteringRectangle(aeRegionLeft, aeRegionTop, aeRegionWidth, aeRegionHeight, weight);
    }

    /**
     * Posts to the main looper so calls from the touch listener, onConfigured and frame workers
     * all change focusBusy and requestBuilder on one thread. A null rectangle means the scan
     * region from getFocusRegion(). The first capture cancels AF with AF off. The second, tagged
     * capture sets the regions and fires the AF and AE precapture triggers, and its completion
     * restores the repeating request.
     */
    private void focusOnRegion(MeteringRectangle meteringRectangle){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(captureSession != null) {
                    try {
                        // A pass already in flight wins; this request is dropped, not queued.
                        if (focusBusy) return;

                        CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                            @Override
                            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                                           TotalCaptureResult result) {
                                // Both captures share this callback, so the completion of the
                                // first, untagged capture also clears focusBusy.
                                super.onCaptureCompleted(session, request, result);
                                focusBusy = false;
                                if (captureSession != null && request.getTag() == "FOCUS_TAG") {
                                    // Clears the triggers so the restored repeating request does
                                    // not restart AF and AE precapture on every frame.
                                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
                                    requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, null);
                                    try {
                                        captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                                    } catch (CameraAccessException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                                        CaptureFailure failure) {
                                super.onCaptureFailed(session, request, failure);
                                Log.e(TAG, "Manual AF failure: " + failure);
                                focusBusy = false;
                            }
                        };

                        // Cancelling with AF off first leaves the AF state idle, so the START
                        // trigger below begins a fresh scan.
                        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                        captureSession.capture(requestBuilder.build(), captureCallback, null);

                        // Computed even when an explicit rectangle is given, though it is then not
                        // used.
                        MeteringRectangle meteringRectAf = getFocusRegion();

                        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

                        // A camera that cannot meter AF regions reports 0 here; the regions are
                        // then left unset and only the trigger is sent.
                        int maxAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                        if (maxAf >= 1)
                            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,
                                    new MeteringRectangle[]{meteringRectangle != null ? meteringRectangle : meteringRectAf});

                        int maxAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                        if (maxAe >= 1)
                            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS,
                                    new MeteringRectangle[]{meteringRectangle != null ? meteringRectangle : meteringRectAf});

                        requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                        requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                        requestBuilder.setTag("FOCUS_TAG");

                        captureSession.capture(requestBuilder.build(), captureCallback, null);
                        // Set after submission; if capture() throws, the flag stays false and a
                        // later request may try again.
                        focusBusy = true;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Maps the scan region (in percent) onto the sensor's active array for the current orientation.
    private MeteringRectangle getFocusRegion() {
        // Adding 270 is the same as subtracting 90 modulo 360. Example: if the map gives 0 and the
        // sensor reports 90, the result is (0+90+270)%360 = 0, and the default case uses the
        // region unchanged.
        int rotation = (ImageUtils.orientationMap.get(displayRotation) + sensorOrientation + 270) % 360;
        switch (rotation) {
            case 90:
                return createMeteringRectangle(MRZCore.regionY, MRZCore.regionX,
                        MRZCore.regionHeight, MRZCore.regionWidth);
            // Mirrors both axes. Example: x=10, width=80 gives left 100-10-80 = 10; y=40,
            // height=20 gives top 40.
            case 180:
                return createMeteringRectangle(100.0f - MRZCore.regionX - MRZCore.regionWidth,
                        100.0f - MRZCore.regionY - MRZCore.regionHeight,
                        MRZCore.regionWidth, MRZCore.regionHeight);
            // Swaps and mirrors. With the same region, left = 100-40-20 = 40 and top = 100-10-80 =
            // 10, with width 20 and height 80.
            case 270:
                return createMeteringRectangle(100.0f - MRZCore.regionY - MRZCore.regionHeight,
                        100.0f - MRZCore.regionX - MRZCore.regionWidth,
                        MRZCore.regionHeight, MRZCore.regionWidth);
            default:
                return createMeteringRectangle(MRZCore.regionX, MRZCore.regionY,
                        MRZCore.regionWidth, MRZCore.regionHeight);
        }
    }

    /**
     * Only a new surface opens the camera; a size change just re-transforms. Returning true from
     * onSurfaceTextureDestroyed lets the view release the texture, and closing the camera is left
     * to close().
     */
    final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture texture, final int width, final int height) {
            DebugLog.append("onSurfaceTextureAvailable: " + width + " x " + height);
            open(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            DebugLog.append("onSurfaceTextureSizeChanged: " + width + " x " + height);
            updateTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            DebugLog.append("onSurfaceTextureDestroyed");
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * Fits the landscape preview buffer into the view for the current display rotation and
     * refreshes displayRotation. The buffer rect swaps width and height because previewSize comes
     * from sensor output sizes. In landscape the buffer is scaled to cover the view, using the
     * larger ratio, and then turned by 90*(rotation-2) degrees: -90 for ROTATION_90 and 90 for
     * ROTATION_270. Example: a 1920x1080 view with a 1280x720 preview gives scale max(1080/720,
     * 1920/1280) = 1.5.
     */
    private void updateTransform(int viewWidth, int viewHeight) {
        if (null == textureView || null == previewSize) {
            return;
        }
        displayRotation = CameraUtils.getDisplayRotation(context);
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == displayRotation || Surface.ROTATION_270 == displayRotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (displayRotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == displayRotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Walks the back-facing cameras that offer YUV_420_888 and configures the reader, previewSize,
     * sensorOrientation, flash and cameraId for each in turn. It stops at the first camera with
     * more than one AF mode and an output above 4.5 MP, and returns true for it. If none
     * qualifies, the last camera that was looked at stays configured, activeArraySize stays null
     * and the result is false.
     */
    private boolean setupCamera(int width, int height) {
        boolean result = false;
        boolean bigEnoughResolutionFound = false;
        boolean autoFocusableFound = false;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            DebugLog.append("Available CameraIDs: ");
            // This first pass only logs every camera's stream map; the selection happens in the
            // loop below.
            for (String s : manager.getCameraIdList()) {
                DebugLog.append(s);
                StreamConfigurationMap configurationMap = manager.getCameraCharacteristics(s)
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                DebugLog.append(configurationMap != null ? configurationMap.toString() : "map == null");
            }

            for (String cameraId : manager.getCameraIdList()) {
                DebugLog.append("Camera ID " + cameraId);
                // Reset per camera so a feature seen on an earlier camera cannot qualify a later
                // one.
                bigEnoughResolutionFound = false;
                autoFocusableFound = false;
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    DebugLog.append("CameraCharacteristics.LENS_FACING_FRONT");
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    DebugLog.append("map == null");
                    continue;
                }
                if (!CameraUtils.containsFormat(map.getOutputFormats(), ImageFormat.YUV_420_888)) {
                    DebugLog.append("YUV_420_888 not supported");
                    continue;
                }

                Point displaySize = CameraUtils.getDisplaySize(context);
                int displayWidth = displaySize.x;
                int displayHeight = displaySize.y;
                DebugLog.append("displaySize " + displayWidth + " x " + displayHeight);

                Size[] outputSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
                // Pick a preview size that matches the aspect ratio of the display.
                Point bestSize = CameraUtils.findBestSize(
                        CameraUtils.selectSize(outputSizes),
                        (float) Math.max(displayWidth, displayHeight) / (float) Math.min(displayWidth, displayHeight));

                for (Size size : outputSizes) {
                    int w = size.getWidth();
                    int h = size.getHeight();
                    int totalMP = w * h;
                    // Example: 2592x1944 = 5,038,848 pixels qualifies, while 1920x1080 = 2,073,600
                    // does not.
                    if (totalMP > 4500000) { bigEnoughResolutionFound = true; break; }
                }

                int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                // A lens that reports only one AF mode does not count as autofocusable.
                if(afModes != null && afModes.length > 1) {
                    autoFocusableFound = true;
                }
                DebugLog.append("AF Modes: ");
                for (int mode : afModes) {
                    DebugLog.append("" + mode);
                }

                // The loop may configure several cameras, so the reader built for an earlier one
                // is closed first.
                if (imageReader != null) imageReader.close();
                // Capacity threadCount+2 lets each possible worker hold an image while the
                // listener can still acquire another frame.
                imageReader = ImageReader.newInstance(bestSize.x, bestSize.y, ImageFormat.YUV_420_888, MRZCore.threadCount+2);
                // A null handler makes the listener run on the calling thread's looper.
                imageReader.setOnImageAvailableListener(imageListener, null);
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                previewSize = new Size(bestSize.x, bestSize.y);
                // Check if the flash is supported.
                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                flashAvailable = available == null ? false : available;
                this.cameraId = cameraId;
                DebugLog.append("Flash supported: " + flashAvailable);

                // The button is only ever made visible here, never hidden.
                if (flashAvailable) {
                    flashButton.setVisibility(View.VISIBLE);
                    flashButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTorch(!core.torchOn);
                        }
                    });
                }

                if(autoFocusableFound && bigEnoughResolutionFound) {
                    DebugLog.append("Chosen camera id : " + cameraId);
                    activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    result = true;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every outcome returns the permit that open() took, so a waiting close() or open() can go
     * ahead.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            DebugLog.append("onOpened");
            cameraLock.release();
            CameraScanner.this.cameraDevice = cameraDevice;
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            DebugLog.append("onDisconnected");
            cameraLock.release();
            // Only the device is closed and cleared here; captureSession keeps its reference until
            // close().
            cameraDevice.close();
            CameraScanner.this.cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            DebugLog.append("onError: " + error);
            cameraLock.release();
            cameraDevice.close();
            CameraScanner.this.cameraDevice = null;
        }

    };

    /**
     * Returns with no session when the texture or reader is missing. Both the view surface and the
     * reader are targets, so every preview frame also reaches imageListener.
     */
    private void createPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            if (texture == null || null == imageReader) {
                return;
            }
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(surface);
            requestBuilder.addTarget(imageReader.getSurface());
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may have been closed by a disconnect or error before the
                            // session was configured.
                            if(null == cameraDevice) return;
                            CameraScanner.this.captureSession = session;

                            try {
                                // focusOnRegion() only posts to the main looper, so the repeating
                                // request below is already running when the focus pass starts.
                                // Other modes use continuous picture AF.
                                if(core.getScannerType() == ScannerType.SCANNER_TYPE_ID_SESSION)
                                    focusOnRegion(null);
                                else
                                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                                if (flashAvailable && core.torchOn) {
                                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                                    flashButton.setImageResource(ResourceIds.amrz_ic_flash_on);
                                }

                                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                                // Re-enables frame intake, which close() stopped by setting it to
                                // 1.
                                MRZCore.scanStage = 0;
                            } catch (CameraAccessException e) {
                                DebugLog.append("onConfigured Error : " + e.getMessage());
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                DebugLog.append("onConfigured Error : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                            DebugLog.append("onConfigureFailed");
                            Log.i(TAG, "onConfigureFailed");
                        }
                    },
                    null);
        } catch (CameraAccessException e) {
            DebugLog.append("CameraAccessException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * acquireLatestImage skips older queued frames. A frame is closed and dropped while the worker
     * cap is reached or scanning is stopped, returning its buffer to the reader. The counter
     * changes under the MRZCore.class lock, which worker threads also take.
     */
    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader reader) {
            final Image image = reader.acquireLatestImage();

            if (MRZCore.runningWorkers >= MRZCore.threadCount || MRZCore.scanStage == 1 || image == null) {
                if (image != null) {
                    image.close();
                }
                return;
            }
            synchronized (MRZCore.class) { MRZCore.runningWorkers++; }

            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The image is closed right after conversion, before rotation and
                            // scanning, which frees its reader slot for the next frame.
                            Mat mat = ImageUtils.yuvImageToMat(image);
                            image.close();
                            ImageUtils.rotateMat(mat, displayRotation, sensorOrientation);
                            // When checkForMotion returns true, a focus pass is queued; focusBusy
                            // drops repeats while one is running.
                            if(core.getScannerType() == ScannerType.SCANNER_TYPE_ID_SESSION
                                    && MRZCore.checkForMotion(mat.getNativeObjAddr(), previousFrame.getNativeObjAddr(),
                                            MRZCore.regionX, MRZCore.regionY, MRZCore.regionWidth, MRZCore.regionHeight))
                                focusOnRegion(null);

                            core.processFrame(mat);
                            mat.release();
                            // Decremented only after processing, so close() waits for this frame
                            // before closing the reader.
                            synchronized (MRZCore.class) { MRZCore.runningWorkers--; }
                        }
                    }
            ).start();
        }
    };

    /**
     * Stops repeated surface callbacks from opening twice; close() clears it.
     */
    private boolean opened = false;

    @SuppressLint("MissingPermission")
    void open(int screenWidth, int screenHeight) {
        if (!opened) {
            opened = true;
            boolean suitableCameraFound = setupCamera(screenWidth, screenHeight);
            updateTransform(screenWidth, screenHeight);
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            // No back camera gives the needed format: there is nothing to open.
            if (cameraId == null) return;
            try {
                // Wait up to 2.5 seconds for the camera lock.
                if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    return;
                }
                manager.openCamera(cameraId, stateCallback, null);
            } catch (CameraAccessException e) {
                // No state callback will come to give the permit back.
                cameraLock.release();
                DebugLog.append("openCamera2 Error : " + e.getMessage());
                e.printStackTrace();
            } catch (InterruptedException e) {
                DebugLog.append("openCamera2 Error : " + e.getMessage());
                throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
            }

            // Shown whenever no camera met both checks and region cropping is on, even if a camera
            // was opened.
            if(!suitableCameraFound && MRZCore.useRegionCrop) {
                listener.showWarning();
            }
        }
    }

    /**
     * Later touches and session setups read the new type, but a session that is already running
     * keeps its AF mode.
     */
    void setScannerType(ScannerType scannerType){
        if(core != null) {
            core.setScannerType(scannerType);
        }
    }

    /**
     * Records the state in core.torchOn even without flash support or a session, so
     * createPreviewSession() and resumePreview() can apply it later.
     */
    void setTorch(Boolean flash){
        core.torchOn = flash;

        if (flashAvailable && captureSession != null) {
            try {
                if (flash) {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                    flashButton.setImageResource(ResourceIds.amrz_ic_flash_on);
                } else {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    flashButton.setImageResource(ResourceIds.amrz_ic_ico_flash_off);
                }
                // Re-issuing the repeating request is what applies the new flash mode.
                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing opened lets a later surface callback open again, and scanStage 1 stops the listener
     * from starting new workers. The device and session close first, then the reader once no
     * worker remains.
     */
    void close() {
        opened = false;
        MRZCore.scanStage = 1;
        try {
            cameraLock.acquire();
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            // Closing the reader closes the images that running workers still convert: wait for
            // them first.
            while (MRZCore.runningWorkers > 0) Thread.sleep(5);
            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            // Returned even after an interrupt, so a later open() can still take the permit.
            cameraLock.release();
        }
    }

    /**
     * Keeps the session but stops frames reaching the view and the reader until resumePreview().
     */
    void pauseRepeating() {
        try {
            if (captureSession != null) captureSession.stopRepeating();
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The torch is only re-asserted when it is on; otherwise the builder's last FLASH_MODE is
     * used.
     */
    void resumePreview() {
        if (captureSession != null) {
            try {
                if(core.torchOn)
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same notice as FallbackListener.showWarning(), which open() calls.
     */
    interface Camera2Listener {
        void onCameraNotFound();
    }

    /**
     * The host's notice that no suitable camera was found: called from open() here and from
     * CameraPreview.initCamera() for the legacy camera, both only when region cropping is on.
     */
    interface FallbackListener {
        void showWarning();
    }
}
