/*
 * Supplies HistoryLogSaver instances by combining a DatabaseModule with a BriteDatabase provider.
 * get() resolves the database first; the static method then lets the module build the saver and
 * throws NullPointerException with the given message if the module returns null. Because the
 * module constructs a new saver each time, two get() calls yield distinct objects.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogSaver;

import com.squareup.sqlbrite3.BriteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;


/**
 * Builds a new HistoryLogSaver on every get(), wrapping the writable database of the given
 * BriteDatabase.
 */
public final class PageDaoFactory implements Factory<HistoryLogSaver> {
    private final DatabaseModule module;

    private final Provider<BriteDatabase> dbProvider;

    public PageDaoFactory(DatabaseModule module, Provider<BriteDatabase> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public HistoryLogSaver get() {
        return provideHistoryLogSaver(module, dbProvider.get());
    }

    public static HistoryLogSaver provideHistoryLogSaver(DatabaseModule instance, BriteDatabase db) {
        return Preconditions.checkNotNull(instance.provideHistoryLogSaver(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
