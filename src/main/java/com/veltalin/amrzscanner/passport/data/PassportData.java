package com.veltalin.amrzscanner.passport.data;

import android.graphics.Bitmap;

/**
 * Holds what PassportReader extracts from a chip. Every field may be null when the chip lacks the
 * data or the read stopped early.
 */
public final class PassportData
 {
    private String surname;
    private String documentNumber;
    private String nationality;
    private String personalNumber;
    private String additionalMrzData;
    private Bitmap personPortrait;

    public final String getDocumentNumber() {
        return documentNumber;
    }

    public final String getSurname() {
        return surname;
    }

    public final String getNationality() {
        return nationality;
    }

    public final String getPersonalNumber() {
        return personalNumber;
    }

    public final String getAdditionalMrzData() {
        return additionalMrzData;
    }

    public final Bitmap getPersonPortrait() {
        return personPortrait;
    }

    // DG11 values are accepted but not stored.
    public void setDg11FirstList(String value){
    }

    public void setDg11Text(String value){
    }

    /**
     * Values are stored as given. The caller strips '<' fillers, not these setters.
     */
    public void setDocumentNumber(String d){
        documentNumber = d;
    }

    public void setSurname(String d){
        surname = d;
    }

    public void setNationality(String d){
        nationality = d;
    }

    public void setPersonalNumber(String d){
        personalNumber = d;
    }

    public void setAdditionalMrzData(String d){
        additionalMrzData = d;
    }

    public void setDg11SecondList(String value){
    }

    /**
     * Null when the chip's face data held no image.
     */
    public void setPersonPortrait(Bitmap p){
        personPortrait = p;
    }
}
