package com.veltalin.amrzscanner.di.module;

import android.content.Context;
import android.content.ContextWrapper;

import com.veltalin.amrzscanner.database.DatabaseProvider;
import com.veltalin.amrzscanner.data.history.HistoryLogUseCases.DeleteHistoryLogUseCase;
import com.veltalin.amrzscanner.data.history.HistoryLogUseCases.HistoryLogSaver;
import com.veltalin.amrzscanner.data.history.HistoryLogUseCases.HistoryLogUpdater;

import java.io.File;

import local.history.db.DebugLog;

public final class DatabaseModule {
    public final DebugLog provideDatabase(Context context) {
        return DatabaseProvider.Companion.getDatabase(context);
    }

    /**
     * The saver, updater and delete use case all wrap the DAO from historyLogDao() on the same
     * DebugLog.
     */
    public final HistoryLogSaver providePageDao(DebugLog db) {
        return new HistoryLogSaver(db.historyLogDao());
    }

    public final HistoryLogUpdater provideTagDao(DebugLog db) {
        return new HistoryLogUpdater(db.historyLogDao());
    }

    public final DeleteHistoryLogUseCase provideImageDao(DebugLog db) {
        return new DeleteHistoryLogUseCase(db.historyLogDao());
    }

    public final File provideImageDirectory(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        // 0 is Context.MODE_PRIVATE
        File directory = cw.getDir("imageDir", 0);
        return directory;
    }
}
