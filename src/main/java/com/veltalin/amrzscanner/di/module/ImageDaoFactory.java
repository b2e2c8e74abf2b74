/*
 * Supplies DeleteHistoryLogUseCase instances by combining a DatabaseModule with a BriteDatabase
 * provider. get() resolves the database first; the static method then delegates to the module and
 * turns a null result into a NullPointerException with the given message. The static method can
 * also be called directly with a module and database, without going through any provider.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.common.database.HistoryLogDao.DeleteHistoryLogUseCase;

import com.squareup.sqlbrite3.BriteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;


/**
 * Builds a new DeleteHistoryLogUseCase on every get(), wrapping the writable database of the given
 * BriteDatabase.
 */
public final class ImageDaoFactory implements Factory<DeleteHistoryLogUseCase> {
    private final DatabaseModule module;

    private final Provider<BriteDatabase> dbProvider;

    public ImageDaoFactory(DatabaseModule module, Provider<BriteDatabase> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public DeleteHistoryLogUseCase get() {
        return provideDeleteHistoryLogUseCase(module, dbProvider.get());
    }

    public static DeleteHistoryLogUseCase provideDeleteHistoryLogUseCase(DatabaseModule instance, BriteDatabase db) {
        return Preconditions.checkNotNull(instance.provideDeleteHistoryLogUseCase(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
