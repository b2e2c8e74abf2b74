package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Spacer row model. It has no own fields, so equality rests only on the base and listener
 * presence.
 */
public class PaddingEpoxyModel extends PaddingBaseEpoxyModel implements GeneratedModel<PaddingBaseEpoxyModel.PaddingHolder>, PaddingModelBuilder {

    private OnModelBoundListener<PaddingEpoxyModel, PaddingHolder> onBindListener;

    private OnModelUnboundListener<PaddingEpoxyModel, PaddingHolder> onUnbindListener;

    @Override
    protected PaddingHolder createNewHolder() {
        return new PaddingHolder();
    }

    @Override
    public void handlePostBind(PaddingHolder p0, int p1) {
        // The bind listener runs before validateStateHasNotChangedSinceAdded checks for changes made during binding.
        if (onBindListener != null) {
            onBindListener.onModelBound(this, p0, p1);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", p1);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder p0, PaddingHolder p1, int p2) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", p2);
    }

    public PaddingEpoxyModel setId(long p0) {
        // Calls super.id, not id: the id override below calls setId, so using id would recurse
        // forever.
        super.id(p0);
        return this;
    }

    public void unbind(PaddingHolder p0) {
        // Base unbind runs first, then the unbind listener.
        super.unbind(p0);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, p0);
        }
    }

    public PaddingEpoxyModel id(long p0) {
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

    public void addTo(EpoxyController p0) {
        super.addTo(p0);
        addWithDebugValidation(p0);
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        return result;
    }

    protected int getDefaultLayout() {
        return R.layout.result_padding;
    }

    public String toString() {
        return "PaddingEpoxyModel_{" + "}" + super.toString();
    }
}
