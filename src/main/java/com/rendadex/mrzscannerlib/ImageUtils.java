/*
 * Holds stateless image helpers for the scanner. They load drawable resources as bitmaps, rotate
 * bitmaps, and convert between OpenCV Mats and Bitmaps. yuvImageToMat repacks a camera Image's
 * three YUV_420_888 planes into one planar I420 buffer and converts it to an RGBA Mat. rotateMat
 * then rotates that Mat in place from the display rotation and the sensor orientation, using
 * orientationMap.
 */
package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.Image;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import java.nio.ByteBuffer;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

class ImageUtils {

    /**
     * Maps each display rotation to a base angle that rotateMat() combines with the sensor
     * orientation.
     */
    static final SparseIntArray orientationMap = new SparseIntArray();

    static {
        orientationMap.append(Surface.ROTATION_0, 90);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 270);
        orientationMap.append(Surface.ROTATION_270, 180);
    }

    /**
     * Bitmap drawables are decoded again from the resource and vector drawables are rasterized.
     * Any other type, including a vector on a platform older than Lollipop, throws
     * IllegalArgumentException.
     */
    static Bitmap loadDrawableBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
            return vectorToBitmap((VectorDrawable) drawable);
        }
        throw new IllegalArgumentException("unsupported drawable type");
    }

    static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new filtered bitmap whose width and height swap for a 90 or 270 degree turn.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        // Draws at the vector's intrinsic size in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    static Bitmap matToBitmap(Mat mat) {
        // An empty Mat, such as the one yuvImageToMat() returns for a null image, yields null
        // instead of a bitmap.
        if (mat.empty())
            return null;
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }

    static Mat yuvImageToMat(final Image image) {
        if (image == null)
            return new Mat(0, 0, CvType.CV_8UC1);
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // YUV_420_888 counts 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8 = 460,800
        // bytes. That is the full Y plane plus two quarter-size chroma planes.
        byte[] data = new byte[image.getWidth() * image.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
        // Sized from the Y plane's row stride, which is used as the scratch row for every plane.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        for (int i = 0; i < planes.length; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Plane 0 is full-size luma; planes 1 and 2 are chroma at half width and half height.
            int shift = (i == 0) ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;
            // Evaluates to 12 / 8 = 1, so the packed branch handles planes whose pixel stride is
            // 1.
            int bytesPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
            for (int row = 0; row < h; row++) {
                if (pixelStride == bytesPerPixel) {
                    //Continuous block of uncompressed pixels with same length as image row. Can copy in one step.
                    int length = w * bytesPerPixel;
                    buffer.get(data, channelOffset, length);

                    // Advance buffer to next row
                    if (h - row != 1) {
                        // Skips the padding at the end of each row, but not after the last row,
                        // whose padding the buffer may not contain.
                        buffer.position(buffer.position() + rowStride - length);
                    }
                    channelOffset += length;
                } else {
                    // Last row of an interleaved plane
                    if (h - row == 1) {
                        // The last interleaved row is read short, because the buffer can end just
                        // after the final sample.
                        buffer.get(rowData, 0, width - pixelStride + 1);
                    } else {
                        buffer.get(rowData, 0, rowStride);
                    }

                    // Copy every pixelStride-th byte into the planar output
                    for (int col = 0; col < w; col++) {
                        data[channelOffset] = rowData[col * pixelStride];
                        channelOffset++;
                    }
                }
            }
        }

        // The Y plane fills height rows and U then V fill the next height/2 rows. For 640x480 that
        // is a 720x640 single-channel Mat, matching the 460,800 bytes.
        Mat mat = new Mat(height + height/2 , width, CvType.CV_8UC1);
        mat.put(0, 0, data);

        Mat mrgba = new Mat();
        // planar YUV (I420) to RGBA
        Imgproc.cvtColor(mat, mrgba, Imgproc.COLOR_YUV2RGBA_I420);

        return mrgba;
    }

    /**
     * Flips rgbMat in place and returns it. Example: ROTATION_0 maps to 90; with sensor 90 that
     * gives (90 + 90 + 270) % 360 = 90, so the Mat is transposed and mirrored horizontally, which
     * rotates it clockwise. A result of 0 leaves it unchanged.
     */
    static Mat rotateMat(Mat rgbMat, int displayRotation, int sensorOrientation) {
        int rotation = ImageUtils.orientationMap.get(displayRotation);
        int realRotation  = (rotation + sensorOrientation + 270) % 360;
        if (realRotation == 180 || realRotation == -180) {
            Core.flip(rgbMat, rgbMat, -1);
        } else if (realRotation == 90 || realRotation == -270) {
            Core.flip(rgbMat.t(), rgbMat, 1);
        } else if (realRotation == 270 || realRotation == -90) {
            Core.flip(rgbMat.t(), rgbMat, 0);
        }

        return rgbMat;
    }
}
