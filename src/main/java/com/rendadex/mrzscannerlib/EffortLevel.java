/*
 * Names three effort levels, each carrying an int value (0, 1 or 2) that getValue returns to
 * package code.
 */
package com.rendadex.mrzscannerlib;

public enum EffortLevel {
    EFFORT_LEVEL_CASUAL(0),
    EFFORT_LEVEL_TRY_HARDER(1),
    EFFORT_LEVEL_SWEATY(2);

    private final int value;

    private EffortLevel(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
