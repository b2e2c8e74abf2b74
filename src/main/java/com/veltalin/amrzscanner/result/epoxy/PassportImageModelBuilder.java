package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.airbnb.epoxy.l0;

/**
 * Fluent builder for the passport image row. Every setter returns the builder for chaining.
 */
public interface PassportImageModelBuilder {
    PassportImageModelBuilder clickListener(l0<PassportImageEpoxyModel, PassportImageBaseEpoxyModel.PassportImageHolder> p0);

    PassportImageModelBuilder id(long p0);

    PassportImageModelBuilder passportImage(Bitmap p0);
}
