/*
 * Callbacks through which the scanner reports a result, a cancellation, a captured image or a
 * failure.
 */
package com.rendadex.mrzscannerlib;

import android.graphics.Bitmap;

public interface MRZListener {
    void onResult(MRZResultModel result);
    void onCancel();
    void onImageCaptured(Bitmap image);
    void onFailed();
}
