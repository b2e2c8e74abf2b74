/*
 * Describes a section header row whose only state is a title. title stores it after an onMutation
 * check, addTo records the model's state, and handlePreBind and handlePostBind verify that this
 * state is unchanged when the header is bound. equals and hashCode use the title plus whether the
 * bound and unbound listeners are set, so two headers with the same title and the same listener
 * presence count as the same content.
 */
package com.veltalin.amrzscanner.history.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public class SectionHeaderEpoxyModel extends SectionHeaderModelBase
        implements GeneratedModel<SectionHeaderModelBase.SectionHeaderHolder>, SectionHeaderModelBuilder {
    private OnModelBoundListener<SectionHeaderEpoxyModel, SectionHeaderHolder> onModelBoundListener;
    private OnModelUnboundListener<SectionHeaderEpoxyModel, SectionHeaderHolder> onModelUnboundListener;

    /**
     * Goes to super.id, not the overridden id, because that override calls this method and would
     * otherwise loop.
     */
    public SectionHeaderEpoxyModel setModelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    protected SectionHeaderHolder createNewHolder() {
        return new SectionHeaderHolder();
    }

    @Override
    public void handlePostBind(SectionHeaderHolder object, int position) {
        OnModelBoundListener<SectionHeaderEpoxyModel, SectionHeaderHolder> boundListener = this.onModelBoundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * setTitle is final in the base, so this builder method adds the onMutation check that catches
     * changes made after the model was added.
     */
    @Override
    public SectionHeaderModelBuilder title(String title) {
        onMutation();
        super.setTitle(title);
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, SectionHeaderHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(SectionHeaderHolder object) {
        super.unbind(object);
        OnModelUnboundListener<SectionHeaderEpoxyModel, SectionHeaderHolder> unboundListener = this.onModelUnboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public SectionHeaderModelBuilder modelId(long id) {
        setModelId(id);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SectionHeaderEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SectionHeaderEpoxyModel that = (SectionHeaderEpoxyModel) o;
        // Listeners are compared only by whether they are set
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        return true;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Adding first and then recording state gives both bind checks their reference point.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        return result;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.history_section_header;
    }

    @Override
    public EpoxyModel<SectionHeaderHolder> id(long id) {
        setModelId(id);
        return this;
    }

    @Override
    public String toString() {
        return "SectionHeaderEpoxyModel_{title=" + getTitle() + "}" + super.toString();
    }
}
