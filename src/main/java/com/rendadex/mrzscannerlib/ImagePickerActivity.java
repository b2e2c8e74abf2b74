package com.rendadex.mrzscannerlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity launched only to pick one image from the gallery. The picked image is scanned for an
 * MRZ and the outcome goes to the static listener: onResult, or onFailed when no MRZ is found or
 * the image cannot be read. Leaving the gallery without a pick reports onCancel.
 */
public class ImagePickerActivity extends Activity {

    // Request code of the gallery pick
    private static final int REQUEST_PICK_IMAGE = 1333;

    private static MRZListener listener;

    static void launch(Activity activity, MRZListener listener) {
        // Static, so a second launch before the first finishes replaces the first listener.
        ImagePickerActivity.listener = listener;
        activity.startActivity(new Intent(activity, ImagePickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the gallery opened the first time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (listener != null) {
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    scanImage(data.getData(), listener);
                } else {
                    listener.onCancel();
                }
            }
            finish();
        }
    }

    /**
     * The scan runs on a worker thread; MRZCore delivers its result or failure on the main thread.
     */
    private void scanImage(Uri uri, MRZListener mrzListener) {
        Bitmap bitmap = null;
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            DebugLog.append("Image pick error: " + e.getMessage());
        }
        if (bitmap == null) {
            mrzListener.onFailed();
            return;
        }

        final Bitmap image = bitmap;
        final MRZCore core = new MRZCore(null, null, mrzListener, getApplicationContext(), ScannerType.SCANNER_TYPE_MRZ);
        new Thread(new Runnable() {
            @Override
            public void run() {
                core.scanBitmap(image);
            }
        }).start();
    }
}
