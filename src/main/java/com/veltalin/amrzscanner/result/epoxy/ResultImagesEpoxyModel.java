/*
 * Describes a row that shows two document images side by side, with a ResultImageType mode, a
 * description string resource and a click listener for each image. Setters named leftImage,
 * rightImage and imagesMode write the inherited front image, back image and document kind after
 * calling onMutation. Each with-prefixed builder method forwards to the matching setter. Click
 * listeners are wrapped before they are stored, so Epoxy can pass the model, holder and position
 * back to the caller. equals compares images, mode and description by value and listeners only by
 * presence, and addTo records the state that the bind hooks check.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

public class ResultImagesEpoxyModel extends IdImagesModel
        implements GeneratedModel<IdImagesModel.IdImagesHolder>, ResultImagesModelBuilder {
    /**
     * Optional bound and unbound callbacks. They are invoked only when non-null and are compared
     * only by presence.
     */
    private OnModelBoundListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> onModelBoundListener;
    private OnModelUnboundListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> onModelUnboundListener;

    @Override
    public ResultImagesEpoxyModel withImgRightClickListener(OnModelClickListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> imgRightClickListener) {
        imgRightClickListener(imgRightClickListener);
        return this;
    }

    @Override
    public ResultImagesEpoxyModel withImgLeftClickListener(OnModelClickListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> imgLeftClickListener) {
        imgLeftClickListener(imgLeftClickListener);
        return this;
    }

    @Override
    public ResultImagesEpoxyModel withLeftImage(Bitmap image) {
        leftImage(image);
        return this;
    }

    @Override
    public ResultImagesEpoxyModel withImagesMode(ResultImageType imagesMode) {
        imagesMode(imagesMode);
        return this;
    }

    @Override
    public void unbind(IdImagesModel.IdImagesHolder holder) {
        // The base unbind runs first, then the optional unbound listener is told.
        super.unbind(holder);
        OnModelUnboundListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> listener = onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public ResultImagesEpoxyModel withId(long id) {
        modelId(id);
        return this;
    }

    @Override
    protected IdImagesModel.IdImagesHolder createNewHolder() {
        return new IdImagesModel.IdImagesHolder();
    }

    @Override
    public ResultImagesEpoxyModel withRightImage(Bitmap image) {
        rightImage(image);
        return this;
    }

    /**
     * Takes a string resource id and stores it as the description resource id. It is compared with
     * == and added straight into the hash.
     */
    public ResultImagesEpoxyModel description(int description) {
        onMutation();
        super.setDescriptionResId(description);
        return this;
    }

    @Override
    public ResultImagesEpoxyModel withDescription(int description) {
        description(description);
        return this;
    }

    @Override
    public void handlePostBind(IdImagesModel.IdImagesHolder holder, int position) {
        OnModelBoundListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> listener = onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, IdImagesModel.IdImagesHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public ResultImagesEpoxyModel modelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResultImagesEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ResultImagesEpoxyModel that = (ResultImagesEpoxyModel) o;
        if ((onModelBoundListener == null ? 1 : 0) != (that.onModelBoundListener == null ? 1 : 0)) {
            return false;
        }
        if ((onModelUnboundListener == null ? 1 : 0) != (that.onModelUnboundListener == null ? 1 : 0)) {
            return false;
        }
        if (getFrontImage() != null ? !getFrontImage().equals(that.getFrontImage()) : that.getFrontImage() != null) {
            return false;
        }
        if (getBackImage() != null ? !getBackImage().equals(that.getBackImage()) : that.getBackImage() != null) {
            return false;
        }
        if (getDocumentKind() != null ? !getDocumentKind().equals(that.getDocumentKind()) : that.getDocumentKind() != null) {
            return false;
        }
        if ((getLeftClickListener() == null ? 1 : 0) != (that.getLeftClickListener() == null ? 1 : 0)) {
            return false;
        }
        if ((getRightClickListener() == null ? 1 : 0) != (that.getRightClickListener() == null ? 1 : 0)) {
            return false;
        }
        return getDescriptionResId() == that.getDescriptionResId();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * imagesMode is stored as the document kind. A null mode is allowed and is compared and hashed
     * as absent.
     */
    public ResultImagesEpoxyModel imagesMode(ResultImageType imagesMode) {
        onMutation();
        super.setDocumentKind(imagesMode);
        return this;
    }

    /**
     * A null listener clears the stored one. Any other listener is wrapped in
     * WrappedEpoxyModelClickListener, which calls back with this model, the bound holder, the
     * clicked view and the adapter position. A new wrapper is made on every call, but equality
     * looks only at presence, so the new wrapper alone does not make the model look changed.
     */
    public ResultImagesEpoxyModel imgLeftClickListener(OnModelClickListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> listener) {
        onMutation();
        if (listener == null) {
            super.setLeftClickListener(null);
        } else {
            super.setLeftClickListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    public ResultImagesEpoxyModel imgRightClickListener(OnModelClickListener<ResultImagesEpoxyModel, IdImagesModel.IdImagesHolder> listener) {
        onMutation();
        if (listener == null) {
            super.setRightClickListener(null);
        } else {
            super.setRightClickListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Same field order as equals: images, mode and description hash by value (0 when null),
        // and each click listener adds 1 when set.
        return (((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31 + (onModelUnboundListener != null ? 1 : 0)) * 31
                + (getFrontImage() != null ? getFrontImage().hashCode() : 0)) * 31 + (getBackImage() != null ? getBackImage().hashCode() : 0)) * 31
                + (getDocumentKind() != null ? getDocumentKind().hashCode() : 0)) * 31 + (getLeftClickListener() != null ? 1 : 0)) * 31
                + (getRightClickListener() == null ? 0 : 1))
                * 31 + getDescriptionResId();
    }

    /**
     * leftImage is stored as the front image, and rightImage below as the back image.
     */
    public ResultImagesEpoxyModel leftImage(Bitmap image) {
        onMutation();
        super.setFrontImage(image);
        return this;
    }

    public ResultImagesEpoxyModel rightImage(Bitmap image) {
        onMutation();
        super.setBackImage(image);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.result_images;
    }

    @Override
    public EpoxyModel id(long id) {
        modelId(id);
        return this;
    }

    @Override
    public String toString() {
        // Prints the stored values under their builder names, then the base description.
        return "ResultImagesEpoxyModel_{leftImage=" + getFrontImage() + ", rightImage=" + getBackImage() + ", imagesMode=" + getDocumentKind()
                + ", imgLeftClickListener=" + getLeftClickListener() + ", imgRightClickListener=" + getRightClickListener() + ", description=" + getDescriptionResId() + "}"
                + super.toString();
    }
}
