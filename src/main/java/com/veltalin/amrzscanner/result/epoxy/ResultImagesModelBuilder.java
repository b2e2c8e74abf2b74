/*
 * Chaining setters for the two-image result row, each returning the builder.
 * ResultImagesEpoxyModel implements them by forwarding to its own setters, where left and right
 * are stored as the front and back images.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.airbnb.epoxy.OnModelClickListener;

public interface ResultImagesModelBuilder {
    ResultImagesModelBuilder withImgRightClickListener(OnModelClickListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> imgRightClickListener);

    ResultImagesModelBuilder withImgLeftClickListener(OnModelClickListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> imgLeftClickListener);

    ResultImagesModelBuilder withLeftImage(Bitmap leftImage);

    ResultImagesModelBuilder withImagesMode(ResultImageType imagesMode);

    ResultImagesModelBuilder withId(long id);

    ResultImagesModelBuilder withRightImage(Bitmap rightImage);

    ResultImagesModelBuilder withDescription(int description);
}
