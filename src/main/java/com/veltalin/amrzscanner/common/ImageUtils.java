package com.veltalin.amrzscanner.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes a face image read from the chip. Returns null when BitmapFactory cannot read the
     * format (for example JPEG 2000, which mimeType "image/jp2" names).
     */
    public static Bitmap decodeImage(Context context, String mimeType, InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }
}
