package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Builder setters store into differently named base fields. Read each setter before relying on a
 * name.
 */
public class DatePickerEpoxyModel extends EditableDateModel implements GeneratedModel<EditableDateModel.DateViewHolder>, DatePickerModelBuilder {

    private OnModelBoundListener<DatePickerEpoxyModel, EditableDateModel.DateViewHolder> onBindListener;

    private OnModelUnboundListener<DatePickerEpoxyModel, EditableDateModel.DateViewHolder> onUnbindListener;

    public DatePickerEpoxyModel value(String p0) {
        setValue(p0);
        return this;
    }

    @Override
    protected EditableDateModel.DateViewHolder createNewHolder() {
        return new EditableDateModel.DateViewHolder();
    }

    public DatePickerEpoxyModel setCharLimit(int p0) {
        // Every setter calls onMutation() before it changes any field. Keep that call first in new
        // setters.
        onMutation();
        // charLimit is stored as the description resource id, not as the text limit.
        super.setDescriptionResId(p0);
        return this;
    }

    public DatePickerEpoxyModel id(long p0) {
        setId(p0);
        return this;
    }

    public void handlePostBind(EditableDateModel.DateViewHolder p0, int p1) {
        if (onBindListener != null) {
            // The bind listener runs before validateStateHasNotChangedSinceAdded checks for changes made during binding.
            onBindListener.onModelBound(this, p0, p1);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", p1);
    }

    public void handlePreBind(EpoxyViewHolder p0, EditableDateModel.DateViewHolder p1, int p2) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", p2);
    }

    public DatePickerEpoxyModel charLimit(int p0) {
        setCharLimit(p0);
        return this;
    }

    public DatePickerEpoxyModel setId(long p0) {
        // Calls super.id, not id: the id override below calls setId, so using id here would
        // recurse forever.
        super.id(p0);
        return this;
    }

    public DatePickerEpoxyModel valueChangeListener(ValueChangeListener p0) {
        setValueChangeListener(p0);
        return this;
    }

    public DatePickerEpoxyModel setValueRaw(String p0) {
        onMutation();
        // valueRaw is stored through setMaxDate.
        super.setMaxDate(p0);
        return this;
    }

    public void unbind(EditableDateModel.DateViewHolder p0) {
        // Base unbind runs first, then the unbind listener.
        super.unbind(p0);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, p0);
        }
    }

    public boolean equals(Object p0) {

        if (p0 == this) {
            return true;
        }
        if (!(p0 instanceof DatePickerEpoxyModel)) {
            return false;
        }
        if (!super.equals(p0)) {
            return false;
        }
        DatePickerEpoxyModel that = (DatePickerEpoxyModel) p0;
        // Listeners count only by presence: two models with different non-null listeners can still
        // be equal.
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
        // hashCode must use the same fields and the same presence-only rule for listeners, so
        // equal models hash alike.
        return (getChangeListener() == null) == (that.getChangeListener() == null);
    }

    public DatePickerEpoxyModel maxDate(String p0) {
        setMaxDate2(p0);
        return this;
    }

    public void addTo(EpoxyController p0) {
        super.addTo(p0);
        addWithDebugValidation(p0);
    }

    public DatePickerEpoxyModel setMaxDate2(String p0) {
        onMutation();
        // maxDate is stored through setText.
        super.setText(p0);
        return this;
    }

    public DatePickerEpoxyModel setValueChangeListener(ValueChangeListener p0) {
        onMutation();
        super.setChangeListener(p0);
        return this;
    }

    public DatePickerEpoxyModel setValue(String p0) {
        onMutation();
        // value is stored through setInitialDate.
        super.setInitialDate(p0);
        return this;
    }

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

    protected int getDefaultLayout() {
        return R.layout.result_item_date_picker;
    }

    public DatePickerEpoxyModel valueRaw(String p0) {
        setValueRaw(p0);
        return this;
    }

    public String toString() {
        // Labels name the builder setters, so each label shows the getter for the field that
        // setter writes, e.g. value=getText().
        return "DatePickerEpoxyModel_{" + "description=" + getDescriptionResId() + ", value=" + getText() + ", maxDate=" + getMaxDate() + ", valueRaw=" + getInitialDate() + ", charLimit=" + getTextLimit() + ", valueChangeListener=" + getChangeListener() + "}" + super.toString();
    }
}
