package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.data.history.HistoryLogUseCases.HistoryLogUpdater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import local.history.db.DebugLog;

/**
 * Builds a new HistoryLogUpdater on every get(), wrapping the history log DAO of the given
 * DebugLog.
 */
public final class TagDaoFactory implements Factory<HistoryLogUpdater> {
    private final DatabaseModule module;

    private final Provider<DebugLog> dbProvider;

    public TagDaoFactory(DatabaseModule module, Provider<DebugLog> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public HistoryLogUpdater get() {
        return provideTagDao(module, dbProvider.get());
    }

    public static HistoryLogUpdater provideTagDao(DatabaseModule instance, DebugLog db) {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideTagDao(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
