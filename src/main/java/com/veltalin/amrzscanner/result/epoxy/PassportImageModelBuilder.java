/*
 * Chained setters for a passport image row: a click listener typed to PassportImageEpoxyModel and
 * its holder, an id, and the bitmap.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.airbnb.epoxy.OnModelClickListener;

public interface PassportImageModelBuilder {
    PassportImageModelBuilder withClickListener(OnModelClickListener<PassportImageEpoxyModel, PassportImageBaseEpoxyModel.PassportImageHolder> listener);

    PassportImageModelBuilder id(long id);

    PassportImageModelBuilder withPassportImage(Bitmap passportImage);
}
