package com.rendadex.mrzscannerlib;

class DisplayUtils {

    // Percent added on each side of the region when padding is asked for.
    private static final float PADDING = 5.0f;

    /**
     * The scanner types that capture a document image instead of reading an MRZ.
     */
    static boolean isDocumentScanner(ScannerType scannerType) {
        return scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_ID
                || scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT
                || scannerType == ScannerType.SCANNER_TYPE_DOC_IMAGE_ID_FRONT;
    }

    /**
     * Maps a region given in percent of the visible view onto the fitted view, which is centred
     * on it and larger by 1/scale: the region shrinks towards the centre by the scale. For
     * example, left 10 and width 80 with scale 0.5 give left 30 and width 40. Padding grows the
     * region by PADDING percent on each side; ScanArea clamps each value to 0..100.
     */
    static ScanArea computeScanArea(float x, float y, float width, float height,
                                    float scaleX, float scaleY, boolean applyPadding) {
        float left = 50.0f + (x - 50.0f) * scaleX;
        float top = 50.0f + (y - 50.0f) * scaleY;
        float w = width * scaleX;
        float h = height * scaleY;
        if (applyPadding) {
            left -= PADDING;
            top -= PADDING;
            w += 2 * PADDING;
            h += 2 * PADDING;
        }
        return new ScanArea(Math.round(left), Math.round(top), Math.round(w), Math.round(h));
    }
}
