/*
 * Describes one history log row in an Epoxy list. Fluent builder methods store a name, document
 * number, document type, selection flags and click handlers in the base model. The controller then
 * adds the model, and the bind hooks check that none of that state changed in between. Each setter
 * calls onMutation first, so a change made after the model was added is rejected. addTo records
 * the state that handlePreBind and handlePostBind later compare against, while equals and hashCode
 * cover every stored field, with listeners counting only as set or unset.
 */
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

public class HistoryLogEpoxyModel extends BaseHistoryItemModel
        implements GeneratedModel<BaseHistoryItemModel.HistoryItemHolder>, HistoryItemModelBuilder {
    /**
     * Optional callbacks, invoked from handlePostBind and unbind only when non-null.
     */
    private OnModelBoundListener<HistoryLogEpoxyModel, HistoryItemHolder> onModelBoundListener;
    private OnModelUnboundListener<HistoryLogEpoxyModel, HistoryItemHolder> onModelUnboundListener;

    /**
     * Writes the id through super.id rather than id, because this class overrides id to call back
     * here; calling id would recurse without end.
     */
    public HistoryLogEpoxyModel setModelId(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel modelId(long id) {
        setModelId(id);
        return this;
    }

    @Override
    public EpoxyModel<HistoryItemHolder> id(long id) {
        setModelId(id);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel fullName(String fullName) {
        onMutation();
        super.setFullName(fullName);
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

    @Override
    public HistoryLogEpoxyModel onQrClick(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setOnQrClick(null);
        } else {
            super.setOnQrClick(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    public HistoryLogEpoxyModel onIconClick(View.OnLongClickListener listener) {
        onMutation();
        super.setOnIconClick(listener);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel selected(boolean selected) {
        onMutation();
        super.setSelected(selected);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel selectionOn(boolean selectionOn) {
        onMutation();
        super.setSelectionOn(selectionOn);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel dragBlocked(boolean dragBlocked) {
        onMutation();
        super.setDragBlocked(dragBlocked);
        return this;
    }

    @Override
    public HistoryLogEpoxyModel onItemClick(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setOnItemClick(null);
        } else {
            super.setOnItemClick(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    public HistoryLogEpoxyModel onShareClick(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setOnShareClick(null);
        } else {
            super.setOnShareClick(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    public HistoryLogEpoxyModel onDeleteClick(OnModelClickListener<HistoryLogEpoxyModel, HistoryItemHolder> clickListener) {
        onMutation();
        if (clickListener == null) {
            super.setOnDeleteClick(null);
        } else {
            super.setOnDeleteClick(new WrappedEpoxyModelClickListener<>(clickListener));
        }
        return this;
    }

    @Override
    protected HistoryItemHolder createNewHolder() {
        return new HistoryItemHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HistoryItemHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(HistoryItemHolder object, int position) {
        OnModelBoundListener<HistoryLogEpoxyModel, HistoryItemHolder> boundListener = this.onModelBoundListener;
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(HistoryItemHolder object) {
        // The base unbind runs before the unbound listener is told.
        super.unbind(object);
        OnModelUnboundListener<HistoryLogEpoxyModel, HistoryItemHolder> unboundListener = this.onModelUnboundListener;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base adds the model first, then addWithDebugValidation records its state; that
        // record is what the bind-time checks compare against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.history_item;
    }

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
        if (getFullName() != null ? !getFullName().equals(that.getFullName()) : that.getFullName() != null) {
            return false;
        }
        if (getDocumentNumber() != null ? !getDocumentNumber().equals(that.getDocumentNumber()) : that.getDocumentNumber() != null) {
            return false;
        }
        if (getDocumentType() != null ? !getDocumentType().equals(that.getDocumentType()) : that.getDocumentType() != null) {
            return false;
        }
        if ((getOnItemClick() == null) != (that.getOnItemClick() == null)) {
            return false;
        }
        if ((getOnIconClick() == null) != (that.getOnIconClick() == null)) {
            return false;
        }
        if (getSelected() != that.getSelected()) {
            return false;
        }
        if (getSelectionOn() != that.getSelectionOn()) {
            return false;
        }
        if (getDragBlocked() != that.getDragBlocked()) {
            return false;
        }
        if ((getOnShareClick() == null) != (that.getOnShareClick() == null)) {
            return false;
        }
        if ((getOnDeleteClick() == null) != (that.getOnDeleteClick() == null)) {
            return false;
        }
        return (getOnQrClick() == null) == (that.getOnQrClick() == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field: each listener and flag adds 1 or 0, and each string adds
        // its hash or 0, so equal models get equal hashes. Setting only selected to true raises
        // the result by 31^5 = 28629151 (modulo int overflow), since five more terms follow it.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (getFullName() != null ? getFullName().hashCode() : 0);
        result = 31 * result + (getDocumentNumber() != null ? getDocumentNumber().hashCode() : 0);
        result = 31 * result + (getDocumentType() != null ? getDocumentType().hashCode() : 0);
        result = 31 * result + (getOnItemClick() != null ? 1 : 0);
        result = 31 * result + (getOnIconClick() != null ? 1 : 0);
        result = 31 * result + (getSelected() ? 1 : 0);
        result = 31 * result + (getSelectionOn() ? 1 : 0);
        result = 31 * result + (getDragBlocked() ? 1 : 0);
        result = 31 * result + (getOnShareClick() != null ? 1 : 0);
        result = 31 * result + (getOnDeleteClick() != null ? 1 : 0);
        result = 31 * result + (getOnQrClick() != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every stored field and listener, then appends the base model's own string.
        return "HistoryLogEpoxyModel_{name=" + getFullName() + ", documentNumber=" + getDocumentNumber()
                + ", documentType=" + getDocumentType() + ", clickListener=" + getOnItemClick()
                + ", longPressListener=" + getOnIconClick() + ", historyLogSelected=" + getSelected()
                + ", selectionModeActive=" + getSelectionOn() + ", blockDragging=" + getDragBlocked()
                + ", shareClickListener=" + getOnShareClick() + ", deleteClickListener=" + getOnDeleteClick()
                + ", qRClickListener=" + getOnQrClick() + "}" + super.toString();
    }
}
