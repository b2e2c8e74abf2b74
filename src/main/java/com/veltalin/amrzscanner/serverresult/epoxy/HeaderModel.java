/*
 * Concrete Epoxy model for the header row, built the same way as the expandable text model. It has
 * a chained title setter guarded by onMutation, the header layout, and bind-time checks against
 * the hash taken when the model was added. Its equality covers id, listener presence and title.
 * Header rows take no taps and hold no state that changes after adding.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public class HeaderModel extends HeaderBaseModel
        implements GeneratedModel<HeaderBaseModel.HeaderHolder>, HeaderModelBuilder {
    /**
     * Optional bind and unbind callbacks; only whether each is set counts toward equals and
     * hashCode.
     */
    private OnModelBoundListener<HeaderModel, HeaderBaseModel.HeaderHolder> bindListener;
    private OnModelUnboundListener<HeaderModel, HeaderBaseModel.HeaderHolder> unbindListener;

    @Override
    protected HeaderHolder createNewHolder() {
        return new HeaderBaseModel.HeaderHolder();
    }

    /**
     * Calls the bound callback, then checks that the model was not changed during bind.
     */
    @Override
    public void handlePostBind(HeaderBaseModel.HeaderHolder object, int position) {
        if (bindListener != null) {
            bindListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder info, HeaderBaseModel.HeaderHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public HeaderModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HeaderModel title(int title) {
        // Checks for a change after adding before the title is stored.
        onMutation();
        super.setTitle(title);
        return this;
    }

    @Override
    public void unbind(HeaderBaseModel.HeaderHolder object) {
        super.unbind(object);
        if (unbindListener != null) {
            unbindListener.onModelUnbound(this, object);
        }
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.server_result_header;
    }

    @Override
    public HeaderModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Equal only to another HeaderModel with equal base state, the same listener presence and the
     * same title resource id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeaderModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HeaderModel that = (HeaderModel) o;
        if ((bindListener == null) != (that.bindListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if (getTitle() != that.getTitle()) {
            return false;
        }
        return true;
    }

    /**
     * Folds in the base hash, the two listener flags as 1 or 0, and the title id, each step as 31
     * * result + h. The title enters as its raw int, and every input is a field that equals also
     * compares.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (bindListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (getTitle());
        return result;
    }

    @Override
    public String toString() {
        return "ServerResultHeaderEpoxyModel_{" + "title=" + getTitle() + "}" + super.toString();
    }

}
