/*
 * Concrete Epoxy model for the expandable text row: it supplies the layout, holder creation,
 * chained setters and the equality Epoxy uses to tell rows apart. Each chained setter calls
 * onMutation before storing, so Epoxy can reject a change made after the model was added to a
 * controller. The pre-bind and post-bind hooks then check that the model's hash still matches the
 * one taken when it was added. The expanded flag is set straight on the base class, outside these
 * checks.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public class ExpandableTextModel extends ExpandableTextBaseModel
        implements GeneratedModel<ExpandableTextBaseModel.ExpandableTextHolder>, ExpandableTextModelBuilder {
    /**
     * Optional callbacks run after bind and after unbind; null means none, and equals and hashCode
     * look only at whether each is set.
     */
    private OnModelBoundListener<ExpandableTextModel, ExpandableTextBaseModel.ExpandableTextHolder> bindListener;
    private OnModelUnboundListener<ExpandableTextModel, ExpandableTextBaseModel.ExpandableTextHolder> unbindListener;

    @Override
    protected ExpandableTextHolder createNewHolder() {
        return new ExpandableTextBaseModel.ExpandableTextHolder();
    }

    /**
     * Runs the bound callback first, then checks that the model was not changed inside bind,
     * including by that callback.
     */
    @Override
    public void handlePostBind(ExpandableTextBaseModel.ExpandableTextHolder object, int position) {
        if (bindListener != null) {
            bindListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Runs before bind and checks that the model was not changed between addTo and now.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder info, ExpandableTextBaseModel.ExpandableTextHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ExpandableTextModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ExpandableTextModel collapsedText(String collapsedText) {
        // Called before storing, so the change is checked against the model's added state first.
        onMutation();
        super.setCollapsedText(collapsedText);
        return this;
    }

    @Override
    public ExpandableTextModel expandedText(String expandedText) {
        onMutation();
        super.setExpandedText(expandedText);
        return this;
    }

    @Override
    public void unbind(ExpandableTextBaseModel.ExpandableTextHolder object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
    }

    /**
     * Adds the model to the controller, then calls addWithDebugValidation, which lets Epoxy check
     * the model later against its state when added.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.server_result_item;
    }

    @Override
    public ExpandableTextModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Two models are equal only when both are ExpandableTextModel, the base model's equals holds,
     * each listener is set on both or on neither, both texts match (two nulls counting as equal),
     * and the flags match. So a toggled row differs from a freshly built one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExpandableTextModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ExpandableTextModel that = (ExpandableTextModel) o;
        if ((bindListener == null) != (that.bindListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if (getCollapsedText() != null
                ? !getCollapsedText().equals(that.getCollapsedText())
                : that.getCollapsedText() != null) {
            return false;
        }
        if (getExpandedText() != null
                ? !getExpandedText().equals(that.getExpandedText())
                : that.getExpandedText() != null) {
            return false;
        }
        if (isItemExpanded() != that.isItemExpanded()) {
            return false;
        }
        return true;
    }

    /**
     * Uses the fields of equals but the expanded flag, which a tap changes after the model is
     * added and bound. Each field folds in as result = 31 * result + h, where null counts as 0 and
     * a boolean as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (bindListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (getCollapsedText() != null ? getCollapsedText().hashCode() : 0);
        result = 31 * result + (getExpandedText() != null ? getExpandedText().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ServerResultEpoxyModel_{"
                + "collapsedText="
                + getCollapsedText()
                + ", expandedText="
                + getExpandedText()
                + ", itemExpanded="
                + isItemExpanded()
                + "}"
                + super.toString();
    }

}
