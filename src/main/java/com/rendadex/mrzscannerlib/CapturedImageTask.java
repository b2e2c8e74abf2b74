/*
 * Shows or delivers a document image that MRZCore.processDocumentImage captured, running on the
 * main thread after a vibration. In an ID session it shows the image in a dialog that cannot be
 * cancelled: retrying lets frame processing resume, and accepting passes control to
 * DoneClickListener. For other scanner types the bitmap goes straight to the listener.
 */
package com.rendadex.mrzscannerlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

class CapturedImageTask implements Runnable {
    final MRZCore core;
    final Bitmap bitmap;

    CapturedImageTask(MRZCore core, Bitmap bitmap) {
        this.core = core;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MRZCore.vibrateOnce(core.vibrator);
        // With no listener nothing is shown or delivered, although the vibration has already run.
        if (core.callback != null) {
            if(core.scannerType == ScannerType.SCANNER_TYPE_ID_SESSION) {
                ImageView imageView = new ImageView(core.overlay.getContext());
                imageView.setImageBitmap(bitmap);
                new AlertDialog.Builder(core.overlay.getContext())
                        .setMessage(StringRes.captured_image)
                        .setNegativeButton(StringRes.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the paused stage means processDocumentImage stops
                                // returning early on new frames; scanState is left as it was.
                                MRZCore.scanStage = 0;
                            }
                        })
                        .setPositiveButton(StringRes.done, new DoneClickListener(this))
                        .setView(imageView)
                        .setCancelable(false)
                        .show();
            } else {
                core.callback.onImageCaptured(bitmap);
            }
        }
    }
}
