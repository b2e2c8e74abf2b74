/*
 * Dagger factory for the BriteDatabase. get() resolves the Context and passes it to the static
 * provideDatabase. provideDatabase asks DatabaseModule for the database and throws
 * NullPointerException with the given message if none comes back, so every database-dependent
 * helper receives a non-null instance.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.Context;

import com.squareup.sqlbrite3.BriteDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;


public final class DatabaseFactory implements Factory<BriteDatabase> {
    private final DatabaseModule module;

    private final Provider<Context> contextProvider;

    public DatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public BriteDatabase get() {
        return provideDatabase(module, contextProvider.get());
    }

    public static BriteDatabase provideDatabase(DatabaseModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
