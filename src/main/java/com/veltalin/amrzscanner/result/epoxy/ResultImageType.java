/*
 * Enumerates two result image types, IM_ID and IM_PASSPORT.
 */
package com.veltalin.amrzscanner.result.epoxy;

public enum ResultImageType {
    IM_ID,
    IM_PASSPORT
}
