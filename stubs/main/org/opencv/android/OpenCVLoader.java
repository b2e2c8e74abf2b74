/*
 * Stand-in for OpenCV's Android loader, which no JVM artifact holds. It loads the desktop
 * natives of OpenCV's Java API that org.bytedeco:opencv brings for this machine.
 */
package org.opencv.android;

import org.bytedeco.javacpp.Loader;

public final class OpenCVLoader {
    private OpenCVLoader() {
    }

    public static boolean initDebug() {
        try {
            Loader.load(org.bytedeco.opencv.opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
