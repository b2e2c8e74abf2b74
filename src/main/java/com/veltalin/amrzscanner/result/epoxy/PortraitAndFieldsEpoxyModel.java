package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

/**
 * Row model for an image plus top, middle and bottom field values. Every chaining setter calls
 * onMutation before the base setter. The with* methods reach the same setters through
 * ResultEpoxyModelBuilder, so callers can chain without the concrete type.
 */
public class PortraitAndFieldsEpoxyModel extends ResultItemModel
        implements GeneratedModel<ResultItemModel.ResultItemHolder>, ResultEpoxyModelBuilder {
    /**
     * The bound and unbound listeners count in equals and hashCode only as present or absent.
     * Swapping one listener for another therefore does not mark the model as changed.
     */
    private OnModelBoundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> onModelBoundListener;
    private OnModelUnboundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> onModelUnboundListener;

    @Override
    public ResultEpoxyModelBuilder withAllowedCharsMiddle(String allowedCharsMiddle) {
        allowedCharsMiddle(allowedCharsMiddle);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withEditableTop(boolean editableTop) {
        editableTop(editableTop);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withEditableMiddle(boolean editableMiddle) {
        editableMiddle(editableMiddle);
        return this;
    }

    @Override
    public void unbind(ResultItemModel.ResultItemHolder holder) {
        // Base cleanup runs first, so the unbound listener sees the holder only after it has been
        // released by the parent.
        super.unbind(holder);
        OnModelUnboundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> listener = onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    public PortraitAndFieldsEpoxyModel allowedCharsMiddle(String allowedCharsMiddle) {
        // onMutation has to come before the write. That lets Epoxy reject a change to a model that
        // is already added to a controller, before any field is touched.
        onMutation();
        super.setAllowedCharsMiddle(allowedCharsMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel allowedCharsTop(String allowedCharsTop) {
        onMutation();
        super.setAllowedCharsTop(allowedCharsTop);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withIdMiddle(long idMiddle) {
        idMiddle(idMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel charLimitTop(int charLimitTop) {
        onMutation();
        super.setCharLimitTop(charLimitTop);
        return this;
    }

    @Override
    protected ResultItemModel.ResultItemHolder createNewHolder() {
        return new ResultItemModel.ResultItemHolder();
    }

    public PortraitAndFieldsEpoxyModel descriptionBottom(int descriptionBottom) {
        onMutation();
        super.setDescriptionBottom(descriptionBottom);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withValueTop(String valueTop) {
        valueTop(valueTop);
        return this;
    }

    public PortraitAndFieldsEpoxyModel descriptionMiddle(int descriptionMiddle) {
        onMutation();
        super.setDescriptionMiddle(descriptionMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel descriptionTop(int descriptionTop) {
        onMutation();
        super.setDescriptionTop(descriptionTop);
        return this;
    }

    public PortraitAndFieldsEpoxyModel editableBottom(boolean editableBottom) {
        onMutation();
        super.setEditableBottom(editableBottom);
        return this;
    }

    public PortraitAndFieldsEpoxyModel editableMiddle(boolean editableMiddle) {
        onMutation();
        super.setEditableMiddle(editableMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel editableTop(boolean editableTop) {
        onMutation();
        super.setEditableTop(editableTop);
        return this;
    }

    @Override
    public void handlePostBind(ResultItemModel.ResultItemHolder holder, int position) {
        // The bound listener runs before the check below, so a listener that changes the model
        // during bind makes the hash comparison throw.
        OnModelBoundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> listener = onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, ResultItemModel.ResultItemHolder holder, int position) {
        // Compares the current hash with the one recorded when the model was added. Any setter
        // call between add and bind throws here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Single path for the model id. id(long) and withId both end here.
     */
    public PortraitAndFieldsEpoxyModel modelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withValueMiddle(String valueMiddle) {
        valueMiddle(valueMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel idBottom(long idBottom) {
        onMutation();
        super.setIdBottom(idBottom);
        return this;
    }

    public PortraitAndFieldsEpoxyModel idMiddle(long idMiddle) {
        onMutation();
        super.setIdMiddle(idMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel idTop(long idTop) {
        onMutation();
        super.setIdTop(idTop);
        return this;
    }

    public PortraitAndFieldsEpoxyModel image(Bitmap image) {
        onMutation();
        super.setImage(image);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withEditableBottom(boolean editableBottom) {
        editableBottom(editableBottom);
        return this;
    }

    public PortraitAndFieldsEpoxyModel imageHint(int imageHint) {
        onMutation();
        super.setImageHint(imageHint);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withIdBottom(long idBottom) {
        idBottom(idBottom);
        return this;
    }

    public PortraitAndFieldsEpoxyModel showImage(boolean showImage) {
        onMutation();
        super.setShowImage(showImage);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withId(long id) {
        modelId(id);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withDescriptionTop(int descriptionTop) {
        descriptionTop(descriptionTop);
        return this;
    }

    public PortraitAndFieldsEpoxyModel valueBottom(String valueBottom) {
        onMutation();
        super.setValueBottom(valueBottom);
        return this;
    }

    /**
     * Stored as given. Only its presence matters to equals and hashCode, so replacing it with
     * another non-null listener does not trigger a rebind.
     */
    public PortraitAndFieldsEpoxyModel valueChangeListener(ValueChangeListener listener) {
        onMutation();
        super.setValueChangeListener(listener);
        return this;
    }

    public PortraitAndFieldsEpoxyModel valueMiddle(String valueMiddle) {
        onMutation();
        super.setValueMiddle(valueMiddle);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withValueChangeListener(ValueChangeListener listener) {
        valueChangeListener(listener);
        return this;
    }

    public PortraitAndFieldsEpoxyModel valueTop(String valueTop) {
        onMutation();
        super.setValueTop(valueTop);
        return this;
    }

    /**
     * Epoxy's diffing uses this to decide whether the row must rebind. The value-change and
     * image-click listeners are compared only as null or not null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PortraitAndFieldsEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PortraitAndFieldsEpoxyModel that = (PortraitAndFieldsEpoxyModel) o;
        if ((onModelBoundListener == null ? 1 : 0) != (that.onModelBoundListener == null ? 1 : 0)) {
            return false;
        }
        if ((onModelUnboundListener == null ? 1 : 0) != (that.onModelUnboundListener == null ? 1 : 0)) {
            return false;
        }
        if ((getValueChangeListener() == null ? 1 : 0) != (that.getValueChangeListener() == null ? 1 : 0)) {
            return false;
        }
        if (getDescriptionTop() != that.getDescriptionTop()) {
            return false;
        }
        if (getValueTop() != null ? !getValueTop().equals(that.getValueTop()) : that.getValueTop() != null) {
            return false;
        }
        if (getCharLimitTop() != that.getCharLimitTop()) {
            return false;
        }
        if (isEditableTop() != that.isEditableTop()) {
            return false;
        }
        if (getAllowedCharsTop() != null ? !getAllowedCharsTop().equals(that.getAllowedCharsTop()) : that.getAllowedCharsTop() != null) {
            return false;
        }
        if (getIdTop() != that.getIdTop()) {
            return false;
        }
        if (getDescriptionMiddle() != that.getDescriptionMiddle()) {
            return false;
        }
        if (getValueMiddle() != null ? !getValueMiddle().equals(that.getValueMiddle()) : that.getValueMiddle() != null) {
            return false;
        }
        if (getCharLimitMiddle() != that.getCharLimitMiddle()) {
            return false;
        }
        if (isEditableMiddle() != that.isEditableMiddle()) {
            return false;
        }
        if (getAllowedCharsMiddle() != null ? !getAllowedCharsMiddle().equals(that.getAllowedCharsMiddle()) : that.getAllowedCharsMiddle() != null) {
            return false;
        }
        if (getIdMiddle() != that.getIdMiddle()) {
            return false;
        }
        if (getDescriptionBottom() != that.getDescriptionBottom()) {
            return false;
        }
        if (getValueBottom() != null ? !getValueBottom().equals(that.getValueBottom()) : that.getValueBottom() != null) {
            return false;
        }
        if (getCharLimitBottom() != that.getCharLimitBottom()) {
            return false;
        }
        if (isEditableBottom() != that.isEditableBottom()) {
            return false;
        }
        if (getAllowedCharsBottom() != null ? !getAllowedCharsBottom().equals(that.getAllowedCharsBottom()) : that.getAllowedCharsBottom() != null) {
            return false;
        }
        if (getIdBottom() != that.getIdBottom()) {
            return false;
        }
        // Bitmap keeps Object's reference equality. A freshly decoded image with identical pixels
        // still counts as a different image and forces a rebind.
        if (getImage() != null ? !getImage().equals(that.getImage()) : that.getImage() != null) {
            return false;
        }
        if ((getImgClickListener() == null ? 1 : 0) != (that.getImgClickListener() == null ? 1 : 0)) {
            return false;
        }
        if (isShowImage() != that.isShowImage()) {
            return false;
        }
        return getImageHint() == that.getImageHint();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo must run first. addWithDebugValidation then records this model's hash, and
        // the pre- and post-bind checks compare against that recorded value.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public ResultEpoxyModelBuilder withShowImage(boolean showImage) {
        showImage(showImage);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withIdTop(long idTop) {
        idTop(idTop);
        return this;
    }

    @Override
    public int hashCode() {
        // Must mix exactly the fields equals compares, because debug validation detects mutation
        // by hash alone. Each long folds as (int) (v ^ v >>> 32), where >>> binds tighter than ^.
        // For v = 0x100000002 that gives 0x100000003, which truncates to 3.
        return ((((((((((((((((((((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener != null ? 1 : 0)) * 31
                + (getValueChangeListener() != null ? 1 : 0)) * 31 + getDescriptionTop()) * 31
                + (getValueTop() != null ? getValueTop().hashCode() : 0)) * 31 + getCharLimitTop()) * 31
                + (isEditableTop() ? 1 : 0)) * 31 + (getAllowedCharsTop() != null ? getAllowedCharsTop().hashCode() : 0)) * 31
                + (int) (getIdTop() ^ getIdTop() >>> 32)) * 31
                + getDescriptionMiddle()) * 31 + (getValueMiddle() != null ? getValueMiddle().hashCode() : 0)) * 31
                + getCharLimitMiddle()) * 31 + (isEditableMiddle() ? 1 : 0)) * 31
                + (getAllowedCharsMiddle() != null ? getAllowedCharsMiddle().hashCode() : 0)) * 31
                + (int) (getIdMiddle() ^ getIdMiddle() >>> 32)) * 31 + getDescriptionBottom()) * 31
                + (getValueBottom() != null ? getValueBottom().hashCode() : 0)) * 31 + getCharLimitBottom()) * 31
                + (isEditableBottom() ? 1 : 0)) * 31
                + (getAllowedCharsBottom() != null ? getAllowedCharsBottom().hashCode() : 0)) * 31
                + (int) (getIdBottom() ^ getIdBottom() >>> 32)) * 31
                + (getImage() != null ? getImage().hashCode() : 0)) * 31 + (getImgClickListener() == null ? 0 : 1)) * 31
                + (isShowImage() ? 1 : 0)) * 31
                + getImageHint();
    }

    @Override
    public ResultEpoxyModelBuilder withDescriptionMiddle(int descriptionMiddle) {
        descriptionMiddle(descriptionMiddle);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withAllowedCharsTop(String allowedCharsTop) {
        allowedCharsTop(allowedCharsTop);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        // Layout inflated for this row when no other layout is set.
        return R.layout.portrait_and_fields_layout;
    }

    @Override
    public ResultEpoxyModelBuilder withDescriptionBottom(int descriptionBottom) {
        descriptionBottom(descriptionBottom);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withImageHint(int imageHint) {
        imageHint(imageHint);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withImage(Bitmap image) {
        image(image);
        return this;
    }

    @Override
    public ResultEpoxyModelBuilder withValueBottom(String valueBottom) {
        valueBottom(valueBottom);
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        // Overrides the base setter so an id set through the EpoxyModel type takes the same path
        // as modelId.
        modelId(id);
        return this;
    }

    @Override
    public String toString() {
        // Lists every field compared in equals, followed by the base description.
        return "PortraitAndFieldsEpoxyModel_{valueChangeListener=" + getValueChangeListener() + ", descriptionTop=" + getDescriptionTop() + ", valueTop="
                + getValueTop() + ", charLimitTop=" + getCharLimitTop() + ", editableTop=" + isEditableTop() + ", allowedCharsTop=" + getAllowedCharsTop() + ", idTop="
                + getIdTop() + ", descriptionMiddle=" + getDescriptionMiddle() + ", valueMiddle=" + getValueMiddle() + ", charLimitMiddle=" + getCharLimitMiddle()
                + ", editableMiddle=" + isEditableMiddle() + ", allowedCharsMiddle=" + getAllowedCharsMiddle() + ", idMiddle=" + getIdMiddle()
                + ", descriptionBottom=" + getDescriptionBottom() + ", valueBottom=" + getValueBottom() + ", charLimitBottom=" + getCharLimitBottom()
                + ", editableBottom=" + isEditableBottom() + ", allowedCharsBottom=" + getAllowedCharsBottom() + ", idBottom=" + getIdBottom() + ", image=" + getImage()
                + ", imgClickListener=" + getImgClickListener() + ", showImage=" + isShowImage() + ", imageHint=" + getImageHint() + "}" + super.toString();
    }

    @Override
    public ResultEpoxyModelBuilder withCharLimitTop(int charLimitTop) {
        charLimitTop(charLimitTop);
        return this;
    }
}
