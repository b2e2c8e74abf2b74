/*
 * Describes one list row with an image and three stacked text fields (top, middle and bottom),
 * each with its own label resource, text, enabled flag, allowed characters and id. Each chaining
 * setter calls onMutation before writing the inherited ResultItemModel field, so a change made
 * after the model was added to a controller can be reported. Each with-prefixed builder method
 * forwards to the matching setter. addTo records the model's state, and handlePreBind and
 * handlePostBind check that it has not changed, so all setters must run before addTo. equals and
 * hashCode cover every stored field but judge listeners only as set or unset, and Epoxy uses them
 * to decide whether to rebind the row.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public class PortraitAndFieldsEpoxyModel extends ResultItemModel
        implements GeneratedModel<ResultItemModel.ResultItemHolder>, ResultEpoxyModelBuilder {
    /**
     * Optional callback run after each bind. handlePostBind skips it while it is null, and equals
     * and hashCode count only whether it is set.
     */
    private OnModelBoundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> onModelBoundListener;
    /**
     * Optional callback run after each unbind. It is skipped while null and, like the bound
     * callback, is compared only by presence.
     */
    private OnModelUnboundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> onModelUnboundListener;

    /**
     * Builder entry point that routes through allowedCharsMiddle, so the onMutation check happens
     * in one place for both spellings of the setter.
     */
    @Override
    public PortraitAndFieldsEpoxyModel withAllowedCharsMiddle(String allowedCharsMiddle) {
        allowedCharsMiddle(allowedCharsMiddle);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withEditableTop(boolean editableTop) {
        editableTop(editableTop);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withEditableMiddle(boolean editableMiddle) {
        editableMiddle(editableMiddle);
        return this;
    }

    @Override
    public void unbind(ResultItemModel.ResultItemHolder holder) {
        // The base unbind runs first, so the listener is called only after the base class has
        // finished its own unbind work on the holder.
        super.unbind(holder);
        // Read once into a local, so the null check and the call use the same reference.
        OnModelUnboundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> listener = onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    /**
     * Sets the characters accepted by the middle field. onMutation comes first, so a change to a
     * model already added to a controller is reported before the field is written.
     */
    public PortraitAndFieldsEpoxyModel allowedCharsMiddle(String allowedCharsMiddle) {
        onMutation();
        super.setMiddleAllowedChars(allowedCharsMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel allowedCharsTop(String allowedCharsTop) {
        onMutation();
        super.setTopAllowedChars(allowedCharsTop);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withIdMiddle(long idMiddle) {
        idMiddle(idMiddle);
        return this;
    }

    /**
     * Sets the top field's maximum length. The value is compared with == in equals and added
     * straight into the hash.
     */
    public PortraitAndFieldsEpoxyModel charLimitTop(int charLimitTop) {
        onMutation();
        super.setTopMaxLength(charLimitTop);
        return this;
    }

    @Override
    protected ResultItemModel.ResultItemHolder createNewHolder() {
        return new ResultItemModel.ResultItemHolder();
    }

    /**
     * Takes a string resource id for the bottom field's label, not the text itself, and stores it
     * as the bottom text resource id.
     */
    public PortraitAndFieldsEpoxyModel descriptionBottom(int descriptionBottom) {
        onMutation();
        super.setBottomTextResId(descriptionBottom);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withValueTop(String valueTop) {
        valueTop(valueTop);
        return this;
    }

    public PortraitAndFieldsEpoxyModel descriptionMiddle(int descriptionMiddle) {
        onMutation();
        super.setMiddleTextResId(descriptionMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel descriptionTop(int descriptionTop) {
        onMutation();
        super.setTopTextResId(descriptionTop);
        return this;
    }

    /**
     * editableBottom maps to the bottom field's enabled flag. The middle and top setters below
     * follow the same mapping.
     */
    public PortraitAndFieldsEpoxyModel editableBottom(boolean editableBottom) {
        onMutation();
        super.setBottomEnabled(editableBottom);
        return this;
    }

    public PortraitAndFieldsEpoxyModel editableMiddle(boolean editableMiddle) {
        onMutation();
        super.setMiddleEnabled(editableMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel editableTop(boolean editableTop) {
        onMutation();
        super.setTopEnabled(editableTop);
        return this;
    }

    @Override
    public void handlePostBind(ResultItemModel.ResultItemHolder holder, int position) {
        OnModelBoundListener<PortraitAndFieldsEpoxyModel, ResultItemModel.ResultItemHolder> listener = onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, ResultItemModel.ResultItemHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Every id setter funnels here. super.id sets the Epoxy model id that matches this row across
     * controller builds; it is separate from the per-field top, middle and bottom ids.
     */
    public PortraitAndFieldsEpoxyModel modelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withValueMiddle(String valueMiddle) {
        valueMiddle(valueMiddle);
        return this;
    }

    /**
     * Sets the bottom field's own id, stored with setBottomId. It is compared with == and folded
     * into the hash like the other long ids.
     */
    public PortraitAndFieldsEpoxyModel idBottom(long idBottom) {
        onMutation();
        super.setBottomId(idBottom);
        return this;
    }

    public PortraitAndFieldsEpoxyModel idMiddle(long idMiddle) {
        onMutation();
        super.setMiddleId(idMiddle);
        return this;
    }

    public PortraitAndFieldsEpoxyModel idTop(long idTop) {
        onMutation();
        super.setTopId(idTop);
        return this;
    }

    /**
     * Stores the bitmap shown in the row. Null is allowed: equals treats two nulls as equal, and
     * hashCode adds 0 for it.
     */
    public PortraitAndFieldsEpoxyModel image(Bitmap image) {
        onMutation();
        super.setImageBitmap(image);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withEditableBottom(boolean editableBottom) {
        editableBottom(editableBottom);
        return this;
    }

    /**
     * Stores a string resource id for the image hint as the hint text resource id.
     */
    public PortraitAndFieldsEpoxyModel imageHint(int imageHint) {
        onMutation();
        super.setHintTextResId(imageHint);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withIdBottom(long idBottom) {
        idBottom(idBottom);
        return this;
    }

    /**
     * Controls whether the image is shown. It is compared with == and hashed as 1 or 0.
     */
    public PortraitAndFieldsEpoxyModel showImage(boolean showImage) {
        onMutation();
        super.setShowImage(showImage);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withId(long id) {
        modelId(id);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withDescriptionTop(int descriptionTop) {
        descriptionTop(descriptionTop);
        return this;
    }

    public PortraitAndFieldsEpoxyModel valueBottom(String valueBottom) {
        onMutation();
        super.setBottomText(valueBottom);
        return this;
    }

    /**
     * Stores the listener that receives field edits. Replacing one non-null listener with another
     * changes neither equals nor hashCode.
     */
    public PortraitAndFieldsEpoxyModel valueChangeListener(ValueChangeListener listener) {
        onMutation();
        super.setListener(listener);
        return this;
    }

    public PortraitAndFieldsEpoxyModel valueMiddle(String valueMiddle) {
        onMutation();
        super.setMiddleText(valueMiddle);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withValueChangeListener(ValueChangeListener listener) {
        valueChangeListener(listener);
        return this;
    }

    public PortraitAndFieldsEpoxyModel valueTop(String valueTop) {
        onMutation();
        super.setTopText(valueTop);
        return this;
    }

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
        // Listeners count only as set or unset. A model rebuilt with a new listener object still
        // equals the old one, so the row is not rebound for that alone.
        if ((onModelBoundListener == null ? 1 : 0) != (that.onModelBoundListener == null ? 1 : 0)) {
            return false;
        }
        if ((onModelUnboundListener == null ? 1 : 0) != (that.onModelUnboundListener == null ? 1 : 0)) {
            return false;
        }
        if ((getListener() == null ? 1 : 0) != (that.getListener() == null ? 1 : 0)) {
            return false;
        }
        if (getTopTextResId() != that.getTopTextResId()) {
            return false;
        }
        // Null-safe comparison: two null texts match, a null and a non-null text differ, and
        // otherwise String.equals decides. The allowed-character and bitmap checks below use the
        // same pattern.
        if (getTopText() != null ? !getTopText().equals(that.getTopText()) : that.getTopText() != null) {
            return false;
        }
        if (getTopMaxLength() != that.getTopMaxLength()) {
            return false;
        }
        if (getTopEnabled() != that.getTopEnabled()) {
            return false;
        }
        if (getTopAllowedChars() != null ? !getTopAllowedChars().equals(that.getTopAllowedChars()) : that.getTopAllowedChars() != null) {
            return false;
        }
        if (getTopId() != that.getTopId()) {
            return false;
        }
        if (getMiddleTextResId() != that.getMiddleTextResId()) {
            return false;
        }
        if (getMiddleText() != null ? !getMiddleText().equals(that.getMiddleText()) : that.getMiddleText() != null) {
            return false;
        }
        if (getMiddleMaxLength() != that.getMiddleMaxLength()) {
            return false;
        }
        if (getMiddleEnabled() != that.getMiddleEnabled()) {
            return false;
        }
        if (getMiddleAllowedChars() != null ? !getMiddleAllowedChars().equals(that.getMiddleAllowedChars()) : that.getMiddleAllowedChars() != null) {
            return false;
        }
        if (getMiddleId() != that.getMiddleId()) {
            return false;
        }
        if (getBottomTextResId() != that.getBottomTextResId()) {
            return false;
        }
        if (getBottomText() != null ? !getBottomText().equals(that.getBottomText()) : that.getBottomText() != null) {
            return false;
        }
        if (getBottomMaxLength() != that.getBottomMaxLength()) {
            return false;
        }
        if (getBottomEnabled() != that.getBottomEnabled()) {
            return false;
        }
        if (getBottomAllowedChars() != null ? !getBottomAllowedChars().equals(that.getBottomAllowedChars()) : that.getBottomAllowedChars() != null) {
            return false;
        }
        if (getBottomId() != that.getBottomId()) {
            return false;
        }
        if (getImageBitmap() != null ? !getImageBitmap().equals(that.getImageBitmap()) : that.getImageBitmap() != null) {
            return false;
        }
        // The image click listener is compared by nullness, like the other listeners.
        if ((getClickListener() == null ? 1 : 0) != (that.getClickListener() == null ? 1 : 0)) {
            return false;
        }
        if (getShowImage() != that.getShowImage()) {
            return false;
        }
        return getHintTextResId() == that.getHintTextResId();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base addTo adds the model to the controller. addWithDebugValidation then records the
        // state that handlePreBind and handlePostBind later compare against, so setters must not
        // be called after this point.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public PortraitAndFieldsEpoxyModel withShowImage(boolean showImage) {
        showImage(showImage);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withIdTop(long idTop) {
        idTop(idTop);
        return this;
    }

    @Override
    public int hashCode() {
        return ((((((((((((((((((((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener != null ? 1 : 0)) * 31
                + (getListener() != null ? 1 : 0)) * 31 + getTopTextResId()) * 31
                + (getTopText() != null ? getTopText().hashCode() : 0)) * 31 + getTopMaxLength()) * 31
                + (getTopEnabled() ? 1 : 0)) * 31 + (getTopAllowedChars() != null ? getTopAllowedChars().hashCode() : 0)) * 31
                + (int) (getTopId() ^ getTopId() >>> 32)) * 31
                + getMiddleTextResId()) * 31 + (getMiddleText() != null ? getMiddleText().hashCode() : 0)) * 31
                + getMiddleMaxLength()) * 31 + (getMiddleEnabled() ? 1 : 0)) * 31
                + (getMiddleAllowedChars() != null ? getMiddleAllowedChars().hashCode() : 0)) * 31
                + (int) (getMiddleId() ^ getMiddleId() >>> 32)) * 31 + getBottomTextResId()) * 31
                + (getBottomText() != null ? getBottomText().hashCode() : 0)) * 31 + getBottomMaxLength()) * 31
                + (getBottomEnabled() ? 1 : 0)) * 31
                + (getBottomAllowedChars() != null ? getBottomAllowedChars().hashCode() : 0)) * 31
                + (int) (getBottomId() ^ getBottomId() >>> 32)) * 31
                + (getImageBitmap() != null ? getImageBitmap().hashCode() : 0)) * 31 + (getClickListener() == null ? 0 : 1)) * 31
                + (getShowImage() ? 1 : 0)) * 31
                + getHintTextResId();
    }

    @Override
    public PortraitAndFieldsEpoxyModel withDescriptionMiddle(int descriptionMiddle) {
        descriptionMiddle(descriptionMiddle);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withAllowedCharsTop(String allowedCharsTop) {
        allowedCharsTop(allowedCharsTop);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.portrait_and_fields_layout;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withDescriptionBottom(int descriptionBottom) {
        descriptionBottom(descriptionBottom);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withImageHint(int imageHint) {
        imageHint(imageHint);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withImage(Bitmap image) {
        image(image);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel withValueBottom(String valueBottom) {
        valueBottom(valueBottom);
        return this;
    }

    @Override
    public PortraitAndFieldsEpoxyModel id(long id) {
        modelId(id);
        return this;
    }

    @Override
    public String toString() {
        return "PortraitAndFieldsEpoxyModel_{valueChangeListener=" + getListener() + ", descriptionTop=" + getTopTextResId() + ", valueTop="
                + getTopText() + ", charLimitTop=" + getTopMaxLength() + ", editableTop=" + getTopEnabled() + ", allowedCharsTop=" + getTopAllowedChars() + ", idTop="
                + getTopId() + ", descriptionMiddle=" + getMiddleTextResId() + ", valueMiddle=" + getMiddleText() + ", charLimitMiddle=" + getMiddleMaxLength()
                + ", editableMiddle=" + getMiddleEnabled() + ", allowedCharsMiddle=" + getMiddleAllowedChars() + ", idMiddle=" + getMiddleId()
                + ", descriptionBottom=" + getBottomTextResId() + ", valueBottom=" + getBottomText() + ", charLimitBottom=" + getBottomMaxLength()
                + ", editableBottom=" + getBottomEnabled() + ", allowedCharsBottom=" + getBottomAllowedChars() + ", idBottom=" + getBottomId() + ", image=" + getImageBitmap()
                + ", imgClickListener=" + getClickListener() + ", showImage=" + getShowImage() + ", imageHint=" + getHintTextResId() + "}" + super.toString();
    }

    @Override
    public PortraitAndFieldsEpoxyModel withCharLimitTop(int charLimitTop) {
        charLimitTop(charLimitTop);
        return this;
    }
}
