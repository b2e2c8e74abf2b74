package com.rendadex.mrzscannerlib;

/**
 * Exposes the library's R.drawable values used by the scanner.
 */
public final class ResourceIds {
    public static final int amrz_ic_flash_on = com.rendadex.mrzscannerlib.R.drawable.amrz_ic_flash_on;
    public static final int amrz_ic_ico_flash_off = com.rendadex.mrzscannerlib.R.drawable.amrz_ic_ico_flash_off;
    public static final int amrz_ic_scan_border = com.rendadex.mrzscannerlib.R.drawable.amrz_ic_scan_border;
    public static final int mrz_circle_btn_bg = com.rendadex.mrzscannerlib.R.drawable.mrz_circle_btn_bg;
    public static final int mrz_ic_gallery = com.rendadex.mrzscannerlib.R.drawable.mrz_ic_gallery;
}
