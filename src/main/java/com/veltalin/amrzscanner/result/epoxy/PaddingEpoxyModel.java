/*
 * Row model for the padding layout; it carries no data of its own, only optional bind and unbind
 * hooks. Epoxy creates a PaddingHolder and checks, before and after binding, that the model's
 * hashCode has not changed since addTo. The unbind hook runs after the base unbind. equals and
 * hashCode compare only the base state and whether each hook is set.
 */
package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class PaddingEpoxyModel extends PaddingBaseEpoxyModel implements GeneratedModel<PaddingBaseEpoxyModel.PaddingHolder>, PaddingModelBuilder {

    /**
     * Compared only by presence in equals and hashCode.
     */
    private OnModelBoundListener<PaddingEpoxyModel, PaddingHolder> onBindListener;

    private OnModelUnboundListener<PaddingEpoxyModel, PaddingHolder> onUnbindListener;

    @Override
    protected PaddingHolder createNewHolder() {
        return new PaddingHolder();
    }

    @Override
    public void handlePostBind(PaddingHolder holder, int position) {
        // The bind listener runs before validateStateHasNotChangedSinceAdded checks for changes made during binding.
        if (onBindListener != null) {
            onBindListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Catches changes made after addTo and before bind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, PaddingHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public PaddingEpoxyModel setId(long id) {
        // Calls super.id, not id: the id override below calls setId, so using id would recurse
        // forever.
        super.id(id);
        return this;
    }

    /**
     * The listener runs after the base unbind.
     */
    public void unbind(PaddingHolder holder) {
        super.unbind(holder);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, holder);
        }
    }

    /**
     * Routes through setId, which calls the base id.
     */
    public PaddingEpoxyModel id(long id) {
        setId(id);
        return this;
    }

    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof PaddingEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PaddingEpoxyModel that = (PaddingEpoxyModel) o;
        if ((onBindListener == null) != (that.onBindListener == null)) {
            return false;
        }
        return (onUnbindListener == null) == (that.onUnbindListener == null);
    }

    /**
     * addWithDebugValidation records the state that handlePreBind and handlePostBind compare
     * against.
     */
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Only listener presence is added on top of the base hash, so models with the same base state
     * and the same hooks set hash alike.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        return result;
    }

    /**
     * The padding comes from this layout; the holder reads no views from it.
     */
    protected int getDefaultLayout() {
        return R.layout.result_padding;
    }

    /**
     * Has no fields of its own to print; the base model's text follows.
     */
    public String toString() {
        return "PaddingEpoxyModel_{" + "}" + super.toString();
    }
}
