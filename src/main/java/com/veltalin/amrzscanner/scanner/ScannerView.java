/*
 * The scanner screen implements this callback to learn that an image save has finished.
 */
package com.veltalin.amrzscanner.scanner;

import com.veltalin.amrzscanner.mvp.MvpView;

public interface ScannerView extends MvpView {

    void onSaveComplete();
}
