/*
 * Holds a mutable float x/y pair.
 */
package com.rendadex.mrzscannerlib;

class Position {
    float x; float y;

    Position(float x, float y) {
        this.x = x; this.y = y;
    }
}
