package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.n_2;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;

/**
 * Spacer row model. It has no own fields, so equality rests only on the base and listener
 * presence.
 */
public class PaddingEpoxyModel extends PaddingBaseEpoxyModel implements v<PaddingBaseEpoxyModel.PaddingHolder>, PaddingModelBuilder {

    private j0<PaddingEpoxyModel, PaddingHolder> onBindListener;

    private n0<PaddingEpoxyModel, PaddingHolder> onUnbindListener;

    @Override
    protected PaddingHolder H0() {
        return new PaddingHolder();
    }

    @Override
    public void s(PaddingHolder p0, int p1) {
        // The bind listener runs before D0 checks for changes made during binding.
        if (onBindListener != null) {
            onBindListener.a(this, p0, p1);
        }
        D0("The model was changed during the bind call.", p1);
    }

    @Override
    public void V(u p0, PaddingHolder p1, int p2) {
        D0("The model was changed between being added to the controller and being bound.", p2);
    }

    public PaddingEpoxyModel setId(long p0) {
        // Calls super.s0, not s0: the s0 override below calls setId, so using s0 would recurse
        // forever.
        super.s0(p0);
        return this;
    }

    public void C0(PaddingHolder p0) {
        // Base unbind runs first, then the unbind listener.
        super.C0(p0);
        if (onUnbindListener != null) {
            onUnbindListener.a(this, p0);
        }
    }

    public PaddingModelBuilder id(long p0) {
        setId(p0);
        return this;
    }

    public boolean equals(Object p0) {

        if (p0 == this) {
            return true;
        }
        if (!(p0 instanceof PaddingEpoxyModel)) {
            return false;
        }
        if (!super.equals(p0)) {
            return false;
        }
        PaddingEpoxyModel that = (PaddingEpoxyModel) p0;
        // Listeners are compared by presence only. hashCode follows the same rule, so equal models
        // hash alike.
        if ((onBindListener == null) != (that.onBindListener == null)) {
            return false;
        }
        return (onUnbindListener == null) == (that.onUnbindListener == null);
    }

    public void f0(n_2 p0) {
        super.f0(p0);
        g0(p0);
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        return result;
    }

    protected int l0() {
        return R.layout.result_padding;
    }

    public s s0(long p0) {
        setId(p0);
        return this;
    }

    public String toString() {
        return "PaddingEpoxyModel_{" + "}" + super.toString();
    }
}
