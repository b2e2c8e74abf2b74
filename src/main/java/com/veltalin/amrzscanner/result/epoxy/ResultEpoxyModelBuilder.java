package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

/**
 * Fluent builder for a result row. Each setter returns the builder so all fields can be set in one
 * chained expression.
 */
public interface ResultEpoxyModelBuilder {
    ResultEpoxyModelBuilder changeListener(ValueChangeListener p0);

    ResultEpoxyModelBuilder color(int p0);

    ResultEpoxyModelBuilder createdAt(long p0);

    ResultEpoxyModelBuilder description(String p0);

    ResultEpoxyModelBuilder dividerVisible(boolean p0);

    ResultEpoxyModelBuilder editable(boolean p0);

    ResultEpoxyModelBuilder enabled(boolean p0);

    ResultEpoxyModelBuilder hint(String p0);

    ResultEpoxyModelBuilder id(long p0);

    ResultEpoxyModelBuilder image(Bitmap p0);

    ResultEpoxyModelBuilder label(String p0);

    ResultEpoxyModelBuilder maxLength(int p0);

    ResultEpoxyModelBuilder padding(int p0);

    ResultEpoxyModelBuilder selected(boolean p0);

    ResultEpoxyModelBuilder spacing(int p0);

    ResultEpoxyModelBuilder timestamp(long p0);

    ResultEpoxyModelBuilder title(String p0);

    ResultEpoxyModelBuilder updatedAt(long p0);

    ResultEpoxyModelBuilder value(String p0);

    ResultEpoxyModelBuilder width(int p0);

    ResultEpoxyModelBuilder withAllowedCharsTop(String allowedCharsTop);

    ResultEpoxyModelBuilder withAllowedCharsMiddle(String allowedCharsMiddle);

    ResultEpoxyModelBuilder withCharLimitTop(int charLimitTop);

    ResultEpoxyModelBuilder withDescriptionTop(int descriptionTop);

    ResultEpoxyModelBuilder withDescriptionMiddle(int descriptionMiddle);

    ResultEpoxyModelBuilder withDescriptionBottom(int descriptionBottom);

    ResultEpoxyModelBuilder withEditableTop(boolean editableTop);

    ResultEpoxyModelBuilder withEditableMiddle(boolean editableMiddle);

    ResultEpoxyModelBuilder withEditableBottom(boolean editableBottom);

    ResultEpoxyModelBuilder withId(long id);

    ResultEpoxyModelBuilder withIdTop(long idTop);

    ResultEpoxyModelBuilder withIdMiddle(long idMiddle);

    ResultEpoxyModelBuilder withIdBottom(long idBottom);

    ResultEpoxyModelBuilder withImage(Bitmap image);

    ResultEpoxyModelBuilder withImageHint(int imageHint);

    ResultEpoxyModelBuilder withShowImage(boolean showImage);

    ResultEpoxyModelBuilder withValueTop(String valueTop);

    ResultEpoxyModelBuilder withValueMiddle(String valueMiddle);

    ResultEpoxyModelBuilder withValueBottom(String valueBottom);

    ResultEpoxyModelBuilder withValueChangeListener(ValueChangeListener listener);
}
