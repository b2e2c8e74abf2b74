/*
 * Stores a scan region as percentages of the view, each clamped to 0 to 100 when it is built.
 */
package com.rendadex.mrzscannerlib;

import android.graphics.Point;

class ScanArea {
    int left; // percent
    int top;
    int width;
    int height;

    ScanArea(int l, int t, int w, int h) {
        this.left = l; this.top = t; this.width = w; this.height = h;
        clampToPercent();
    }

    private void clampToPercent() {
        left = Math.min(100, Math.max(0, left));
        top = Math.min(100, Math.max(0, top));
        width = Math.min(100, Math.max(0, width));
        height = Math.min(100, Math.max(0, height));
    }

    Point getTopCenter() {
       // Returns the middle of the top edge in percent. Left 10 with width 80 gives (50, top).
       return new Point(left + width / 2, top);
    }
}
