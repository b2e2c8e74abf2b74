/*
 * Drives the result fragment through its real hosts: ScannerActivity.onResult for a fresh scan, a
 * click on a History row for a saved scan, and the share dialog's third item for PDF review.
 * Helpers fetch the fragment by its tag after running the main looper, collect the visible
 * TextViews in view-tree order, find an edit field through the label in the same row, and type one
 * character at a time so each keystroke meets the field's filters. Saved data is checked by
 * querying the historylogs table directly. Rx io and new-thread work runs synchronously, so saves
 * and chip reads finish before the assertions.
 */
package com.veltalin.amrzscanner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rendadex.mrzscannerlib.MRZResultModel;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.database.DatabaseProvider;
import com.veltalin.amrzscanner.documentimage.DocumentImageActivity;
import com.veltalin.amrzscanner.history.HistoryActivity;
import com.veltalin.amrzscanner.history.HistoryActivityTest;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.passport.data.PassportData;
import com.veltalin.amrzscanner.passport.usecase.PassportReader;
import com.veltalin.amrzscanner.result.epoxy.ResultEpoxyAdapter;
import com.veltalin.amrzscanner.scanner.ScannerActivity;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.jmrtd.BACKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The result screen as the app opens it: from ScannerActivity's result, from a History row, and
 * in History's PDF mode. A tall screen lets the list lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ResultFragmentTest {

    /**
     * Becomes the model's timestamp; the tests expect it back as the history row's timestamp
     * column and as the prefix of image file names, e.g. TS + "_portrait.jpg".
     */
    private static final long TS = 1700000000L;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs scheduled work at once on the calling thread, so the background saving
        // and chip reading done by the screen completes inside the click or intent that starts it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Each test starts with an empty history table, which is what the single-row assertions
        // rely on.
        HistoryActivityTest.resetDatabase();
        // NFC is reported present both by the adapter shadow and as a package manager system
        // feature before any activity is built.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void tearDown() {
        // Removes the scheduler handlers so the trampoline setup does not carry into other test
        // classes.
        RxJavaPlugins.reset();
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
    }

    /** A passport as the scanner library hands it over, with a portrait and a signature. */
    private static MRZResultModel passport() {
        // Dates are YYMMDD strings; the tests expect, for example, 640812 to appear on screen as
        // 12.08.1964.
        return new MRZResultModel("P", "D", new String[]{"MUSTERMANN"}, new String[]{"ERIKA"}, "C01X00T47",
                "C01X00T478", "D", "640812", "6408125", "F", "210801", "310801", "3108012", "4",
                new String[]{""}, TS, bitmap(), bitmap(), null, null, null, true);
    }

    /**
     * Holds the controller from the latest scanned() call; tests use it afterwards to press back,
     * deliver new intents and read the activities it started.
     */
    private static ActivityController<ScannerActivity> scanner;

    private static ResultFragment scanned(MRZResultModel model) {
        // A new ScannerActivity is built on every call, so each scan gets its own host.
        scanner = Robolectric.buildActivity(ScannerActivity.class).setup();
        scanner.get().onResult(model);
        return shown(scanner.get());
    }

    /** Runs the main looper, frames included, a little past now. */
    private static void idle() {
        // Advances the looper clock by 50 ms and runs everything due within it, including posted
        // layout and frame callbacks.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static ResultFragment shown(FragmentActivity activity) {
        idle();
        // Returns null when no fragment carries the tag, which is how tests check that the screen
        // has closed.
        return (ResultFragment) activity.getSupportFragmentManager().findFragmentByTag("RESULT_FRAGMENT_TAG");
    }

    private static void collect(View v, List<View> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden rows never
        // show up in the collected texts.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        // Depth-first, parent before children, so the order follows the view tree and matches
        // top-to-bottom only where the layout stacks its children that way.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The visible texts of a screen, top to bottom. */
    private static List<String> texts(View root) {
        // Lets the list finish laying out its rows before they are read.
        idle();
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static View withText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        // Matches the whole text exactly, and the first visible match in tree order wins.
        for (View v : views) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Failing here fails the calling test with the text that was not found.
        throw new AssertionError("no view shows " + text);
    }

    /** The edit field of the row labelled so. */
    private static EditText field(ResultFragment fragment, String label) {
        // Assumes the label and its editableField are siblings under the same parent row.
        return ((View) withText(fragment.getView(), label).getParent()).findViewById(R.id.editableField);
    }

    private static void type(EditText field, String text) {
        // Clearing first, then appending one character at a time, sends each keystroke through the
        // field's input filters; for example, "xm" typed into Sex ends as "M".
        field.getText().clear();
        for (char c : text.toCharArray()) field.getText().append(String.valueOf(c));
    }

    private static List<String> history() {
        List<String> rows = new ArrayList<>();
        // Rows come back in query order as surname|given_names|nationality|timestamp; an empty
        // table gives an empty list, and try-with-resources closes the cursor.
        try (Cursor c = DatabaseProvider.instance.getDatabase(RuntimeEnvironment.getApplication())
                .query("SELECT surname, given_names, nationality, timestamp FROM historylogs")) {
            while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        return rows;
    }

    /** Saves a scan through the scanner's result screen, then opens it from a History row. */
    private static ResultFragment reopened(HistoryActivity[] host) {
        // The back press saves this scan, so the History list built next has a row to open.
        scanned(passport());
        scanner.get().onBackPressed();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        // Finds the row by the document number shown in it, then climbs parents until it reaches
        // the row holder that takes the click.
        View row = withText(history.getWindow().getDecorView(), "C01X00T47");
        while (row.getId() != R.id.history_item_holder) row = (View) row.getParent();
        row.performClick();
        // The one-element array returns the host activity to the caller next to the fragment.
        host[0] = history;
        return shown(history);
    }

    @Test
    public void scanIsShownWithItsRowsAndBackground() {
        MRZResultModel model = passport();
        // An expiry of 200801 is already past, so after updateDerivedFields the readable expiry is
        // expected to carry "(EXPIRED)".
        model.expirationDateRaw = "200801";
        model.updateDerivedFields();
        ResultFragment fragment = scanned(model);
        List<String> texts = texts(fragment.getView());
        // The header title and the NFC status are the first two texts in tree order.
        assertEquals("PASSPORT", texts.get(0));
        assertEquals("NFC not verified", texts.get(1));
        for (String shown : new String[]{"MUSTERMANN", "ERIKA", "C01X00T47", "12.08.1964", "F", "01.08.2021",
                "01.08.2020 (EXPIRED)", "Signature", "Passport page"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertNotNull(((ImageView) fragment.getView().findViewById(R.id.img_portrait)).getDrawable());
        ImageView background = fragment.getView().findViewById(R.id.bgImageView);
        // getCreatedFromResId shows which drawable resource the image was created from, tying
        // passport documents to their own background and icon.
        assertEquals(R.drawable.result_bg_passport, Shadows.shadowOf(background.getDrawable()).getCreatedFromResId());
        ImageView icon = fragment.getView().findViewById(R.id.result_header_image);
        assertEquals(R.drawable.ic_passport_result, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void idCardShowsBothSidesAndEachTapOpensItsOwnImage() {
        // Type "I" with no images yields an ID layout with front and back sides in place of the
        // passport page.
        ResultFragment fragment = scanned(new MRZResultModel("I", "D", new String[]{"MUSTERMANN"}, new String[]{"ERIKA"},
                "T22000129", "T220001293", "D", "640812", "6408125", "F", "210801", "310801", "3108012", "4",
                new String[]{""}, TS, null, null, null, null, null, true));
        List<String> texts = texts(fragment.getView());
        assertEquals("ID", texts.get(0));
        assertTrue(texts.containsAll(List.of("NFC not verified", "Front side", "Back side")));
        assertFalse(texts.contains("Passport page"));
        ImageView icon = fragment.getView().findViewById(R.id.result_header_image);
        assertEquals(R.drawable.ic_id_result, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        fragment.getView().findViewById(R.id.img_left).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // second tap's start.
        assertEquals(TS + "_front", Shadows.shadowOf(scanner.get()).getNextStartedActivity().getStringExtra("file_name_extra"));
        fragment.getView().findViewById(R.id.img_right).performClick();
        assertEquals(TS + "_back", Shadows.shadowOf(scanner.get()).getNextStartedActivity().getStringExtra("file_name_extra"));
    }

    @Test
    public void editedScanIsSavedToHistoryWithItsImagesOnBack() {
        ResultFragment fragment = scanned(passport());
        // "erika-1 anna" is expected back as "ERIKA ANNA": the hyphen and the digit are dropped,
        // letters are upper-cased and the space is kept.
        type(field(fragment, "Given names"), "erika-1 anna");
        assertEquals("ERIKA ANNA", field(fragment, "Given names").getText().toString());
        scanner.get().onBackPressed();
        idle();
        // Back saves and closes the screen, so no fragment with the tag is left.
        assertNull(shown(scanner.get()));
        assertEquals(List.of("MUSTERMANN|ERIKA ANNA|D|" + TS), history());
        // Images are written to the app's "imageDir" under TS-prefixed names.
        File images = RuntimeEnvironment.getApplication().getDir("imageDir", 0);
        assertTrue(new File(images, TS + "_portrait.jpg").exists());
        assertTrue(new File(images, TS + "_signature.jpg").exists());
    }

    @Test
    public void reopenedScanIsUpdated() {
        HistoryActivity[] history = new HistoryActivity[1];
        ResultFragment fragment = reopened(history);
        // Handed on in a Parcel, as when the screen is recreated, the scan keeps its history row.
        Parcel parcel = Parcel.obtain();
        fragment.getResultModel().writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts at the data just written.
        parcel.setDataPosition(0);
        assertNotNull(fragment.getResultModel().getRecordId());
        assertEquals(fragment.getResultModel().getRecordId(), MrzResult.CREATOR.createFromParcel(parcel).getRecordId());
        type(field(fragment, "Nationality"), "uto");
        history[0].onBackPressed();
        idle();
        assertNull(shown(history[0]));
        // Still one row, now with "UTO": the reopened scan updates its record instead of adding a
        // new one.
        assertEquals(List.of("MUSTERMANN|ERIKA|UTO|" + TS), history());
    }

    @Test
    public void incompleteScanIsRefusedAndCancelSavesNothing() {
        ResultFragment fragment = scanned(passport());
        // An empty surname makes back show the "Missing fields" dialog in place of saving.
        type(field(fragment, "Surname"), "");
        scanner.get().onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Missing fields", Shadows.shadowOf(dialog).getTitle().toString());
        // A new result on the same activity shows a fresh screen, and cancelling that closes it
        // with nothing written.
        scanner.get().onResult(passport());
        fragment = shown(scanner.get());
        fragment.getView().findViewById(R.id.fabCancel).performClick();
        assertNull(shown(scanner.get()));
        assertEquals(List.of(), history());
    }

    @Test
    public void imagesOfAReopenedScanAreFoundUnderTheirSavedName() {
        HistoryActivity[] history = new HistoryActivity[1];
        ResultFragment fragment = reopened(history);
        assertTrue(texts(fragment.getView()).contains("Signature"));
        assertNotNull(((ImageView) fragment.getView().findViewById(R.id.img_portrait)).getDrawable());
        fragment.getView().findViewById(R.id.img_left).performClick();
        Intent opened = Shadows.shadowOf(history[0]).getNextStartedActivity();
        assertEquals(DocumentImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(TS + "_signature", opened.getStringExtra("file_name_extra"));
        fragment.getView().findViewById(R.id.img_passport).performClick();
        assertEquals(TS + "_passport", Shadows.shadowOf(history[0]).getNextStartedActivity().getStringExtra("file_name_extra"));
    }

    @Test
    public void nfcReadsStopAtTheFreeLimit() {
        SettingsStore settings = new SettingsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // Five reads used; the free limit, per the message checked below, is six.
        settings.setNfcScansCount(5);
        ResultFragment fragment = scanned(passport());
        // Its tech list marks the tag as IsoDep, which the direct reader call below obtains with
        // IsoDep.get.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // Delivers the tag to the running scanner as NFC dispatch would.
        scanner.newIntent(discovered);
        idle();
        // Robolectric's IsoDep is no chip: the read ends in its error path.
        assertEquals("The chip could not be read. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());
        // A read that fails does not add to the count.
        assertEquals(5, settings.getNfcScansCount());
        // The chip session's own error ends the read, not a missing result.
        TestObserver<PassportData> read = new PassportReader(RuntimeEnvironment.getApplication())
                .readPassportAsync(IsoDep.get(tag), new BACKey("C01X00T47", "310801", "640812")).test();
        idle();
        Throwable error = read.errors().get(0);
        assertFalse(String.valueOf(error), error instanceof NullPointerException);
        // A tag that is no IsoDep chip ends as a failed read too.
        ShadowToast.reset();
        Tag nfcA = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{1}, new Bundle[]{new Bundle()}, 0L);
        scanner.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, nfcA));
        idle();
        assertEquals("The chip could not be read. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());

        // At six the limit is reached: tapping the NFC status shows the limit dialog, a newly
        // delivered tag brings up the limit prompt, and no toast is shown.
        settings.setNfcScansCount(6);
        fragment = scanned(passport());
        withText(fragment.getView(), "NFC not verified").performClick();
        AlertDialog chip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have reached the limit of 6 NFC scans allowed in the free version.", Shadows.shadowOf(chip).getMessage().toString());
        ShadowToast.reset();
        scanner.newIntent(discovered);
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("NFC scan limit reached", Shadows.shadowOf(prompt).getTitle().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pdfModeGeneratesSharesAndSavesAndCancelLeaves() {
        HistoryActivity[] host = new HistoryActivity[1];
        // Saves and reopens the scan; the back press below returns to the History list so the row
        // can be shared.
        reopened(host);
        HistoryActivity history = host[0];
        history.onBackPressed();
        idle();
        View row = withText(history.getWindow().getDecorView(), "C01X00T47");
        while (row.getId() != R.id.history_item_holder) row = (View) row.getParent();
        ((View) row.getParent()).findViewById(R.id.swipe_share).performClick();
        // Item 2, the third entry of the share dialog, opens the result screen in review mode with
        // the FAB menu hidden.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ResultFragment fragment = shown(history);
        assertEquals("REVIEW MODE", texts(fragment.getView()).get(0));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.fabMenu).getVisibility());

        // An app that takes shared PDFs.
        ComponentName viewer = new ComponentName("viewer", "viewer.Share");
        // Registers an activity with an ACTION_SEND filter for application/pdf in the DEFAULT
        // category, so a PDF send intent has somewhere to resolve.
        Shadows.shadowOf(history.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter takesPdf = IntentFilter.create(Intent.ACTION_SEND, "application/pdf");
        takesPdf.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(history.getPackageManager()).addIntentFilterForActivity(viewer, takesPdf);
        // Drops earlier recorded starts, so the next read returns the chooser started by Generate.
        Shadows.shadowOf(history).clearNextStartedActivities();
        type(field(fragment, "Nationality"), "uto");
        fragment.getView().findViewById(R.id.btnPDFGenerate).performClick();
        idle();
        Intent chooser = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Generating also stores the edit made in review mode.
        assertEquals(List.of("MUSTERMANN|ERIKA|UTO|" + TS), history());

        type(field(fragment, "Nationality"), "d");
        // Cancel leaves without saving, so the later "d" edit is lost and the row keeps "UTO".
        fragment.getView().findViewById(R.id.btnPDFCancel).performClick();
        assertNull(shown(history));
        assertEquals(List.of("MUSTERMANN|ERIKA|UTO|" + TS), history());
    }

    @Test
    public void chipDataGoesIntoItsOwnFields() {
        ResultFragment fragment = scanned(passport());
        PassportData chip = new PassportData();
        chip.setSurname("MUSTERFRAU");
        chip.setGivenNames("ERIKA ANNA");
        chip.setDocumentNumber("C01X00T48");
        chip.setPersonalNumber("12345");
        chip.setPersonPortrait(bitmap());
        // Chip values replace the scanned ones only where the chip has them; sex, issuing country
        // and nationality keep the scanned values, and the personal number becomes the optional
        // data.
        fragment.showResult(chip);
        MrzResult model = fragment.getResultModel();
        assertEquals("MUSTERFRAU", model.getSurnamesString());
        assertEquals("ERIKA ANNA", model.getGivenNamesString());
        assertEquals("C01X00T48", model.documentNumber);
        assertEquals("F", model.sex);
        assertEquals("D", model.issuingCountry);
        assertEquals("D", model.nationality);
        assertEquals("12345", model.getOptionalsString());
        assertEquals(chip.getPersonPortrait(), model.documentImage1);
        assertTrue(model.getNfcVerified());
        assertEquals("The chip was read successfully.", ShadowToast.getTextOfLatestToast());
        List<String> texts = texts(fragment.getView());
        assertEquals("NFC verified", texts.get(1));
        // Once the chip has verified the scan, no "Edit" text is shown.
        assertFalse(texts.contains("Edit"));
    }

    @Test
    public void editFiltersKeepAllowedCharactersLengthAndUpperCase() {
        ResultFragment fragment = scanned(passport());
        type(field(fragment, "Sex"), "xm");
        // "u1tox" is expected to become "UTO": the digit is dropped and input stops at three
        // letters.
        type(field(fragment, "Issuing country"), "u1tox");
        // Apostrophe, hyphen and digit are dropped and é is upper-cased; the trailing space stays
        // in the field but not in the model's surname string.
        type(field(fragment, "Surname"), "o'neil-é 2");
        assertEquals("M", field(fragment, "Sex").getText().toString());
        assertEquals("UTO", field(fragment, "Issuing country").getText().toString());
        assertEquals("ONEILÉ ", field(fragment, "Surname").getText().toString());
        MrzResult model = fragment.getResultModel();
        assertEquals("M", model.sex);
        assertEquals("UTO", model.issuingCountry);
        assertEquals("ONEILÉ", model.getSurnamesString());
    }

    @Test
    public void issuingDatePickerReadsTheCenturyAndWritesYYMMDD() {
        MRZResultModel model = passport();
        // A raw year of 99 opens the picker at 1999.
        model.estIssuingDateRaw = "990203";
        model.updateDerivedFields();
        ResultFragment fragment = scanned(model);
        field(fragment, "Estimated issuing date").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1999, picker.getDatePicker().getYear());
        // DatePicker months are zero-based, so month 2 is March, giving the raw "050307" and the
        // readable "07.03.2005".
        picker.updateDate(2005, 2, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("050307", fragment.getResultModel().estIssuingDateRaw);
        assertTrue(texts(fragment.getView()).contains("07.03.2005"));
        // The picker reopens at the newly written year, 2005.
        field(fragment, "Estimated issuing date").performClick();
        assertEquals(2005, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void eachRowIdWritesItsOwnField() {
        MrzResult model = new MrzResult(passport());
        // Uses the list adapter on its own, with a no-op image callback; edits are keyed by row
        // id.
        ResultEpoxyAdapter adapter = new ResultEpoxyAdapter(0, (image, name) -> { });
        adapter.setData(model);
        adapter.onValueChanged(R.id.surname, "VAN DER BERG");
        // The trailing space leaves two given names, not three.
        adapter.onValueChanged(R.id.given_names, "ANNA MARIA ");
        adapter.onValueChanged(R.id.document_number, "X1234567");
        adapter.onValueChanged(R.id.issuing_country, "UTO");
        adapter.onValueChanged(R.id.nationality, "NLD");
        adapter.onValueChanged(R.id.sex, "M");
        adapter.onValueChanged(R.id.optional_values, "12 34");
        adapter.onValueChanged(R.id.est_issuing_date, "150102");
        // The date-of-birth edit does not take effect: dobRaw stays at the scanned "640812".
        adapter.onValueChanged(R.id.dob, "990101");
        MrzResult edited = adapter.buildDataModel();
        assertEquals(3, edited.surnames.length);
        assertEquals(2, edited.givenNames.length);
        assertEquals("X1234567", edited.documentNumber);
        assertEquals("UTO", edited.issuingCountry);
        assertEquals("NLD", edited.nationality);
        assertEquals("M", edited.sex);
        assertEquals("12 34", edited.getOptionalsString());
        assertEquals("150102", edited.estIssuingDateRaw);
        assertEquals("02.01.2015", edited.estIssuingDateReadable);
        assertEquals("640812", edited.dobRaw);
    }
}
