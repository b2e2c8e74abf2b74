/*
 * Checks how MRZCore picks an engine call for each scanner type and scan state, maps the scan
 * region onto a frame, retries a single bitmap and filters results, with RecordingCore shadowing
 * the engine's native calls. Most MRZCore settings are static, so @Before turns scanning on and
 * @After restores every touched static, keeping the tests independent of run order. frame() builds
 * the pictures and scan() runs one blank frame and returns the recorded calls. Results and
 * failures reach the listener only once the main looper is idled.
 */
package com.rendadex.mrzscannerlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendadex.stubs.ShadowMRZCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules MRZCore applies to a frame before and after the engine reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MRZCoreTest {

    static final String PASSPORT = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10";
    static final String ID_CARD = "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<";
    static final String VISA = "V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<\nL8988901C4XXX4009078F9612109<<<<<<<<";

    /** The engine stand-in, also noting what each call was given: "mrz type left top width height" or "doc". */
    @Implements(className = "com.rendadex.mrzscannerlib.MRZCore", isInAndroidSdk = false)
    public static class RecordingCore extends ShadowMRZCore {
        /**
         * Static because the shadowed engine methods are static; it is cleared before each test
         * and in scan(), so a joined string holds one frame's calls.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static String mrzString(long inputImage, int[] corners, boolean allowHorizontalFlip, String appKey, boolean enhanceContrast, boolean correctRotation, boolean preprocessImage, float regionX, float regionY, float regionWidth, float regionHeight, int scannerType, boolean debug, boolean forTesting, int numOfCores, boolean fastMode) {
            // The int casts truncate the region floats, so 42.9 would be recorded as 42.
            calls.add("mrz " + scannerType + " " + (int) regionX + " " + (int) regionY + " " + (int) regionWidth + " " + (int) regionHeight);
            return ShadowMRZCore.mrzString(inputImage, corners, allowHorizontalFlip, appKey, enhanceContrast, correctRotation, preprocessImage, regionX, regionY, regionWidth, regionHeight, scannerType, debug, forTesting, numOfCores, fastMode);
        }

        @Implementation
        protected static int[] findDocumentImageNative(long inputImage, String appKey, boolean isPassport, boolean isFrontSide, float rx, float ry, float rw, float rh) {
            calls.add("doc");
            // An empty corner array is enough: these tests only check that the document path was
            // taken.
            return new int[0];
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MRZResultModel> results = new ArrayList<>();
    private int failures;
    /**
     * results collects every reported scan and failures counts onFailed calls; cancel and capture
     * callbacks are ignored.
     */
    private final MRZListener listener = new MRZListener() {
        @Override public void onResult(MRZResultModel result) { results.add(result); }
        @Override public void onCancel() { }
        @Override public void onImageCaptured(Bitmap image) { }
        @Override public void onFailed() { failures++; }
    };

    @Before
    public void scanning() {
        // A Mat can only be built once the OpenCV library is loaded.
        OpenCVLoader.initDebug();
        RecordingCore.calls.clear();
        // Stage 0 lets processFrame scan; a reported result sets it to 1, as the duplicate test
        // checks.
        MRZCore.scanStage = 0;
    }

    @After
    public void defaults() {
        // These are the values the first test's expected strings assume, such as region 1 30 98 40
        // at scale 1.
        MRZCore.scanStage = 1;
        MRZCore.scanState = ScanningState.NORMAL;
        MRZCore.lastResultKey = "";
        MRZCore.idActive = MRZCore.passportActive = MRZCore.visaActive = true;
        MRZCore.regionX = 1; MRZCore.regionY = 30; MRZCore.regionWidth = 98; MRZCore.regionHeight = 40;
        MRZCore.scaleX = MRZCore.scaleY = 1;
    }

    /** A grey frame with a QR code of text, or a blank one for null. */
    static Mat frame(String text) throws Exception {
        // The frame is 640 by 480 with one 8-bit channel, so the byte array below fills it
        // exactly, row by row.
        Mat mat = new Mat(480, 640, CvType.CV_8UC1);
        byte[] pixels = new byte[640 * 480];
        java.util.Arrays.fill(pixels, (byte) 255);
        if (text != null) {
            // The 400 by 400 code is drawn 120 pixels in and 40 down, which centres it: 120 + 400
            // + 120 = 640 and 40 + 400 + 40 = 480.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++)
                    if (code.get(x, y)) pixels[(40 + y) * 640 + 120 + x] = 0;
        }
        mat.put(0, 0, pixels);
        return mat;
    }

    private String scan(ScannerType type, ScanningState state) throws Exception {
        MRZCore.scanState = state;
        RecordingCore.calls.clear();
        // The frame is blank because only the choice of engine call matters here; an empty
        // returned string means no engine call was made.
        new MRZCore(null, null, listener, context, type).processFrame(frame(null));
        return String.join(",", RecordingCore.calls);
    }

    @Test
    @Config(shadows = RecordingCore.class)
    public void scannerTypeChoosesTheEngineCall() throws Exception {
        assertEquals("mrz 0 1 30 98 40", scan(ScannerType.SCANNER_TYPE_MRZ, ScanningState.NORMAL));
        assertEquals("mrz 2 1 30 98 40", scan(ScannerType.SCANNER_TYPE_SWISS_DRIVING_LICENCE, ScanningState.NORMAL));
        assertEquals("mrz 0 1 30 98 40", scan(ScannerType.SCANNER_TYPE_ID_SESSION, ScanningState.SCANNING_BACK));
        assertEquals("doc", scan(ScannerType.SCANNER_TYPE_ID_SESSION, ScanningState.SCANNING_FRONT));
        // In the NORMAL state the ID session makes no engine call; it only scans in SCANNING_FRONT
        // or SCANNING_BACK.
        assertEquals("", scan(ScannerType.SCANNER_TYPE_ID_SESSION, ScanningState.NORMAL));
        assertEquals("doc", scan(ScannerType.SCANNER_TYPE_DOC_IMAGE_ID, ScanningState.NORMAL));
        assertEquals("doc", scan(ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT, ScanningState.NORMAL));
        assertEquals("doc", scan(ScannerType.SCANNER_TYPE_DOC_IMAGE_ID_FRONT, ScanningState.NORMAL));
    }

    @Test
    @Config(shadows = RecordingCore.class)
    public void scanRegionIsMappedOntoTheFrame() throws Exception {
        // The region is in percent of the visible view; the frame is larger by 1/scale and centred.
        MRZCore.regionX = 10; MRZCore.regionY = 40; MRZCore.regionWidth = 80; MRZCore.regionHeight = 30;
        MRZCore.scaleX = 0.5f; MRZCore.scaleY = 0.75f;
        // The frame is 1/0.5 = 2 times the view's width, so the view starts at 25: 25 + 10 × 0.5 =
        // 30 and 80 × 0.5 = 40. Vertically, 12.5 + 40 × 0.75 = 42.5 and 30 × 0.75 = 22.5 are
        // expected as 43 and 23.
        assertEquals("mrz 0 30 43 40 23", scan(ScannerType.SCANNER_TYPE_MRZ, ScanningState.NORMAL));
        // A single image is tried 16 times with 5 % padding on each side, then reported failed once.
        RecordingCore.calls.clear();
        new MRZCore(null, null, listener, context, ScannerType.SCANNER_TYPE_MRZ).scanBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The failure callback is posted to the main looper, so it is drained before failures is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(16, RecordingCore.calls.size());
        // Padding the mapped region by 5 on each side gives 30 − 5 = 25, 40 + 10 = 50, 43 − 5 = 38
        // and 23 + 10 = 33; a single image is read with scanner type 1.
        assertEquals("mrz 1 25 38 50 33", RecordingCore.calls.get(0));
        assertEquals(1, failures);
        // Padding past the edges is cut at 0 and 100.
        MRZCore.regionX = 1; MRZCore.regionY = 30; MRZCore.regionWidth = 98; MRZCore.regionHeight = 40;
        MRZCore.scaleX = MRZCore.scaleY = 1;
        RecordingCore.calls.clear();
        new MRZCore(null, null, listener, context, ScannerType.SCANNER_TYPE_MRZ).scanBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // With the default region, 1 − 5 = −4 becomes 0 and 98 + 10 = 108 is cut to 100, while 30
        // − 5 = 25 and 40 + 10 = 50 fit as they are.
        assertEquals("mrz 1 0 25 100 50", RecordingCore.calls.get(0));
        // The ID session moves the region to the side being scanned.
        MRZCore.scanState = ScanningState.SCANNING_FRONT;
        // applyOverlayRegion writes the region statics from the scan state and the orientation, so
        // they are read back directly.
        MRZCore.applyOverlayRegion(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(55, (int) MRZCore.regionY);
        MRZCore.scanState = ScanningState.SCANNING_BACK;
        MRZCore.applyOverlayRegion(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(3, (int) MRZCore.regionX);
        assertEquals(64, (int) MRZCore.regionHeight);
    }

    @Test
    public void duplicateAndInactiveResultsAreSkipped() throws Exception {
        MRZCore core = new MRZCore(null, null, listener, context, ScannerType.SCANNER_TYPE_MRZ);
        // Set as if this passport had just been reported, so its frame counts as a duplicate.
        MRZCore.lastResultKey = "L898902C3";
        core.processFrame(frame(PASSPORT));
        MRZCore.lastResultKey = "";
        MRZCore.passportActive = false;
        core.processFrame(frame(PASSPORT));
        MRZCore.idActive = false;
        core.processFrame(frame(ID_CARD));
        MRZCore.visaActive = false;
        core.processFrame(frame(VISA));
        MRZCore.passportActive = true;
        MRZCore.scanState = ScanningState.SCANNING_BACK;
        // On the ID session's back side, a passport gives no result even with passports active
        // again.
        new MRZCore(null, null, listener, context, ScannerType.SCANNER_TYPE_ID_SESSION).processFrame(frame(PASSPORT));
        ShadowLooper.idleMainLooper();
        // Each skip leaves scanning on.
        assertEquals(0, MRZCore.scanStage);
        assertEquals(0, results.size());

        MRZCore.visaActive = true;
        // With visas active again, the frame skipped above is now reported.
        core.processFrame(frame(VISA));
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals("L8988901C", results.get(0).documentNumber);
        assertEquals("L8988901C", MRZCore.lastResultKey);
        // Scanning pauses after a result, and once resumed the same document is not reported again.
        assertEquals(1, MRZCore.scanStage);
        // While the stage is 1 this frame is ignored; after the reset to 0 the next one is a
        // duplicate, so the count stays at 1.
        core.processFrame(frame(VISA));
        MRZCore.scanStage = 0;
        core.processFrame(frame(VISA));
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
    }
}
