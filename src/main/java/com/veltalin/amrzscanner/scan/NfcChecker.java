package com.veltalin.amrzscanner.scan;

/**
 * The host of the result screen. closeResult closes that screen and returns true when one was
 * open.
 */
public interface NfcChecker {
    boolean closeResult();
}
