/*
 * Drives ScannerActivity end to end under Robolectric. Each test registers a back-facing legacy
 * camera, starts the activity with or without the camera permission, and fakes the preview surface
 * so the library opens that camera. It then pushes synthetic NV21 frames through the camera's
 * preview callback. Frames are decoded on library worker threads, so `waitFor` and `settle` poll
 * while pumping the main looper, which delivers what the workers post. Results are read back
 * through the scanner fragment's views, the result fragment's arguments, shadows of the vibrator,
 * dialogs, snackbars and started intents, and reflective reads of library fields.
 */
package com.veltalin.amrzscanner.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendadex.mrzscannerlib.IdResources;
import com.rendadex.mrzscannerlib.MRZResultModel;
import com.rendadex.mrzscannerlib.PermissionsHelper;
import com.rendadex.mrzscannerlib.ScannerType;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.scan.ResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The scanner as the app starts it: ScannerActivity hosting the library's MRZScanner, with
 * Robolectric's legacy camera as the device. Frames are NV21 preview frames holding a QR code
 * whose text is the MRZ (what the engine stand-in reads).
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /**
     * Two-line passport MRZ of 44 characters per line, separated by a newline. The first ten
     * characters of line two are the nine-character document number followed by its check digit,
     * so a correct read yields L898902C3.
     */
    static final String PASSPORT = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10";
    /**
     * Changes only the document number's check digit (6 to 5) and leaves every other field as in
     * PASSPORT, so the read must be rejected on that one check digit alone.
     */
    static final String BAD_PASSPORT = PASSPORT.replace("L898902C36", "L898902C35");
    /**
     * Three-line ID card MRZ of 30 characters per line. The document number D23145890 sits after
     * the type and country on line one; the test expects this number once the session ends.
     */
    static final String ID_BACK = "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by `start` and by the permission tests, and torn down in `close`. The front-camera test
     * keeps its own local controller and destroys it itself, so `close` does nothing there.
     */
    private ActivityController<ScannerActivity> controller;

    @Before
    public void addCamera() throws Exception {
        // The scanner state is static: start each test as a new process does (scanning paused).
        ReflectionHelpers.setStaticField(Class.forName("com.rendadex.mrzscannerlib.MRZCore"), "scanStage", 1);
        // Camera index 0 is described as back-facing with a sensor orientation of 90, so the
        // scanner finds a usable back camera when it opens the legacy API.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void close() {
        // Pausing, stopping and destroying in that order lets the scanner release the camera
        // before the next test registers a new one.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static Intent scanner(Context context, ScannerType type) {
        Intent intent = new Intent(context, ScannerActivity.class);
        // With a null type the extra is left off and the activity picks its own default. The tests
        // that pass null expect passport MRZ results from that default.
        return type == null ? intent : intent.putExtra(ScannerActivity.SCANNER_TYPE_EXTRA, type);
    }

    /** Starts the scanner with the camera permission granted; the surface then appears. */
    private ScannerActivity start(ScannerType type) {
        // The grant must come before `setup`, or the activity starts PermissionsHelper instead of
        // the camera, as in `refusingTheCameraClosesTheScanner`.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(ScannerActivity.class, scanner(context, type)).setup();
        ShadowLooper.idleMainLooper();
        // The preview SurfaceView is taken as the first child of the scroll content. Robolectric
        // never creates a real surface, so the holder's callbacks are fired by hand: created
        // first, then changed with the view's own size.
        SurfaceView surface = (SurfaceView) root().<ViewGroup>findViewById(IdResources.mrz_scroll_content).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        holder.emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());
        // Runs the work the surface callbacks posted (camera open and preview start) so `camera()`
        // finds an open camera.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private View root() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.scannerFragment).getView();
    }

    /** The camera the scanner opened. */
    private Camera camera() {
        // Follows fragment → `legacyScanner` → `camera` → `camera` → `getCamera()` by reflection.
        // Renaming any of these library fields breaks every test that shows a frame.
        Object preview = ReflectionHelpers.getField(controller.get().getSupportFragmentManager().findFragmentById(R.id.scannerFragment), "legacyScanner");
        Object holder = ReflectionHelpers.getField(ReflectionHelpers.getField(preview, "camera"), "camera");
        return ReflectionHelpers.callInstanceMethod(holder, "getCamera");
    }

    /**
     * Hands the camera an NV21 preview frame of its preview size: white with a QR code of text, or
     * for null a plain reddish grey (Y 128, V 170, U 128; RGB about 197, 96, 130 by BT.601).
     */
    private void show(String text) throws Exception {
        Camera camera = camera();
        // The frame is built at the preview size the scanner configured, so the library reads the
        // buffer with the dimensions it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved V/U bytes. For example, 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is the neutral value for both chroma bytes and mid-grey for luma, so the plain case
        // starts as uncoloured grey.
        Arrays.fill(nv21, (byte) 128);
        if (text == null) {
            // In NV21 the chroma plane starts with V, so the even offsets from w*h are V. Only V
            // is raised to 170 while U stays at 128, which tints the frame red.
            for (int i = w * h; i < nv21.length; i += 2) nv21[i] = (byte) 170;
        } else {
            Arrays.fill(nv21, 0, w * h, (byte) 255);
            // The code covers three quarters of the shorter side. For example, a 640x480 preview
            // gives a side of 360.
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // Centering uses the matrix's own size rather than `side`, so the placement follows
            // whatever size the writer returns.
            int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++)
                    if (code.get(x, y)) nv21[(top + y) * w + left + x] = 0;
        }
        // The callback runs the scanner's frame handler now; decoding then continues on the
        // library's workers.
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten real seconds. Each 20 ms pass also idles the main looper, so results
        // the workers post are handled while waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Evaluated once more after the loop, so a timeout fails the test here instead of
        // returning silently.
        assertTrue(done.getAsBoolean());
    }

    /** Lets the frames in hand be decoded: the frame workers end and their posts run. */
    private static void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        Class<?> core = Class.forName("com.rendadex.mrzscannerlib.MRZCore");
        // `runningWorkers` is a static counter in MRZCore; zero means no frame is still being
        // decoded.
        waitFor(() -> ReflectionHelpers.<Integer>getStaticField(core, "runningWorkers") == 0);
        // A second idle runs whatever the last finishing worker posted, such as showing the result
        // or recolouring the corners.
        ShadowLooper.idleMainLooper();
    }

    private ResultFragment result() {
        // The tag and the argument key in `model` must match the strings the app uses when it adds
        // the ResultFragment.
        return (ResultFragment) controller.get().getSupportFragmentManager().findFragmentByTag("RESULT_FRAGMENT_TAG");
    }

    private MRZResultModel model() {
        return result().getArguments().getParcelable("RESULT_MODEL_EXTRA");
    }

    /** The fill colour of the document corners the overlay shows. */
    private int cornerColor() {
        ViewGroup overlay = root().findViewById(IdResources.mrz_overlay);
        // The corner view is taken as the overlay's last child, and its colour is read from the
        // private `fillPaint`.
        Object corners = overlay.getChildAt(overlay.getChildCount() - 1);
        return ((android.graphics.Paint) ReflectionHelpers.getField(corners, "fillPaint")).getColor();
    }

    @Test
    public void refusingTheCameraClosesTheScanner() {
        // No permission is granted here, so setup starts PermissionsHelper. The test builds that
        // helper from the recorded intent to act as the user.
        controller = Robolectric.buildActivity(ScannerActivity.class, scanner(context, null)).setup();
        Intent asked = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PermissionsHelper.class.getName(), asked.getComponent().getClassName());
        PermissionsHelper helper = Robolectric.buildActivity(PermissionsHelper.class, asked).setup().get();
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(helper).getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed to the helper directly with request code 1111 and a denial, as the
        // system would deliver it.
        helper.onRequestPermissionsResult(1111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The positive button of the dialog shown after the denial acknowledges it; the scanner
        // must then finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void grantingTheCameraStartsThePreview() throws Exception {
        controller = Robolectric.buildActivity(ScannerActivity.class, scanner(context, null)).setup();
        Intent asked = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        PermissionsHelper helper = Robolectric.buildActivity(PermissionsHelper.class, asked).setup().get();
        // The permission is granted on the application as well as reported in the result, as a
        // real grant would be.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.onRequestPermissionsResult(1111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(helper.isFinishing());
        // There is no `start()` here, so this checks that the permission path alone brings the
        // preview up.
        assertTrue(Shadows.shadowOf(camera()).isPreviewing());
        show(PASSPORT);
        waitFor(() -> result() != null);
    }

    @Test
    public void camera2DeviceWithOnlyAFrontCameraOpensNoCamera() {
        // On a device the engine's library, loaded before the scanner, carries OpenCV's natives.
        org.opencv.android.OpenCVLoader.initDebug();
        // The only camera2 camera registered is front-facing at the FULL hardware level, so the
        // scanner takes the TextureView path yet finds no back camera.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowFront = Shadow.extract(front);
        shadowFront.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowFront.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        Shadows.shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", front);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScannerActivity> started = Robolectric.buildActivity(ScannerActivity.class, scanner(context, null)).setup();
        TextureView texture = ReflectionHelpers.getField(started.get().getSupportFragmentManager().findFragmentById(R.id.scannerFragment), "textureView");
        // The listener is called by hand with no texture and a 320x470 size, which is enough to
        // make the scanner try to open a camera.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 320, 470);
        ShadowLooper.idleMainLooper();
        // Finding no usable camera must leave the scanner open rather than finishing it.
        assertFalse(started.get().isFinishing());
        // Leaving the screen closes the scanner.
        started.pause().stop().destroy();
    }

    @Test
    public void passportFrameGivesOneResult() throws Exception {
        start(null);
        show(PASSPORT);
        // The same frame is shown twice so the test can check that a second good read does not add
        // a second ResultFragment.
        show(PASSPORT);
        waitFor(() -> result() != null);
        // Lets the second frame finish decoding before the fragments are counted.
        settle();
        // The number comes without its check digit (L898902C3 from L898902C36).
        assertEquals("L898902C3", model().documentNumber);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ResultFragment).count());
        assertEquals(0x614CD863, cornerColor());
        // A successful read also vibrates for 220 ms.
        assertEquals(220, Shadows.shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void badCheckDigitsShowYellowCornersAndNoResult() throws Exception {
        start(null);
        show(BAD_PASSPORT);
        // Decoding must finish first; otherwise a null result would only mean the read had not
        // completed yet.
        settle();
        assertNull(result());
        assertEquals(0x61D8BE4C, cornerColor());
    }

    @Test
    public void settingsReachTheLibrary() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults are written first so the passport switch is the only non-default setting. With
        // it off, even a valid passport frame gives no result.
        SettingsStore.Defaults.ensureDefaults(preferences);
        preferences.edit().putBoolean("passport_active_key", false).commit();
        start(null);
        show(PASSPORT);
        settle();
        assertNull(result());
    }

    @Test
    public void flashButtonTogglesTheTorch() throws Exception {
        start(null);
        Camera camera = camera();
        Camera.Parameters parameters = camera.getParameters();
        // Makes the scanner see a torch mode on this camera, so it shows its flash button.
        Shadows.shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        View flash = root().findViewById(IdResources.mrz_flash);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // Each click flips between torch and off, read back from the camera's parameters.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void troubleHintAfterTwentySeconds() {
        ScannerActivity activity = start(null);
        // Advances the main looper's clock by 19 seconds: no hint yet. One more second reaches 20,
        // where it appears.
        ShadowLooper.idleMainLooper(19, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(snackbarText(activity));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(snackbarText(activity));
        // A mail app takes the feedback, and the scanner closes.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // An activity that accepts plain-text ACTION_SEND is registered so the feedback intent has
        // a handler to resolve to.
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter takesText = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        takesText.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, takesText);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The feedback goes out through a chooser, and the scanner finishes right after starting
        // it.
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    private static TextView snackbarText(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // The text must match exactly, so the check depends on the English string. `contentEquals`
        // is used because `getText` returns a CharSequence.
        return text != null && "Having trouble scanning?".contentEquals(text.getText()) ? text : null;
    }

    @Test
    public void idDocumentImageIsCapturedAndSaved() throws Exception {
        ScannerActivity activity = start(ScannerType.SCANNER_TYPE_DOC_IMAGE_ID);
        // The file is deleted first, so `exists()` at the end proves this run wrote it.
        File saved = new File(context.getDir("imageDir", 0), "temp_image.jpg");
        saved.delete();
        // For the ID image type a plain frame alone does not finish the scanner; it waits for the
        // capture button.
        show(null);
        settle();
        assertFalse(activity.isFinishing());
        ViewGroup rootView = (ViewGroup) root();
        // The capture button is taken as the scanner root's last child. Pressing it makes the next
        // frame the captured image.
        rootView.getChildAt(rootView.getChildCount() - 1).performClick();
        show(null);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(saved.exists());
    }

    @Test
    public void passportDocumentImageIsCapturedAndSaved() throws Exception {
        ScannerActivity activity = start(ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT);
        // The passport image type finishes on its own with the first frame, without any button
        // press.
        show(null);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void idSessionReadsBackThenCapturesFront() throws Exception {
        start(ScannerType.SCANNER_TYPE_ID_SESSION);
        show(ID_BACK);
        // The back side alone gives no result; the session waits for the front image.
        settle();
        assertNull(result());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        captureFront();
        // The negative button rejects the first capture, so the second capture must reopen the
        // dialog. The positive button then accepts the image and produces the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        captureFront();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The result carries the document number read from the back MRZ.
        assertEquals("D23145890", model().documentNumber);
        // The front image keeps the frame's colour.
        int pixel = model().documentImage5.getPixel(10, 10);
        // The expected values are the RGB that `show` documents for its plain frame, with a
        // tolerance of 4. This proves the saved front image kept the frame's chroma.
        assertEquals(197, Color.red(pixel), 4);
        assertEquals(96, Color.green(pixel), 4);
        assertEquals(130, Color.blue(pixel), 4);
        // Rejecting a capture and accepting another must still leave exactly one ResultFragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ResultFragment).count());
    }

    /** Presses the capture button and shows the front: the capture dialog opens. */
    private void captureFront() throws Exception {
        // Clearing the last dialog first makes `waitFor` wait for the dialog this capture opens,
        // not pass on an earlier one.
        ShadowAlertDialog.reset();
        ViewGroup rootView = (ViewGroup) root();
        rootView.getChildAt(rootView.getChildCount() - 1).performClick();
        show(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // No result may exist until the capture dialog has been answered.
        assertNull(result());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensFullScreenWithOverlayAndNoGallery() {
        // With NFC on the device, the MRZ type also turns on NFC foreground dispatch.
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ScannerActivity activity = start(null);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The overlay draws the white region corners: here the bottom edge of the bottom-left one.
        Bitmap drawn = Bitmap.createBitmap(root().getWidth(), root().getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode is needed for this draw to rasterise pixels that can be read back.
        root().draw(new Canvas(drawn));
        // The pixel position depends on the root's laid-out size, so layout changes to the overlay
        // move it.
        assertEquals(Color.WHITE, drawn.getPixel(30, 326));
        // The free build: no gallery button beside the flash button.
        ViewGroup rootView = (ViewGroup) root();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            // A gallery button would be an ImageButton without an id; none may be present among
            // the root's children.
            assertFalse(rootView.getChildAt(i) instanceof ImageButton && rootView.getChildAt(i).getId() == View.NO_ID);
        }
    }
}
