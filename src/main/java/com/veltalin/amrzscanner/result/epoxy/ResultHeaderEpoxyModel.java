/*
 * Describes the header row of the result list: a document type string, a nullable Integer result
 * type, and flags for NFC verification and for a reached limit. Each setter calls onMutation
 * before writing the inherited NfcVerificationModel field, and each with-prefixed builder method
 * forwards to the matching setter. addTo records the state that the pre-bind and post-bind hooks
 * check for later changes. equals and hashCode decide whether Epoxy rebinds the row.
 */
package com.veltalin.amrzscanner.result.epoxy;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public class ResultHeaderEpoxyModel extends NfcVerificationModel
        implements GeneratedModel<NfcVerificationModel.NfcVerificationHolder>, ResultHeaderModelBuilder {
    /**
     * Optional callback run after each bind. Only its presence counts in equals and hashCode.
     */
    private OnModelBoundListener<ResultHeaderEpoxyModel, NfcVerificationModel.NfcVerificationHolder> onModelBoundListener;
    private OnModelUnboundListener<ResultHeaderEpoxyModel, NfcVerificationModel.NfcVerificationHolder> onModelUnboundListener;

    /**
     * Returns the builder interface type rather than this class, so a chain started here continues
     * only through ResultHeaderModelBuilder methods.
     */
    @Override
    public ResultHeaderModelBuilder withLimitReached(boolean limitReached) {
        limitReached(limitReached);
        return this;
    }

    @Override
    protected NfcVerificationModel.NfcVerificationHolder createNewHolder() {
        return new NfcVerificationModel.NfcVerificationHolder();
    }

    public ResultHeaderEpoxyModel documentType(String documentType) {
        onMutation();
        super.setDocumentType(documentType);
        return this;
    }

    @Override
    public void handlePostBind(NfcVerificationModel.NfcVerificationHolder holder, int position) {
        OnModelBoundListener<ResultHeaderEpoxyModel, NfcVerificationModel.NfcVerificationHolder> listener = onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, NfcVerificationModel.NfcVerificationHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ResultHeaderModelBuilder withId(Number... numbers) {
        modelId(numbers);
        return this;
    }

    public ResultHeaderEpoxyModel modelId(long id) {
        super.id(id);
        return this;
    }

    /**
     * Varargs form of the id setter, kept next to modelId(long) so callers can pass either one
     * long or a group of numbers.
     */
    public ResultHeaderEpoxyModel modelId(Number... numbers) {
        super.id(numbers);
        return this;
    }

    public ResultHeaderEpoxyModel limitReached(boolean limitReached) {
        onMutation();
        super.setLimitReached(limitReached);
        return this;
    }

    @Override
    public ResultHeaderModelBuilder withDocumentType(String documentType) {
        documentType(documentType);
        return this;
    }

    public ResultHeaderEpoxyModel nfcVerified(boolean nfcVerified) {
        onMutation();
        super.setNfcVerified(nfcVerified);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResultHeaderEpoxyModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ResultHeaderEpoxyModel that = (ResultHeaderEpoxyModel) o;
        if ((onModelBoundListener == null ? 1 : 0) != (that.onModelBoundListener == null ? 1 : 0)) {
            return false;
        }
        if ((onModelUnboundListener == null ? 1 : 0) != (that.onModelUnboundListener == null ? 1 : 0)) {
            return false;
        }
        if (getDocumentType() != null ? !getDocumentType().equals(that.getDocumentType()) : that.getDocumentType() != null) {
            return false;
        }
        if (getResultType() != null ? !getResultType().equals(that.getResultType()) : that.getResultType() != null) {
            return false;
        }
        if (getNfcVerified() != that.getNfcVerified()) {
            return false;
        }
        return getLimitReached() == that.getLimitReached();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Takes a boxed Integer so that null can be stored. A null and a non-null value differ in
     * equals, and null hashes as 0.
     */
    public ResultHeaderEpoxyModel resultType(Integer resultType) {
        onMutation();
        super.setResultType(resultType);
        return this;
    }

    @Override
    public void unbind(NfcVerificationModel.NfcVerificationHolder holder) {
        // The base unbind runs before the optional unbound listener is told.
        super.unbind(holder);
        OnModelUnboundListener<ResultHeaderEpoxyModel, NfcVerificationModel.NfcVerificationHolder> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals. Booleans and listener presence contribute 1 or 0,
        // so equal models hash equally and the bind-time state checks stay consistent.
        return (((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31 + (onModelUnboundListener == null ? 0 : 1)) * 31
                + (getDocumentType() != null ? getDocumentType().hashCode() : 0)) * 31 + (getResultType() != null ? getResultType().hashCode() : 0)) * 31
                + (getNfcVerified() ? 1 : 0)) * 31 + (getLimitReached() ? 1 : 0);
    }

    @Override
    public ResultHeaderModelBuilder withNfcVerified(boolean nfcVerified) {
        nfcVerified(nfcVerified);
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.result_header_item;
    }

    @Override
    public ResultHeaderModelBuilder withResultType(Integer resultType) {
        resultType(resultType);
        return this;
    }

    @Override
    public EpoxyModel id(long id) {
        modelId(id);
        return this;
    }

    @Override
    public String toString() {
        // Lists the four header values and then appends the base model's description.
        return "ResultHeaderEpoxyModel_{documentType=" + getDocumentType() + ", resultType=" + getResultType() + ", nfcVerified=" + getNfcVerified()
                + ", limitReached=" + getLimitReached() + "}" + super.toString();
    }
}
