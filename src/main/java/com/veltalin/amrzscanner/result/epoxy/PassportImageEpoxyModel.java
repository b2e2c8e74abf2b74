package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Generated-style model over the passport image base, adding bind and unbind hooks.
 */
public class PassportImageEpoxyModel extends PassportImageBaseEpoxyModel implements GeneratedModel<PassportImageBaseEpoxyModel.PassportImageHolder>, PassportImageModelBuilder {

    private OnModelBoundListener<PassportImageEpoxyModel, PassportImageHolder> onBindListener;

    private OnModelUnboundListener<PassportImageEpoxyModel, PassportImageHolder> onUnbindListener;

    public PassportImageEpoxyModel clickListener(OnModelClickListener<PassportImageEpoxyModel, PassportImageHolder> p0) {
        setClickListener(p0);
        return this;
    }

    @Override
    protected PassportImageHolder createNewHolder() {
        return new PassportImageHolder();
    }

    public void handlePostBind(PassportImageHolder p0, int p1) {
        if (onBindListener != null) {
            onBindListener.onModelBound(this, p0, p1);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", p1);
    }

    public void handlePreBind(EpoxyViewHolder p0, PassportImageHolder p1, int p2) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", p2);
    }

    public PassportImageEpoxyModel setId(long p0) {
        super.id(p0);
        return this;
    }

    public PassportImageEpoxyModel setClickListener(final OnModelClickListener<PassportImageEpoxyModel, PassportImageHolder> p0) {
        onMutation();
        if (p0 == null) {
            super.setImageClickListener(null);
        } else {
            // Each call wraps the listener in a new WrappedEpoxyModelClickListener, so a null listener clears the click
            // handler instead.
            super.setImageClickListener(new WrappedEpoxyModelClickListener<>(p0));
        }
        return this;
    }

    public PassportImageEpoxyModel setPassportImage2(Bitmap p0) {
        onMutation();
        // The base setPassportImage is final and cannot be overridden, so the builder path uses
        // this separately named setter.
        super.setPassportImage(p0);
        return this;
    }

    public void unbind(PassportImageHolder p0) {
        // Base unbind runs first, then the unbind listener.
        super.unbind(p0);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, p0);
        }
    }

    public PassportImageEpoxyModel id(long p0) {
        setId(p0);
        return this;
    }

    public boolean equals(Object p0) {

        if (p0 == this) {
            return true;
        }
        if (!(p0 instanceof PassportImageEpoxyModel)) {
            return false;
        }
        if (!super.equals(p0)) {
            return false;
        }
        PassportImageEpoxyModel that = (PassportImageEpoxyModel) p0;
        if ((onBindListener == null) != (that.onBindListener == null)) {
            return false;
        }
        if ((onUnbindListener == null) != (that.onUnbindListener == null)) {
            return false;
        }
        // The click listener below counts only by presence, so changing only the listener leaves
        // the model equal.
        if (getPassportImage() != null ? !getPassportImage().equals(that.getPassportImage()) : that.getPassportImage() != null) {
            return false;
        }
        return (getImageClickListener() == null) == (that.getImageClickListener() == null);
    }

    public void addTo(EpoxyController p0) {
        super.addTo(p0);
        addWithDebugValidation(p0);
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        result = 31 * result + (getPassportImage() != null ? getPassportImage().hashCode() : 0);
        result = 31 * result + (getImageClickListener() != null ? 1 : 0);
        return result;
    }

    protected int getDefaultLayout() {
        return R.layout.passport_image;
    }

    public PassportImageEpoxyModel passportImage(Bitmap p0) {
        setPassportImage2(p0);
        return this;
    }

    public String toString() {
        return "PassportImageEpoxyModel_{" + "passImage=" + getPassportImage() + ", imgClickListener=" + getImageClickListener() + "}" + super.toString();
    }
}
