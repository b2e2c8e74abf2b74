/*
 * Builds display strings for the about screen from the injected PackageInfo and the version the
 * MRZ library reports.
 */
package com.veltalin.amrzscanner.about.version;

import android.content.pm.PackageInfo;

import com.rendadex.mrzscannerlib.MRZScanner;
import com.veltalin.amrzscanner.BuildConfig;

public final class VersionUseCase {
    private final PackageInfo packageInfo;

    public VersionUseCase(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public final String getSdkVersion() {
        return "MRZ SDK version " + MRZScanner.getSdkVersion();
    }

    public final String getAppVersionLabel() {
        String versionLabel = "v." + packageInfo.versionName;
        // Capitalizes only the flavor's first letter: versionName 2.1 with flavor lite gives
        // "v.2.1 Lite"; an empty flavor would make substring(0, 1) throw.
        return versionLabel + " " + BuildConfig.FLAVOR.substring(0, 1).toUpperCase() + BuildConfig.FLAVOR.substring(1);
    }
}
