package com.veltalin.amrzscanner.documentimage;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.mvp.MvpView;

/**
 * Contract the presenter uses to drive the document image screen.
 */
public interface DocumentImageView extends MvpView {
    /**
     * Start the scanner activity
     */
    void showScanner();

    /**
     * @param bmp The bitmap to view
     */
    void showBitmap(Bitmap bmp);
}
