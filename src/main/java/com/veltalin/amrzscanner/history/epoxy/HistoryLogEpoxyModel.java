package com.veltalin.amrzscanner.history.epoxy;

import android.view.View;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

/**
 * Every setter calls onMutation before writing, so Epoxy rejects changes made after the model was
 * added to a controller.
 */
public class HistoryLogEpoxyModel extends BaseHistoryItemModel
        implements GeneratedModel<BaseHistoryItemModel.HistoryItemHolder>, HistoryLogEpoxyModelBuilder {
    private OnModelBoundListener<HistoryLogEpoxyModel, HistoryItemHolder> onModelBoundListener;
    private OnModelUnboundListener<HistoryLogEpoxyModel, HistoryItemHolder> onModelUnboundListener;

    /**
     * Calls the base id directly. Both id and modelId delegate here, so calling this.id instead
     * would recurse.
     */
    public HistoryLogEpoxyModel setModelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HistoryLogEpoxyModelBuilder modelId(long id) {
        setModelId(id);
        return this;
    }

    @Override
    public EpoxyModel<HistoryItemHolder> id(long id) {
        setModelId(id);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel name(String name) {
        onMutation();
        super.setName(name);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel documentNumber(String documentNumber) {
        onMutation();
        super.setDocumentNumber(documentNumber);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel documentType(String documentType) {
        onMutation();
        super.setDocumentType(documentType);
        return this;
    }

    /**
     * A non-null listener is wrapped so the callback receives this model and its holder. Null
     * clears the listener instead of wrapping it.
     */
    @Override
    public HistoryLogEpoxyModel qRClickListener(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setQRClickListener(null);
        } else {
            super.setQRClickListener(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    public HistoryLogEpoxyModel longPressListener(View.OnLongClickListener listener) {
        onMutation();
        super.setLongPressListener(listener);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel historyLogSelected(boolean isSelected) {
        onMutation();
        super.setHistoryLogSelected(isSelected);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel selectionModeActive(boolean isSelectionModeActive) {
        onMutation();
        super.setSelectionModeActive(isSelectionModeActive);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel blockDragging(boolean isBlockedDragging) {
        onMutation();
        super.setBlockDragging(isBlockedDragging);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel clickListener(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setClickListener(null);
        } else {
            super.setClickListener(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    public HistoryLogEpoxyModel shareClickListener(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setShareClickListener(null);
        } else {
            super.setShareClickListener(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    public HistoryLogEpoxyModel deleteClickListener(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setDeleteClickListener(null);
        } else {
            super.setDeleteClickListener(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    protected HistoryItemHolder createNewHolder() {
        return new HistoryItemHolder();
    }

    /**
     * Throws if any setter ran after addTo recorded the model's state, since bind would then show
     * something other than what the controller diffed.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, HistoryItemHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener runs before the check, so a listener that changes the model during bind
     * makes the check throw.
     */
    @Override
    public void handlePostBind(HistoryItemHolder object, int position) {
        OnModelBoundListener<HistoryLogEpoxyModel, HistoryItemHolder> boundListener = this.onModelBoundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * The base unbind runs before the listener, so the listener sees the holder already unbound.
     */
    @Override
    public void unbind(HistoryItemHolder object) {
        super.unbind(object);
        OnModelUnboundListener<HistoryLogEpoxyModel, HistoryItemHolder> unboundListener = this.onModelUnboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    /**
     * The base add must come first; the debug validation then records this model's state for the
     * bind checks to compare against.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.history_item;
    }

    /**
     * Listener fields count only as set or unset, so a new listener instance on each build leaves
     * the models equal and causes no rebind. Swapping one listener for another is not seen as a
     * change.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HistoryLogEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HistoryLogEpoxyModel that = (HistoryLogEpoxyModel) o;
        // Listeners are compared only by whether they are set
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
            return false;
        }
        if (getDocumentNumber() != null ? !getDocumentNumber().equals(that.getDocumentNumber()) : that.getDocumentNumber() != null) {
            return false;
        }
        if (getDocumentType() != null ? !getDocumentType().equals(that.getDocumentType()) : that.getDocumentType() != null) {
            return false;
        }
        if ((getClickListener() == null) != (that.getClickListener() == null)) {
            return false;
        }
        if ((getLongPressListener() == null) != (that.getLongPressListener() == null)) {
            return false;
        }
        if (getHistoryLogSelected() != that.getHistoryLogSelected()) {
            return false;
        }
        if (getSelectionModeActive() != that.getSelectionModeActive()) {
            return false;
        }
        if (getBlockDragging() != that.getBlockDragging()) {
            return false;
        }
        if ((getShareClickListener() == null) != (that.getShareClickListener() == null)) {
            return false;
        }
        if ((getDeleteClickListener() == null) != (that.getDeleteClickListener() == null)) {
            return false;
        }
        return (getQRClickListener() == null) == (that.getQRClickListener() == null);
    }

    /**
     * Must match equals field for field. Listeners add 1 when set and 0 when unset, never their
     * own hash. A field added to equals needs the same treatment here.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getDocumentNumber() != null ? getDocumentNumber().hashCode() : 0);
        result = 31 * result + (getDocumentType() != null ? getDocumentType().hashCode() : 0);
        result = 31 * result + (getClickListener() != null ? 1 : 0);
        result = 31 * result + (getLongPressListener() != null ? 1 : 0);
        result = 31 * result + (getHistoryLogSelected() ? 1 : 0);
        result = 31 * result + (getSelectionModeActive() ? 1 : 0);
        result = 31 * result + (getBlockDragging() ? 1 : 0);
        result = 31 * result + (getShareClickListener() != null ? 1 : 0);
        result = 31 * result + (getDeleteClickListener() != null ? 1 : 0);
        result = 31 * result + (getQRClickListener() != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HistoryLogEpoxyModel_{name=" + getName() + ", documentNumber=" + getDocumentNumber()
                + ", documentType=" + getDocumentType() + ", clickListener=" + getClickListener()
                + ", longPressListener=" + getLongPressListener() + ", historyLogSelected=" + getHistoryLogSelected()
                + ", selectionModeActive=" + getSelectionModeActive() + ", blockDragging=" + getBlockDragging()
                + ", shareClickListener=" + getShareClickListener() + ", deleteClickListener=" + getDeleteClickListener()
                + ", qRClickListener=" + getQRClickListener() + "}" + super.toString();
    }
}
