/*
 * Exposes only an id setter for building a padding row model.
 */
package com.veltalin.amrzscanner.result.epoxy;

public interface PaddingModelBuilder {
    PaddingModelBuilder id(long id);
}
