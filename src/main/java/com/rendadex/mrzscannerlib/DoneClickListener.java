/*
 * Finishes an ID session when the user accepts the front image: attaches the image to the held MRZ
 * result, delivers that result, then resets the session state.
 */
package com.rendadex.mrzscannerlib;

import android.content.DialogInterface;

class DoneClickListener implements DialogInterface.OnClickListener {
    final CapturedImageTask task;

    DoneClickListener(CapturedImageTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Relies on pendingResult, which MRZCore's ID-session path sets before this dialog can
        // appear.
        MRZCore.pendingResult.documentImage5 = task.bitmap;
        task.core.callback.onResult(MRZCore.pendingResult);

        // done - cleanup
        MRZCore.scanState = ScanningState.NORMAL;
        MRZCore.pendingResult = null;
    }
}
