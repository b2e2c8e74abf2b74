/*
 * Hosts the MRZ camera scanner as a fragment. onCreateView picks the Camera2 or legacy camera,
 * inflates the layout, registers a one-time layout pass that sizes the overlay and preview, and
 * builds the scanner object. onResume checks the camera permission and starts scanning, and
 * onPause releases the camera. The camera objects report results, cancels, captured images and
 * failures back to this fragment, which forwards them to the host's listener. Scanner settings are
 * static fields of MRZCore that the static setters write and the scanning code reads, so every
 * instance shares them.
 */
package com.rendadex.mrzscannerlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Acts as the MRZListener handed to the camera objects, so each of their callbacks passes through
 * here before reaching listener, and as their FallbackListener for showWarning.
 */
public class MRZScanner extends Fragment implements CameraScanner.FallbackListener, MRZListener {

    private ImageView flashIcon;
    /**
     * Only one of the two preview views is created, matching cameraApi; the other stays null.
     */
    private TextureView textureView = null;
    private SurfaceView surfaceView = null;
    private MRZOverlay overlay;
    /**
     * camera2Scanner serves cameraApi 2 and legacyScanner serves cameraApi 1; the methods below
     * branch on cameraApi to pick one.
     */
    private CameraScanner camera2Scanner;
    private CameraPreview legacyScanner;

    /**
     * Set in onAttach to the host activity or context; each forwarded callback goes here.
     */
    private MRZListener listener;
    private ImageView overlayImage;

    /**
     * Static, so all instances share it; onCreateView recomputes it as 2 for Camera2 or 1 for the
     * legacy camera before any other use.
     */
    private static int cameraApi = 2;
    private static String dateFormat = "dd.MM.yyyy";
    /**
     * Static but written through the instance method setGalleryEnabled, and read only when the
     * layout pass runs.
     */
    private static boolean galleryEnabled;

    /**
     * Together with image being null, the value -1 means the live camera region is shown;
     * otherwise an image layer is added instead of the region.
     */
    private int selectedImageIndex = -1;
    private boolean permissionDenied = false;
    private Bitmap image = null;

    private ScannerType scannerType = ScannerType.SCANNER_TYPE_MRZ;

    /**
     * Runs right after setupLayout registers its layout callback, so the preview view made here
     * exists by the time that callback adds it to the content layout.
     */
    private void setupCamera(View root) {
        ImageButton flashButton = root.findViewById(IdResources.mrz_flash);

        if (cameraApi == 1) {
            surfaceView = new SurfaceView(root.getContext());
            legacyScanner = new CameraPreview(getActivity(), surfaceView, flashButton, overlay, flashIcon, this, this, scannerType);
        } else if (cameraApi == 2) {
            textureView = new TextureView(root.getContext());
            // Repeats the version check from onCreateView, where cameraApi is 2 only on Lollipop
            // or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                camera2Scanner = new CameraScanner(getActivity(), this, textureView, flashButton, this, overlay, flashIcon, scannerType);
            }
        }
    }

    /**
     * onLaunch is true when called straight after the permission was granted; only the legacy path
     * uses it. On Camera2 the camera opens now if the texture surface already exists, otherwise
     * the scanner's texture listener opens it once the surface becomes available.
     */
    private void startScanning(boolean onLaunch) {
        if (cameraApi == 1) {
            legacyScanner.startPreview(onLaunch);
        } else if (cameraApi == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (textureView.isAvailable()) {
                    camera2Scanner.open(textureView.getWidth(), textureView.getHeight());
                } else {
                    textureView.setSurfaceTextureListener(camera2Scanner.textureListener);
                }
            }
        }
    }

    @Override
    public void onResult(MRZResultModel result) {
        // Forwards first, then pauses the camera unless repeat results are allowed, so one scan
        // produces one result by default.
        listener.onResult(result);
        if (!MRZCore.allowRepeatResults) {
            stopScanning();
        }
    }

    /**
     * @param root The inflated scanner layout
     */
    private void setupLayout(View root) {

        final ScrollView scrollView = OverlayViews.setupScrollView(root);
        final RelativeLayout scrollContent = root.findViewById(IdResources.mrz_scroll_content);

        /*
         * Scale the selected image or default scan region to fit the current screen size.
         */
        scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the sizing below runs a single time, on the first layout
                // pass.
                scrollContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Position size = new Position(root.getWidth(), root.getHeight());
                // scaleToFit returns the preview size for the root size, and the root-to-preview
                // ratio maps the region. For example, a root 1080 wide with a fitted width of 1440
                // gives scaleX 0.75.
                size = CameraUtils.scaleToFit(getActivity(), size);

                MRZCore.scaleX = root.getWidth() / size.x;
                MRZCore.scaleY = root.getHeight() / size.y;

                // Full-frame types get the fixed region 1, 30, 98, 40 unscaled, which is the same
                // as the defaults in resetOverlayBounds; other types get the MRZCore region scaled
                // by scaleX and scaleY.
                if (image == null && selectedImageIndex == -1) {
                    if (CameraUtils.isFullFrameType(scannerType))
                        overlay.setRegion(1.0F, 30.0F, 98.0F, 40.0F);
                    else
                        overlay.setRegionScaled(MRZCore.regionX, MRZCore.regionY, MRZCore.regionWidth,
                                MRZCore.regionHeight, MRZCore.scaleX, MRZCore.scaleY);
                } else {
                    overlayImage = OverlayViews.addImageLayer(root, scrollContent, image, selectedImageIndex);
                }

                ViewGroup.LayoutParams params;

                /* ***** Resize the overlay */
                params = overlay.getLayoutParams();
                // The overlay and content take the fitted size, which may be larger than the root;
                // this is why they sit in a scroll view that is centred below.
                params.width = (int) size.x;
                params.height = (int) size.y;
                overlay.setLayoutParams(params);

                /* ***** Resize the content layout */
                params = scrollContent.getLayoutParams();
                params.width = (int) size.x;
                params.height = (int) size.y;
                scrollContent.setLayoutParams(params);

                if (cameraApi == 1) {
                    /* ***** Resize the surface view */
                    surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                            (int) size.x,
                            (int) size.y)
                    );
                    // Inserted at index 0, so the preview is the first child and is drawn beneath
                    // the views already in the content layout.
                    scrollContent.addView(surfaceView, 0);
                } else {
                    /* ***** Resize the texture view */
                    textureView.setLayoutParams(new RelativeLayout.LayoutParams(
                            (int) size.x,
                            (int) size.y)
                    );
                    scrollContent.addView(textureView, 0);
                }

                // Only the document image types and the ID session get a manual capture button.
                if (scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_ID
                        || scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_ID_FRONT
                        || scannerType == ScannerType.SCANNER_TYPE_ID_SESSION) {
                    OverlayViews.addCircleButton(root, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The && binds before the ||, so the test reads as ID session while
                            // scanning the front, or any other type. Setting scanStage to 2 asks
                            // the scanning code to capture the next frame.
                            if (scannerType == ScannerType.SCANNER_TYPE_ID_SESSION && MRZCore.scanState == ScanningState.SCANNING_FRONT || scannerType != ScannerType.SCANNER_TYPE_ID_SESSION)
                                MRZCore.scanStage = 2; // capture image
                        }
                    });
                }

                if (scannerType == ScannerType.SCANNER_TYPE_MRZ && galleryEnabled) {
                    OverlayViews.addGalleryButton(root, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Pauses the camera before the picker opens. The host listener is
                            // passed on directly, so a picked-image result reaches the activity
                            // without going through this fragment.
                            stopScanning();
                            openImagePicker(getActivity(), listener);
                        }
                    });
                }

                /* ***** Scroll camera view to center */
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Centres the content in the scroll view. For example, content 1440 wide
                        // in a scroll view 1080 wide gives x = 720 - 540 = 180.
                        int x = (scrollView.getChildAt(0).getWidth() / 2) - (scrollView.getWidth() / 2);
                        int y = (scrollView.getChildAt(0).getHeight() / 2) - (scrollView.getHeight() / 2);
                        scrollView.scrollTo(x, y);
                    }
                });

            }
        });
    }

    private void checkPermissions() {
        // Once a denial is recorded, later resumes do not relaunch the permission screen, and
        // scanning stays stopped.
        if (!permissionDenied) {
            if (!PermissionsHelper.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                // 1111 is the request code for the camera permission
                PermissionsHelper.launchWithCallback(getActivity(), 1111, new PermissionsHelper.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        if (granted) {
                            startScanning(true);
                        } else {
                            permissionDenied = true;
                            // The denial is reported to the host as a cancel.
                            listener.onCancel();
                        }
                    }
                });
            } else {
                // The permission was already held, so onLaunch is false.
                startScanning(false);
            }
        }
    }

    private void stopScanning() {
        // With repeat results allowed, the camera is never paused here, and this holds for the
        // gallery button as well.
        if (!MRZCore.allowRepeatResults) {
            if (cameraApi == 1) {
                legacyScanner.pauseScanning();
            } else if (cameraApi == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    camera2Scanner.pauseRepeating();
                }
            }
        }
    }

    /**
     * Called only on a first launch. It clears the stored result state and moves a session left on
     * the front side back to the back side.
     */
    private void resetScanState() {
        MRZCore.lastResultKey = "";
        MRZCore.pendingResult = null;
        if (MRZCore.scanState == ScanningState.SCANNING_FRONT)
            MRZCore.scanState = ScanningState.SCANNING_BACK;
    }

    private void resetOverlayBounds() {
        // Default scan region in MRZCore region units, matching the fixed full-frame region used
        // in setupLayout.
        MRZCore.regionX = 1;
        MRZCore.regionY = 30;
        MRZCore.regionWidth = 98;
        MRZCore.regionHeight = 40;
    }

    private void releaseCamera() {
        if (cameraApi == 1) {
            legacyScanner.stopCamera();
        } else if (cameraApi == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                camera2Scanner.close();
            }
        }
    }

    /**
     * @param format An appropriate string containing date format tokens, for example: "dd/MM/yyyy"
     */
    public static void setDateFormat(String format) {
        dateFormat = format;
    }

    public static String getDateFormat() {
        return dateFormat;
    }

    @Deprecated
    public static int registerLicense(final Context context, final String licenseKey) {
        return registerWithCallback(context, licenseKey, null);
    }

    public static String getSdkVersion() {
        return MRZCore.sdkVersionNative();
    }

    public static void setDebugOutput(boolean enabled) {
        // The setters below write static MRZCore fields, so a value applies to every scanner
        // instance and stays in effect until it is set again.
        MRZCore.debugOutput = enabled;
    }

    public static void setEnhanceContrast(boolean enabled) {
        MRZCore.enhanceContrast = enabled;
    }

    public static void setCorrectRotation(boolean enabled) {
        MRZCore.correctRotation = enabled;
    }

    public static void setPreprocessImage(boolean enabled) {
        MRZCore.preprocessImage = enabled;
    }

    /**
     * A result of an inactive document type is not reported, and scanning goes on.
     */
    public static void setIDActive(boolean active) {
        MRZCore.idActive = active;
    }

    public static void setPassportActive(boolean active) {
        MRZCore.passportActive = active;
    }

    public static void setVisaActive(boolean active) {
        MRZCore.visaActive = active;
    }

    /**
     * No native call takes this yet: it is kept in MRZCore with the other scanner settings.
     */
    public static void setUpsideDown(boolean enabled) {
        MRZCore.upsideDown = enabled;
    }

    /**
     * No native call takes this yet: it is kept in MRZCore with the other scanner settings.
     */
    public static void setValidateCountryCodes(boolean enabled) {
        MRZCore.validateCountryCodes = enabled;
    }

    public static void applyCoreOption(Boolean coreOption) {
        MRZCore.setInitialized(coreOption);
    }

    public static void setCoreLevel(int coreLevel) {
        // Clamps to 0 from below and to the CPU count from above. For example, -3 becomes 0, and
        // 16 with 8 CPUs becomes 8.
        coreLevel = Math.max(coreLevel, 0);
        MRZCore.threadCount = Math.min(MRZCore.cpuCount, coreLevel);
    }

    /**
     * Performs a browse of the device photo gallery to select a single image to be scanned
     *
     * @param activity Activity to which the MRZScanner is attached
     */
    public static void openImagePicker(final Activity activity, final MRZListener mrzListener) {
        // Without storage permission the helper activity asks for it. On a grant this method calls
        // itself, finds the permission held and launches the picker; on a denial the listener, if
        // any, gets onCancel.
        if (!PermissionsHelper.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
            // 1222 is the request code for the storage permission
            PermissionsHelper.launchWithCallback(activity, 1222, new PermissionsHelper.PermissionCallback() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (granted) {
                        openImagePicker(activity, mrzListener);
                    } else {
                        if (mrzListener != null) {
                            mrzListener.onCancel();
                        }
                    }
                }
            });
        else {
            ImagePickerActivity.launch(activity, mrzListener);
        }
    }

    /* REGISTRATION */

    private static int registerWithCallback(final Context context, final String licenseKey,
                                            final ScanErrorCallback callback) {
        final String packageName = context.getApplicationInfo().packageName;
        // The licence identifier decides only whether the background registration below runs at
        // all.
        final String licenceIdentifier = MRZCore.getLid(licenseKey);

        // The native registration runs synchronously on the calling thread, and its result is the
        // return value whatever the background step reports later.
        final int result = MRZCore.registerWithLicenseKey(context, licenseKey, packageName,
                Build.MODEL, Build.MANUFACTURER);

        if (!"-2".equals(licenceIdentifier)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread. A registrar result of -99 makes the native result
                    // the one reported; any other value replaces it.
                    int error = LicenseRegistrar.registerLicense(context, packageName, licenseKey, result);
                    final int error_code;

                    if (error == -99) {
                        error_code = result;
                    } else {
                        error_code = error;
                    }

                    // The callback is posted to the main looper, so it runs on the UI thread even
                    // though the result comes from the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(error_code, CameraUtils.errorMessage(error_code));
                            }
                        }
                    });
                }
            });
            thread.start();
        } else {
            if (callback != null) {
                // On this path the callback runs immediately on the calling thread with the native
                // result.
                callback.onError(result, CameraUtils.errorMessage(result));
            }
        }

        return result;
    }

    public void setGalleryEnabled(boolean enable) {
        // Affects every instance and is read in the layout pass, so it must be set before
        // onCreateView's layout callback runs.
        MRZScanner.galleryEnabled = enable;
    }

    /**
     * Resumes scanning after a result paused it. It clears the last result key, restarts whichever
     * camera is active, returns an ID session to the back side with the region for the current
     * orientation, redraws the live region and resets scanStage to 0.
     */
    public void resetScanner() {
        MRZCore.lastResultKey = "";
        if (cameraApi == 1) {
            legacyScanner.resumeScanning();
        } else if (cameraApi == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                camera2Scanner.resumePreview();
            }
        }
        if (scannerType == ScannerType.SCANNER_TYPE_ID_SESSION) {
            MRZCore.scanState = ScanningState.SCANNING_BACK;
            MRZCore.applyOverlayRegion(getActivity().getResources().getConfiguration().orientation);
        }
        if (image == null && selectedImageIndex == -1) {
            // overlay is null before onCreateView, so the region is redrawn only once the view
            // exists.
            if (overlay != null) {
                if (CameraUtils.isFullFrameType(scannerType)) {
                    overlay.setRegion(1.0F, 30.0F, 98.0F, 40.0F);
                } else {
                    overlay.setRegionScaled(MRZCore.regionX, MRZCore.regionY, MRZCore.regionWidth,
                            MRZCore.regionHeight, MRZCore.scaleX, MRZCore.scaleY);
                }

            }
        }
        MRZCore.scanStage = 0; // reset scan stage state
    }

    /* FALLBACK LISTENER */

    @Override
    public void showWarning() {
        // Posted to the main looper because a Toast needs the UI thread; the activity check covers
        // a fragment detached before the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, StringRes.warning_message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setScannerType(ScannerType type) {
        scannerType = type;
        // Before setupCamera both scanners are null, so only the field is set, and setupCamera
        // later passes it to whichever scanner it builds.
        if (legacyScanner != null) {
            legacyScanner.setScannerType(scannerType);
        } else if (camera2Scanner != null) {
            camera2Scanner.setScannerType(scannerType);
        }
        if (type == ScannerType.SCANNER_TYPE_ID_SESSION) {
            // A session keeps its current back or front side and starts on the back from any other
            // state; other types reset the state to NORMAL.
            if (MRZCore.scanState != ScanningState.SCANNING_BACK && MRZCore.scanState != ScanningState.SCANNING_FRONT) {
                MRZCore.scanState = ScanningState.SCANNING_BACK;
            }
            // getActivity() is dereferenced here, so an ID session type needs the fragment
            // attached.
            MRZCore.applyOverlayRegion(getActivity().getResources().getConfiguration().orientation);
        } else {
            MRZCore.scanState = ScanningState.NORMAL;
        }
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }

    public void setOverlayBounds(int x, int y, int width, int height) {
        MRZCore.regionX = x;
        MRZCore.regionY = y;
        MRZCore.regionWidth = width;
        MRZCore.regionHeight = height;
        // The region is stored in any case but redrawn only on the live camera, and overlay must
        // already exist, so the redraw needs onCreateView to have run.
        if (image == null) {
            if (selectedImageIndex == -1) {
                overlay.setRegionScaled(MRZCore.regionX, MRZCore.regionY, MRZCore.regionWidth,
                        MRZCore.regionHeight, MRZCore.scaleX, MRZCore.scaleY);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The deprecated and current onAttach forms both require the host to implement
            // MRZListener and fail with a ClassCastException otherwise.
            listener = (MRZListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "MRZScannerListener must be implemented");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MRZListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "MRZScannerListener must be implemented");
        }
    }

    /* LIFECYCLE */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The log is cleared on each view creation, so it holds only the current session's
        // entries.
        DebugLog.clear();

        // Bounds set through setOverlayBounds before this point are replaced by the defaults.
        resetOverlayBounds();

        /* Determine camera api */
        cameraApi = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                MRZCore.canUseCamera2(getActivity())) ? 2 : 1;
        DebugLog.append("Camera version: " + cameraApi);

        if (getActivity() != null) {
            // Request hardware acceleration for the window
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        View rootView = inflater.inflate(LayoutRes.amrz_activity_scanner, container, false);
        overlay = rootView.findViewById(IdResources.mrz_overlay);

        // setupLayout must come first only to register its callback; that callback runs after
        // setupCamera has created the preview view it adds.
        setupLayout(rootView);
        setupCamera(rootView);

        /* Reset state only if no savedInstanceState exists (i.e., on first launch) */
        if (savedInstanceState == null) {
            resetScanState();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which checks the permission and reopens the camera, so the camera
        // is held only while the fragment is resumed.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    @Override
    public void onImageCaptured(Bitmap bitmap) {
        listener.onImageCaptured(bitmap);
    }

    @Override
    public void onFailed() {
        listener.onFailed();
    }
}
