package com.rendadex.mrzscannerlib;

/**
 * Exposes the library's R.layout values used by the scanner.
 */
public final class LayoutRes {
    public static final int amrz_activity_scanner = com.rendadex.mrzscannerlib.R.layout.amrz_activity_scanner;
}
