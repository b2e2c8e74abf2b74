/*
 * Row model for the passport image, built with chained setters that call onMutation before storing
 * a bitmap or click listener in the base model. Click listeners are wrapped in
 * WrappedEpoxyModelClickListener before they reach the view. Epoxy creates the holder and checks
 * around binding that the state covered by hashCode is unchanged since addTo. It runs the optional
 * unbind hook after the base unbind. equals and hashCode compare the bitmap but only the presence
 * of listeners.
 */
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

public class PassportImageEpoxyModel extends PassportImageBaseEpoxyModel implements GeneratedModel<PassportImageBaseEpoxyModel.PassportImageHolder>, PassportImageModelBuilder {

    /**
     * Only their presence enters equals and hashCode.
     */
    private OnModelBoundListener<PassportImageEpoxyModel, PassportImageHolder> onBindListener;

    private OnModelUnboundListener<PassportImageEpoxyModel, PassportImageHolder> onUnbindListener;

    /**
     * Forwards to clickListener so onMutation runs; withPassportImage does the same for
     * passportImage.
     */
    public PassportImageEpoxyModel withClickListener(OnModelClickListener<PassportImageEpoxyModel, PassportImageHolder> listener) {
        clickListener(listener);
        return this;
    }

    @Override
    protected PassportImageHolder createNewHolder() {
        return new PassportImageHolder();
    }

    /**
     * The bind hook runs first, then the check that binding did not change the model.
     */
    public void handlePostBind(PassportImageHolder holder, int position) {
        if (onBindListener != null) {
            onBindListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Catches changes made between addTo and bind.
     */
    public void handlePreBind(EpoxyViewHolder viewHolder, PassportImageHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Calls the base id; id below calls this method, so calling id here would loop.
     */
    public PassportImageEpoxyModel setId(long id) {
        super.id(id);
        return this;
    }

    public PassportImageEpoxyModel clickListener(final OnModelClickListener<PassportImageEpoxyModel, PassportImageHolder> listener) {
        onMutation();
        if (listener == null) {
            super.setImageClickListener(null);
        } else {
            // Each call wraps the listener in a new WrappedEpoxyModelClickListener, so a null listener clears the click
            // handler instead.
            super.setImageClickListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    /**
     * Stores the bitmap reference; a null shows the placeholder text on bind.
     */
    public PassportImageEpoxyModel passportImage(Bitmap passportImage) {
        onMutation();
        super.setPassportImage(passportImage);
        return this;
    }

    /**
     * The hook runs after the base unbind.
     */
    public void unbind(PassportImageHolder holder) {
        super.unbind(holder);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, holder);
        }
    }

    public PassportImageEpoxyModel id(long id) {
        setId(id);
        return this;
    }

    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof PassportImageEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PassportImageEpoxyModel that = (PassportImageEpoxyModel) o;
        if ((onBindListener == null) != (that.onBindListener == null)) {
            return false;
        }
        if ((onUnbindListener == null) != (that.onUnbindListener == null)) {
            return false;
        }
        // Bitmaps are compared with equals; a null on only one side makes the models differ.
        if (getPassportImage() != null ? !getPassportImage().equals(that.getPassportImage()) : that.getPassportImage() != null) {
            return false;
        }
        // Click listeners count only by presence, and each set stores a new wrapper anyway.
        return (getImageClickListener() == null) == (that.getImageClickListener() == null);
    }

    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Mirrors equals: takes the bitmap's hashCode and 1 or 0 for each listener present, folded in
     * with 31.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        result = 31 * result + (getPassportImage() != null ? getPassportImage().hashCode() : 0);
        result = 31 * result + (getImageClickListener() != null ? 1 : 0);
        return result;
    }

    /**
     * Layout whose img_passport and passTextView the holder looks up.
     */
    protected int getDefaultLayout() {
        return R.layout.passport_image;
    }

    public PassportImageEpoxyModel withPassportImage(Bitmap passportImage) {
        passportImage(passportImage);
        return this;
    }

    /**
     * Prints the bitmap and the listener wrapper through their own toString, then the base model's
     * text.
     */
    public String toString() {
        return "PassportImageEpoxyModel_{" + "passImage=" + getPassportImage() + ", imgClickListener=" + getImageClickListener() + "}" + super.toString();
    }
}
