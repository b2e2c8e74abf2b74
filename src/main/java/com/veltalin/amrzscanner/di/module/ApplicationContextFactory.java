/*
 * Dagger factory for the application Context. get() takes the App from its provider and passes it,
 * together with the module, to provideContext. The static provideContext delegates to AppModule
 * and throws NullPointerException with the given message if the result is null, so dependents
 * never receive a null Context.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.Context;

import com.veltalin.amrzscanner.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Factory<Context> {
    private final AppModule module;

    private final Provider<App> applicationProvider;

    public ApplicationContextFactory(AppModule module, Provider<App> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Context get() {
        return provideContext(module, applicationProvider.get());
    }

    public static Context provideContext(AppModule instance, App application) {
        return Preconditions.checkNotNull(instance.provideContext(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}
