/*
 * Inserts rows straight into the historylogs table behind a running HistoryActivity. It then
 * drives the row buttons, the selection menu and the result screen's share dialog, and inspects
 * the intents and dialogs that follow. In the JSON and text shares, the document number and other
 * fields are replaced by placeholder text, while the PDF, the QR code and the Send to Server
 * intent carry the real document number. Sharing goes out as an ACTION_SEND inside a chooser, and
 * files are named through the app's FileProvider. Every RxJava scheduler, the Android main one
 * included, runs on a trampoline, so each click has finished its work before the asserts run.
 */
package com.veltalin.amrzscanner.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.sqlbrite3.BriteDatabase;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.database.DatabaseProvider;
import com.veltalin.amrzscanner.history.HistoryActivity;
import com.veltalin.amrzscanner.history.HistoryActivityTest;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.sendtoserver.SendToServerActivity;
import com.veltalin.stubs.ShadowPdfDocument;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Share and export as the user reaches them: History's row buttons and selection menu, the
 * result screen's share button. RxJava work runs on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ShadowPdfDocument.class)
public class ShareHandlerTest {
    /**
     * Placeholder text that the JSON and text shares put in place of withheld fields.
     */
    private static final String FREE = "Unavailable in free version";

    private HistoryActivity activity;

    @Before
    public void synchronousRx() throws Exception {
        // The database and FileProvider's roots are kept in static fields; each test has its own
        // data directory.
        HistoryActivityTest.resetDatabase();
        // Clears the map FileProvider fills on first use, so provider paths are resolved again
        // against this test's directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        // The Android main scheduler too, so work the app hands to the main thread also runs at
        // once.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void rowShareJsonSendsTheRedactedScan() throws Exception {
        startHistory("ERIKSSON", "ANNA MARIA", 1700000000L);
        acceptSend();
        // In the share dialog, option 0 is JSON, 1 text, 2 PDF and 3 Send to Server, as the tests
        // below use them.
        click(rowButton(0, R.id.swipe_share));
        chooseShareOption(0);

        // 999 is the request code these tests expect for a chooser started from History.
        Intent send = sent(999);
        assertEquals("text/plain", send.getType());
        assertEquals("MRZ Scan of ANNA MARIA ERIKSSON", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("\"surname\": \"ERIKSSON\""));
        assertTrue(text.contains("\"given_names_readable\": \"ANNA MARIA\""));
        assertTrue(text.contains("\"document_number\": \"" + FREE + "\""));
        // The real document number appears nowhere in the shared text.
        assertFalse(text.contains("L898902C3"));
    }

    @Test
    public void menuShareTextSendsOneRedactedLinePerSelectedScan() throws Exception {
        // Arguments come in threes: surname, given names, timestamp in seconds.
        startHistory("ERIKSSON", "ANNA MARIA", 1700000000L, "SMITH", "JOHN", 1700000100L);
        acceptSend();
        selectAllAndShare();
        chooseShareOption(1);

        Intent send = sent(999);
        assertEquals("Multiple MRZ Scans", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(2, lines.length);
        // Lines run newest first, so SMITH at 1700000100 comes before ERIKSSON; the surname and
        // given names are kept in the fourth and fifth fields.
        assertTrue(lines[0].startsWith(FREE + "," + FREE + "," + FREE + ",SMITH,JOHN," + FREE));
        assertTrue(lines[1].startsWith(FREE + "," + FREE + "," + FREE + ",ERIKSSON,ANNA MARIA," + FREE));
        assertFalse(lines[0].contains("L898902C3"));
    }

    @Test
    public void menuSharePdfWritesOnePagePerScanAndSharesItThroughTheProvider() throws Exception {
        startHistory("ERIKSSON", "ANNA MARIA", 1700000000L, "SMITH", "JOHN", 1700000100L);
        acceptSend();
        // The portrait saved for the first scan, by its saved name.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
                new File(imageDir(), "1700000000_portrait.jpg"));
        selectAllAndShare();
        chooseShareOption(2);

        Intent send = sent(999);
        assertEquals("application/pdf", send.getType());
        assertEquals("Multiple MRZ Scans", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A PDF of several scans is written as multipage.pdf in imageDir.
        File pdf = new File(imageDir(), "multipage.pdf");
        assertEquals(2, pageCount(pdf));
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("(Full name:  JOHN SMITH)"));
        assertTrue(text.contains("(Document number:  L898902C3)"));
        assertTrue(text.contains("(Date scanned: "));
        // Splitting on the marker and subtracting one counts its occurrences: one image, for the
        // one scan that has a portrait file.
        assertEquals(1, text.split("/Subtype /Image").length - 1);
        assertEquals(providerUri("multipage.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A PDF that cannot be written is told, not shared.
        assertTrue(pdf.delete() && pdf.mkdir());
        // Selection is still active, so the menu's share asks for a format again.
        shadowOf(activity).clickMenuItem(R.id.share_item);
        chooseShareOption(2);
        assertDialogTitle(R.string.pdf_error_message);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rowSharePdfOfOneScanOpensThePdfScreenWhichSharesOnePage() throws Exception {
        startHistory("ERIKSSON", "ANNA MARIA", 1700000000L);
        acceptSend();
        click(rowButton(0, R.id.swipe_share));
        chooseShareOption(2);
        // The scan opens in the result screen's PDF mode first; nothing is shared yet.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        View generate = activity.findViewById(R.id.btnPDFGenerate);
        assertEquals(View.VISIBLE, generate.getVisibility());
        click(generate);

        // Started from the PDF screen with request code 242, not the 999 of History's shares.
        Intent send = sent(242);
        assertEquals("MRZ Scan of ANNA MARIA ERIKSSON", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The file is named after the full name in lower case without spaces: ANNA MARIA ERIKSSON
        // gives annamariaeriksson.pdf.
        File pdf = new File(imageDir(), "annamariaeriksson.pdf");
        assertEquals(1, pageCount(pdf));
        assertEquals(providerUri("annamariaeriksson.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void resultScreenShareSendToServerStartsThatScreenWithTheScan() throws Exception {
        startHistory("ERIKSSON", "ANNA MARIA", 1700000000L);
        // Opens the scan in the result screen, whose share button is used next.
        click(rowButton(0, R.id.history_item_holder));
        ShadowLooper.idleMainLooper();
        click(activity.findViewById(R.id.fabShare));
        chooseShareOption(3);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(activity, SendToServerActivity.class), started.getComponent());
        // The whole scan is passed on, with its real document number.
        ArrayList<MrzResult> scans = started.getParcelableArrayListExtra("parcelable_array_extra");
        assertEquals(1, scans.size());
        assertEquals("L898902C3", scans.get(0).documentNumber);
        assertEquals("MRZ Scan of ANNA MARIA ERIKSSON", started.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rowQrShowsTheScanAsQrCodeAndSharesItAsImage() throws Exception {
        startHistory("ERIKSSON", "ANNA MARIA", 1700000000L);
        acceptSend();
        click(rowButton(0, R.id.swipe_qr));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_imageview)).getDrawable()).getBitmap();
        // The QR bitmap is 1000 pixels wide.
        assertEquals(1000, qr.getWidth());
        String text = decode(qr);
        // Each field is a "Label:  value" line with two spaces after the colon, starting with the
        // document number.
        assertTrue(text, text.startsWith("Document number:  L898902C3\nFull name:  ANNA MARIA ERIKSSON\n"));
        // The text ends with the optional value and a blank line.
        assertTrue(text, text.endsWith("\nOptional value:  ZE184226B\n\n"));
        // The positive button shares the QR code as an image.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent send = sent(999);
        assertEquals("image/jpeg", send.getType());
        // The image is written as TMP_QR_IMG_NAME.jpg in imageDir and shared through the provider.
        assertEquals(providerUri("TMP_QR_IMG_NAME.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failuresShowTheirMessage() throws Exception {
        // A text past QR capacity cannot be encoded.
        startHistory("ERIKSSON", new String(new char[3000]).replace('\0', 'A'), 1700000000L);
        click(rowButton(0, R.id.swipe_qr));
        assertDialogTitle(R.string.qr_error_message);
        // With no app to take the text, the user is told so.
        click(rowButton(0, R.id.swipe_share));
        chooseShareOption(0);
        assertDialogTitle(R.string.resolve_activity_error_message);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    // --- helpers ---

    private void startHistory(Object... scans) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The first start of the screen, before any rows exist.
        activity = Robolectric.buildActivity(HistoryActivity.class, launcher).setup().get();
        // The same cached database the screen reads from, so inserts reach its list.
        BriteDatabase db = DatabaseProvider.instance.getDatabase(activity);
        // Each triple becomes one row; every column other than surname, given names and timestamp
        // holds the same fixed value in every row.
        for (int i = 0; i < scans.length; i += 3) {
            ContentValues row = new ContentValues();
            row.put("document_type", "P<");
            row.put("issuing_country", "UTO");
            row.put("surname", (String) scans[i]);
            row.put("document_number", "L898902C3");
            row.put("nationality", "UTO");
            row.put("dob", "740812");
            row.put("sex", "F");
            row.put("expiration_date", "320415");
            row.put("optionals", "ZE184226B");
            row.put("given_names", (String) scans[i + 1]);
            // The timestamp column is TEXT, so the seconds are stored as a string.
            row.put("timestamp", String.valueOf(scans[i + 2]));
            row.put("est_issuing_date", "220415");
            row.put("nfc_verified", 0);
            // Inserted through BriteDatabase, which notifies its queries on the table, so the
            // screen's list picks up the row.
            db.insert("historylogs", SQLiteDatabase.CONFLICT_NONE, row);
        }
        ShadowLooper.idleMainLooper();
        // The first start also opened the tutorial.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    private void acceptSend() throws Exception {
        // A made-up activity that accepts ACTION_SEND of any type, so the chooser has a target;
        // without it the screen shows the no-app error instead of starting anything.
        ComponentName taker = new ComponentName("org.example.taker", "org.example.taker.Take");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(taker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(taker, filter);
    }

    /** The n-th scan row, headers skipped. */
    private View rowView(int n) {
        RecyclerView list = activity.findViewById(R.id.historyRecyclerView);
        // Measures and lays out the list at 1080 by 1920 so RecyclerView attaches its rows before
        // they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Scan rows are the ones with a share button; n counts down over them only, so headers
            // are skipped.
            if (row.findViewById(R.id.swipe_share) != null && n-- == 0) {
                return row;
            }
        }
        throw new AssertionError("no scan row " + n);
    }

    private View rowButton(int n, int id) {
        return rowView(n).findViewById(id);
    }

    private void selectAllAndShare() {
        // Tapping a row image starts selection, and All then selects every scan.
        click(rowButton(0, R.id.history_item_image));
        shadowOf(activity).clickMenuItem(R.id.all);
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.share_item);
    }

    private void chooseShareOption(int which) {
        // Idles first so the dialog opened by the previous click exists before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The ACTION_SEND inside the chooser the activity started with this request code. */
    private Intent sent(int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing was started", started);
        // The chooser must carry the request code the caller expects.
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser carries the real ACTION_SEND as its EXTRA_INTENT.
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private void assertDialogTitle(int resId) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(resId), shadowOf(dialog).getTitle().toString());
    }

    private File imageDir() {
        // The same folder the app writes portraits and PDFs to.
        return activity.getDir("imageDir", Context.MODE_PRIVATE);
    }

    /** A file of the image folder as the app's FileProvider names it. */
    private static Uri providerUri(String fileName) {
        // Files in imageDir are expected under this provider authority's images path.
        return Uri.parse("content://com.veltalin.amrzscanner.provider/images/" + fileName);
    }

    private static int pageCount(File pdf) throws Exception {
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // Counts page objects; the \b keeps "/Type /Pages", the page tree, from matching.
        Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(text);
        int pages = 0;
        while (m.find()) pages++;
        return pages;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // ARGB pixels are read with a row stride equal to the width and handed to ZXing as a
        // luminance source.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white before the QR reader decodes
        // the text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
