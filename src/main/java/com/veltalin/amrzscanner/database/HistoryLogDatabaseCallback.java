/*
 * Creates and migrates the historylogs table that stores scanned document history, at schema
 * version 3. The open helper calls onCreate on a fresh database and onUpgrade when the stored
 * version is lower.
 */
package com.veltalin.amrzscanner.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryLogDatabaseCallback extends SupportSQLiteOpenHelper.Callback {
    public HistoryLogDatabaseCallback() {
        // Schema version 3. It must be raised together with any new upgrade step in onUpgrade.
        super(3);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // A fresh table already has est_issuing_date and nfc_verified, the same definitions
        // onUpgrade adds to older databases, so a new install needs no upgrade step.
        db.execSQL("CREATE TABLE historylogs (\n    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n    document_type TEXT,\n    issuing_country TEXT,\n    surname TEXT,\n    document_number TEXT,\n    nationality TEXT,\n    dob TEXT,\n    sex TEXT,\n    expiration_date TEXT,\n    optionals TEXT,\n    given_names TEXT,\n    timestamp TEXT,\n    est_issuing_date TEXT,\n    nfc_verified INTEGER DEFAULT 0\n)");
    }

    // Adds the columns introduced in schema versions 2 and 3
    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Only a version-1 database gets est_issuing_date, because version 2 already has it. For
        // example, 1 to 3 runs both ALTER statements, while 2 to 3 runs only the nfc_verified one.
        if (oldVersion == 1 && newVersion >= 2) {
            db.execSQL("ALTER TABLE historylogs ADD est_issuing_date TEXT");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("ALTER TABLE historylogs ADD nfc_verified INTEGER DEFAULT 0");
        }
    }
}
