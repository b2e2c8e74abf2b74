/*
 * Supplies this app's PackageInfo from the provider, using Dagger's null check so that a null
 * result fails instead of being returned.
 */
package com.veltalin.amrzscanner.about.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Preconditions;

public final class PackageInfoFactory {
    public static PackageInfo providePackageInfo(PackageInfoProvider provider, Context context) {
        PackageInfo info = provider.getPackageInfo(context);
        Preconditions.checkNotNull(info, "Cannot return null from a non-@Nullable @Provides method");
        return info;
    }
}
