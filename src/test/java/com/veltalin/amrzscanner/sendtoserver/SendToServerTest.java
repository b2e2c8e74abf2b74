/*
 * Exercises sending scans to a server: opens History, picks Send to server in its share dialog,
 * and drives SendToServerActivity against a local HTTPS server. It then checks both what the
 * server received and what the app shows. `setUp` runs RxJava's io and main schedulers on the test
 * thread, resets the static per-minute send window, and writes the defaults plus a key and the
 * POST method. Some tests send through the activity's menu; others call ResultSender directly with
 * a SettingsStore over the same preferences, so each preference edit applies to the next send.
 * `tearDown` stops the server and restores the Rx plugins.
 */
package com.veltalin.amrzscanner.sendtoserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.history.HistoryActivity;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.mrz.MrzResponse;
import com.veltalin.amrzscanner.sendtoserver.upload.ResultSender;
import com.veltalin.amrzscanner.serverresult.ServerResultActivity;
import com.veltalin.stubs.LocalMrzServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/**
 * Send to server as the user reaches it (History's share dialog, Send to server), against the
 * local HTTPS stand-in for the user's server (stubs/server). RxJava work runs on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToServerTest {
    /**
     * The same key is given to the app's settings and to each server started with it. A server
     * started with another key rejects the app's security hash.
     */
    private static final String KEY = "0A1B2C3D4E5F60718293";

    private LocalMrzServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The trampoline scheduler runs work on the calling thread, so a send and its response
        // handling finish before `clickMenuItem` or `blockingFirst` returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        LocalMrzServer.trustInThisJvm();
        // The free build's send counter is process-wide: each test starts a fresh minute.
        Field windowStart = ResultSender.class.getDeclaredField("windowStart");
        windowStart.setAccessible(true);
        windowStart.set(null, 0L);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // As after the first start: the app's defaults are written once, then the user's settings.
        SettingsStore.Defaults.ensureDefaults(prefs);
        prefs.edit().putString("encryption_key_key", KEY).putString("https_method_key", "POST").apply();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void sendsTheSharedScansAndShowsTheServersAnswer() throws Exception {
        server = LocalMrzServer.start(KEY, "anna", "s3cret");
        // An unreachable saved address is stored first to prove the screen prefills the saved
        // value before the test types the real one.
        prefs.edit().putString("basic_auth_username_key", "anna").putString("basic_auth_password_key", "s3cret")
                .putString("https_address_key", "https://127.0.0.1:1/old").apply();
        SendToServerActivity screen = openFromShareDialog(scan("ERIKSSON", "L898902C3"), scan("SMITH", "D23145890"));
        EditText address = screen.findViewById(R.id.addressEditText);
        assertEquals("https://127.0.0.1:1/old", address.getText().toString());
        address.setText(server.url());
        shadowOf(screen).clickMenuItem(R.id.send);
        ShadowLooper.idleMainLooper();

        assertEquals(1, server.received().size());
        LocalMrzServer.Received got = server.received().get(0);
        assertEquals("POST", got.method);
        // The expected Basic authorization value for the user name and password stored above.
        assertEquals("Basic YW5uYTpzM2NyZXQ=", got.authorization);
        assertTrue(got.fields.get("results").contains("L898902C3"));
        assertTrue(got.fields.get("results").contains("D23145890"));
        // A successful send saves the typed address back to settings.
        assertEquals(server.url(), prefs.getString("https_address_key", null));

        Intent shown = started(screen, ServerResultActivity.class);
        assertNotNull(shown);
        // Android hands the answer over in a Parcel.
        Parcel parcel = Parcel.obtain();
        shown.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Round-tripping the intent through a Parcel makes sure the answer's extras survive being
        // parcelled, as between activities.
        shown = Intent.CREATOR.createFromParcel(parcel);
        ServerResultActivity result = Robolectric.buildActivity(ServerResultActivity.class, shown).setup().get();
        RecyclerView rows = result.findViewById(R.id.serverResultRecycler);
        // Rows alternate labels and values. Each scan shows as a collapsed "{ + }" row, once under
        // sent data and once under processed data.
        assertEquals(Arrays.asList("Server URL", server.url(), "Status", "true", "Message", "Received 2 result(s)",
                "Sent data", "{ + } L898902C3", "{ + } D23145890", "Processed data", "{ + } L898902C3", "{ + } D23145890"),
                texts(rows));
        // Rows 7 and 10 are the first sent and the first processed scan. Clicking expands them to
        // their JSON.
        rowView(rows, 7).performClick();
        rowView(rows, 10).performClick();
        // Bound again, as after scrolling, the rows stay open.
        rows.setAdapter(rows.getAdapter());
        String sentJson = texts(rows).get(7);
        assertTrue(sentJson, sentJson.contains("\"surname\": \"ERIKSSON\""));
        assertTrue(sentJson, sentJson.contains("\"document_number\": \"L898902C3\""));
        assertTrue(texts(rows).get(10), texts(rows).get(10).contains("\"given_names_readable\": \"ANNA MARIA\""));

        // Once the user clears the credentials, no request carries the earlier ones.
        prefs.edit().putString("basic_auth_username_key", "").putString("basic_auth_password_key", "").apply();
        // A direct send reads the current preferences, so the emptied credentials apply at once.
        sender().sendResults(new ArrayList<>(Arrays.asList(scan("SMITH", "D23145890")))).blockingFirst();
        // This is the second request the server recorded; the first came from the menu send above.
        assertNull(server.received().get(1).authorization);
    }

    @Test
    public void refusalsAndFailuresShowTheirToasts() throws Exception {
        // The server is started with a different key, so the app's hash is rejected and its
        // message is shown.
        server = LocalMrzServer.start("ANOTHER KEY", null, null);
        SendToServerActivity screen = openFromShareDialog(scan("ERIKSSON", "L898902C3"));
        EditText address = screen.findViewById(R.id.addressEditText);

        // A wrong security hash: the server answers status false and its message is shown.
        address.setText(server.url());
        shadowOf(screen).clickMenuItem(R.id.send);
        ShadowLooper.idleMainLooper();
        assertEquals("Sending failed.\nError: Wrong security hash", ShadowToast.getTextOfLatestToast());
        // A path the server does not serve: the code and the body.
        address.setText(server.url() + "/nothing");
        shadowOf(screen).clickMenuItem(R.id.send);
        ShadowLooper.idleMainLooper();
        assertEquals("Sending failed.\nError: Code: 404\nnot found", ShadowToast.getTextOfLatestToast());
        // No server there: the failure's message.
        String gone = server.url();
        // The server is stopped so the next send cannot connect, and the field is cleared so
        // `tearDown` does not stop it twice.
        server.stop();
        server = null;
        address.setText(gone);
        shadowOf(screen).clickMenuItem(R.id.send);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Sending failed.\nError: Failed to connect"));
        // None of the three failures opened the result screen.
        assertNull(started(screen, ServerResultActivity.class));
    }

    @Test
    public void badAddressAndEmptySelectionAreRefusedBeforeSending() throws Exception {
        server = LocalMrzServer.start(KEY, null, null);
        prefs.edit().putString("https_address_key", "https://").apply();
        SendToServerActivity screen = openFromShareDialog(scan("ERIKSSON", "L898902C3"));
        EditText address = screen.findViewById(R.id.addressEditText);
        // Only the scheme differs from the working URL, so the refusal here is about HTTP versus
        // HTTPS alone.
        address.setText(server.url().replace("https:", "http:"));
        shadowOf(screen).clickMenuItem(R.id.send);
        assertEquals("Please enter a valid HTTPS address.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://", prefs.getString("https_address_key", null));

        address.setText(server.url());
        RecyclerView rows = screen.findViewById(R.id.sendToServerRecycler);
        // The scan arrives selected from the share dialog. Clicking its holder unselects it,
        // leaving nothing to send.
        rowView(rows, scanRow(rows)).findViewById(R.id.history_item_holder).performClick();
        shadowOf(screen).clickMenuItem(R.id.send);
        assertEquals("No items selected.", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any request; the server saw nothing.
        assertEquals(0, server.received().size());
    }

    @Test
    public void securityHashIsTheMd5OfTheSentSecondsAndTheKeyWithLeadingZeros() throws Exception {
        // A first send readies the HTTP stack, so the second one leaves within the next seconds.
        server = LocalMrzServer.start(KEY, null, null);
        prefs.edit().putString("https_address_key", server.url()).apply();
        List<MrzResult> scans = new ArrayList<>(Arrays.asList(scan("ERIKSSON", "L898902C3")));
        // Warms up the HTTP stack; this first send only has to succeed.
        assertEquals(Boolean.TRUE, sender().sendResults(scans).blockingFirst().body().getStatus());
        server.stop();
        // A key whose hash starts with 0 for each of the next seconds catches a digest that loses it.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Current Unix time in whole seconds, the unit the hash is built from.
        long now = System.currentTimeMillis() / 1000;
        String key = null;
        // Tries "K0", "K1" and so on until one key gives an MD5 whose first hex digit is 0 for
        // every second from now to now+4. Each second passes with odds of 1 in 16, so about one
        // candidate in 16^5 (≈ a million) qualifies.
        for (int i = 0; key == null; i++) {
            key = "K" + i;
            for (long t = now; t <= now + 4 && key != null; t++) {
                // Masking with 0xF0 keeps the first byte's high nibble, which is the first hex
                // digit of the digest.
                if ((md5.digest((t + key).getBytes(StandardCharsets.UTF_8))[0] & 0xF0) != 0) key = null;
            }
        }
        server = LocalMrzServer.start(key, null, null);
        prefs.edit().putString("encryption_key_key", key).putString("https_address_key", server.url()).apply();

        Response<MrzResponse> answer = sender().sendResults(scans).blockingFirst();
        assertEquals(Boolean.TRUE, answer.body().getStatus());
        LocalMrzServer.Received got = server.received().get(0);
        long sentSeconds = Long.parseLong(got.fields.get("security_data"));
        // The sent seconds must fall inside the window the key was chosen for. If the send took
        // longer than four seconds, the leading zero is no longer guaranteed.
        assertTrue(sentSeconds >= now && sentSeconds <= System.currentTimeMillis() / 1000);
        // The hash is the MD5 of the sent seconds in decimal followed by the key. The next check
        // shows its hex keeps the leading zero.
        assertEquals(LocalMrzServer.md5(sentSeconds + key), got.fields.get("security_hash"));
        assertEquals('0', got.fields.get("security_hash").charAt(0));
    }

    @Test
    public void methodSettingChoosesPostFormOrGetQuery() throws Exception {
        server = LocalMrzServer.start(KEY, null, null);
        // The same scan is sent once by GET and once by POST; the server reads `results` from the
        // query or the form accordingly.
        prefs.edit().putString("https_address_key", server.url()).putString("https_method_key", "GET").apply();
        List<MrzResult> scans = new ArrayList<>(Arrays.asList(scan("ERIKSSON", "L898902C3")));
        assertEquals(Boolean.TRUE, sender().sendResults(scans).blockingFirst().body().getStatus());
        prefs.edit().putString("https_method_key", "POST").apply();
        assertEquals(Boolean.TRUE, sender().sendResults(scans).blockingFirst().body().getStatus());

        assertEquals("GET", server.received().get(0).method);
        assertTrue(server.received().get(0).fields.get("results").contains("L898902C3"));
        assertEquals("POST", server.received().get(1).method);
        assertTrue(server.received().get(1).fields.get("results").contains("L898902C3"));
    }

    @Test
    public void freeBuildSendsAtMostFiveTimesAMinute() throws Exception {
        server = LocalMrzServer.start(KEY, null, null);
        prefs.edit().putString("https_address_key", server.url()).apply();
        List<MrzResult> scans = new ArrayList<>(Arrays.asList(scan("ERIKSSON", "L898902C3")));
        // Five sends within the window succeed.
        for (int i = 0; i < 5; i++) {
            assertEquals(Boolean.TRUE, sender().sendResults(scans).blockingFirst().body().getStatus());
        }
        // `test()` collects the sixth send's error instead of throwing it, so its message can be
        // checked.
        Throwable refused = sender().sendResults(scans).test().errors().get(0);
        assertEquals("You have reached the maximum number of 5 posts per minute", refused.getMessage());
        // The refused sixth send never reached the server.
        assertEquals(5, server.received().size());
    }

    // --- helpers ---

    private static MrzResult scan(String surname, String number) {
        return new MrzResult(null, "P<", "UTO", new String[]{surname}, new String[]{"ANNA", "MARIA"}, number,
                "UTO", "740812", "F", "", "320415", new String[]{"ZE184226B"}, 1700000000L,
                null, null, null, null, null, false);
    }

    private ResultSender sender() {
        // A fresh sender on each call reads the preferences as they are at that moment.
        return new ResultSender(new SettingsStore(prefs));
    }

    /** History's share dialog, Send to server, and the screen it starts. */
    private SendToServerActivity openFromShareDialog(MrzResult... scans) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, launcher).setup().get();
        // The scans are passed straight to the share dialog. Item 3 of that dialog, clicked below,
        // is Send to server.
        history.shareHelper.showShareDialog(history, Arrays.asList(scans), 1, history);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        Intent started = started(history, SendToServerActivity.class);
        SendToServerActivity screen = Robolectric.buildActivity(SendToServerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The next started activity of that class; others (History's tutorial) are skipped. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // Intents are consumed from the queue as it is searched. Skipped intents are lost, and a
        // second call finds only later ones.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (new ComponentName(from, screen).equals(next.getComponent())) return next;
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        // Robolectric does not lay out the list by itself. Measuring at 1080x4000 and laying out
        // creates views for all rows that fit in 4000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static View rowView(RecyclerView list, int n) {
        layout(list);
        // Child index equals adapter position only because the list is laid out from the top
        // without scrolling.
        return list.getChildAt(n);
    }

    /** The first row holding a scan (not a date header). */
    private static int scanRow(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Scan rows hold `history_item_holder`; date header rows do not.
            if (list.getChildAt(i).findViewById(R.id.history_item_holder) != null) return i;
        }
        throw new AssertionError("no scan row");
    }

    private static List<String> texts(RecyclerView list) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that is a group contributes its first TextView, found depth first. A row with
            // no TextView gives null, and the cast below then fails.
            if (!(row instanceof TextView) && row instanceof ViewGroup) row = firstText((ViewGroup) row);
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    private static TextView firstText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) return (TextView) child;
            // The search descends into nested groups and returns the first TextView found there.
            if (child instanceof ViewGroup && firstText((ViewGroup) child) != null) return firstText((ViewGroup) child);
        }
        return null;
    }
}
