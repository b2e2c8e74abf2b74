/*
 * Holds the identity fields that PassportReader pulls from a chip: the document number, surname,
 * given names, nationality and personal number from the MRZ, plus the face portrait as a Bitmap.
 * Each getter returns whatever its setter last stored, or null if that setter was never called.
 */
package com.veltalin.amrzscanner.passport.data;

import android.graphics.Bitmap;

public final class PassportData
 {
    private String surname;
    private String documentNumber;
    private String nationality;
    private String personalNumber;
    private String givenNames;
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

    public final String getGivenNames() {
        return givenNames;
    }

    public final Bitmap getPersonPortrait() {
        return personPortrait;
    }

    // DG11 values are accepted but not stored.
    public void setOtherNames(String otherNames){
    }

    /**
     * Discards its argument, so the DG11 holder name never reaches a getter.
     */
    public void setNameOfHolder(String nameOfHolder){
    }

    public void setDocumentNumber(String documentNumber){
        this.documentNumber = documentNumber;
    }

    public void setSurname(String surname){
        this.surname = surname;
    }

    public void setNationality(String nationality){
        this.nationality = nationality;
    }

    public void setPersonalNumber(String personalNumber){
        this.personalNumber = personalNumber;
    }

    public void setGivenNames(String givenNames){
        this.givenNames = givenNames;
    }

    /**
     * Also a no-op, so the joined DG11 place of birth is dropped here.
     */
    public void setPlaceOfBirth(String placeOfBirth){
    }

    public void setPersonPortrait(Bitmap personPortrait){
        this.personPortrait = personPortrait;
    }
}
