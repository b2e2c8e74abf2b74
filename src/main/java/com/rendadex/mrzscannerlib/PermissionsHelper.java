/*
 * Runs a single runtime permission request for callers that may not be activities.
 * launchWithCallback stores the callback in a static field and starts this activity with the
 * request code; onCreate reads the code and requestPermissionsFor asks for the camera (1111) or,
 * for any other code, storage, showing a rationale dialog first when the platform asks for one.
 * onRequestPermissionsResult reports true and finishes when every permission is granted; otherwise
 * a dialog explains, and its OK button reports false and finishes. Because the callback is static,
 * a second launch before the first finishes replaces it.
 */
package com.rendadex.mrzscannerlib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionsHelper extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * One shared slot: only the most recent launch's callback receives the result.
     */
    private static PermissionCallback callback;

    interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    static void launchWithCallback(Context ctx, int requestCode, PermissionCallback callback) {
        PermissionsHelper.callback = callback;
        Intent intent = new Intent(ctx, PermissionsHelper.class)
                .putExtra("ARG_PERMISSIONS", requestCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra yields 0, which is not 1111, so the storage permission is requested.
        int requestCode = intent.getIntExtra("ARG_PERMISSIONS", 0);
        requestPermissionsFor(requestCode);
    }

    private void showDeniedDialog() {
        new AlertDialog.Builder(PermissionsHelper.this)
                .setMessage("The MRZ scanner cannot work without the requested permissions.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reached both from Cancel in the rationale dialog and from a denied
                        // request; the activity finishes only after the user confirms.
                        callback.onPermissionResult(false);
                        PermissionsHelper.this.finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null array counts as not granted, while an empty array passes because the loop has
        // nothing to check.
        if (permissions == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // requestCode: 1111 for the camera, 1222 for storage
    void requestPermissionsFor(final int requestCode) {
        // Runtime permission requests exist only from API 23, so below that the method returns
        // without requesting anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // The rationale flag that can be true is the one matching the request code, so the message
        // names a single permission.
        final boolean needsStorage = requestCode == 1222 && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        final boolean needsCamera = requestCode == 1111 && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
        // Code 1111 asks for the camera, and any other code asks for storage.
        final String[] permissions = requestCode == 1111 ? new String[]{Manifest.permission.CAMERA} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (needsStorage || needsCamera) {
            String message = "";
            if (needsCamera) {
                message += "camera";
            }
            if (needsStorage) {
                message += "storage";
            }
            new AlertDialog.Builder(PermissionsHelper.this)
                    .setMessage("This app requires the " + message + " permission in order to scan and read MRZ")
                    .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Grant makes the real request; its outcome arrives in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(PermissionsHelper.this, permissions, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showDeniedDialog();
                        }
                    })
                    .create()
                    .show();
        } else {
            // Without a rationale the request goes straight to the system dialog.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as delivered for an interrupted request, leads to neither a
        // callback nor finish.
        if (grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                // One refused permission is enough to treat the whole request as denied.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                if (callback != null) {
                    callback.onPermissionResult(true);
                }
                finish();
                return;
            }
            // A denial shows the dialog whose OK button reports false and closes this activity.
            showDeniedDialog();
        }
    }
}
