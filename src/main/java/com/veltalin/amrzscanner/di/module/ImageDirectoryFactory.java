/*
 * Dagger factory for the private image directory File. get() resolves the Context and passes it to
 * the static provideImageDirectory. That method delegates to DatabaseModule and throws
 * NullPointerException with the given message on a null result, so dependents can use the
 * directory without a null check.
 */
package com.veltalin.amrzscanner.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class ImageDirectoryFactory implements Factory<File> {
    private final DatabaseModule module;

    private final Provider<Context> contextProvider;

    public ImageDirectoryFactory(DatabaseModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public File get() {
        return provideImageDirectory(module, contextProvider.get());
    }

    public static File provideImageDirectory(DatabaseModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideImageDirectory(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
