/*
 * Extends the scanner library's MRZ result with an NFC-verified flag and an optional database
 * record id, and makes it Parcelable. Three constructors feed it: one takes explicit fields and
 * replaces a missing or non-six-character issuing date with calculateEstIssuingDate; one copies an
 * existing MRZResultModel; one reads a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order. Free-version exports expose only surnames and given names, with
 * placeholder text for every other field.
 */
package com.veltalin.amrzscanner.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.veltalin.amrzscanner.common.StringUtils;
import com.rendadex.mrzscannerlib.MRZResultModel;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android's Parcelable mechanism looks up the public static CREATOR field to rebuild instances
 * from a Parcel.
 */
public final class MrzResult extends MRZResultModel implements Parcelable {
    public static final Creator CREATOR = new Creator();
    /**
     * Not part of MRZResultModel; it defaults to false and travels through the Parcel as an int.
     */
    private boolean nfcVerified;
    /**
     * Null when the result has no stored row. It is boxed so that null survives parceling through
     * writeValue.
     */
    private Long recordId;

    public MrzResult(Long recordId, String document_type_raw, String issuing_country, String[] surnames, String[] given_names, String document_number,String nationality, String dob_raw, String sex, String est_issuing_date_raw, String expiration_date_raw, String[] optionals, long time, Bitmap portrait, Bitmap signature, Bitmap passportPage, Bitmap idBack, Bitmap idFront, boolean nfcVerified) {
        // The check-digit strings for document number, date of birth, expiration date and master
        // are passed as empty strings, so only raw values come from the caller. Because super must
        // run first, the null checks below apply only after the superclass has already received
        // these arguments.
        super(document_type_raw, issuing_country, surnames, given_names, document_number, "", nationality, dob_raw, "", sex, est_issuing_date_raw, expiration_date_raw, "", "", optionals, time, portrait, signature, passportPage, idBack, idFront, true);
        Intrinsics.checkNotNullParameter(document_type_raw, "document_type_raw");
        Intrinsics.checkNotNullParameter(issuing_country, "issuing_country");
        Intrinsics.checkNotNullParameter(document_number, "document_number");
        this.nfcVerified = nfcVerified;
        // Estimate the issuing date when none with six characters is present
        if (this.estIssuingDateRaw != null) {
            // A present value of another length, such as "1203", is recomputed, while a
            // six-character value is kept exactly as given.
            if (this.estIssuingDateRaw.length() != 6) {
                // The estimate is derived from document type, issuing country, date of birth and
                // expiration date, not from the rejected value.
                this.estIssuingDateRaw = calculateEstIssuingDate(document_type_raw, issuing_country, dob_raw, expiration_date_raw);
                // updateDerivedFields() runs again whenever estIssuingDateRaw is replaced, in both
                // branches.
                updateDerivedFields();
            }
        } else {
            this.estIssuingDateRaw = calculateEstIssuingDate(document_type_raw, issuing_country, dob_raw, expiration_date_raw);
            updateDerivedFields();
        }
        this.recordId = recordId;
    }

    public MrzResult(MRZResultModel model) {
        // Copies every model field, including the check-digit values and the five document images.
        // nfcVerified stays false and recordId stays null, because the model does not carry them.
        super(model.documentTypeRaw, model.issuingCountry, model.surnames, model.givenNames, model.documentNumber, model.documentNumberWithCheckDigit, model.nationality, model.dobRaw, model.dobWithCheckDigit, model.sex, model.estIssuingDateRaw, model.expirationDateRaw, model.expirationDateWithCheckDigit, model.masterCheckDigit, model.optionals, model.timestamp, model.documentImage1, model.documentImage2, model.documentImage3, model.documentImage4, model.documentImage5, true);
        // The model's fields are read for super before this check runs, so a null model throws
        // NullPointerException there, without this check's message.
        Intrinsics.checkNotNullParameter(model, "resultModel");
    }

    public MrzResult(Parcel in) {
        super();
        Intrinsics.checkNotNullParameter(in, "in");
        // Reads must follow writeToParcel's order exactly: document type, issuing country,
        // surnames, given names, document number, nationality, date of birth, sex, issuing date,
        // expiration date, optionals, timestamp, NFC flag, record id.
        String documentTypeRaw = in.readString();
        // Document type, issuing country and document number must be non-null; a Parcel holding
        // null for any of them throws NullPointerException here.
        Intrinsics.checkNotNull(documentTypeRaw);
        this.documentTypeRaw = documentTypeRaw;
        String issuingCountry = in.readString();
        Intrinsics.checkNotNull(issuingCountry);
        this.issuingCountry = issuingCountry;
        surnames = in.createStringArray();
        givenNames = in.createStringArray();
        String documentNumber = in.readString();
        Intrinsics.checkNotNull(documentNumber);
        this.documentNumber = documentNumber;
        nationality = in.readString();
        dobRaw = in.readString();
        sex = in.readString();
        estIssuingDateRaw = in.readString();
        expirationDateRaw = in.readString();
        optionals = in.createStringArray();
        timestamp = in.readLong();
        nfcVerified = in.readInt() != 0;
        // readValue returns null when null was written, so a missing record id is restored as
        // null.
        recordId = (Long) in.readValue(Long.class.getClassLoader());
        // Check-digit values and images are not written to the Parcel, so they are not restored
        // here; updateDerivedFields runs only after every raw field has been read.
        updateDerivedFields();
    }

    /**
     * Only surname and given_names_readable carry real values; the other twenty keys hold the
     * placeholder text.
     */
    public final JSONObject toFreeVersionJson() throws JSONException {
        JSONObject wrapper = new JSONObject();
        wrapper.put("document_type_raw", "Unavailable in free version");
        wrapper.put("document_type_readable", "Unavailable in free version");
        wrapper.put("issuing_country", "Unavailable in free version");
        wrapper.put("surname", getSurnamesString());
        wrapper.put("document_number", "Unavailable in free version");
        wrapper.put("document_number_with_check_digit", "Unavailable in free version");
        wrapper.put("document_number_check_digit", "Unavailable in free version");
        wrapper.put("nationality", "Unavailable in free version");
        wrapper.put("dob_raw", "Unavailable in free version");
        wrapper.put("dob_with_check_digit", "Unavailable in free version");
        wrapper.put("dob_check_digit", "Unavailable in free version");
        wrapper.put("dob_readable", "Unavailable in free version");
        wrapper.put("sex", "Unavailable in free version");
        wrapper.put("est_issuing_date_raw", "Unavailable in free version");
        wrapper.put("est_issuing_date_readable", "Unavailable in free version");
        wrapper.put("expiration_date_raw", "Unavailable in free version");
        wrapper.put("expiration_date_with_check_digit", "Unavailable in free version");
        wrapper.put("expiration_date_check_digit", "Unavailable in free version");
        wrapper.put("expiration_date_readable", "Unavailable in free version");
        wrapper.put("master_check_digit", "Unavailable in free version");
        wrapper.put("given_names_readable", getGivenNamesString());
        wrapper.put("optionals", "Unavailable in free version");
      return wrapper;
    }

    /**
     * Surnames and given names fill the fourth and fifth columns and every other column holds the
     * placeholder. No header line is produced and no value is quoted.
     */
    public final String toFreeVersionCsv() {
        return "Unavailable in free version,Unavailable in free version,Unavailable in free version," + getSurnamesString() + "," + getGivenNamesString()
                + ",Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version";
    }

    public final boolean getNfcVerified() {
        return this.nfcVerified;
    }

    public final Long getRecordId() {
        return this.recordId;
    }

    /**
     * True only when at least one of isPassport(), isIdCard() or isAlienCard() holds and the
     * result is not already marked verified.
     */
    public final boolean canVerifyNfc() {
        return (isPassport() || isIdCard() || isAlienCard()) && !this.nfcVerified;
    }

    public final boolean isComplete() {
        // Requires a non-empty issuing country, surname and given names.
        return StringUtils.instance.isNonEmpty(issuingCountry) && StringUtils.instance.isNonEmpty(getSurnamesString()) && StringUtils.instance.isNonEmpty(getGivenNamesString());
    }

    public final void setNfcVerified(boolean nfcVerified) {
        this.nfcVerified = nfcVerified;
    }

    public final void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The order of these writes is the contract read back by MrzResult(Parcel); a new field
        // must be added at the same position in both.
        dest.writeString(documentTypeRaw);
        dest.writeString(issuingCountry);
        dest.writeStringArray(surnames);
        dest.writeStringArray(givenNames);
        dest.writeString(documentNumber);
        dest.writeString(nationality);
        dest.writeString(dobRaw);
        dest.writeString(sex);
        dest.writeString(estIssuingDateRaw);
        dest.writeString(expirationDateRaw);
        dest.writeStringArray(optionals);
        dest.writeLong(timestamp);
        // The flag is written as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(nfcVerified ? 1 : 0);
        // writeValue records the value's type along with it, so a null record id is written and
        // read back as null.
        dest.writeValue(recordId);
    }

    /**
     * The private constructor leaves the CREATOR field as the only instance.
     */
    public static final class Creator implements Parcelable.Creator<MrzResult> {
        private Creator() {
        }

        @Override
        public MrzResult createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            return new MrzResult(parcel);
        }

        @Override
        public MrzResult[] newArray(int size) {
            return new MrzResult[size];
        }
    }
}
