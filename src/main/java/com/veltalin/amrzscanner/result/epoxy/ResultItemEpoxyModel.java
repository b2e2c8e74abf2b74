/*
 * Describes one editable text row in the results list: a label string resource, the current value,
 * a maximum length, an enabled flag, a set of allowed characters and a listener told about edits.
 * Each setter calls onMutation and writes the matching inherited FilteredEditTextModel field under
 * a different name: description becomes the label, charLimit the max length, editable the enabled
 * flag and value the text. The with-prefixed builder methods forward to these setters. addTo
 * records the state that the bind hooks check, and equals and hashCode compare values by content
 * and the value listener only by presence.
 */
package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public class ResultItemEpoxyModel extends FilteredEditTextModel
        implements GeneratedModel<FilteredEditTextModel.FilteredEditTextHolder>, ResultItemModelBuilder {
    private OnModelBoundListener<ResultItemEpoxyModel, FilteredEditTextModel.FilteredEditTextHolder> onModelBoundListener;
    private OnModelUnboundListener<ResultItemEpoxyModel, FilteredEditTextModel.FilteredEditTextHolder> onModelUnboundListener;

    @Override
    public ResultItemEpoxyModel withAllowedChars(String allowedChars) {
        allowedChars(allowedChars);
        return this;
    }

    @Override
    public ResultItemEpoxyModel withCharLimit(int charLimit) {
        charLimit(charLimit);
        return this;
    }

    @Override
    public ResultItemEpoxyModel withId(long id) {
        modelId(id);
        return this;
    }

    /**
     * Null is accepted: equals treats two null character sets as equal, and hashCode counts null
     * as 0.
     */
    public ResultItemEpoxyModel allowedChars(String allowedChars) {
        onMutation();
        super.setAllowedCharacters(allowedChars);
        return this;
    }

    @Override
    public ResultItemEpoxyModel withDescription(int description) {
        description(description);
        return this;
    }

    /**
     * Stored as the max length. It is compared with == and added straight into the hash.
     */
    public ResultItemEpoxyModel charLimit(int charLimit) {
        onMutation();
        super.setMaxLength(charLimit);
        return this;
    }

    @Override
    public ResultItemEpoxyModel withValueChangeListener(ValueChangeListener listener) {
        valueChangeListener(listener);
        return this;
    }

    @Override
    protected FilteredEditTextModel.FilteredEditTextHolder createNewHolder() {
        return new FilteredEditTextModel.FilteredEditTextHolder();
    }

    public ResultItemEpoxyModel description(int description) {
        onMutation();
        super.setLabelResId(description);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResultItemEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ResultItemEpoxyModel that = (ResultItemEpoxyModel) o;
        if ((onModelBoundListener == null ? 1 : 0) != (that.onModelBoundListener == null ? 1 : 0)) {
            return false;
        }
        if ((onModelUnboundListener == null ? 1 : 0) != (that.onModelUnboundListener == null ? 1 : 0)) {
            return false;
        }
        if (getLabelResId() != that.getLabelResId()) {
            return false;
        }
        if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
            return false;
        }
        if (getMaxLength() != that.getMaxLength()) {
            return false;
        }
        if (getEnabled() != that.getEnabled()) {
            return false;
        }
        if (getAllowedCharacters() != null ? !getAllowedCharacters().equals(that.getAllowedCharacters()) : that.getAllowedCharacters() != null) {
            return false;
        }
        return (getValueListener() == null ? 1 : 0) == (that.getValueListener() == null ? 1 : 0);
    }

    @Override
    public ResultItemEpoxyModel withValue(String value) {
        value(value);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * editable maps to the enabled flag, which is hashed as 1 or 0.
     */
    public ResultItemEpoxyModel editable(boolean editable) {
        onMutation();
        super.setEnabled(editable);
        return this;
    }

    @Override
    public void handlePostBind(FilteredEditTextModel.FilteredEditTextHolder holder, int position) {
        OnModelBoundListener<ResultItemEpoxyModel, FilteredEditTextModel.FilteredEditTextHolder> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, FilteredEditTextModel.FilteredEditTextHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 each step, so models
        // that are equal under equals hash equally.
        return (((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31 + (onModelUnboundListener != null ? 1 : 0)) * 31 + getLabelResId()) * 31
                + (getText() != null ? getText().hashCode() : 0)) * 31 + getMaxLength()) * 31 + (getEnabled() ? 1 : 0)) * 31
                + (getAllowedCharacters() != null ? getAllowedCharacters().hashCode() : 0)) * 31 + (getValueListener() == null ? 0 : 1);
    }

    public ResultItemEpoxyModel modelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public void unbind(FilteredEditTextModel.FilteredEditTextHolder holder) {
        super.unbind(holder);
        OnModelUnboundListener<ResultItemEpoxyModel, FilteredEditTextModel.FilteredEditTextHolder> listener = onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    /**
     * Stored as the text and compared null-safely with String.equals, so the row counts as changed
     * whenever the value string differs.
     */
    public ResultItemEpoxyModel value(String value) {
        onMutation();
        super.setText(value);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.result_item;
    }

    /**
     * Replacing one non-null listener with another leaves equals and hashCode unchanged, because
     * only presence is compared.
     */
    public ResultItemEpoxyModel valueChangeListener(ValueChangeListener listener) {
        onMutation();
        super.setValueListener(listener);
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        modelId(id);
        return this;
    }

    @Override
    public String toString() {
        return "ResultItemEpoxyModel_{description=" + getLabelResId() + ", value=" + getText() + ", charLimit=" + getMaxLength() + ", editable="
                + getEnabled() + ", allowedChars=" + getAllowedCharacters() + ", valueChangeListener=" + getValueListener() + "}" + super.toString();
    }

    @Override
    public ResultItemEpoxyModel withEditable(boolean editable) {
        editable(editable);
        return this;
    }
}
