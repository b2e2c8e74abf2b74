/*
 * Dagger factory for the ContentResolver. get() resolves the Context first and then hands it to
 * the static provideContext-style helper. That helper delegates to AppModule and throws
 * NullPointerException with the given message on a null result, so a missing resolver fails at
 * injection time and not later at use.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentResolverFactory implements Factory<ContentResolver> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public ContentResolverFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ContentResolver get() {
        return provideContentResolver(module, contextProvider.get());
    }

    public static ContentResolver provideContentResolver(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideContentResolver(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
