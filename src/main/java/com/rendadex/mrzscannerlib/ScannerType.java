package com.rendadex.mrzscannerlib;

/**
 * Specifies the document scanner type.
 */

public enum ScannerType {
    /** Scans the MRZ (Machine Readable Zone) of a document */
    SCANNER_TYPE_MRZ,

    SCANNER_TYPE_DOC_IMAGE_ID,

    SCANNER_TYPE_DOC_IMAGE_PASSPORT,

    SCANNER_TYPE_SWISS_DRIVING_LICENCE,

    SCANNER_TYPE_DOC_IMAGE_ID_FRONT,

    /**
     * Adding or reordering constants changes their ordinal values.
     */
    SCANNER_TYPE_ID_SESSION
}
