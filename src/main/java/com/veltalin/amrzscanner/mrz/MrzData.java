/*
 * Holds one record of document fields (country codes, names, sex, dates and document type in raw
 * and readable forms, and the document number) as thirteen nullable strings. Gson fills the fields
 * from the snake_case JSON keys named in @SerializedName, and only the document number has a
 * getter. The record can also cross Android component boundaries as a Parcelable: writeToParcel
 * writes the strings in a fixed order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.veltalin.amrzscanner.mrz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MrzData implements Parcelable
{
    /**
     * Android looks up this public static CREATOR field reflectively to unparcel MrzData,
     * including inside the typed list that MrzResponse reads.
     */
    public static final MrzDataCreator CREATOR;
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
     * Gson calls this no-argument constructor when deserializing, so any key missing from the JSON
     * leaves its field null.
     */
    public MrzData() {
        super();
    }
    
    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them, so changing or
     * adding a field in only one of the two methods shifts every later value into the wrong field.
     * A null written by writeString comes back as null.
     */
    public MrzData(final Parcel parcel) {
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
    
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because every field is a
        // String.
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
        CREATOR = new MrzDataCreator();
    }
    
    public static final class MrzDataCreator implements Parcelable.Creator<MrzData>
    {
        private MrzDataCreator() {
        }
        
        @Override
        public MrzData createFromParcel(final Parcel parcel) {
            return new MrzData(parcel);
        }
        
        @Override
        public MrzData[] newArray(final int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects for
            // array unmarshalling.
            return new MrzData[size];
        }
    }
}
