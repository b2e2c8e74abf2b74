package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.graphics.Point;
import android.util.Size;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

class CameraUtils {

    // Frames above 1920x1080 are not used for scanning, so each frame stays quick to process.
    private static final int MAX_FRAME_PIXELS = 1920 * 1080;

    /**
     * Grows the size on one axis until it has the display's aspect ratio, so a camera frame
     * chosen for the display fills it. The result is never smaller than the input on either axis.
     */
    static Position scaleToFit(Context context, Position size) {
        Point displaySize = getDisplaySize(context);
        float ratio = (float) displaySize.y / (float) displaySize.x;
        if (size.y / size.x < ratio) {
            return new Position(size.x, size.x * ratio);
        }
        return new Position(size.y / ratio, size.y);
    }

    /**
     * The document-image types show and scan the whole document, not the configurable region.
     */
    static boolean isFullFrameType(ScannerType scannerType) {
        return DisplayUtils.isDocumentScanner(scannerType);
    }

    /**
     * Describes a licence registration result; 0 is a successful registration.
     */
    static String errorMessage(int errorCode) {
        if (errorCode == 0) {
            return "License registered successfully";
        }
        return "License registration failed, error code: " + errorCode;
    }

    /**
     * Returns the display's rotation as a Surface.ROTATION_* index (0..3).
     */
    static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    static boolean containsFormat(int[] formats, int format) {
        for (int f : formats) {
            if (f == format) {
                return true;
            }
        }
        return false;
    }

    /**
     * The full display size in pixels, in the current orientation.
     */
    static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Keeps the sizes of at most MAX_FRAME_PIXELS; when none is that small, all sizes are kept.
     */
    static List<Size> selectSize(Size[] sizes) {
        List<Size> selected = new ArrayList<>();
        for (Size size : sizes) {
            if (size.getWidth() * size.getHeight() <= MAX_FRAME_PIXELS) {
                selected.add(size);
            }
        }
        if (selected.isEmpty()) {
            for (Size size : sizes) {
                selected.add(size);
            }
        }
        return selected;
    }

    /**
     * Picks the size whose long side over short side is nearest the target ratio, the larger one
     * on a tie.
     */
    static Point findBestSize(List<Size> sizes, float targetRatio) {
        Size best = null;
        float bestDifference = Float.MAX_VALUE;
        for (Size size : sizes) {
            int longSide = Math.max(size.getWidth(), size.getHeight());
            int shortSide = Math.min(size.getWidth(), size.getHeight());
            float difference = Math.abs((float) longSide / (float) shortSide - targetRatio);
            if (best == null || difference < bestDifference
                    || (difference == bestDifference && size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
                bestDifference = difference;
            }
        }
        return new Point(best.getWidth(), best.getHeight());
    }

    static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
