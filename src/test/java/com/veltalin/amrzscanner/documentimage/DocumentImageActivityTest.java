/*
 * Drives the document image screen through its two entry cases. If the named image has no stored
 * file, the screen starts the scanner at once. If the file exists, it is shown and nothing is
 * started. Captures come from running a real ScannerActivity with the intent the screen sent and
 * handing its result code back to the screen. Leaving with an unsaved capture raises a "Save
 * changes?" dialog: the positive button writes the image as the name plus .jpg into imageDir and
 * finishes, and the negative button finishes without writing.
 */
package com.veltalin.amrzscanner.documentimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.rendadex.mrzscannerlib.ScannerType;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.scanner.ScannerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The document image screen as the result screen opens it: the image's saved name in
 * "file_name_extra"; a missing image is captured by ScannerActivity in a document-image mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentImageActivityTest {

    /**
     * The folder the tests check for saved images and into which the second test stores its front
     * side; getDir creates it when it is absent.
     */
    private final File images = RuntimeEnvironment.getApplication().getDir("imageDir", 0);

    @Before
    public void setUp() {
        // Loading and saving images run on the calling thread, so they finish within the click
        // that starts them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Builds the screen through its full start. It then idles the main looper, so on return the
     * image has been loaded or, when it is missing, the scanner has been started.
     */
    private static DocumentImageActivity open(String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentImageActivity.class).putExtra("file_name_extra", fileName);
        DocumentImageActivity activity = Robolectric.buildActivity(DocumentImageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the scanner the screen asked for, captures an image there and hands its result back. */
    private static void capture(DocumentImageActivity activity, ShadowActivity.IntentForResult request) {
        // Built from the exact intent the screen sent, so the scanner runs in the mode the screen
        // asked for.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, request.intent).setup().get();
        // A 40 by 25 capture; the width of 40 is how the second test tells a replaced image from
        // its stored 20 by 10 one.
        scanner.onImageCaptured(Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code to the screen with a null data intent, so the capture
        // reaches the screen by a path other than the result's extras.
        Shadows.shadowOf(activity).receiveResult(request.intent, Shadows.shadowOf(scanner).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Back with an unsaved capture must raise the save dialog; it is returned so a test can press
     * one of its buttons.
     */
    private static AlertDialog backAsks(DocumentImageActivity activity) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save changes?", Shadows.shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void missingImageStartsTheScannerAndTheCaptureIsSavedUnderItsName() {
        // No file exists for this name, so the screen starts the scanner on its own; the _back
        // suffix gives the Back Side title.
        DocumentImageActivity activity = open("1800000000_back");
        assertEquals("Back Side", activity.getTitle().toString());
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is started with request code 888, the same code both tests expect for every
        // capture.
        assertEquals(888, request.requestCode);
        assertEquals(ScannerType.SCANNER_TYPE_DOC_IMAGE_ID, request.intent.getSerializableExtra("scanner_type_extra"));

        capture(activity, request);
        assertNotNull(((ImageView) activity.findViewById(R.id.documentImageView)).getDrawable());
        // No front side is stored yet, so the menu offers it next to Save.
        assertNotNull(activity.findViewById(R.id.fabOtherSide).getParent());
        assertNotNull(activity.findViewById(R.id.fabSave).getParent());
        // The positive button saves the capture and finishes, writing the file under the given
        // name plus .jpg.
        backAsks(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(new File(images, "1800000000_back.jpg").exists());
    }

    @Test
    public void storedImageIsShownReplacedAndTheOtherSideScanned() {
        Bitmap stored = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Stored before the screen opens, so the screen shows this 20-pixel-wide image instead of
        // starting the scanner.
        AppUtils.INSTANCE.saveBitmap(stored, "1800000001_front", images);
        DocumentImageActivity activity = open("1800000001_front");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(((ImageView) activity.findViewById(R.id.documentImageView)).getDrawable());

        // Asks for a new capture to replace the stored front side.
        activity.findViewById(R.id.fabNew).performClick();
        capture(activity, Shadows.shadowOf(activity).getNextStartedActivityForResult());
        // Switching sides changes the title and starts the scanner for the back.
        activity.findViewById(R.id.fabOtherSide).performClick();
        assertEquals("Back Side", activity.getTitle().toString());
        assertEquals(888, Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The replaced front side was saved before the screen moved on to the back.
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(new File(images, "1800000001_front.jpg").getPath()).getWidth());

        // A new capture for the back side, which is then discarded.
        activity.findViewById(R.id.fabNew).performClick();
        capture(activity, Shadows.shadowOf(activity).getNextStartedActivityForResult());
        // The negative button leaves without saving, so no back file is written even though a
        // capture was taken.
        backAsks(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(new File(images, "1800000001_back.jpg").exists());
    }
}
