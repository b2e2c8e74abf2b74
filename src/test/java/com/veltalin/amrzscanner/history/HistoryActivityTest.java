/*
 * Opens the app's launcher screen the way Android does, after seeding scans through the real save
 * path, and checks what the history list shows and what its controls do. Scans come from scan(),
 * which fixes every field except type, surname, number, timestamp and portrait. today() and
 * JAN_2_2020 place a scan on the current day or on a fixed past day. setUp clears the cached
 * database and runs io work on the test thread, so each save() has written its row and image
 * before open() builds the activity. rows() reads the RecyclerView's children: headers as their
 * text, and scans as name and document number.
 */
package com.veltalin.amrzscanner.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.sqlbrite3.BriteDatabase;
import com.veltalin.amrzscanner.App;
import com.veltalin.amrzscanner.BuildConfig;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.about.AboutActivity;
import com.veltalin.amrzscanner.database.DatabaseProvider;
import com.veltalin.amrzscanner.di.module.DatabaseModule;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.passport.usecase.SaveHistoryLogUseCase;
import com.veltalin.amrzscanner.scan.ResultFragment;
import com.veltalin.amrzscanner.scanner.ScannerActivity;
import com.veltalin.amrzscanner.settings.SettingsActivity;
import com.veltalin.amrzscanner.tutorial.TutorialActivity;
import com.veltalin.amrzscanner.util.swipereveal.SwipeRevealLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher screen as the app opens it: App from the manifest, HistoryActivity injected through
 * DaggerAppComponent, scans saved beforehand through the app's own SaveHistoryLogUseCase.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /** 2020-01-02 12:00 UTC: 2 January from UTC-12 to UTC+11. */
    public static final long JAN_2_2020 = 1577966400L;

    /**
     * The application built from the manifest, used for its injector and shared preferences.
     */
    private App app;
    private BriteDatabase db;
    private File imageDir;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        // Database and file work runs at once on the test thread; results still reach the screen
        // through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        resetDatabase();
        app = (App) RuntimeEnvironment.getApplication();
        // Opened after resetDatabase, so this is a new connection for this test's data directory.
        db = new DatabaseModule().provideDatabase(app);
        // Portrait files land here; tests count and list its entries.
        imageDir = new DatabaseModule().provideImageDirectory(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The process-wide database of an earlier test points at that test's deleted files. */
    public static void resetDatabase() throws Exception {
        // Reflection reaches the private static field that caches the database. Setting it to null
        // makes the next request build a new connection instead of reusing one bound to deleted
        // files.
        Field field = DatabaseProvider.class.getDeclaredField("database");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Seconds since the epoch, a few minutes into the current day. */
    public static long today(int minute) {
        // Uses the local time zone. The hour is set to 0 and the minute to the argument, while the
        // seconds and milliseconds keep the current clock values, so today(1) lands within 00:01.
        // Two calls with different minutes keep their order.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, minute);
        // Milliseconds to whole seconds, the same unit as JAN_2_2020.
        return day.getTimeInMillis() / 1000;
    }

    public static MrzResult scan(String type, String surname, String number, long timestamp, Bitmap portrait) {
        // Besides the arguments, each scan has the same country, given name, birth date, sex,
        // optional value and expiry, an empty issuing date and an NFC flag of false.
        return new MrzResult(null, type, "UTO", new String[]{surname}, new String[]{"ANNA"}, number,
                "UTO", "740812", "F", "", "300101", new String[]{"ZE184226B"}, timestamp,
                portrait, null, null, null, null, false);
    }

    private void save(MrzResult result) {
        // saveAsync runs on the trampolined io scheduler, so the row and any portrait file exist
        // once subscribe returns; the idle then runs anything posted to the main thread.
        new SaveHistoryLogUseCase(new DatabaseModule().provideHistoryLogSaver(db), db, imageDir).saveAsync(result).subscribe();
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap image() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    /** The launcher activity of the manifest, as Android starts it. */
    private HistoryActivity open() throws Exception {
        // setPackage limits the query to this app's manifest entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        // The launcher class is resolved from the manifest rather than named, so the cast in the
        // return also checks that HistoryActivity is the launcher.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // setup() runs the activity through create, start, post-create, resume and becoming
        // visible.
        screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup();
        ShadowLooper.idleMainLooper();
        return (HistoryActivity) screen.get();
    }

    private static View row(HistoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.historyRecyclerView);
        // Positions count header rows too; in these tests position 0 is the Today header and 1 the
        // newest scan.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What each row shows: a header's title, or a scan's name and document number. */
    private static List<String> rows(HistoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.historyRecyclerView);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, which is every row because these lists are short.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.full_name);
            // A header row has no full_name view and is itself a TextView; a scan row reads as,
            // for example, "ANNA NEW / D23145890".
            rows.add(name == null ? ((TextView) row).getText().toString()
                    : name.getText() + " / " + ((TextView) row.findViewById(R.id.documentNumber)).getText());
        }
        return rows;
    }

    private static String nextStarted(Activity activity) {
        // Each call takes the next started intent from the shadow's queue, so successive calls
        // read starts in the order they happened.
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsFromTheManifestThroughTheDaggerGraph() throws Exception {
        HistoryActivity activity = open();
        assertNotNull(app.androidInjector());
        // The SC security provider must be registered by the time the launcher screen is up.
        assertNotNull(Security.getProvider("SC"));
        assertNotNull(activity.getPresenter());
        assertNotNull(activity.shareHelper);
        assertNotNull(activity.adRequest);
        // First launch: the tutorial opens over the empty list.
        assertEquals(TutorialActivity.class.getName(), nextStarted(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.historyEmptyTxt).getVisibility());
    }

    @Test
    public void listsScansNewestFirstUnderDateHeaders() throws Exception {
        // Saved oldest first, so the newest-first order below comes from the screen and not from
        // insertion order.
        save(scan("P<", "OLD", "L898902C3", JAN_2_2020, null));
        save(scan("P<", "ERIKSSON", "X1234567", today(1), null));
        save(scan("ID", "NEW", "D23145890", today(2), null));
        HistoryActivity activity = open();
        // JAN_2_2020 falls on 2 January in every zone from UTC-12 to UTC+11, so its header reads
        // 02.01.2020 in the default format; the two scans from today sit under Today.
        assertEquals(Arrays.asList("Today", "ANNA NEW / D23145890", "ANNA ERIKSSON / X1234567",
                "02.01.2020", "ANNA OLD / L898902C3"), rows(activity));
        // A date format chosen in Settings shows when the list comes back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("date_format_key", "yyyy-MM-dd").commit();
        // Pausing and resuming makes the screen read the chosen format again.
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        // Index 3 is the past day's header, now in the yyyy-MM-dd pattern.
        assertEquals("2020-01-02", rows(activity).get(3));
        ImageView icon = row(activity, 1).findViewById(R.id.history_item_image);
        // The ID scan at position 1 gets the ID icon, and the P< scan below it gets the passport
        // icon.
        assertEquals(R.drawable.ic_id, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = row(activity, 2).findViewById(R.id.history_item_image);
        assertEquals(R.drawable.ic_passport, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.historyEmptyTxt).getVisibility());
    }

    @Test
    public void selectedScansAreDeletedWithTheirImages() throws Exception {
        save(scan("P<", "ONE", "X1", today(1), image()));
        save(scan("P<", "TWO", "X2", today(2), image()));
        // Each saved portrait became one file.
        assertEquals(2, imageDir.list().length);
        HistoryActivity activity = open();
        // Tapping a row's image starts selection with that scan, and the title becomes the number
        // selected.
        row(activity, 1).findViewById(R.id.history_item_image).performClick();
        assertEquals("1", activity.getTitle().toString());
        // Select all raises the count to both scans.
        Shadows.shadowOf(activity).clickMenuItem(R.id.all);
        assertEquals("2", activity.getTitle().toString());
        Shadows.shadowOf(activity).clickMenuItem(R.id.delete_item);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(), rows(activity));
        // Deleting the rows also removed both portrait files.
        assertEquals(0, imageDir.list().length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.historyEmptyTxt).getVisibility());
    }

    @Test
    public void unselectingTheLastScanEndsSelection() throws Exception {
        save(scan("P<", "ONE", "X1", today(1), null));
        HistoryActivity activity = open();
        // The normal title, so the assert below can check it comes back.
        String title = activity.getTitle().toString();
        row(activity, 1).findViewById(R.id.history_item_image).performClick();
        Shadows.shadowOf(activity).clickMenuItem(R.id.all);
        // Tapping the row holder of the only selected scan unselects it. With nothing left
        // selected, selection ends, bringing back the normal title and menu.
        row(activity, 1).findViewById(R.id.history_item_holder).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(title, activity.getTitle().toString());
        // Read from the toolbar acting as action bar: the normal menu has settings and no delete
        // item.
        Menu menu = activity.<Toolbar>findViewById(androidx.appcompat.R.id.action_bar).getMenu();
        assertNotNull(menu.findItem(R.id.settings_item));
        assertNull(menu.findItem(R.id.delete_item));
    }

    @Test
    public void rowSwipedOpenDeletesThatScan() throws Exception {
        save(scan("P<", "ONE", "X1", today(1), null));
        save(scan("P<", "TWO", "X2", today(2), null));
        HistoryActivity activity = open();
        SwipeRevealLayout row = (SwipeRevealLayout) row(activity, 1);
        // A finger drags the row from its right edge to the left and lets go.
        long t = SystemClock.uptimeMillis();
        // Five pixels in from the right edge, at mid-height.
        float x = row.getWidth() - 5;
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 pixels each, 10 ms apart, for 300 pixels of leftward drag.
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        // The finger lifts 200 ms after the down, at the end of the drag.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
        // One second of main-looper time lets the row's settle animation complete.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(row.isOpened());
        // The opened row shows its share and QR buttons next to delete.
        assertTrue(row.findViewById(R.id.swipe_share).isShown());
        assertTrue(row.findViewById(R.id.swipe_qr).isShown());
        row.findViewById(R.id.swipe_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Position 1 held TWO, the newest; only ONE remains under Today.
        assertEquals(Arrays.asList("Today", "ANNA ONE / X1"), rows(activity));
    }

    @Test
    public void buttonAndMenuOpenTheOtherScreens() throws Exception {
        save(scan("P<", "ONE", "X1", today(1), null));
        HistoryActivity activity = open();
        // Drains the tutorial start so the next read sees what the fab starts.
        nextStarted(activity); // the tutorial
        activity.findViewById(R.id.fab).performClick();
        assertEquals(ScannerActivity.class.getName(), nextStarted(activity));
        Shadows.shadowOf(activity).clickMenuItem(R.id.settings_item);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
        Shadows.shadowOf(activity).clickMenuItem(R.id.about_menu_item);
        assertEquals(AboutActivity.class.getName(), nextStarted(activity));
        // Outside selection, tapping a row's holder shows that scan in a ResultFragment in the
        // placeholder.
        row(activity, 1).findViewById(R.id.history_item_holder).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof ResultFragment);
    }

    @Test
    public void cleanUpDeletesOnlyImagesOfScansNoLongerSaved() throws Exception {
        long saved = today(1);
        save(scan("P<", "ONE", "X1", saved, image()));
        // An image file whose prefix matches no saved scan's timestamp.
        assertTrue(new File(imageDir, "12345_portrait.jpg").createNewFile());
        HistoryActivity activity = open();
        assertFalse(activity.isFinishing());
        // The screen keeps the saved scan's portrait, named by its timestamp plus _portrait.jpg,
        // deletes the other file and stays open.
        assertEquals(Arrays.asList(saved + "_portrait.jpg"), Arrays.asList(imageDir.list()));
    }
}
