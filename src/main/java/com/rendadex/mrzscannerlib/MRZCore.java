/*
 * Runs the scanning pipeline: processFrame sends each camera frame either to the native MRZ reader
 * or to the native document-corner finder, chosen by scanner type and scanState. Most settings and
 * the session state are static fields shared by every instance and read by MRZOverlay. scanStage
 * controls delivery: an accepted result or a captured image sets it to 1, and later frames are
 * then ignored or not delivered until it returns to 0. Results reach the MRZListener through posts
 * to the main thread. An ID session first reads the MRZ on the back, holds it in pendingResult,
 * and then captures the front image through CapturedImageTask.
 */
package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

class MRZCore {
    /**
     * Holds an ID session's MRZ result between the back scan and the accepted front image; it is
     * set on the main thread in processMrzFrame and cleared by DoneClickListener.
     */
    static MRZResultModel pendingResult;

    /**
     * Passed to the native reader as its forTesting argument; only setInitialized changes it.
     */
    private static boolean initialized = false;

    static EffortLevel effortLevel = EffortLevel.EFFORT_LEVEL_TRY_HARDER;
    /**
     * Decides how processFrame routes frames in an ID session and which regions MRZOverlay and
     * applyOverlayRegion use; NORMAL means no two-sided session is running.
     */
    static ScanningState scanState = ScanningState.NORMAL;
    static boolean enhanceContrast = true;
    static boolean correctRotation = true;
    static boolean preprocessImage = true;
    static boolean debugOutput = false;
    static boolean vibrateOnResult = true;
    /**
     * When true, a success does not pause scanning, so later frames with a valid read are
     * delivered as well, still subject to the duplicate and type checks.
     */
    static boolean allowRepeatResults = false;
    static boolean skipDuplicateResults = true;
    static boolean fastMode = true;
    /**
     * Document number of the last delivered result, compared with new results while
     * skipDuplicateResults is on.
     */
    static String lastResultKey = "";
    boolean torchOn = false;
    static boolean useRegionCrop = true;

    // Scan region in percent of the camera frame.
    static float  regionX = 1.0f;
    /**
     * With regionX, the defaults span 1 to 99 percent across and 30 to 70 percent down;
     * applyOverlayRegion overwrites all four during an ID session.
     */
    static float  regionY = 30.0f;
    static float  regionWidth  = 98.0f;
    static float  regionHeight = 40.0f;

    // Preview scale factors used when computing the scan area (1.0 = no scaling).
    static float  scaleX = 1f;
    static float  scaleY = 1f;

    /**
     * These three flags are passed to faceDetection, and if all are false, detectFaces is not
     * called for passports.
     */
    static boolean extractFaces = true;
    static boolean extractPortrait = true;
    static boolean extractSecondary = true;
    static boolean scanIdBackEnabled = true;

    // Document types whose results are reported; MRZScanner sets them.
    static boolean idActive = true;
    static boolean passportActive = true;
    static boolean visaActive = true;
    // Kept for the native engine; no native call takes them yet.
    static boolean upsideDown = false;
    static boolean validateCountryCodes = false;

    static int scanStage = 1; // 0: scanning, 1: paused after a capture, 2: document image capture enabled
    static volatile int runningWorkers = 0; // frame workers, changed under the class lock

    ScannerType scannerType = ScannerType.SCANNER_TYPE_MRZ;

    Vibrator vibrator;

    /**
     * processMrzFrame and processDocumentImage skip drawing corners when this is null.
     */
    MRZOverlay overlay;
    MRZListener callback;

    static {
        // The native methods below are bound from this library, which is loaded once when the
        // class is initialized.
        System.loadLibrary("mrz-native-lib");
    }

    native static boolean checkForMotion(long inputImage, long prevImage, float threshodTime, float threshodIou, float percentageOfScreenFromEdge, float percentageOfChangeTolerance);

    native static String getAndroidID(Context context);
    native static String finalCacheKey(String issuingCountry, String documentNumber, int appKeyHashCode);

    native static String getLid(String issuingCountry);
    native static int scanForIDBack(long inputImage, long outputImage, int[] corners);
    native static String decryptCommunication(String request);
    native static String encryptCommunication(String query);

    native static String mrzString(long inputImage, int[] corners, boolean allowHorizontalFlip, String appKey, boolean enhanceContrast, boolean correctRotation, boolean preprocessImage, float regionX, float regionY, float regionWidth, float regionHeight, int scannerType, boolean debug, boolean forTesting, int numOfCores, boolean fastMode);
    native static long shouldCallBack(String appKey);
    native static int registerWithLicenseKey(Context context, String licenseKey, String licensedTo, String expiryDate, String signature);
    // Returns the corners of the found document as 8 values (x,y pairs).
    native static int[] findDocumentImageNative(long inputImage, String appKey, boolean isPassport, boolean isFrontSide, float rx, float ry, float rw, float rh);

    native static String sdkVersionNative();

    native static int faceDetection(long inputImage, long faceImage1, long faceImage2, long faceImage3, String apiKey, String registrationkey, int[] coordinatesOut, boolean extractFaces , boolean extractPortrait, boolean extractSecondary);

    /**
     * Gets the vibrator used by vibrateOnce and initializes AppUtils, whose app key is passed to
     * the native reader and detectors.
     */
    MRZCore(MRZOverlay overlay, ImageView vistaImg, MRZListener callback, Context context, ScannerType scannerType){
        this.overlay = overlay;
        this.callback = callback;
        this.scannerType = scannerType;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        AppUtils.initialize(context);
    }
    static final int cpuCount = Runtime.getRuntime().availableProcessors();
    static int threadCount = Math.min(2, cpuCount);

    static void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Reports whether the first listed camera supports Camera2 above the LEGACY hardware level.
     * Any failure is logged and gives false. Examples are an empty camera list, where index 0
     * throws, and a missing hardware-level value, where unboxing throws. Devices before Lollipop
     * and a missing CameraManager also give false.
     */
    static boolean canUseCamera2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if(manager!= null) {
                try {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(manager.getCameraIdList()[0]);
                    int hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    DebugLog.append("allowCamera2Support: " + hardwareLevel);
                    if (hardwareLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        return true;
                    }
                } catch (Exception e) {
                    DebugLog.append("allowCamera2Support Errror: " + e.getMessage());
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Vibrates for 220 ms when vibrateOnResult is set, using VibrationEffect on API 26 and later
     * and the older millisecond call below that.
     */
    static void vibrateOnce(Vibrator v){
        if(vibrateOnResult) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                v.vibrate(VibrationEffect.createOneShot(220, VibrationEffect.DEFAULT_AMPLITUDE));
            else v.vibrate(220);
        }
    }

    /**
     * Posts onFailed to the main looper so the listener runs on the UI thread, whichever thread
     * did the scan.
     */
    static void notifyScanFailed(MRZListener callback){
        // Notify on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                callback.onFailed();
            }
        });
    }

    ScannerType getScannerType(){
        return scannerType;
    }

    /**
     * Scans one still image by running the same Mat through the reader up to 16 times, with
     * scanner type 1 and a padded region. Horizontal flip alternates off for even i and on for odd
     * i, giving 8 tries of each. scanStage is forced to 0 first so a success can be delivered. A
     * result skipped as a duplicate, wrong type or inactive type resets scanStage and counts as a
     * miss, so such a document uses up all 16 tries and ends in onFailed.
     */
    void scanBitmap(Bitmap inputImage) {
        Mat mat = new Mat(inputImage.getWidth(), inputImage.getHeight(), CvType.CV_8UC1);
        Utils.bitmapToMat(inputImage,mat);  // copies input array data to mat array
        boolean mrzFound = false;
        scanStage = 0;
        int tries = 16;
        for(int i=0; i < tries; i++){
            mrzFound = processMrzFrame(mat, (i % 2 != 0), 1, true);
            if(mrzFound){ break; }
        }
        if(!mrzFound){
            notifyScanFailed(callback);
        }
    }

    void setScannerType(ScannerType type){
        scannerType = type;
    }

    /**
     * Converts the scanner type to the native reader's type code: plain MRZ and the back side of
     * an ID session use 0, and the Swiss driving licence uses 2. Document-image scanners and the
     * front side of an ID session go to processDocumentImage instead. Any other type, and an ID
     * session in NORMAL state, drops the frame.
     */
    void processFrame(Mat inputImage){

        int scannerType = 0 ;
        if(this.scannerType != ScannerType.SCANNER_TYPE_MRZ){
            if(this.scannerType == ScannerType.SCANNER_TYPE_SWISS_DRIVING_LICENCE ){
                scannerType = 2;
            }
            else if(DisplayUtils.isDocumentScanner(this.scannerType)){
                processDocumentImage(inputImage);
                return;
            }
            else if(this.scannerType == ScannerType.SCANNER_TYPE_ID_SESSION ){
                if(scanState == ScanningState.SCANNING_BACK){
                    scannerType = 0;
                }
                else if(scanState == ScanningState.SCANNING_FRONT){
                    processDocumentImage(inputImage);
                    return;
                }
                else {
                    return;
                }
            }
            else return;
        }
        scanMrz(inputImage, true, scannerType);

    }

    private boolean scanMrz(Mat inputImage, boolean allowHorizontalFlip, int scannerType) {
        return processMrzFrame(inputImage, allowHorizontalFlip, scannerType, false);
    }

    /**
     * The native reader fills coordinatesOut with the corners it found and returns JSON, or null
     * or an empty string when nothing is read. Returns true only when a result is accepted and
     * posted; every skip, JSON error or OpenCV error returns false. Corners are drawn even when
     * nothing is delivered: green when the check digits are valid, yellow otherwise.
     */
    private boolean processMrzFrame(Mat inputImage, boolean allowHorizontalFlip, int scannerType, boolean applyPadding) {
        ScanArea region = DisplayUtils.computeScanArea(regionX, regionY, regionWidth, regionHeight, scaleX, scaleY, applyPadding);
        int[] coordinatesOut = new int[8];
        String mrzJSON = mrzString(inputImage.getNativeObjAddr(), coordinatesOut, allowHorizontalFlip, AppUtils.getAppKey(), enhanceContrast, correctRotation, preprocessImage, region.left, region.top, region.width, region.height, scannerType, debugOutput, initialized, effortLevel.getValue(), fastMode);

        if(mrzJSON!= null && !mrzJSON.isEmpty()) {
            try{
                JSONObject mrzDict = new JSONObject(mrzJSON);
                MRZOverlay.OverlayColor overlayColor = (mrzDict.getBoolean("are_check_digits_valid"))?  MRZOverlay.OverlayColor.OVERLAY_COLOR_GREEN: MRZOverlay.OverlayColor.OVERLAY_COLOR_YELLOW;
                if(overlay != null) {
                    overlay.showCorners(coordinatesOut, inputImage.cols(), inputImage.rows(), overlayColor);
                }
                boolean success = (mrzDict.getBoolean("success"));
                // Stage 1 means a result was already taken, so later successes only update the
                // corners until the stage is set back.
                if(success && (scanStage != 1)){
                    if(!allowRepeatResults) {
                        // Set before the main-thread post so frames processed in the meantime
                        // cannot deliver again.
                        scanStage = 1;
                    }
                    // Seconds since the epoch.
                    long currentTime = System.currentTimeMillis() / 1000;
                    MRZResultModel result = new MRZResultModel(mrzDict, currentTime);
                    // A repeat document number, a non-ID document during an ID session, or a
                    // document type that is not active sets scanStage back to 0 so scanning
                    // continues.
                    final boolean skipDuplicate = skipDuplicateResults && lastResultKey.equals(result.documentNumber);
                    final boolean skipDueToType = this.scannerType == ScannerType.SCANNER_TYPE_ID_SESSION && !result.isIdCard();
                    final boolean skipInactive = (result.isIdCard() && !idActive) || (result.isPassport() && !passportActive)
                            || (result.isVisa() && !visaActive);
                    if (skipDuplicate || skipDueToType || skipInactive) {
                        scanStage = 0;
                        return false;
                    }
                    // Only delivered results are recorded, so a skipped read never becomes the
                    // duplicate key.
                    lastResultKey = result.documentNumber;
                    vibrateOnce(vibrator);
                    // Passports get face crops; ID cards get a back-side image instead when
                    // scanIdBackEnabled is set; other documents get neither.
                    if (result.isPassport() && (extractFaces || extractPortrait || extractSecondary)) {
                        FaceImages faceImages = detectFaces(inputImage, result.issuingCountry, coordinatesOut);
                        result.documentImage1 = faceImages.portrait;
                        result.documentImage2 = faceImages.secondary;
                        result.documentImage3 = faceImages.tertiary;
                    } else if (result.isIdCard() && scanIdBackEnabled) {
                        Mat idBackImage = new Mat();
                        scanForIDBack(inputImage.getNativeObjAddr(), idBackImage.getNativeObjAddr(), coordinatesOut);
                        result.documentImage4 = ImageUtils.matToBitmap(idBackImage);
                    }

                    // Runs on the main thread. In an ID session the result is held rather than
                    // delivered, and the front-side capture begins.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (MRZCore.this.scannerType == ScannerType.SCANNER_TYPE_ID_SESSION) {
                                pendingResult = result;
                                switchToFrontScan();
                            } else if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });

                    return true;
                }

            } catch (JSONException e) {
                // Occurs when String returned from JNI, is not a valid JSON string.
                Log.d("Exception", "Error message: " + e.getMessage());
            } catch (CvException e) {
                // Thrown by OpenCV on invalid image data
                Log.d("Exception", "Error message: " + e.getMessage());
            }
        }

        return false;
    }

    /**
     * The native call fills three empty Mats, which are each converted to a bitmap; the extraction
     * flags tell it which crops to produce.
     */
    private FaceImages detectFaces (Mat inputImage, String issuingCountry, int[] coordinatesOut){
        FaceImages faceImages = new FaceImages();
        Mat faceImage1 = new Mat();
        Mat faceImage2 = new Mat();
        Mat faceImage3 = new Mat();
        faceDetection(inputImage.getNativeObjAddr(), faceImage1.getNativeObjAddr(), faceImage2.getNativeObjAddr(), faceImage3.getNativeObjAddr(), AppUtils.getAppKey(), issuingCountry, coordinatesOut, extractFaces, extractPortrait, extractSecondary);
        faceImages.portrait = ImageUtils.matToBitmap(faceImage1);
        faceImages.secondary = ImageUtils.matToBitmap(faceImage2);
        faceImages.tertiary = ImageUtils.matToBitmap(faceImage3);

        return faceImages;
    }

    /**
     * Called on the main thread after the back-side read. When that read paused scanning,
     * scanStage stays 1 for 500 ms, so processDocumentImage ignores frames while the region moves
     * to the front area; the delayed reset then lets it look for the front.
     */
    private void switchToFrontScan(){
        scanState = ScanningState.SCANNING_FRONT;
        applyOverlayRegion(overlay.getContext().getResources().getConfiguration().orientation);
        // Resume scanning after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanStage = 0;
            }
        }, 500);
    }

    /**
     * Overwrites the static region percentages. NORMAL state leaves them unchanged. Example: front
     * in portrait gives 5, 55, 90, 35.
     */
    static void applyOverlayRegion(int screenOrientation) {
        ScanArea scanArea = null;
        if(scanState == ScanningState.SCANNING_FRONT){
            // Portrait uses the vertically stacked regions, and any other orientation uses the
            // side-by-side ones.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                scanArea = MRZOverlay.frontPortraitRegion;
            }
            else {
                scanArea = MRZOverlay.frontLandscapeRegion;
            }
        }
        else if(MRZCore.scanState == ScanningState.SCANNING_BACK){
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                scanArea = MRZOverlay.backPortraitRegion;
            }
            else {
                scanArea = MRZOverlay.backLandscapeRegion;
            }
        }
        if(scanArea != null) {
            regionX = scanArea.left;
            regionY = scanArea.top;
            regionWidth = scanArea.width;
            regionHeight = scanArea.height;
        }
    }

    /**
     * Looks for document edges inside the unpadded scan region and shows any found corners in
     * green. It captures only when 8 values come back and either capture is enabled (scanStage 2)
     * or the scanner is the passport document scanner. So with scanStage 0, the ID front and the
     * other document types only show corners.
     */
    private void processDocumentImage(Mat inputImage){
        int w = inputImage.cols();
        int h = inputImage.rows();
        // Paused after a capture: no detection runs until scanStage is reset.
        if(scanStage == 1)
            return;
        ScanArea docArea = DisplayUtils.computeScanArea(regionX, regionY, regionWidth, regionHeight, scaleX, scaleY, false);
        // Tells the native finder which side to expect: the ID-front document scanner, or an ID
        // session that has moved on to the front.
        boolean isFrontSide = (scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_ID_FRONT) ||
                (scannerType == ScannerType.SCANNER_TYPE_ID_SESSION && scanState == ScanningState.SCANNING_FRONT);
        int[] coordinatesOut = findDocumentImageNative(inputImage.getNativeObjAddr(), AppUtils.getAppKey(),
                scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT, isFrontSide,
                docArea.left, docArea.top, docArea.width, docArea.height);

        if(overlay != null) {
            overlay.showCorners(coordinatesOut, w, h, MRZOverlay.OverlayColor.OVERLAY_COLOR_GREEN);
        }

        if(coordinatesOut.length == 8 &&
                (scanStage == 2 || scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT) &&
                (scanStage != 1)) {
            // Document boundaries found: capture the document image
            scanStage = 1;

            // The whole frame is converted, not only the area inside the corners.
            Bitmap bitmap = ImageUtils.matToBitmap(inputImage);

            // Deliver the image on the main thread
            new Handler(Looper.getMainLooper()).post(new CapturedImageTask(this, bitmap));
        }
    }
}
