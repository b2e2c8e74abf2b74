package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.l0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.n_2;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.t0;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;

/**
 * Generated-style model over the passport image base, adding bind and unbind hooks.
 */
public class PassportImageEpoxyModel extends PassportImageBaseEpoxyModel implements v<PassportImageBaseEpoxyModel.PassportImageHolder>, PassportImageModelBuilder {

    private j0<PassportImageEpoxyModel, PassportImageHolder> onBindListener;

    private n0<PassportImageEpoxyModel, PassportImageHolder> onUnbindListener;

    public PassportImageModelBuilder clickListener(l0 p0) {
        setClickListener(p0);
        return this;
    }

    @Override
    protected PassportImageHolder H0() {
        return new PassportImageHolder();
    }

    public void s(PassportImageHolder p0, int p1) {
        if (onBindListener != null) {
            onBindListener.a(this, p0, p1);
        }
        D0("The model was changed during the bind call.", p1);
    }

    public void V(u p0, PassportImageHolder p1, int p2) {
        D0("The model was changed between being added to the controller and being bound.", p2);
    }

    public PassportImageEpoxyModel setId(long p0) {
        super.s0(p0);
        return this;
    }

    public PassportImageEpoxyModel setClickListener(final l0<PassportImageEpoxyModel, PassportImageHolder> p0) {
        x0();
        if (p0 == null) {
            super.setImageClickListener(null);
        } else {
            // Each call wraps the listener in a new t0, so a null listener clears the click
            // handler instead.
            super.setImageClickListener(new t0<>(p0));
        }
        return this;
    }

    public PassportImageEpoxyModel setPassportImage2(Bitmap p0) {
        x0();
        // The base setPassportImage is final and cannot be overridden, so the builder path uses
        // this separately named setter.
        super.setPassportImage(p0);
        return this;
    }

    public void C0(PassportImageHolder p0) {
        // Base unbind runs first, then the unbind listener.
        super.C0(p0);
        if (onUnbindListener != null) {
            onUnbindListener.a(this, p0);
        }
    }

    public PassportImageModelBuilder id(long p0) {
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

    public void f0(n_2 p0) {
        super.f0(p0);
        g0(p0);
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        result = 31 * result + (getPassportImage() != null ? getPassportImage().hashCode() : 0);
        result = 31 * result + (getImageClickListener() != null ? 1 : 0);
        return result;
    }

    protected int l0() {
        return R.layout.passport_image;
    }

    public PassportImageModelBuilder passportImage(Bitmap p0) {
        setPassportImage2(p0);
        return this;
    }

    public s s0(long p0) {
        setId(p0);
        return this;
    }

    public String toString() {
        return "PassportImageEpoxyModel_{" + "passImage=" + getPassportImage() + ", imgClickListener=" + getImageClickListener() + "}" + super.toString();
    }
}
