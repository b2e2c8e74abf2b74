/*
 * Stand-in for the vendor's native engine (mrz-native-lib), not the engine: Java bodies for the
 * native methods of MRZResultModel, run as a Robolectric shadow. Dates are MRZ YYMMDD strings.
 */
package com.rendadex.stubs;

import com.rendadex.mrzscannerlib.MRZScanner;

import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.rendadex.mrzscannerlib.MRZResultModel", isInAndroidSdk = false)
public class ShadowMRZResultModel {

    // Years of validity taken off the expiry date to estimate the issuing date.
    private static final int VALIDITY_YEARS = 10;

    /**
     * Expiry date minus the validity, as YYMMDD; "" when the expiry date is no valid YYMMDD date.
     */
    @Implementation
    protected String calculateEstIssuingDate(String mrzCode, String issuingCountry, String dobRaw, String expirationDateRaw) {
        if (!isDigits(expirationDateRaw)) return "";
        try {
            LocalDate expiry = LocalDate.of(expiryYear(expirationDateRaw),
                    Integer.parseInt(expirationDateRaw.substring(2, 4)),
                    Integer.parseInt(expirationDateRaw.substring(4, 6)));
            LocalDate issued = expiry.minusYears(VALIDITY_YEARS);
            return String.format(Locale.ROOT, "%02d%02d%02d", issued.getYear() % 100, issued.getMonthValue(), issued.getDayOfMonth());
        } catch (DateTimeException e) {
            return "";
        }
    }

    /**
     * P is a passport, I, A and C an ID card, V a visa: the prefixes MRZResultModel's is*() test.
     */
    @Implementation
    protected String parseReadableDocumentType(String mrzCode) {
        return readableType(mrzCode);
    }

    static String readableType(String mrzCode) {
        if (mrzCode == null) return "Unknown";
        if (mrzCode.startsWith("P")) return "Passport";
        if (mrzCode.startsWith("I") || mrzCode.startsWith("A") || mrzCode.startsWith("C")) return "ID";
        if (mrzCode.startsWith("V")) return "Visa";
        return "Unknown";
    }

    /**
     * Callers give it the estimated issuing date, so it takes the expiry century window.
     */
    @Implementation
    protected String parseDate(String mrzCode) {
        return readableDate(mrzCode, false);
    }

    /**
     * The date in MRZScanner.getDateFormat(), or "Unknown". Birth dates after the current
     * two-digit year are in the 1900s; other dates below 70 are in the 2000s, as MRZResultModel
     * reads them.
     */
    static String readableDate(String yymmdd, boolean birthDate) {
        if (!isDigits(yymmdd)) return "Unknown";
        int yearShort = Integer.parseInt(yymmdd.substring(0, 2));
        int year = birthDate
                ? (yearShort > Calendar.getInstance().get(Calendar.YEAR) % 100 ? 1900 : 2000) + yearShort
                : expiryYear(yymmdd);
        Calendar cal = Calendar.getInstance();
        cal.set(year, Integer.parseInt(yymmdd.substring(2, 4)) - 1, Integer.parseInt(yymmdd.substring(4, 6)));
        return new SimpleDateFormat(MRZScanner.getDateFormat(), Locale.getDefault()).format(cal.getTime());
    }

    private static int expiryYear(String yymmdd) {
        int yearShort = Integer.parseInt(yymmdd.substring(0, 2));
        return (yearShort < 70 ? 2000 : 1900) + yearShort;
    }

    private static boolean isDigits(String s) {
        return s != null && s.matches("[0-9]{6}");
    }
}
