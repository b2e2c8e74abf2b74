/*
 * Builds and caches one process-wide SqlBrite database wrapper over the "amrzscanner.db" SQLite
 * file. getDatabase checks a static field. On the first call it configures an open helper with
 * HistoryLogDatabaseCallback for schema creation and upgrades, attaches DatabaseLogger, and wraps
 * the helper for RxJava. Later calls return the cached object, so the context passed on those
 * calls is not used.
 */
package com.veltalin.amrzscanner.database;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseProvider {
    public static final DatabaseProvider instance = new DatabaseProvider();
    /**
     * Stays null until the first getDatabase call, then keeps that same wrapper for the rest of
     * the process.
     */
    private static BriteDatabase database;

    private DatabaseProvider() {
    }

    // Lazily opens the "amrzscanner.db" database on first use
    public final BriteDatabase getDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (DatabaseProvider.database == null) {
            SupportSQLiteOpenHelper.Configuration.Builder configurationBuilder = SupportSQLiteOpenHelper.Configuration.builder(context);
            configurationBuilder.name("amrzscanner.db");
            configurationBuilder.callback(new HistoryLogDatabaseCallback());
            SupportSQLiteOpenHelper.Configuration configuration = configurationBuilder.build();
            Intrinsics.checkNotNullExpressionValue(configuration, "SupportSQLiteOpenHelper.\u2026                 .build()");
            SqlBrite.Builder briteBuilder = new SqlBrite.Builder();
            briteBuilder.logger(DatabaseLogger.instance);
            SqlBrite brite = briteBuilder.build();
            SupportSQLiteOpenHelper openHelper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
            Intrinsics.checkNotNullExpressionValue(openHelper, "factory.create(configuration)");
            // Query notifications from the wrapper are delivered on Schedulers.io().
            BriteDatabase createdDatabase = brite.wrapDatabaseHelper(openHelper, Schedulers.io());
            DatabaseProvider.database = createdDatabase;
            Intrinsics.checkNotNull(createdDatabase);
            // Logging is switched on after caching, so each statement the wrapper logs goes
            // through DatabaseLogger to the debug log.
            createdDatabase.setLoggingEnabled(true);
        }
        BriteDatabase currentDatabase = DatabaseProvider.database;
        Intrinsics.checkNotNull(currentDatabase);
        return currentDatabase;
    }
}
