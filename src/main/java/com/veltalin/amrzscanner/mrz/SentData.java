/*
 * Holds one record as echoed back in a reply's sent_data list. It uses the same thirteen nullable
 * string fields and JSON keys as MrzData, and only the document number has a getter. Gson fills it
 * from JSON through the no-argument constructor. Parceling writes every field in a fixed order in
 * writeToParcel, and CREATOR reads them back through the Parcel constructor in that same order, so
 * both methods must change together.
 */
package com.veltalin.amrzscanner.mrz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SentData implements Parcelable
{
    /**
     * Android finds this public static CREATOR reflectively when MrzResponse rebuilds its sentData
     * list with createTypedArrayList.
     */
    public static final SentDataCreator CREATOR;
    @SerializedName("issuing_country")
    @Expose
    private String issuingCountry;
    @SerializedName("dob_raw")
    @Expose
    private String dobRaw;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("sex")
    @Expose
    private String sex;
    @SerializedName("dob_readable")
    @Expose
    private String dobReadable;
    @SerializedName("expiration_date_readable")
    @Expose
    private String expirationDateReadable;
    @SerializedName("given_names_readable")
    @Expose
    private String givenNamesReadable;
    @SerializedName("expiration_date_raw")
    @Expose
    private String expirationDateRaw;
    @SerializedName("optionals")
    @Expose
    private String optionals;
    @SerializedName("document_type_readable")
    @Expose
    private String documentTypeReadable;
    @SerializedName("document_type_raw")
    @Expose
    private String documentTypeRaw;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("document_number")
    @Expose
    private String documentNumber;
    
    /**
     * Gson uses this constructor when deserializing, so any JSON key that is absent leaves its
     * field null.
     */
    public SentData() {
        super();
    }
    
    /**
     * The read order mirrors writeToParcel exactly. Inserting, removing or swapping a field in
     * only one method misaligns every value after it without raising an error, because every slot
     * is a string. Null strings written by writeString are read back as null.
     */
    public SentData(final Parcel parcel) {
        this.issuingCountry = parcel.readString();
        this.dobRaw = parcel.readString();
        this.nationality = parcel.readString();
        this.sex = parcel.readString();
        this.dobReadable = parcel.readString();
        this.expirationDateReadable = parcel.readString();
        this.givenNamesReadable = parcel.readString();
        this.expirationDateRaw = parcel.readString();
        this.optionals = parcel.readString();
        this.documentTypeReadable = parcel.readString();
        this.documentTypeRaw = parcel.readString();
        this.surname = parcel.readString();
        this.documentNumber = parcel.readString();
    }
    
    public final String getDocumentNumber() {
        return this.documentNumber;
    }
    
    /**
     * Zero signals that no file descriptors are written, which holds because all thirteen fields
     * are strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.issuingCountry);
        parcel.writeString(this.dobRaw);
        parcel.writeString(this.nationality);
        parcel.writeString(this.sex);
        parcel.writeString(this.dobReadable);
        parcel.writeString(this.expirationDateReadable);
        parcel.writeString(this.givenNamesReadable);
        parcel.writeString(this.expirationDateRaw);
        parcel.writeString(this.optionals);
        parcel.writeString(this.documentTypeReadable);
        parcel.writeString(this.documentTypeRaw);
        parcel.writeString(this.surname);
        parcel.writeString(this.documentNumber);
    }
    
    static {
        CREATOR = new SentDataCreator();
    }
    
    public static final class SentDataCreator implements Parcelable.Creator<SentData>
    {
        private SentDataCreator() {
        }
        
        @Override
        public SentData createFromParcel(final Parcel parcel) {
            return new SentData(parcel);
        }
        
        @Override
        public SentData[] newArray(final int size) {
            // The array holds only nulls, which the Parcelable.Creator contract expects for array
            // unmarshalling.
            return new SentData[size];
        }
    }
}
