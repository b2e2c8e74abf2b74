package com.rendadex.mrzscannerlib;

public enum ScanningState {
    NORMAL, // state used outside of an ID session
    SCANNING_BACK, // scan state for the back of the ID card
    /**
     * resetScanState turns this state back into SCANNING_BACK.
     */
    SCANNING_FRONT
}
