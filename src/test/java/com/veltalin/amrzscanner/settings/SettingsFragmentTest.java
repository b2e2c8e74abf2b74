/*
 * Drives Settings the way the app reaches it: it opens HistoryActivity, taps its settings menu
 * item and builds SettingsActivity from the intent that tap started. Rows are then tapped through
 * the fragment's list, so each row's own click code runs as it does for a user. The tests check
 * that edits show as summaries and reach SettingsStore and MRZScanner, and that reset asks first,
 * writes new defaults and restarts Settings. They also check that the bug report and server guide
 * rows start their screens, and how defaults and the country code check are first written. The
 * activity field always holds the SettingsActivity of the last openSettings call, and the checks
 * on started intents and finishing read it.
 */
package com.veltalin.amrzscanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.rendadex.mrzscannerlib.DebugLog;
import com.rendadex.mrzscannerlib.MRZScanner;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.history.HistoryActivity;
import com.veltalin.amrzscanner.scanner.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings as the app opens it: History's menu, then SettingsActivity hosting SettingsFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private SettingsActivity activity;

    /**
     * Returns the fragment that SettingsActivity placed in android.R.id.content, after replaying
     * the app's own path from History.
     */
    private SettingsFragment openSettings() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Shadows.shadowOf(history).clickMenuItem(R.id.settings_item);
        Intent started = Shadows.shadowOf(history).getNextStartedActivity();
        // The menu tap may start other activities too, so this skips ahead to the first
        // SettingsActivity intent; the loop stops at null if none was started.
        while (started != null && !SettingsActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(history).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // Runs tasks posted to the main looper during setup, such as a pending fragment
        // transaction, before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        // Drops any starts left from opening, including History's, so each test's
        // getNextStartedActivity sees only what its own taps start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps a row (by key or title) as the user does, through the screen's list. */
    private static void tap(SettingsFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // The root adapter lists the rows in shown order, so the position i found here is the one
        // onItemClick needs; matching by title also finds rows tapped by name, such as "Server
        // guide".
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            Preference p = (Preference) screen.getRootAdapter().getItem(i);
            if (key.equals(p.getKey()) || key.equals(String.valueOf(p.getTitle()))) {
                screen.onItemClick((ListView) fragment.getView().findViewById(android.R.id.list), null, i, i);
                // Runs what the click posts, such as a dialog being shown, before the caller reads
                // it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test instead of tapping nothing when no row has this key or title.
        throw new AssertionError("no row " + key);
    }

    /**
     * A new SettingsStore over the default shared preferences, the file Settings writes, so each
     * call reads what is stored at that moment.
     */
    private static SettingsStore store() {
        return new SettingsStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void changedSettingShowsAsSummaryAndReachesStoreAndScanner() {
        SettingsFragment fragment = openSettings();
        // An untouched address shows its default as the summary.
        assertEquals("https://", fragment.findPreference("https_address_key").getSummary());
        // The core list holds one entry per count from 1 up, so index n-1 reads n; with 8
        // processors, index 7 must read "8".
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()),
                ((ListPreference) fragment.findPreference("max_cpu_cores_key")).getEntries()[Runtime.getRuntime().availableProcessors() - 1]);

        tap(fragment, "https_address_key");
        // Tapping an EditTextPreference shows its dialog; the text is set before OK so that the
        // preference saves it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditTextPreference) fragment.findPreference("https_address_key")).getEditText().setText("https://127.0.0.1:8443/mrz");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://127.0.0.1:8443/mrz", fragment.findPreference("https_address_key").getSummary());
        assertEquals("https://127.0.0.1:8443/mrz", store().getHttpsAddress());

        tap(fragment, "date_format_key");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second entry of R.array.date_formats, which the summary, the store and the
        // scanner library must all then show.
        Shadows.shadowOf(list).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        String chosen = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.date_formats)[1];
        assertEquals(chosen, fragment.findPreference("date_format_key").getSummary());
        assertEquals(chosen, store().getDateFormat());
        assertEquals(chosen, MRZScanner.getDateFormat());

        // A checkbox row toggles on tap, here from off to on.
        tap(fragment, "upside_down_key");
        assertTrue(store().isUpsideDown());
        assertTrue(((CheckBoxPreference) fragment.findPreference("upside_down_key")).isChecked());

        // A later start of the app: the scanner takes the stored format without Settings opening.
        MRZScanner.setDateFormat("dd.MM.yyyy");
        // History's FAB starts ScannerActivity. Because the format was set to another value just
        // above, only building that activity from the stored settings can bring the chosen format
        // back.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        history.findViewById(R.id.fab).performClick();
        Robolectric.buildActivity(ScannerActivity.class, Shadows.shadowOf(history).getNextStartedActivity()).setup();
        assertEquals(chosen, MRZScanner.getDateFormat());
    }

    @Test
    public void resetAsksThenWritesDefaultsAndReloads() {
        SettingsFragment fragment = openSettings();
        SettingsStore store = store();
        // Kept to prove that reset makes a new encryption key rather than keeping the old one.
        String key = store.getEncryptionKey();
        store.setHttpsAddress("https://127.0.0.1:8443/mrz");

        tap(fragment, getKey(R.string.reset_to_defaults_key));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until the positive button is pressed, nothing is written back.
        assertEquals("https://127.0.0.1:8443/mrz", store.getHttpsAddress());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // After OK the address is back to its default and the key is a new one of 20 characters.
        // Settings then restarts itself: the activity finishes and starts a new SettingsActivity.
        assertEquals("https://", store.getHttpsAddress());
        assertNotEquals(key, store.getEncryptionKey());
        assertEquals(20, store.getEncryptionKey().length());
        assertTrue(activity.isFinishing());
        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void reportBugAndServerGuideRowsOpenTheirScreens() {
        SettingsFragment fragment = openSettings();
        // No mail app: a message instead of a crash.
        tap(fragment, getKey(R.string.report_a_bug_key));
        // With no app for the send intent, no activity is started and a dialog shows instead.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Registers an activity that handles ACTION_SEND of text/plain, so the second tap finds a
        // mail app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
        // A debug log line that the report's text must carry.
        DebugLog.append("camera opened");

        tap(fragment, getKey(R.string.report_a_bug_key));
        // The send intent arrives wrapped in a chooser, with the real intent in EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("camera opened"));

        tap(fragment, "Server guide");
        assertEquals("com.veltalin.amrzscanner.serverguide.SendToServerGuide",
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultsAreWrittenOnceAndCountryCodesStartUnvalidated() {
        // The first open writes defaults: a 20-character encryption key and the country code check
        // off.
        SettingsFragment fragment = openSettings();
        SettingsStore store = store();
        String key = store.getEncryptionKey();
        assertEquals(20, key.length());
        assertFalse(store.isValidateCountryCodes());
        assertFalse(((CheckBoxPreference) fragment.findPreference("validate_country_codes")).isChecked());
        // Values changed before the second open must survive it, and the key must stay the same,
        // so defaults are not written again.
        store.setHttpsAddress("https://127.0.0.1:8443/mrz");
        store.getSharedPreferences().edit().putString("basic_auth_password_key", "s3cret").commit();

        fragment = openSettings();
        assertEquals(key, store().getEncryptionKey());
        // Secrets are not shown in plain text.
        assertEquals("********************", fragment.findPreference("encryption_key_key").getSummary());
        // One star per character: the 20-character key gives 20 stars and "s3cret" gives 6.
        assertEquals("******", fragment.findPreference("basic_auth_password_key").getSummary());
        assertEquals("https://127.0.0.1:8443/mrz", fragment.findPreference("https_address_key").getSummary());
    }

    @Test
    public void countryCodeCheckStaysOnWhereSettingsPredateIt() {
        // Settings written before this key existed: SettingsStore reads it as on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_defaults_initialized_key", true).commit();
        // Because the flag marks defaults as already written, opening Settings leaves the key
        // absent, and both the checkbox and the store read it as on.
        SettingsFragment fragment = openSettings();
        assertTrue(((CheckBoxPreference) fragment.findPreference("validate_country_codes")).isChecked());
        assertTrue(store().isValidateCountryCodes());
    }

    /**
     * Reads a preference key kept as a string resource, for rows tapped by key.
     */
    private static String getKey(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
