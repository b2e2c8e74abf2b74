package com.veltalin.amrzscanner.scan;

/**
 * Tells whether the device can read NFC tags.
 */
public interface NfcChecker {
    boolean isNfcAvailable();
}
