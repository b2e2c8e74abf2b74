package com.rendadex.mrzscannerlib;

/**
 * Exposes the library's R.string values used by the scanner.
 */
public final class StringRes {
    public static final int captured_image = com.rendadex.mrzscannerlib.R.string.captured_image;
    public static final int done = com.rendadex.mrzscannerlib.R.string.done;
    public static final int try_again = com.rendadex.mrzscannerlib.R.string.try_again;
    public static final int warning_message = com.rendadex.mrzscannerlib.R.string.warning_message;
}
