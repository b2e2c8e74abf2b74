/*
 * Supplies HistoryLogUpdater instances by combining a DatabaseModule with a BriteDatabase
 * provider. get() resolves the database first; the static method then lets the module build the
 * updater and throws NullPointerException with the given message on a null result. Each call
 * produces a new updater over the same writable handle.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogUpdater;

import com.squareup.sqlbrite3.BriteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;


/**
 * Builds a new HistoryLogUpdater on every get(), wrapping the writable database of the given
 * BriteDatabase.
 */
public final class TagDaoFactory implements Factory<HistoryLogUpdater> {
    private final DatabaseModule module;

    private final Provider<BriteDatabase> dbProvider;

    public TagDaoFactory(DatabaseModule module, Provider<BriteDatabase> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public HistoryLogUpdater get() {
        return provideHistoryLogUpdater(module, dbProvider.get());
    }

    public static HistoryLogUpdater provideHistoryLogUpdater(DatabaseModule instance, BriteDatabase db) {
        return Preconditions.checkNotNull(instance.provideHistoryLogUpdater(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
