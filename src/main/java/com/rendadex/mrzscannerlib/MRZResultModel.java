/*
 * Holds one machine-readable-zone scan result as public fields, with text fields starting at the
 * "N/A" sentinel. An instance is filled from direct values, from the scanner's JSON object, or
 * from a Parcel. Each constructor ends with updateDerivedFields, which rebuilds the readable
 * document type and dates from the raw fields using native methods and local two-digit-year rules.
 * The result can be written out as display text, CSV, JSON or a Parcel, and writeToParcel must
 * keep the same field order that the Parcel constructor reads.
 */
package com.rendadex.mrzscannerlib;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRZResultModel implements Parcelable {

    static {
        // Runs once when the class is initialised, so the native methods below are bound before
        // any constructor calls them. If the library cannot be loaded, class initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("mrz-native-lib");
    }

    /**
     * "N/A" is the shared absent marker: hasValue treats it like null or empty, so the check-digit
     * getters return null for it.
     */
    public String rawResult = "N/A";
    public String documentTypeRaw = "N/A";
    public String documentTypeReadable = "N/A";
    public String issuingCountry = "N/A";
    /**
     * The name and optional arrays stay null unless a constructor sets them, and the join getters
     * turn null into an empty string.
     */
    public String surnames[];
    public String givenNames[];
    public String documentNumber = "N/A";
    /**
     * Holds the document number followed by its check digit; getDocumentNumberCheckDigit takes the
     * last character from here.
     */
    public String documentNumberWithCheckDigit = "N/A";
    public String nationality = "N/A";
    public String dobRaw = "N/A";
    public String dobWithCheckDigit = "N/A";
    public String dobReadable = "N/A";
    public String sex = "N/A";
    public String expirationDateRaw = "N/A";
    public String expirationDateWithCheckDigit = "N/A";
    public String expirationDateReadable = "N/A";
    public String estIssuingDateRaw = "N/A";
    public String estIssuingDateReadable = "N/A";
    public String masterCheckDigit = "N/A";
    public String optionals[];
    /**
     * Defaults to false until a constructor sets it; it is parcelled as an int.
     */
    public boolean checkDigitsValid;


    /**
     * Up to five captured images, any of which may be null; they are parcelled after all the text
     * fields.
     */
    public Bitmap documentImage1;
    public Bitmap documentImage2;
    public Bitmap documentImage3;
    public Bitmap documentImage4;
    public Bitmap documentImage5;

    /**
     * Written to the Parcel and the CSV only; toJson and toDisplayString leave it out.
     */
    public long timestamp;

    public MRZResultModel() {
    }

    /**
     * Readable fields are not parameters, because updateDerivedFields computes them at the end;
     * rawResult is not set here and keeps its "N/A" default.
     */
    public MRZResultModel(String documentTypeRaw,
            String issuingCountry,
            String[] surnames,
            String[] givenNames,
            String documentNumber,
            String documentNumberWithCheckDigit,
            String nationality,
            String dobRaw,
            String dobWithCheckDigit,
            String sex,
            String estIssuingDateRaw,
            String expirationDateRaw,
            String expirationDateWithCheckDigit,
            String masterCheckDigit,
            String[] optionals,
            long timestamp,
            Bitmap documentImage1,
            Bitmap documentImage2,
            Bitmap documentImage3,
            Bitmap documentImage4,
            Bitmap documentImage5,
            boolean areCheckDigitsValid) {

        this.documentTypeRaw = documentTypeRaw;
        this.issuingCountry = issuingCountry;
        this.surnames = surnames;
        this.givenNames = givenNames;
        this.documentNumber = documentNumber;
        this.documentNumberWithCheckDigit = documentNumberWithCheckDigit;
        this.nationality = nationality;
        this.dobRaw = dobRaw;
        this.dobWithCheckDigit = dobWithCheckDigit;
        this.sex = sex;
        this.expirationDateRaw = expirationDateRaw;
        this.estIssuingDateRaw = estIssuingDateRaw;
        this.expirationDateWithCheckDigit = expirationDateWithCheckDigit;
        this.masterCheckDigit = masterCheckDigit;
        this.optionals = optionals;
        this.timestamp = timestamp;

        this.documentImage1 = documentImage1;
        this.documentImage2 = documentImage2;
        this.documentImage3 = documentImage3;
        this.documentImage4 = documentImage4;
        this.documentImage5 = documentImage5;

        this.checkDigitsValid = areCheckDigitsValid;

        updateDerivedFields();
    }

    /**
     * Each getString or getBoolean throws JSONException if its key is absent, so a partial object
     * fails the whole construction. The readable type and dates read here are later overwritten by
     * updateDerivedFields.
     */
    MRZResultModel(JSONObject json, long timestamp) throws JSONException {
        this.timestamp = timestamp;
        rawResult = json.getString("raw_result");
        documentTypeRaw = json.getString("document_type_raw");
        documentTypeReadable = json.getString("document_type_readable");
        issuingCountry = json.getString("issuing_country");
        documentNumber = json.getString("document_number");
        documentNumberWithCheckDigit = json.getString("document_number_with_check_digit");
        nationality = json.getString("nationality");
        dobRaw = json.getString("dob_raw");
        dobReadable = json.getString("dob_readable");
        dobWithCheckDigit = json.getString("dob_with_check_digit");
        sex = json.getString("sex");
        expirationDateRaw = json.getString("expiration_date_raw");
        expirationDateWithCheckDigit = json.getString("expiration_date_with_check_digit");
        expirationDateReadable = json.getString("expiration_date_readable");
        masterCheckDigit = json.getString("master_check_digit");
        checkDigitsValid = json.getBoolean("are_check_digits_valid");

        JSONArray array = json.getJSONArray("given_names");
        // An empty JSON array leaves the field null rather than a zero-length array, which the
        // join getters treat the same way.
        if (array.length() > 0) {
            givenNames = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                givenNames[i] = array.getString(i);
            }
        }

        array = json.getJSONArray("surnames");
        if (array.length() > 0) {
            surnames = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                surnames[i] = array.getString(i);
            }
        }

        array = json.getJSONArray("optionals");
        if (array.length() > 0) {
            optionals = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                optionals[i] = array.getString(i);
            }
        }

        // Must run before updateDerivedFields, which formats estIssuingDateRaw into
        // estIssuingDateReadable; documentTypeRaw is passed as the native mrzCode argument.
        estIssuingDateRaw = calculateEstIssuingDate(documentTypeRaw, issuingCountry, dobRaw, expirationDateRaw);

        updateDerivedFields();
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Readable fields are not parcelled and are rebuilt at the
     * end.
     */
    public MRZResultModel(Parcel in) {
        rawResult = in.readString();
        documentTypeRaw = in.readString();
        issuingCountry = in.readString();
        surnames = in.createStringArray();
        givenNames = in.createStringArray();
        documentNumber = in.readString();
        documentNumberWithCheckDigit = in.readString();
        nationality = in.readString();
        dobRaw = in.readString();
        dobWithCheckDigit = in.readString();
        sex = in.readString();
        estIssuingDateRaw = in.readString();
        expirationDateRaw = in.readString();
        expirationDateWithCheckDigit = in.readString();
        masterCheckDigit = in.readString();
        // Any positive int counts as true; writeToParcel only writes 1 or 0.
        checkDigitsValid = in.readInt() > 0;
        optionals = in.createStringArray();
        timestamp = in.readLong();

        documentImage1 = in.readParcelable(Bitmap.class.getClassLoader());
        documentImage2 = in.readParcelable(Bitmap.class.getClassLoader());
        documentImage3 = in.readParcelable(Bitmap.class.getClassLoader());
        documentImage4 = in.readParcelable(Bitmap.class.getClassLoader());
        documentImage5 = in.readParcelable(Bitmap.class.getClassLoader());

        updateDerivedFields();
    }

    /**
     * Joins with single spaces and trims the trailing one, so {"DOE","ANN"} gives "DOE ANN"; a
     * null element is appended as the text "null".
     */
    public String getSurnamesString() {
        if (surnames == null) return "";

        StringBuilder sb_surnames = new StringBuilder();

        for (String str_surname : surnames) {
            sb_surnames.append(str_surname);
            sb_surnames.append(" ");
        }

        return sb_surnames.toString().trim();
    }

    public String getGivenNamesString() {
        if (givenNames == null) return "";

        StringBuilder sb_givenNames = new StringBuilder();

        for (String str_givenname : givenNames) {
            sb_givenNames.append(str_givenname);
            sb_givenNames.append(" ");
        }

        return sb_givenNames.toString().trim();
    }

    /**
     * Same join as the name getters, but a null array gives "" through the guard instead of an
     * early return.
     */
    public String getOptionalsString() {
        StringBuilder sb_optionals = new StringBuilder();

        if (optionals != null) {
            for (String str_optional : optionals) {
                sb_optionals.append(str_optional);
                sb_optionals.append(" ");
            }
        }

        return sb_optionals.toString().trim();
    }

    /**
     * There is no trimming here, so with no given names the result starts with a space, and with
     * no names at all it is a single space.
     */
    public String getFullName() {
        return getGivenNamesString() + " " + getSurnamesString();
    }

    /**
     * Treats null, the empty string and the "N/A" sentinel alike as absent.
     */
    private boolean hasValue(String value) {
        return value != null && !value.isEmpty() && !value.equals("N/A");
    }

    /**
     * Returns the last character, so "8001014" gives "4"; absent values give null, which
     * toCsvString prints as "null".
     */
    public String getDobCheckDigit() {
        if (hasValue(dobWithCheckDigit)) {
            return dobWithCheckDigit.substring(dobWithCheckDigit.length() - 1);
        } else {
            return null;
        }
    }

    public String getDocumentNumberCheckDigit() {
        if (hasValue(documentNumberWithCheckDigit)) {
            return documentNumberWithCheckDigit.substring(documentNumberWithCheckDigit.length() - 1);
        } else {
            return null;
        }
    }

    public String getExpirationCheckDigit() {
        if (hasValue(expirationDateWithCheckDigit)) {
            return expirationDateWithCheckDigit.substring(expirationDateWithCheckDigit.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * The type checks throw NullPointerException if documentTypeRaw is null; the "N/A" default
     * matches none of them.
     */
    public boolean isPassport() {
        return documentTypeRaw.startsWith("P");
    }

    /**
     * An "A" prefix makes both isIdCard and isAlienCard true.
     */
    public boolean isIdCard() {
        return documentTypeRaw.startsWith("I") || documentTypeRaw.startsWith("A") || documentTypeRaw.startsWith("C");
    }

    public boolean isAlienCard() {
        return documentTypeRaw.startsWith("A");
    }

    public boolean isVisa() {
        return documentTypeRaw.startsWith("V");
    }

    /**
     * Each label already ends in a space and another " " is added, so values follow two spaces;
     * there is no newline after the final line.
     */
    public String toDisplayString() {
        return "Document number: " + " " + documentNumber + "\n" +
                "Full name: " + " " + getFullName() + "\n" +
                "Nationality: " + " " + nationality + "\n" +
                "Issuing country: " + " " + issuingCountry + "\n" +
                "Sex: " + " " + sex + "\n" +
                "Date of birth: " + " " + dobReadable + "\n" +
                "Date of birth (raw): " + " " + dobRaw + "\n" +
                "Expiration date: " + " " + expirationDateReadable + "\n" +
                "Expiration date (raw): " + " " + expirationDateRaw + "\n" +
                "Estimated issuing date: " + " " + estIssuingDateReadable + "\n" +
                "Estimated issuing date (raw): " + " " + estIssuingDateRaw + "\n" +
                "Optional value: " + " " + getOptionalsString();
    }

    /**
     * Writes 23 comma-separated columns with no quoting or escaping, ending with the timestamp.
     * Absent check digits appear as "null".
     */
    public String toCsvString() {
        return documentTypeRaw + "," +
                documentTypeReadable + "," +
                issuingCountry + "," +
                getSurnamesString() + "," +
                getGivenNamesString() + "," +
                documentNumber + "," +
                documentNumberWithCheckDigit + "," +
                getDocumentNumberCheckDigit() + "," +
                nationality + "," +
                dobRaw + "," +
                dobWithCheckDigit + "," +
                getDobCheckDigit() + "," +
                dobReadable + "," +
                sex + "," +
                estIssuingDateRaw + "," +
                estIssuingDateReadable + "," +
                expirationDateRaw + "," +
                expirationDateWithCheckDigit + "," +
                getExpirationCheckDigit() + "," +
                expirationDateReadable + "," +
                masterCheckDigit + "," +
                getOptionalsString() + "," +
                timestamp;
    }

    /**
     * Output keys differ from the ones the JSON constructor reads (for example "surname" and
     * "given_names_readable"). rawResult, checkDigitsValid, the timestamp and the images are not
     * included. The Android JSONObject.put removes a key whose value is null, so absent check
     * digits leave their keys out.
     */
    public JSONObject toJson() {
        JSONObject json_result = new JSONObject();

        try {
            json_result.put("document_type_raw", documentTypeRaw);
            json_result.put("document_type_readable", documentTypeReadable);
            json_result.put("issuing_country", issuingCountry);
            json_result.put("surname", getSurnamesString());
            json_result.put("document_number", documentNumber);
            json_result.put("document_number_with_check_digit", documentNumberWithCheckDigit);
            json_result.put("document_number_check_digit", getDocumentNumberCheckDigit());
            json_result.put("nationality", nationality);
            json_result.put("dob_raw", dobRaw);
            json_result.put("dob_with_check_digit", dobWithCheckDigit);
            json_result.put("dob_check_digit", getDobCheckDigit());
            json_result.put("dob_readable", dobReadable);
            json_result.put("sex", sex);
            json_result.put("est_issuing_date_raw", estIssuingDateRaw);
            json_result.put("est_issuing_date_readable", estIssuingDateReadable);
            json_result.put("expiration_date_raw", expirationDateRaw);
            json_result.put("expiration_date_with_check_digit", expirationDateWithCheckDigit);
            json_result.put("expiration_date_check_digit", getExpirationCheckDigit());
            json_result.put("expiration_date_readable", expirationDateReadable);
            json_result.put("master_check_digit", masterCheckDigit);
            json_result.put("given_names_readable", getGivenNamesString());
            json_result.put("optionals", getOptionalsString());
            return json_result;

        } catch (JSONException e) {
            // Passes the checked JSONException on unchecked; writing throw here only satisfies the
            // compiler, because sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * The first parameter gets the document type code at the only call shown, not a full zone
     * text.
     */
    public native String calculateEstIssuingDate(String mrzCode, String issuingCountry, String dobRaw, String expirationDateRaw);

    public native String parseReadableDocumentType(String mrzCode);

    public native String parseDate(String mrzCode);

    /**
     * Public so callers that edit raw fields can refresh the readable ones. The estimated issuing
     * date uses the expiry pivot, not the birth pivot.
     */
    public void updateDerivedFields() {
        documentTypeReadable = parseReadableDocumentType(documentTypeRaw);
        dobReadable = parseBirthDate(dobRaw);
        expirationDateReadable = parseExpiryDate(expirationDateRaw);
        estIssuingDateReadable = parseExpiryDate(estIssuingDateRaw);
    }

    /**
     * Checks if the document is expired.
     * Expiration date format: YYMMDD.
     * Returns true if the expiration date is before the current date.
     */
    public boolean isExpired() {
        // A wrong length or a "*" placeholder counts as not expired; other non-digit characters
        // throw NumberFormatException from parseInt.
        if (expirationDateRaw.length() != 6 || expirationDateRaw.contains("*")) {
            return false;
        }
        int yearPart = Integer.parseInt(expirationDateRaw.substring(0, 2));
        // Fixed pivot at 70: "29" becomes 2029 and "85" becomes 1985.
        int year = yearPart < 70 ? 2000 + yearPart : 1900 + yearPart;
        Calendar expiry = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one; the time of day is left at the
        // current time from getInstance.
        expiry.set(year, Integer.parseInt(expirationDateRaw.substring(2, 4)) - 1, Integer.parseInt(expirationDateRaw.substring(4, 6)));
        return expiry.before(Calendar.getInstance());
    }

    /**
     * Only the month and day come from the string, and the caller supplies the full year. The
     * default Calendar is lenient, so an out-of-range month or day rolls over into a neighbouring
     * date instead of failing. The pattern comes from MRZScanner.getDateFormat and is formatted in
     * the default locale.
     */
    private String formatDateWithYear(String yymmdd, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year,
                Integer.parseInt(yymmdd.substring(2, 4)) - 1,
                Integer.parseInt(yymmdd.substring(4, 6)));
        SimpleDateFormat sdf = new SimpleDateFormat(MRZScanner.getDateFormat(), java.util.Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    private String parseBirthDate(String yymmdd) {
        if (yymmdd == null || yymmdd.length() != 6) return "Unknown";
        try {
            // The pivot is the current two-digit year: in 2024, "30" gives 1930 while "15" and
            // "24" give 2015 and 2024, so a birth year never lands in the future.
            int currentYearShort = Calendar.getInstance().get(Calendar.YEAR) % 100;
            int birthYearShort = Integer.parseInt(yymmdd.substring(0, 2));
            int birthYear = (birthYearShort > currentYearShort) ? 1900 + birthYearShort : 2000 + birthYearShort;
            return formatDateWithYear(yymmdd, birthYear);
        } catch (NumberFormatException e) {
            return "Unknown";
        }
    }

    private String parseExpiryDate(String yymmdd) {
        // Returns "Unknown" for null, a wrong length or non-digit parts. The parses inside
        // formatDateWithYear also run within this try, so those failures are caught too.
        if (yymmdd == null || yymmdd.length() != 6) return "Unknown";
        try {
            int yearPart = Integer.parseInt(yymmdd.substring(0, 2));
            int fullYear = (yearPart < 70) ? 2000 + yearPart : 1900 + yearPart;
            return formatDateWithYear(yymmdd, fullYear);
        } catch (NumberFormatException e) {
            return "Unknown";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor field for field. The readable type and dates are
     * not written because the reader recomputes them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawResult);
        dest.writeString(documentTypeRaw);
        dest.writeString(issuingCountry);
        dest.writeStringArray(surnames);
        dest.writeStringArray(givenNames);
        dest.writeString(documentNumber);
        dest.writeString(documentNumberWithCheckDigit);
        dest.writeString(nationality);
        dest.writeString(dobRaw);
        dest.writeString(dobWithCheckDigit);
        dest.writeString(sex);
        dest.writeString(estIssuingDateRaw);
        dest.writeString(expirationDateRaw);
        dest.writeString(expirationDateWithCheckDigit);
        dest.writeString(masterCheckDigit);
        dest.writeInt(checkDigitsValid ? 1 : 0);
        dest.writeStringArray(optionals);
        dest.writeLong(timestamp);

        dest.writeParcelable(documentImage1, flags);
        dest.writeParcelable(documentImage2, flags);
        dest.writeParcelable(documentImage3, flags);
        dest.writeParcelable(documentImage4, flags);
        dest.writeParcelable(documentImage5, flags);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception is thrown unchanged without a ClassCastException.
        throw (T) thrown;
    }

    /**
     * Android's Parcelable contract looks up this public static field by name to rebuild instances
     * from a Parcel.
     */
    public static final Creator CREATOR = new Creator<MRZResultModel>() {
        @Override
        public MRZResultModel createFromParcel(Parcel in) {
            return new MRZResultModel(in);
        }

        @Override
        public MRZResultModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills itself.
            return new MRZResultModel[size];
        }
    };

}
