/*
 * Contract the about presenter uses to display the two version labels.
 */
package com.veltalin.amrzscanner.about;

import com.veltalin.amrzscanner.mvp.MvpView;

public interface AboutView extends MvpView {
    void showVersionInfo(String versionString, String sdkVersionString);
}
