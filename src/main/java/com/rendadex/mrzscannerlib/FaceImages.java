package com.rendadex.mrzscannerlib;

import android.graphics.Bitmap;

/**
 * The images that face detection cuts from a passport page; each is null when not found.
 */
class FaceImages {
    Bitmap portrait;
    Bitmap secondary;
    Bitmap tertiary;
}
