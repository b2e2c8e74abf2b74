/*
 * Connects a camera preview surface to the MRZ decoder: frames arrive as messages on a handler,
 * and each accepted frame is converted from NV21 to RGBA, rotated and handed to MRZCore on a new
 * worker thread of its own. Camera setup happens in initCamera, reached from surfaceChanged once
 * the surface exists, or straight from startPreview when the surface is ready or a reset is
 * requested. The static MRZCore.scanStage flag is shared with the decoder: 1 blocks frame decoding
 * and marks that the frame callback must be registered again, and 0 lets frames through. Torch
 * state lives in core.torchOn and is reapplied after each camera start.
 */
package com.rendadex.mrzscannerlib;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

class CameraPreview implements SurfaceHolder.Callback {

    /**
     * The what code of frame messages; handleMessage ignores messages with any other code.
     */
    private static final int MSG_ID_DECODE_FRAME = 16161;

    MRZCore core;

    /**
     * Mounting angle of camera id 0, read in initCamera and used by the worker threads to rotate
     * frames; it stays 0 until initCamera has run.
     */
    private int cameraOrientation;
    private Context context;
    private Handler handler;
    private CameraController camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set only by the surface callbacks, so it can become true only after this object has been
     * added as a callback.
     */
    private boolean surfaceReady;
    private CameraScanner.FallbackListener scanListener;
    private ImageButton flashButton;

    CameraPreview(Context context, SurfaceView surfaceView, ImageButton flashButton, MRZOverlay wrapper,
                  ImageView imgView, MRZListener listener, CameraScanner.FallbackListener scanListener, ScannerType scannerType) {
        // Loads the OpenCV native code, which the Mat and Imgproc calls in the worker threads
        // depend on.
        org.opencv.android.OpenCVLoader.initDebug();
        this.scanListener = scanListener;
        this.context = context;
        this.core = new MRZCore(wrapper, imgView, listener, context, scannerType);
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceReady = false;
        this.camera = new CameraController(context);
        // Handler(Callback) binds to the Looper of the constructing thread, so the constructor
        // must run on a Looper thread and decodeFrame runs there; the message carries the frame
        // bytes in obj, the width in arg1 and the height in arg2.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_ID_DECODE_FRAME)
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                return false;
            }
        });
        this.flashButton = flashButton;
        // The legacy scanner always offers the torch; CameraSettings leaves a camera without one as it is.
        this.flashButton.setVisibility(View.VISIBLE);
        this.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the stored state rather than the icon, so the button and
                // core.torchOn stay in step.
                setFlashOn(!core.torchOn);
            }
        });
    }

    /**
     * At most MRZCore.threadCount frames are decoded at once. runningWorkers is changed only under
     * the MRZCore class lock, and frames are dropped at the limit or while scanStage is 1.
     */
    private void decodeFrame(final byte[] data, final int width, final int height) {
        if (MRZCore.runningWorkers < MRZCore.threadCount) {
            if (MRZCore.scanStage == 1)
                return;
            // The count is raised before the thread starts, so the next frame delivered on the
            // handler thread already sees the slot as taken.
            synchronized (MRZCore.class) { MRZCore.runningWorkers++; }
            Thread cameraThread = new Thread(new Runnable() {
                public void run() {
                    // NV21 frame: full-height Y plane followed by half-height interleaved VU plane
                    Mat mYuv = new Mat(height + height / 2, width, org.opencv.core.CvType.CV_8UC1);
                    // For a 640x480 frame the Mat is 720 rows by 640 columns, which is 460,800
                    // bytes, or width*height*3/2.
                    mYuv.put(0, 0, data);
                    Mat mRgba = new Mat();
                    Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 3);

                    int orientation = CameraUtils.getDisplayRotation(context);
                    ImageUtils.rotateMat(mRgba, orientation, cameraOrientation);

                    core.processFrame(mRgba);
                    // The native buffers are freed only after processFrame has returned, and then
                    // the decrement opens a slot for the next frame.
                    mYuv.release();
                    mRgba.release();
                    synchronized (MRZCore.class) { MRZCore.runningWorkers--; }
                }
            });
            cameraThread.start();
        }
    }

    /**
     * If configure fails, it returns before the preview starts. The frame callback is registered
     * here only when scanning was stopped, and the torch is then reapplied from core.torchOn.
     */
    void initCamera() {
        DebugLog.append("initCamera");
        try {
            camera.configure(surfaceHolder);
        } catch (IOException ioe) {
            DebugLog.append("openDriver error: " + ioe.getMessage());
            ioe.printStackTrace();
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Stored for the worker threads, which combine it with the current display rotation.
        cameraOrientation = info.orientation;

        int rotation = CameraUtils.getDisplayRotation(context);
        DebugLog.append("rotation: " + rotation);
        camera.setOrientation(rotation);

        camera.startPreview();
        // decodeFrame drops every frame while scanStage is 1, so the flag is cleared before the
        // callback starts delivering frames.
        if (MRZCore.scanStage == 1) {
            MRZCore.scanStage = 0;
            camera.setPreviewCallback(handler, MSG_ID_DECODE_FRAME);
        }
        // The warning is shown only when the camera is unsuitable and region cropping is turned
        // on.
        if (!camera.isSuitable()) {
            if (MRZCore.useRegionCrop)
                scanListener.showWarning();
        }
        setFlashOn(core.torchOn);
    }

    void setScannerType(ScannerType mode){
        if(this.core != null){
            this.core.setScannerType(mode);
        }
    }

    /**
     * The Boolean is unboxed in the if below, so passing null throws.
     */
    void setFlashOn(Boolean on) {
        core.torchOn = on;
        camera.setTorch(on);
        if (on) {
            flashButton.setImageResource(ResourceIds.amrz_ic_flash_on);
        } else {
            flashButton.setImageResource(ResourceIds.amrz_ic_ico_flash_off);
        }
    }

    void startPreview(boolean reset) {
        // The first call always takes this branch, because surfaceReady can only become true once
        // this callback is registered; surfaceChanged then runs initCamera.
        if (!surfaceReady && !reset)
            surfaceHolder.addCallback(this);
        else
            initCamera();
        // Also runs when initCamera is deferred, so the torch is off from the start unless it was
        // requested.
        if (!core.torchOn)
            camera.setTorch(false);
    }

    void pauseScanning() {
        MRZCore.scanStage = 1;
        camera.stopPreview();
    }

    void resumeScanning() {
        camera.startPreview();
        // Frames that arrive before scanStage is cleared on the next line are dropped by
        // decodeFrame.
        camera.setPreviewCallback(handler, MSG_ID_DECODE_FRAME);
        MRZCore.scanStage = 0;
        setFlashOn(core.torchOn);
    }

    void stopCamera() {
        // Setting stage 1 makes the next initCamera register the frame callback again.
        MRZCore.scanStage = 1;
        camera.stopPreview();
        camera.release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.append("surfaceChanged " + width + " x " + height);
        // The context must be an Activity, or this cast throws; a finishing activity skips camera
        // setup.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Runs on every size change, so the camera may be configured more than once.
        initCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.append("surfaceCreated");
        if (!surfaceReady)
            surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        DebugLog.append("surfaceDestroyed");
        // Only the flag is cleared and the camera keeps running; the next startPreview(false)
        // registers the callback again.
        surfaceReady = false;
    }

}
