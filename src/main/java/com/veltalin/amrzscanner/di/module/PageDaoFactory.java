package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.data.history.HistoryLogUseCases.HistoryLogSaver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import local.history.db.DebugLog;

/**
 * Builds a new HistoryLogSaver on every get(), wrapping the history log DAO of the given DebugLog.
 */
public final class PageDaoFactory implements Factory<HistoryLogSaver> {
    private final DatabaseModule module;

    private final Provider<DebugLog> dbProvider;

    public PageDaoFactory(DatabaseModule module, Provider<DebugLog> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public HistoryLogSaver get() {
        return providePageDao(module, dbProvider.get());
    }

    public static HistoryLogSaver providePageDao(DatabaseModule instance, DebugLog db) {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.providePageDao(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
