/*
 * Fetches the app and SDK version labels from the use case and hands them to the attached view.
 */
package com.veltalin.amrzscanner.about;

import com.veltalin.amrzscanner.about.version.VersionUseCase;
import com.veltalin.amrzscanner.mvp.BasePresenter;

public final class AboutPresenter extends BasePresenter<AboutView> {
    private final VersionUseCase versionUseCase;

    public AboutPresenter(VersionUseCase versionUseCase) {
        this.versionUseCase = versionUseCase;
    }

    public final void updateVersionView() {
        String appVersionLabel = versionUseCase.getAppVersionLabel();
        String sdkVersion = versionUseCase.getSdkVersion();
        AboutView view = getView();
        // Labels are built first; with no view attached they are dropped.
        if (view != null) {
            view.showVersionInfo(appVersionLabel, sdkVersion);
        }
    }
}
