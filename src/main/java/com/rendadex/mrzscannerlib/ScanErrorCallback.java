package com.rendadex.mrzscannerlib;

/**
 * Receives the result code of a license registration together with a message describing it.
 */
public interface ScanErrorCallback {
    /**
     * @param errorCode The result code of the registration
     * @param mrzErrorMessage A string describing the result
     */
    void onError(int errorCode, String mrzErrorMessage);
}
