package com.veltalin.amrzscanner.database;

import android.content.Context;

import i.s.c.k_2;

/**
 * Holds one shared database for the whole process.
 */
public final class DatabaseProvider {
    public static final DatabaseProvider instance = new DatabaseProvider();
    private static c.c.a.a_2 database;

    private DatabaseProvider() {
    }

    // Lazily opens the "amrzscanner.db" database on first use
    public final c.c.a.a_2 getDatabase(Context context) {
        k_2.e(context, "context");
        // Only the first Context passed is used to build the database. Later calls return the
        // cached instance and ignore their context.
        if (DatabaseProvider.database == null) {
            a.p.a.b_2.b_3.a_2 configurationBuilder = a.p.a.b_2.b_3.a(context);
            configurationBuilder.c("amrzscanner.db");
            // This callback creates or upgrades the historylogs schema when the file is opened.
            configurationBuilder.b(new HistoryLogDatabaseCallback());
            a.p.a.b_2.b_3 configuration = configurationBuilder.a();
            k_2.d(configuration, "SupportSQLiteOpenHelper.\u2026                 .build()");
            c.c.a.c_2.c_3 briteBuilder = new c.c.a.c_2.c_3();
            briteBuilder.b(DatabaseLogger.instance);
            c.c.a.c_2 brite = briteBuilder.a();
            a.p.a.b_2 openHelper = new a.p.a.f.c_2().a(configuration);
            k_2.d(openHelper, "factory.create(configuration)");
            c.c.a.a_2 createdDatabase = brite.a(openHelper, f.a.r.a_2.a());
            DatabaseProvider.database = createdDatabase;
            k_2.c(createdDatabase);
            createdDatabase.J(true);
        }
        c.c.a.a_2 currentDatabase = DatabaseProvider.database;
        k_2.c(currentDatabase);
        return currentDatabase;
    }
}
