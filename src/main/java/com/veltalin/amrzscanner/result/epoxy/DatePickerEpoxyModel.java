/*
 * Row model for an editable date field, built by chained setters that each call onMutation and
 * then store a value in EditableDateModel. The with* methods of DatePickerModelBuilder forward to
 * those setters. Epoxy calls handlePreBind, then binding, then handlePostBind; each check confirms
 * the state covered by hashCode has not changed since addTo. unbind runs the optional unbind
 * listener after the base unbind. equals and hashCode cover the same fields, so those checks and
 * Epoxy's diffing see the same state.
 */
package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Generated-style model over EditableDateModel for the date picker row, adding bind and unbind
 * hooks.
 */
public class DatePickerEpoxyModel extends EditableDateModel implements GeneratedModel<EditableDateModel.DateViewHolder>, DatePickerModelBuilder {

    /**
     * Optional hooks that run after bind and after unbind. equals and hashCode look only at
     * whether each one is set, not at which listener it is.
     */
    private OnModelBoundListener<DatePickerEpoxyModel, EditableDateModel.DateViewHolder> onBindListener;

    private OnModelUnboundListener<DatePickerEpoxyModel, EditableDateModel.DateViewHolder> onUnbindListener;

    /**
     * Delegates to initialDate so the onMutation call still runs; every with* method here forwards
     * to its setter the same way.
     */
    public DatePickerEpoxyModel withInitialDate(String initialDate) {
        initialDate(initialDate);
        return this;
    }

    /**
     * Epoxy calls this to make the holder whose views the base model binds.
     */
    @Override
    protected EditableDateModel.DateViewHolder createNewHolder() {
        return new EditableDateModel.DateViewHolder();
    }

    public DatePickerEpoxyModel description(int descriptionResId) {
        // Every setter calls onMutation() before it changes any field. Keep that call first in new
        // setters.
        onMutation();
        super.setDescriptionResId(descriptionResId);
        return this;
    }

    public DatePickerEpoxyModel id(long id) {
        setId(id);
        return this;
    }

    public void handlePostBind(EditableDateModel.DateViewHolder holder, int position) {
        if (onBindListener != null) {
            // The bind listener runs before validateStateHasNotChangedSinceAdded checks for changes made during binding.
            onBindListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Runs before binding and catches changes made after addTo but before Epoxy bound the row.
     */
    public void handlePreBind(EpoxyViewHolder viewHolder, EditableDateModel.DateViewHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public DatePickerEpoxyModel withDescription(int descriptionResId) {
        description(descriptionResId);
        return this;
    }

    public DatePickerEpoxyModel setId(long id) {
        // Calls super.id, not id: the id override below calls setId, so using id here would
        // recurse forever.
        super.id(id);
        return this;
    }

    public DatePickerEpoxyModel withValueChangeListener(ValueChangeListener listener) {
        valueChangeListener(listener);
        return this;
    }

    public DatePickerEpoxyModel maxDate(String maxDate) {
        onMutation();
        super.setMaxDate(maxDate);
        return this;
    }

    /**
     * The listener runs after the base model's unbind has finished.
     */
    public void unbind(EditableDateModel.DateViewHolder holder) {
        super.unbind(holder);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, holder);
        }
    }

    /**
     * Equal only when the base state, description, text, max date, initial date and text limit all
     * match, and the same listeners are present or absent.
     */
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof DatePickerEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DatePickerEpoxyModel that = (DatePickerEpoxyModel) o;
        if ((onBindListener == null) != (that.onBindListener == null)) {
            return false;
        }
        if ((onUnbindListener == null) != (that.onUnbindListener == null)) {
            return false;
        }
        if (getDescriptionResId() != that.getDescriptionResId()) {
            return false;
        }
        if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
            return false;
        }
        if (getMaxDate() != null ? !getMaxDate().equals(that.getMaxDate()) : that.getMaxDate() != null) {
            return false;
        }
        if (getInitialDate() != null ? !getInitialDate().equals(that.getInitialDate()) : that.getInitialDate() != null) {
            return false;
        }
        if (getTextLimit() != that.getTextLimit()) {
            return false;
        }
        // Change listeners count only by presence: two models with different non-null listeners
        // still compare equal.
        return (getChangeListener() == null) == (that.getChangeListener() == null);
    }

    public DatePickerEpoxyModel withValue(String text) {
        value(text);
        return this;
    }

    /**
     * After the base add, addWithDebugValidation records the state that handlePreBind and
     * handlePostBind compare against.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    public DatePickerEpoxyModel value(String text) {
        onMutation();
        super.setText(text);
        return this;
    }

    public DatePickerEpoxyModel valueChangeListener(ValueChangeListener listener) {
        onMutation();
        super.setChangeListener(listener);
        return this;
    }

    public DatePickerEpoxyModel initialDate(String initialDate) {
        onMutation();
        super.setInitialDate(initialDate);
        return this;
    }

    /**
     * Folds in the same fields that equals checks, multiplying by 31 at each step. A set listener
     * adds 1 and an absent one adds 0, so two models that differ only in which change listener is
     * set hash alike.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        result = 31 * result + getDescriptionResId();
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        result = 31 * result + (getMaxDate() != null ? getMaxDate().hashCode() : 0);
        result = 31 * result + (getInitialDate() != null ? getInitialDate().hashCode() : 0);
        result = 31 * result + getTextLimit();
        result = 31 * result + (getChangeListener() != null ? 1 : 0);
        return result;
    }

    /**
     * Layout inflated for this row.
     */
    protected int getDefaultLayout() {
        return R.layout.result_item_date_picker;
    }

    public DatePickerEpoxyModel withMaxDate(String maxDate) {
        maxDate(maxDate);
        return this;
    }

    /**
     * Prints text under the label value and the text limit under charLimit; the base model's text
     * follows the closing brace.
     */
    public String toString() {
        return "DatePickerEpoxyModel_{" + "description=" + getDescriptionResId() + ", value=" + getText() + ", maxDate=" + getMaxDate() + ", initialDate=" + getInitialDate() + ", charLimit=" + getTextLimit() + ", valueChangeListener=" + getChangeListener() + "}" + super.toString();
    }
}
