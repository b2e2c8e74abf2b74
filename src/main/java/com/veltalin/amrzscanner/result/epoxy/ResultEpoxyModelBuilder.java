/*
 * Declares chained setters for a result row with top, middle and bottom parts, each having its own
 * id, description, value and editable flag. Top and middle also take allowed characters, and top
 * takes a char limit. The row further takes an optional image with a hint and a show flag, and a
 * value change listener.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

public interface ResultEpoxyModelBuilder {
    ResultEpoxyModelBuilder withValueChangeListener(ValueChangeListener listener);

    ResultEpoxyModelBuilder withCharLimitTop(int charLimitTop);

    ResultEpoxyModelBuilder withIdMiddle(long idMiddle);

    ResultEpoxyModelBuilder withAllowedCharsMiddle(String allowedCharsMiddle);

    ResultEpoxyModelBuilder withEditableTop(boolean editableTop);

    ResultEpoxyModelBuilder withEditableBottom(boolean editableBottom);

    ResultEpoxyModelBuilder withShowImage(boolean showImage);

    ResultEpoxyModelBuilder withValueTop(String valueTop);

    /**
     * The whole-model id setters, id and withId, are declared beside the per-part ids.
     */
    ResultEpoxyModelBuilder id(long id);

    ResultEpoxyModelBuilder withImage(Bitmap image);

    ResultEpoxyModelBuilder withValueMiddle(String valueMiddle);

    ResultEpoxyModelBuilder withDescriptionMiddle(int descriptionMiddle);

    ResultEpoxyModelBuilder withDescriptionTop(int descriptionTop);

    ResultEpoxyModelBuilder withEditableMiddle(boolean editableMiddle);

    ResultEpoxyModelBuilder withDescriptionBottom(int descriptionBottom);

    ResultEpoxyModelBuilder withIdTop(long idTop);

    ResultEpoxyModelBuilder withValueBottom(String valueBottom);

    ResultEpoxyModelBuilder withIdBottom(long idBottom);

    ResultEpoxyModelBuilder withAllowedCharsTop(String allowedCharsTop);

    ResultEpoxyModelBuilder withImageHint(int imageHint);

    ResultEpoxyModelBuilder withId(long id);
}
