package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.airbnb.epoxy.OnModelClickListener;

/**
 * Fluent builder for the passport image row. Every setter returns the builder for chaining.
 */
public interface PassportImageModelBuilder {
    PassportImageModelBuilder clickListener(OnModelClickListener<PassportImageEpoxyModel, PassportImageBaseEpoxyModel.PassportImageHolder> p0);

    PassportImageModelBuilder id(long p0);

    PassportImageModelBuilder passportImage(Bitmap p0);
}
