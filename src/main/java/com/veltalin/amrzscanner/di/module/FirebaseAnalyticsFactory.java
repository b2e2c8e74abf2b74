/*
 * Dagger factory for FirebaseAnalytics. get() resolves the Context and passes it to the static
 * provideFirebaseAnalytics. That method lets AppModule build and tag the instance, then throws
 * NullPointerException with the given message if the module returns null, so dependents never
 * receive a null analytics object.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public FirebaseAnalyticsFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FirebaseAnalytics get() {
        return provideFirebaseAnalytics(module, contextProvider.get());
    }

    public static FirebaseAnalytics provideFirebaseAnalytics(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
