/*
 * Draws the scan guide over the camera preview and flashes the corners the scanner finds. In
 * NORMAL state it draws one white set of corner marks around overlayRegion. During an ID session
 * it draws labelled back and front regions and highlights the one that MRZCore.scanState marks as
 * active. showCorners, called from MRZCore's frame processing, posts to the main thread. There a
 * CornerOverlayView, added on first use, draws the detected quadrilateral scaled from frame to
 * view pixels and fades out over 1.5 s. The ID-session region constants are also read by
 * MRZCore.applyOverlayRegion, so the drawn guide and the scanned area match.
 */
package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class MRZOverlay extends RelativeLayout {
    /**
     * Static, so every overlay shares it and each constructor call replaces it; values are
     * percentages.
     */
    private static ScanArea overlayRegion = new ScanArea(0, 0, 100, 100);
    /**
     * Regions are in percent: left, top, width, height. The Portrait pair is stacked vertically
     * (top 10 and 55); the Landscape pair sits side by side (left 3 and 51).
     */
    public static final ScanArea backPortraitRegion = new ScanArea(5, 10, 90, 35);
    public static final ScanArea frontPortraitRegion = new ScanArea(5, 55, 90, 35);
    public static final ScanArea backLandscapeRegion = new ScanArea(3, 18, 46, 64);
    public static final ScanArea frontLandscapeRegion = new ScanArea(51, 18, 46, 64);


    enum OverlayColor{ OVERLAY_COLOR_GREEN, OVERLAY_COLOR_YELLOW };
    private Bitmap borderBitmap, borderRotated90, borderRotated180, borderRotated270;
    private Context context;
    /**
     * Set by the first onDraw; setRegionScaled only invalidates after that.
     */
    private boolean hasDrawn = false;

    public MRZOverlay(Context context, AttributeSet attrs) {
        // The default guide covers 10 to 90 percent across and 20 to 80 percent down.
        this(context, attrs, 10, 20, 80, 60);
    }

    public MRZOverlay(Context context, AttributeSet attrs, int x, int y, int w, int h) {
        super(context, attrs);

        this.context = context;
        overlayRegion = new ScanArea(x, y, w, h);

        // Load the scanner border asset
        borderBitmap = ImageUtils.loadDrawableBitmap(context, ResourceIds.amrz_ic_scan_border);

        // Prepare the rotated assets using a transformation matrix
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        borderRotated90 = Bitmap.createBitmap(borderBitmap, 0, 0, borderBitmap.getWidth(), borderBitmap.getHeight(), matrix, true);
        // The same matrix keeps accumulating, so this copy is turned 90 + 180 = 270 degrees, and
        // the next one 90 + 180 + 270 = 540, which equals 180.
        matrix.postRotate(180);
        borderRotated180 = Bitmap.createBitmap(borderBitmap, 0, 0, borderBitmap.getWidth(), borderBitmap.getHeight(), matrix, true);
        matrix.postRotate(270);
        borderRotated270 = Bitmap.createBitmap(borderBitmap, 0, 0, borderBitmap.getWidth(), borderBitmap.getHeight(), matrix, true);

        // Fades the corner view from opaque to invisible over 1.5 s, speeding up as it goes;
        // fillAfter keeps it invisible until showCorners restarts it.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setStartOffset(0);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setFillAfter(true);
    }

    private void drawBorders(Canvas canvas, ScanArea scanArea, int color) {
        // Skips regions whose four values add up to at most 1, such as all zeros, and any draw
        // made before layout has given a height.
        if (scanArea.left + scanArea.top + scanArea.width + scanArea.height <= 1 || getHeight() <= 0) {
            return;
        }

        // Percent to pixels: region 5, 10, 90, 35 in a 1080 x 1920 view gives left 54, top 192,
        // width 972, height 672.
        float left = (scanArea.left/100.0f)*getWidth();
        float top = (scanArea.top/100.0f)*getHeight();
        float width = (scanArea.width/100.0f)*getWidth();
        float height = (scanArea.height/100.0f)*getHeight();

        Paint paint = new Paint();
        // SRC_IN keeps the asset's shape and alpha but replaces its colour with the given one.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        // Draw the border asset in each corner of the region, rotated per corner
        canvas.drawBitmap(borderBitmap, left, top + height - borderBitmap.getHeight(), paint);
        canvas.drawBitmap(borderRotated90, left, top, paint);
        // Right and bottom placements are offset by the unrotated asset's width and height.
        canvas.drawBitmap(borderRotated180, left + width - borderBitmap.getWidth(), top + height - borderBitmap.getHeight(), paint);
        canvas.drawBitmap(borderRotated270, left + width - borderBitmap.getWidth(), top, paint);
    }

    /**
     * Sizes the text from the view height in portrait and from its width otherwise: 2.3 percent
     * for the text and 0.5 percent for padding. topCenter is read as percentages; the baseline
     * sits padding plus one text height above it, and x moves left by half the text width to
     * centre the label. Example: a 1920 px tall portrait view gives text 44 and padding 9, so a
     * topCenter y of 55 puts the baseline at 1056 - 9 - 44 = 1003.
     */
    private void drawLabel(Canvas canvas, String text, Point topCenter, boolean isPortrait) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        final int padding = (int) (((isPortrait)? getHeight(): getWidth())*0.005f);
        final float textSize = (int) (((isPortrait)? getHeight(): getWidth())*0.023f);
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int y = (int) (topCenter.y/100.0f*getHeight() - padding - textSize);
        int x = (int) ((topCenter.x/100.0f)*getWidth() - bounds.width()/2);

        canvas.drawText(text, x, y, paint);
    }

    Animation fadeAnimation;

    /**
     * Sets the scan region using percentage values.
     *
     * @param x      Percentage from the left edge (0-100).
     * @param y      Percentage from the top edge (0-100).
     * @param width  Percentage of the width (0-100).
     * @param height Percentage of the height (0-100).
     */
    public void setRegion(float x, float y, float width, float height) {
        // scaleX/scaleY=1.0f: no scaling.
        setRegionScaled(x, y, width, height, 1.0f, 1.0f);
    }

    /**
     * Sets the scan region with scaling applied.
     *
     * @param ratioX   X from left (0–100).
     * @param ratioY   Y from top (0–100).
     * @param ratioW   Width (0–100).
     * @param ratioH   Height (0–100).
     * @param scaleX   Horizontal scale (1.0 = no scaling).
     * @param scaleY   Vertical scale (1.0 = no scaling).
     */
    public void setRegionScaled(float ratioX, float ratioY, float ratioW, float ratioH,
                                float scaleX, float scaleY) {
        // Stored without padding; if nothing has been drawn yet, the first onDraw picks it up
        // without an invalidate.
        overlayRegion = DisplayUtils.computeScanArea(ratioX, ratioY, ratioW, ratioH, scaleX, scaleY, false);
        if (hasDrawn) {
            invalidate();
        }
    }

    /**
     * Created by the first showCorners call and added as a child view, then reused.
     */
    private CornerOverlayView cornerView;

    /**
     * Ignores arrays that are not 8 values long or that contain any zero coordinate, so a corner
     * with x or y of 0 also suppresses the update. width and height are the frame size, used to
     * scale the corners to the view. Restarting the animation makes each accepted call flash the
     * shape again.
     */
    public void showCorners(final int[] corners, final int width, final int height, final OverlayColor color) {
        if (corners.length != 8 || corners[0] == 0 || corners[1] == 0 || corners[2] == 0 || corners[3] == 0
                || corners[4] == 0 || corners[5] == 0 || corners[6] == 0 || corners[7] == 0){
            return;
        }
        // Update the corner view on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cornerView == null) {
                    cornerView = new CornerOverlayView(context);
                    addView(cornerView);
                }
                cornerView.updateCorners(corners, width, height, color);
                cornerView.clearAnimation();
                cornerView.startAnimation(fadeAnimation);
            }
        });
    }

    /**
     * Keeps the last corner set and frame size and draws them as a filled, outlined quadrilateral
     * with a dot at each corner.
     */
    private static class CornerOverlayView extends View {

        private Paint fillPaint = new Paint();
        private Paint strokePaint;
        private float frameWidth;
        private float frameHeight;
        Point[] corners;

        public CornerOverlayView(Context context) {
            super(context);
            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint = new Paint();
            strokePaint.setStrokeWidth(3);
        }

        /**
         * Corners stay in the order the native side returned them, and the path joins them in that
         * order.
         */
        private boolean setCorners(int[] coordinates, int frameWidth, int frameHeight) {
            boolean valid = (coordinates.length == 8);
            if (valid) {
                corners = new Point[4];
                corners[0] = new Point(coordinates[0], coordinates[1]);
                corners[1] = new Point(coordinates[2], coordinates[3]);
                corners[2] = new Point(coordinates[4], coordinates[5]);
                corners[3] = new Point(coordinates[6], coordinates[7]);
                // onDraw divides the view size by the frame size to map frame pixels to view
                // pixels: a 1920 px wide frame in a 1080 px view gives 0.5625.
                this.frameWidth = frameWidth;
                this.frameHeight = frameHeight;
            }
            return valid;
        }

        public void updateCorners(int[] coordinates, int frameWidth, int frameHeight, final OverlayColor color) {
            if (color == OverlayColor.OVERLAY_COLOR_GREEN){
                // Each fill has a lower alpha byte than its outline, so the inside shows more of
                // the preview than the edge does; non-green calls get the yellow pair.
                fillPaint.setColor(0x614CD863);
                strokePaint.setColor(0xE54CD863);
            }
            else {
                fillPaint.setColor(0x61D8BE4C);
                strokePaint.setColor(0xE5D8B34C);
            }
            if (setCorners(coordinates, frameWidth, frameHeight)){
                // Redraw on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Separate x and y factors, so a frame whose aspect ratio differs from the view's is
            // stretched to fill it.
            float scaleX = getWidth() / frameWidth;
            float scaleY = getHeight() / frameHeight;
            if (corners == null || corners.length != 4) return;
            Path path = new Path();
            path.moveTo(corners[0].x * scaleX, corners[0].y * scaleY);
            for (int i = 1; i < corners.length; i++) {
                path.lineTo(corners[i].x * scaleX, corners[i].y * scaleY);
            }
            path.lineTo(corners[0].x * scaleX, corners[0].y * scaleY);
            path.close();
            canvas.drawPath(path, fillPaint);
            // Stroke style is used only for the outline; it is switched back to FILL so the corner
            // dots are solid, and set to STROKE again on the next draw.
            strokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL);
            for (Point corner : corners) {
                canvas.drawCircle(corner.x * scaleX, corner.y * scaleY, 5, strokePaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // NORMAL draws one white guide at overlayRegion; every other state is an ID session, where
        // both sides are drawn.
        if(MRZCore.scanState == ScanningState.NORMAL){
            drawBorders(canvas, overlayRegion, Color.WHITE);
        }
        else {
            boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            // The active side is white. During the front scan, the finished back side is
            // half-transparent green; during the back scan, the waiting front side is
            // half-transparent white.
            int backColor = (MRZCore.scanState == ScanningState.SCANNING_BACK) ? Color.WHITE : Color.argb(0.5f, 0, 1, 0);
            int frontColor = (MRZCore.scanState == ScanningState.SCANNING_BACK) ? Color.argb(0.5f, 1, 1, 1) : Color.WHITE;

            ScanArea backRegion, frontRegion;
            if (isPortrait) {
                backRegion = backPortraitRegion;
                frontRegion = frontPortraitRegion;
            } else {
                backRegion = backLandscapeRegion;
                frontRegion = frontLandscapeRegion;
            }

            drawBorders(canvas, backRegion, backColor);
            drawBorders(canvas, frontRegion, frontColor);

            String backLabel = "First, scan ID's back";
            String frontLabel = "... then, scan ID's front";
            drawLabel(canvas, backLabel, backRegion.getTopCenter(), isPortrait);
            drawLabel(canvas, frontLabel, frontRegion.getTopCenter(), isPortrait);
        }
        hasDrawn = true;
    }
}
