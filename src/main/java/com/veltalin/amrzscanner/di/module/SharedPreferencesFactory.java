/*
 * Dagger factory for the default SharedPreferences. get() resolves the Context and passes it to
 * the static provideSharedPreferences. That method lets AppModule fetch the preferences and apply
 * the SettingsStore defaults, then throws NullPointerException with the given message if the
 * result is null.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public SharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(module, contextProvider.get());
    }

    public static SharedPreferences provideSharedPreferences(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
