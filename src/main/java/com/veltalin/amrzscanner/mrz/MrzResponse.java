/*
 * Models the server's reply: a status flag, a message, the records as sent and the records as
 * processed. Gson fills it from JSON. The whole reply, nested lists included, can be parceled by
 * writeToParcel and read back by the Parcel constructor in matching order.
 */
package com.veltalin.amrzscanner.mrz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MrzResponse implements Parcelable
{
    public static final MrzResponseCreator CREATOR;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("sent_data")
    @Expose
    private List<SentData> sentData;
    @SerializedName("processed_data")
    @Expose
    private List<MrzData> processedData;
    
    public MrzResponse() {
        super();
    }
    
    public MrzResponse(final Parcel parcel) {
        // Status goes through writeValue/readValue so that a null flag survives the round trip.
        // Anything other than a Boolean coming back sets the field to null instead of throwing.
        final Object value = parcel.readValue(Boolean.TYPE.getClassLoader());
        Boolean status;
        if (value instanceof Boolean) {
            status = (Boolean)value;
        }
        else {
            status = null;
        }
        this.status = status;
        this.message = parcel.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so an absent list
        // stays null instead of becoming empty.
        this.sentData = parcel.createTypedArrayList(SentData.CREATOR);
        this.processedData = parcel.createTypedArrayList(MrzData.CREATOR);
    }
    
    public final String getMessage() {
        return this.message;
    }
    
    public final List<MrzData> getProcessedData() {
        return this.processedData;
    }
    
    public final List<SentData> getSentData() {
        return this.sentData;
    }
    
    public final Boolean getStatus() {
        return this.status;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The order here must match the constructor: status, message, sentData, then
        // processedData.
        parcel.writeValue(this.status);
        parcel.writeString(this.message);
        parcel.writeTypedList(this.sentData);
        parcel.writeTypedList(this.processedData);
    }
    
    static {
        CREATOR = new MrzResponseCreator();
    }
    
    public static final class MrzResponseCreator implements Parcelable.Creator<MrzResponse>
    {
        private MrzResponseCreator() {
        }
        
        @Override
        public MrzResponse createFromParcel(final Parcel parcel) {
            return new MrzResponse(parcel);
        }
        
        @Override
        public MrzResponse[] newArray(final int size) {
            return new MrzResponse[size];
        }
    }
}
