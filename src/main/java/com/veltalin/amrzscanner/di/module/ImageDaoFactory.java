package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.data.history.HistoryLogUseCases.DeleteHistoryLogUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import local.history.db.DebugLog;

/**
 * Builds a new DeleteHistoryLogUseCase on every get(), wrapping the history log DAO of the given
 * DebugLog.
 */
public final class ImageDaoFactory implements Factory<DeleteHistoryLogUseCase> {
    private final DatabaseModule module;

    private final Provider<DebugLog> dbProvider;

    public ImageDaoFactory(DatabaseModule module, Provider<DebugLog> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public DeleteHistoryLogUseCase get() {
        return provideImageDao(module, dbProvider.get());
    }

    public static DeleteHistoryLogUseCase provideImageDao(DatabaseModule instance, DebugLog db) {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideImageDao(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
