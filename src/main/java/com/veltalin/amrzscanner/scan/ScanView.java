/*
 * Screen operations the scan presenter calls to show read results and errors, the scanning state,
 * the upgrade prompt, save confirmation and scan enablement.
 */
package com.veltalin.amrzscanner.scan;

import com.veltalin.amrzscanner.mvp.MvpView;
import com.veltalin.amrzscanner.passport.data.PassportData;

public interface ScanView extends MvpView {
    void showResult(PassportData passport);

    void showReadError();

    void showUpgradePrompt();

    void showScanning();

    void setScanEnabled(boolean value);

    void onResultSaved();
}
