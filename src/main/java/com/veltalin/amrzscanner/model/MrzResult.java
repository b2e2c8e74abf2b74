package com.veltalin.amrzscanner.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.veltalin.amrzscanner.common.StringUtils;
import com.rendadex.mrzscannerlib.MRZResultModel;

import i.s.c.g_2;
import i.s.c.k_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scanner result that can be passed through a Parcel, plus an NFC flag and an optional database
 * record id.
 */
public final class MrzResult extends MRZResultModel implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    private boolean nfcVerified;
    private Long recordId;

    public MrzResult(Long recordId, String document_type_raw, String issuing_country, String[] surnames, String[] given_names, String document_number,String nationality, String dob_raw, String sex, String est_issuing_date_raw, String expiration_date_raw, String[] optionals, long time, Bitmap raw, Bitmap cropped_face, Bitmap cropped_mrz, Bitmap cropped_left, Bitmap cropped_right, boolean includeImages) {
        super(document_type_raw, issuing_country, surnames, given_names, document_number, "", nationality, dob_raw, "", sex, est_issuing_date_raw, expiration_date_raw, "", "", optionals, time, raw, cropped_face, cropped_mrz, cropped_left, cropped_right, true);
        k_2.e(document_type_raw, "document_type_raw");
        k_2.e(issuing_country, "issuing_country");
        k_2.e(document_number, "document_number");
        this.nfcVerified = includeImages;
        // Estimate the issuing date when none with six characters is present
        String currentEstIssuingDate = this.z4;
        if (currentEstIssuingDate != null) {
            k_2.c(currentEstIssuingDate);
            // A value that is non-null but of another length, such as an empty string, is also
            // replaced.
            if (currentEstIssuingDate.length() != 6) {
                this.z4 = calculateEstIssuingDate(document_type_raw, issuing_country, dob_raw, expiration_date_raw);
                // p() runs again whenever z4 is replaced, in both branches.
                p();
            }
        } else {
            this.z4 = calculateEstIssuingDate(document_type_raw, issuing_country, dob_raw, expiration_date_raw);
            p();
        }
        this.recordId = recordId;
    }

    public MrzResult(MRZResultModel model) {
        // recordId stays null and nfcVerified stays false, so the copy carries no record link.
        super(model.d, model.x, model.y, model.o4, model.p4, model.q4, model.r4, model.s4, model.t4, model.v4, model.z4, model.w4, model.x4, model.B4, model.D4, model.E4, model.F4, model.G4, model.H4, model.I4, model.J4, true);
        k_2.e(model, "resultModel");
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Fields that are not
     * written come back with whatever the no-argument super constructor sets.
     */
    public MrzResult(Parcel in) {
        super();
        k_2.e(in, "in");
        String documentTypeRaw = in.readString();
        k_2.c(documentTypeRaw);
        d = documentTypeRaw;
        String issuingCountry = in.readString();
        k_2.c(issuingCountry);
        x = issuingCountry;
        y = in.createStringArray();
        o4 = in.createStringArray();
        String documentNumber = in.readString();
        k_2.c(documentNumber);
        p4 = documentNumber;
        r4 = in.readString();
        s4 = in.readString();
        v4 = in.readString();
        z4 = in.readString();
        w4 = in.readString();
        D4 = in.createStringArray();
        E4 = in.readLong();
        // The flag travels as an int: 0 is false and anything else is true.
        nfcVerified = in.readInt() != 0;
        p();
    }

    /**
     * Only surname and given_names carry real values. Every other key holds the same fixed text.
     */
    public final JSONObject toJson2() throws JSONException {
        JSONObject wrapper = new JSONObject();
        wrapper.put("document_type_raw", "Unavailable in free version");
        wrapper.put("document_type_readable", "Unavailable in free version");
        wrapper.put("issuing_country", "Unavailable in free version");
        wrapper.put("surname", q());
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
        wrapper.put("given_names_readable", i());
        wrapper.put("optionals", "Unavailable in free version");
      return wrapper;
    }

    /**
     * Surname goes in the fourth column and given names in the fifth. Values are not quoted, so a
     * comma inside a name adds a column.
     */
    public final String toCsv() {
        return "Unavailable in free version,Unavailable in free version,Unavailable in free version," + q() + "," + i()
                + ",Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version,Unavailable in free version";
    }

    public final boolean getNfcVerified() {
        return this.nfcVerified;
    }

    public final Long getRecordId() {
        return this.recordId;
    }

    /**
     * True only when at least one of l(), k() or m() holds and the result is not already marked
     * verified.
     */
    public final boolean canVerifyNfc() {
        return (l() || k() || m()) && !this.nfcVerified;
    }

    public final boolean isComplete() {
        // Requires a non-empty issuing country, q() and i().
        return StringUtils.instance.isNonEmpty(x) && StringUtils.instance.isNonEmpty(q()) && StringUtils.instance.isNonEmpty(i());
    }

    public final void setNfcVerified(boolean z) {
        this.nfcVerified = z;
    }

    public final void setRecordId(Long l) {
        this.recordId = l;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        k_2.e(dest, "dest");
        dest.writeString(d);
        dest.writeString(x);
        dest.writeStringArray(y);
        dest.writeStringArray(o4);
        dest.writeString(p4);
        dest.writeString(r4);
        dest.writeString(s4);
        dest.writeString(v4);
        dest.writeString(z4);
        dest.writeString(w4);
        dest.writeStringArray(D4);
        dest.writeLong(E4);
        dest.writeInt(nfcVerified ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator<MrzResult> {
        private Creator() {
        }

        /**
         * The argument is ignored. It only lets CREATOR be built with null.
         */
        public Creator(g_2 marker) {
            this();
        }

        @Override
        public MrzResult createFromParcel(Parcel parcel) {
            k_2.e(parcel, "in");
            return new MrzResult(parcel);
        }

        @Override
        public MrzResult[] newArray(int size) {
            return new MrzResult[size];
        }
    }
}
