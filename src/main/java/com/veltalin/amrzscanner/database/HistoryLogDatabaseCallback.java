package com.veltalin.amrzscanner.database;

import i.s.c.k_2;

public final class HistoryLogDatabaseCallback extends a.p.a.b_2.a_2 {
    public HistoryLogDatabaseCallback() {
        // Schema version 3. It must be raised together with any new upgrade step in g.
        super(3);
    }

    /**
     * Builds the full version 3 table directly, so new installs never run the upgrade steps.
     */
    @Override
    public void d(a.p.a.a_2 db) {
        k_2.e(db, "db");
        db.execSQL("CREATE TABLE historylogs (\n    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n    document_type TEXT,\n    issuing_country TEXT,\n    surname TEXT,\n    document_number TEXT,\n    nationality TEXT,\n    dob TEXT,\n    sex TEXT,\n    expiration_date TEXT,\n    optionals TEXT,\n    given_names TEXT,\n    timestamp TEXT,\n    est_issuing_date TEXT,\n    nfc_verified INTEGER DEFAULT 0\n)");
    }

    // Adds the columns introduced in schema versions 2 and 3
    @Override
    public void g(a.p.a.a_2 db, int oldVersion, int newVersion) {
        k_2.e(db, "db");
        // A version 1 database gains both columns. A version 2 database gains only nfc_verified.
        if (oldVersion == 1 && newVersion >= 2) {
            db.execSQL("ALTER TABLE historylogs ADD est_issuing_date TEXT");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("ALTER TABLE historylogs ADD nfc_verified INTEGER DEFAULT 0");
        }
    }
}
