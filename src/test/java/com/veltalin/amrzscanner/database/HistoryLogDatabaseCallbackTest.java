/*
 * Builds old database files by hand, one at schema version 1 and one at version 2, which adds
 * est_issuing_date, and opens each through DatabaseProvider. The resulting table layout is
 * compared with that of a fresh install. columns() deletes any existing file and, when a version
 * is given, writes the old schema and one row. It then checks that the opened database reports
 * version 3 and lists every column as name, type and default. For upgraded files it also checks
 * that the old row survived, with null and 0 in the added columns.
 */
package com.veltalin.amrzscanner.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.veltalin.amrzscanner.history.HistoryActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A database file left by an older app version opens as DatabaseProvider builds it and ends with
 * the same columns as a new install, old rows kept.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryLogDatabaseCallbackTest {
    /**
     * The version-1 schema: twelve columns, with neither est_issuing_date nor nfc_verified.
     */
    private static final String VERSION_1 = "CREATE TABLE historylogs (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + " document_type TEXT, issuing_country TEXT, surname TEXT, document_number TEXT, nationality TEXT, dob TEXT,"
            + " sex TEXT, expiration_date TEXT, optionals TEXT, given_names TEXT, timestamp TEXT)";

    /**
     * An oldVersion of 0 stands for a new install, so no file is written before the provider opens
     * one.
     */
    private static List<String> columns(Context context, int oldVersion, String... createOld) throws Exception {
        // Both the cached connection and the file are removed, or the provider would hand back the
        // database left by the previous call.
        HistoryActivityTest.resetDatabase();
        context.deleteDatabase("amrzscanner.db");
        if (oldVersion > 0) {
            SQLiteDatabase old = context.openOrCreateDatabase("amrzscanner.db", 0, null);
            for (String sql : createOld) {
                old.execSQL(sql);
            }
            // One row with only two columns set, so the values the upgrade gives the new columns
            // show in the read-back below.
            old.execSQL("INSERT INTO historylogs (document_type, timestamp) VALUES (?, ?)", new Object[]{"P<", "42"});
            // The stored version number is what makes opening run the upgrade from this version
            // instead of a fresh create.
            old.setVersion(oldVersion);
            old.close();
        }
        BriteDatabase db = DatabaseProvider.instance.getDatabase(context);
        assertEquals(3, db.getReadableDatabase().getVersion());
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.query("PRAGMA table_info(historylogs)")) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(4));
            }
        }
        if (oldVersion > 0) {
            try (Cursor cursor = db.query("SELECT document_type, timestamp, est_issuing_date, nfc_verified FROM historylogs")) {
                cursor.moveToFirst();
                // The old values are kept, est_issuing_date is null and nfc_verified reads as 0.
                assertEquals("P< 42 null 0", cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getLong(3));
            }
        }
        // Closed so the next call can delete the file.
        db.close();
        return columns;
    }

    @Test
    public void versions1And2UpgradeToTheVersion3Table() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> created = columns(context, 0);
        // A fresh table has 14 columns: the 12 of version 1 plus est_issuing_date and
        // nfc_verified, the two read back after each upgrade.
        assertEquals(14, created.size());
        assertEquals(created, columns(context, 1, VERSION_1));
        assertEquals(created, columns(context, 2, VERSION_1, "ALTER TABLE historylogs ADD est_issuing_date TEXT"));
    }
}
