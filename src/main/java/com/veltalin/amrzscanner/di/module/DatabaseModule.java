/*
 * Provides the database layer: a BriteDatabase taken from the shared DatabaseProvider, three
 * history-log helpers built around that database's writable handle, and a private image directory.
 * The helpers need the BriteDatabase binding, so it resolves before they do. Each call creates a
 * new helper object rather than reusing one.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.Context;
import android.content.ContextWrapper;

import com.veltalin.amrzscanner.database.DatabaseProvider;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.DeleteHistoryLogUseCase;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogSaver;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogUpdater;

import com.squareup.sqlbrite3.BriteDatabase;

import java.io.File;


public final class DatabaseModule {
    public final BriteDatabase provideDatabase(Context context) {
        // The module holds no database of its own; it asks DatabaseProvider.instance on each call.
        return DatabaseProvider.instance.getDatabase(context);
    }

    /**
     * The saver, updater and delete use case all wrap the writable database of the same
     * BriteDatabase.
     */
    public final HistoryLogSaver provideHistoryLogSaver(BriteDatabase db) {
        return new HistoryLogSaver(db.getWritableDatabase());
    }

    public final HistoryLogUpdater provideHistoryLogUpdater(BriteDatabase db) {
        return new HistoryLogUpdater(db.getWritableDatabase());
    }

    public final DeleteHistoryLogUseCase provideDeleteHistoryLogUseCase(BriteDatabase db) {
        return new DeleteHistoryLogUseCase(db.getWritableDatabase());
    }

    public final File provideImageDirectory(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory if it does not exist and returns it. MODE_PRIVATE keeps it
        // in the app's own storage.
        return cw.getDir("imageDir", Context.MODE_PRIVATE);
    }
}
