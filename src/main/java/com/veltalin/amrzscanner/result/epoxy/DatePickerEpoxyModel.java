package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.n_2;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;

/**
 * Builder setters store into differently named base fields. Read each setter before relying on a
 * name.
 */
public class DatePickerEpoxyModel extends EditableDateModel implements v<EditableDateModel.DateViewHolder>, DatePickerModelBuilder {

    private j0<DatePickerEpoxyModel, EditableDateModel.DateViewHolder> onBindListener;

    private n0<DatePickerEpoxyModel, EditableDateModel.DateViewHolder> onUnbindListener;

    public DatePickerModelBuilder value(String p0) {
        setValue(p0);
        return this;
    }

    @Override
    protected EditableDateModel.DateViewHolder H0() {
        return new EditableDateModel.DateViewHolder();
    }

    public DatePickerEpoxyModel setCharLimit(int p0) {
        // Every setter calls x0() before it changes any field. Keep that call first in new
        // setters.
        x0();
        // charLimit is stored as the description resource id, not as the text limit.
        super.setDescriptionResId(p0);
        return this;
    }

    public DatePickerModelBuilder id(long p0) {
        setId(p0);
        return this;
    }

    public void s(EditableDateModel.DateViewHolder p0, int p1) {
        if (onBindListener != null) {
            // The bind listener runs before D0 checks for changes made during binding.
            onBindListener.a(this, p0, p1);
        }
        D0("The model was changed during the bind call.", p1);
    }

    public void V(u p0, EditableDateModel.DateViewHolder p1, int p2) {
        D0("The model was changed between being added to the controller and being bound.", p2);
    }

    public DatePickerModelBuilder charLimit(int p0) {
        setCharLimit(p0);
        return this;
    }

    public DatePickerEpoxyModel setId(long p0) {
        // Calls super.s0, not s0: the s0 override below calls setId, so using s0 here would
        // recurse forever.
        super.s0(p0);
        return this;
    }

    public DatePickerModelBuilder valueChangeListener(ValueChangeListener p0) {
        setValueChangeListener(p0);
        return this;
    }

    public DatePickerEpoxyModel setValueRaw(String p0) {
        x0();
        // valueRaw is stored through setMaxDate.
        super.setMaxDate(p0);
        return this;
    }

    public void C0(EditableDateModel.DateViewHolder p0) {
        // Base unbind runs first, then the unbind listener.
        super.C0(p0);
        if (onUnbindListener != null) {
            onUnbindListener.a(this, p0);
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

    public DatePickerModelBuilder maxDate(String p0) {
        setMaxDate2(p0);
        return this;
    }

    public void f0(n_2 p0) {
        super.f0(p0);
        g0(p0);
    }

    public DatePickerEpoxyModel setMaxDate2(String p0) {
        x0();
        // maxDate is stored through setText2.
        super.setText2(p0);
        return this;
    }

    public DatePickerEpoxyModel setValueChangeListener(ValueChangeListener p0) {
        x0();
        super.setChangeListener(p0);
        return this;
    }

    public DatePickerEpoxyModel setValue(String p0) {
        x0();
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

    protected int l0() {
        return R.layout.result_item_date_picker;
    }

    public s s0(long p0) {
        setId(p0);
        return this;
    }

    public DatePickerModelBuilder valueRaw(String p0) {
        setValueRaw(p0);
        return this;
    }

    public String toString() {
        // Labels name the builder setters, so each label shows the getter for the field that
        // setter writes, e.g. value=getText().
        return "DatePickerEpoxyModel_{" + "description=" + getDescriptionResId() + ", value=" + getText() + ", maxDate=" + getMaxDate() + ", valueRaw=" + getInitialDate() + ", charLimit=" + getTextLimit() + ", valueChangeListener=" + getChangeListener() + "}" + super.toString();
    }
}
