/*
 * Holds one immutable row of the historylogs table as a value object behind HistoryLogBase's
 * getters. The constructor sets each column once into a final field. equals, hashCode and toString
 * are built from all fourteen values, so two entries with the same row id and the same column
 * values are equal and hash alike. equals accepts any HistoryLogBase and compares through its
 * getters, not only against another HistoryLogEntry.
 */
package com.veltalin.amrzscanner.database;

/**
 * Getter names follow the HistoryLogBase contract, while toString labels values with the database
 * column names.
 */
final class HistoryLogEntry extends HistoryLogBase {
    private final String documentType;
    private final String documentNumber;
    private final String issuingCountry;
    private final String nationality;
    private final String dateOfBirth;
    private final String sex;
    private final String expirationDate;
    private final String optionals;
    private final String surname;
    private final String givenNames;
    private final String timestamp;
    private final String estIssuingDate;
    /**
     * Boxed, so a null column value stays distinct from 0; equals and hashCode treat null as a
     * value of its own.
     */
    private final Long nfcVerified;
    /**
     * The _id primary key; it is compared first in equals and seeded first into hashCode.
     */
    private final long rowId;

    /**
     * Parameter order differs from field declaration order. It follows the historylogs column
     * order from the CREATE TABLE statement (_id, document_type, issuing_country, surname,
     * document_number, ...), so callers must pass values in that sequence.
     */
    HistoryLogEntry(long rowId, String documentType, String issuingCountry, String surname, String documentNumber, String nationality, String dateOfBirth, String sex, String expirationDate, String optionals, String givenNames, String timestamp, String estIssuingDate, Long nfcVerified) {
        this.rowId = rowId;
        this.documentType = documentType;
        this.issuingCountry = issuingCountry;
        this.surname = surname;
        this.documentNumber = documentNumber;
        this.nationality = nationality;
        this.dateOfBirth = dateOfBirth;
        this.sex = sex;
        this.expirationDate = expirationDate;
        this.optionals = optionals;
        this.givenNames = givenNames;
        this.timestamp = timestamp;
        this.estIssuingDate = estIssuingDate;
        this.nfcVerified = nfcVerified;
    }

    @Override
    public long getRowId() {
        return this.rowId;
    }

    @Override
    public String getGivenNames() {
        return this.givenNames;
    }

    @Override
    public String getEstIssuingDate() {
        return this.estIssuingDate;
    }

    @Override
    public String getSurname() {
        return this.surname;
    }

    @Override
    public String getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getOptionals() {
        return this.optionals;
    }

    @Override
    public String getNationality() {
        return this.nationality;
    }

    @Override
    public String getDateOfBirth() {
        return this.dateOfBirth;
    }

    @Override
    public String getExpirationDate() {
        return this.expirationDate;
    }

    @Override
    public String getIssuingCountry() {
        return this.issuingCountry;
    }

    @Override
    public String getDocumentNumber() {
        return this.documentNumber;
    }

    @Override
    public String getDocumentType() {
        return this.documentType;
    }

    @Override
    public String getSex() {
        return this.sex;
    }

    @Override
    public Long getNfcVerified() {
        return this.nfcVerified;
    }

    @Override
    public boolean equals(Object o) {
        // The identity shortcut skips the field-by-field comparison.
        if (o == this) {
            return true;
        }
        // Any HistoryLogBase can match, so another implementation with the same values is equal.
        // Such a type must use this same hash formula for hash-based collections to stay
        // consistent.
        if (o instanceof HistoryLogBase) {
            HistoryLogBase that = (HistoryLogBase) o;
            if (this.rowId == that.getRowId()) {
                // Each field uses a null-safe check: both null counts as equal, otherwise
                // String.equals compares the contents. The chain stops at the first mismatch and
                // falls through to return false.
                if (this.documentType == null ? that.getDocumentType() == null : this.documentType.equals(that.getDocumentType())) {
                    if (this.issuingCountry == null ? that.getIssuingCountry() == null : this.issuingCountry.equals(that.getIssuingCountry())) {
                        if (this.surname == null ? that.getSurname() == null : this.surname.equals(that.getSurname())) {
                            if (this.documentNumber == null ? that.getDocumentNumber() == null : this.documentNumber.equals(that.getDocumentNumber())) {
                                if (this.nationality == null ? that.getNationality() == null : this.nationality.equals(that.getNationality())) {
                                    if (this.dateOfBirth == null ? that.getDateOfBirth() == null : this.dateOfBirth.equals(that.getDateOfBirth())) {
                                        if (this.sex == null ? that.getSex() == null : this.sex.equals(that.getSex())) {
                                            if (this.expirationDate == null ? that.getExpirationDate() == null : this.expirationDate.equals(that.getExpirationDate())) {
                                                if (this.optionals == null ? that.getOptionals() == null : this.optionals.equals(that.getOptionals())) {
                                                    if (this.givenNames == null ? that.getGivenNames() == null : this.givenNames.equals(that.getGivenNames())) {
                                                        if (this.timestamp == null ? that.getTimestamp() == null : this.timestamp.equals(that.getTimestamp())) {
                                                            if (this.estIssuingDate == null ? that.getEstIssuingDate() == null : this.estIssuingDate.equals(that.getEstIssuingDate())) {
                                                                // Long.equals compares numeric values, so two
                                                                // distinct boxed Long objects holding 1 match.
                                                                if (this.nfcVerified == null ? that.getNfcVerified() == null : this.nfcVerified.equals(that.getNfcVerified())) {
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003 XOR the row id folded to 32 bits (high half XOR low half). For each
        // following field it multiplies by 1000003 and XORs in that field's hash, with null
        // contributing 0. Example: with row id 0 and every field null, the result is 1000003
        // raised to the 14th power, wrapped by int overflow as Java defines.
        int hash = (((((((((((((((((((((((((1000003 ^ ((int) (this.rowId ^ (this.rowId >>> 32)))) * 1000003) ^ (this.documentType == null ? 0 : this.documentType.hashCode())) * 1000003) ^ (this.issuingCountry == null ? 0 : this.issuingCountry.hashCode())) * 1000003) ^ (this.surname == null ? 0 : this.surname.hashCode())) * 1000003) ^ (this.documentNumber == null ? 0 : this.documentNumber.hashCode())) * 1000003) ^ (this.nationality == null ? 0 : this.nationality.hashCode())) * 1000003) ^ (this.dateOfBirth == null ? 0 : this.dateOfBirth.hashCode())) * 1000003) ^ (this.sex == null ? 0 : this.sex.hashCode())) * 1000003) ^ (this.expirationDate == null ? 0 : this.expirationDate.hashCode())) * 1000003) ^ (this.optionals == null ? 0 : this.optionals.hashCode())) * 1000003) ^ (this.givenNames == null ? 0 : this.givenNames.hashCode())) * 1000003) ^ (this.timestamp == null ? 0 : this.timestamp.hashCode())) * 1000003) ^ (this.estIssuingDate == null ? 0 : this.estIssuingDate.hashCode())) * 1000003;
        // nfcVerified is XORed in last, with no multiplication after it.
        return hash ^ (this.nfcVerified == null ? 0 : this.nfcVerified.hashCode());
    }

    @Override
    public String toString() {
        // Labels use the table column names, for example dob for dateOfBirth and _id for rowId.
        return "HistoryLog{_id=" + this.rowId + ", document_type=" + this.documentType + ", issuing_country=" + this.issuingCountry + ", surname=" + this.surname + ", document_number=" + this.documentNumber + ", nationality=" + this.nationality + ", dob=" + this.dateOfBirth + ", sex=" + this.sex + ", expiration_date=" + this.expirationDate + ", optionals=" + this.optionals + ", given_names=" + this.givenNames + ", timestamp=" + this.timestamp + ", est_issuing_date=" + this.estIssuingDate + ", nfc_verified=" + this.nfcVerified + "}";
    }
}
