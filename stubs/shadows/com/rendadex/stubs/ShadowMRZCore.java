/*
 * Stand-in for the vendor's native engine (mrz-native-lib), not the engine: Java bodies for the
 * native methods of MRZCore, run as a Robolectric shadow. It does no OCR: mrzString reads the MRZ
 * lines from a QR code in the frame (zxing) and parses them by the ICAO 9303 layouts TD1 (3x30),
 * TD2 (2x36) and TD3 (2x44). The licence calls always refuse, and nothing is sent anywhere.
 */
package com.rendadex.stubs;

import android.content.Context;

import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.rendadex.mrzscannerlib.MRZCore", isInAndroidSdk = false)
public class ShadowMRZCore {

    // registerWithLicenseKey's answer: any value but 0 is a failed registration.
    private static final int NOT_REGISTERED = -1;

    private static final Map<DecodeHintType, Object> HINTS =
            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    /**
     * The MRZ found in a QR code in the frame as the JSON that MRZResultModel reads, with the
     * code's four corners in frame pixels in corners; "" when the frame holds no code with MRZ
     * lines. Bad check digits give are_check_digits_valid and success false.
     */
    @Implementation
    protected static String mrzString(long inputImage, int[] corners, boolean allowHorizontalFlip, String appKey, boolean enhanceContrast, boolean correctRotation, boolean preprocessImage, float regionX, float regionY, float regionWidth, float regionHeight, int scannerType, boolean debug, boolean forTesting, int numOfCores, boolean fastMode) {
        Mat frame = new FrameView(inputImage);
        if (frame.empty()) return "";
        DetectorResult code;
        String text;
        try {
            code = new Detector(new HybridBinarizer(luminance(frame)).getBlackMatrix()).detect(HINTS);
            // The decoder also reads mirrored codes.
            text = new Decoder().decode(code.getBits(), HINTS).getText();
        } catch (ReaderException e) {
            return "";
        }
        try {
            JSONObject result = parseMrz(text);
            if (result == null) return "";
            fillCorners(code, frame.cols(), frame.rows(), corners);
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The whole frame, inset by a pixel: MRZOverlay skips corners at 0.
     */
    @Implementation
    protected static int[] findDocumentImageNative(long inputImage, String appKey, boolean isPassport, boolean isFrontSide, float rx, float ry, float rw, float rh) {
        Mat frame = new FrameView(inputImage);
        if (frame.empty()) return new int[0];
        int right = frame.cols() - 1;
        int bottom = frame.rows() - 1;
        return new int[]{1, 1, right, 1, right, bottom, 1, bottom};
    }

    // Leaves outputImage empty: no back side found.
    @Implementation
    protected static int scanForIDBack(long inputImage, long outputImage, int[] corners) {
        return 0;
    }

    // Leaves the face Mats empty: no face found.
    @Implementation
    protected static int faceDetection(long inputImage, long faceImage1, long faceImage2, long faceImage3, String apiKey, String registrationkey, int[] coordinatesOut, boolean extractFaces, boolean extractPortrait, boolean extractSecondary) {
        return 0;
    }

    @Implementation
    protected static boolean checkForMotion(long inputImage, long prevImage, float threshodTime, float threshodIou, float percentageOfScreenFromEdge, float percentageOfChangeTolerance) {
        return false;
    }

    @Implementation
    protected static String sdkVersionNative() {
        return "stand-in";
    }

    /**
     * "-2" for no key; otherwise an identifier of the key (the start of its SHA-256).
     */
    @Implementation
    protected static String getLid(String issuingCountry) {
        if (issuingCountry == null || issuingCountry.trim().isEmpty()) return "-2";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(issuingCountry.trim().getBytes(StandardCharsets.UTF_8));
            StringBuilder lid = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                lid.append(String.format(Locale.ROOT, "%02x", digest[i]));
            }
            return lid.toString();
        } catch (NoSuchAlgorithmException e) {
            return "-2";
        }
    }

    // No call back is ever due, so LicenseRegistrar sends no request.
    @Implementation
    protected static long shouldCallBack(String appKey) {
        return 0;
    }

    // No licence is ever accepted.
    @Implementation
    protected static int registerWithLicenseKey(Context context, String licenseKey, String licensedTo, String expiryDate, String signature) {
        return NOT_REGISTERED;
    }

    /**
     * A view of the caller's frame: the caller's Mat owns the native object and frees it.
     */
    private static final class FrameView extends Mat {
        FrameView(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }

    private static LuminanceSource luminance(Mat frame) {
        Mat grey = new Mat();
        if (frame.channels() == 4) {
            Imgproc.cvtColor(frame, grey, Imgproc.COLOR_RGBA2GRAY);
        } else if (frame.channels() == 3) {
            Imgproc.cvtColor(frame, grey, Imgproc.COLOR_RGB2GRAY);
        } else {
            frame.copyTo(grey);
        }
        if (grey.depth() != CvType.CV_8U) {
            grey.convertTo(grey, CvType.CV_8U);
        }
        int w = grey.cols();
        int h = grey.rows();
        byte[] pixels = new byte[w * h];
        grey.get(0, 0, pixels);
        grey.release();
        return new PlanarYUVLuminanceSource(pixels, w, h, 0, 0, w, h, false);
    }

    /**
     * The detector gives the finder pattern centres (bottom left, top left, top right), which sit
     * 3.5 modules in from the code's corners. Corners go clockwise from the top left, clamped
     * inside the frame.
     */
    private static void fillCorners(DetectorResult code, int width, int height, int[] corners) {
        ResultPoint[] p = code.getPoints();
        float span = code.getBits().getHeight() - 7;
        float ux = (p[2].getX() - p[1].getX()) / span * 3.5f;
        float uy = (p[2].getY() - p[1].getY()) / span * 3.5f;
        float vx = (p[0].getX() - p[1].getX()) / span * 3.5f;
        float vy = (p[0].getY() - p[1].getY()) / span * 3.5f;
        float[] xy = {
                p[1].getX() - ux - vx, p[1].getY() - uy - vy,
                p[2].getX() + ux - vx, p[2].getY() + uy - vy,
                p[2].getX() + p[0].getX() - p[1].getX() + ux + vx, p[2].getY() + p[0].getY() - p[1].getY() + uy + vy,
                p[0].getX() - ux + vx, p[0].getY() - uy + vy};
        for (int i = 0; i < 8 && i < corners.length; i++) {
            int max = (i % 2 == 0 ? width : height) - 1;
            corners[i] = Math.max(1, Math.min(max, Math.round(xy[i])));
        }
    }

    /**
     * The fields of the MRZ lines in text (one per line), or null when they are no TD1, TD2 or
     * TD3 MRZ.
     */
    private static JSONObject parseMrz(String text) throws JSONException {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n|\\r")) {
            line = line.trim().toUpperCase(Locale.ROOT);
            if (line.isEmpty()) continue;
            if (!line.matches("[A-Z0-9<]+")) return null;
            lines.add(line);
        }
        Mrz mrz;
        if (lines.size() == 3 && lines.get(0).length() == 30 && lines.get(1).length() == 30 && lines.get(2).length() == 30) {
            mrz = td1(lines.get(0), lines.get(1), lines.get(2));
        } else if (lines.size() == 2 && lines.get(0).length() == lines.get(1).length()
                && (lines.get(0).length() == 36 || lines.get(0).length() == 44)) {
            mrz = twoLines(lines.get(0), lines.get(1));
        } else {
            return null;
        }

        String[] names = mrz.names.split("<<", 2);
        JSONObject json = new JSONObject();
        json.put("raw_result", String.join("\n", lines));
        json.put("document_type_raw", strip(mrz.type));
        json.put("document_type_readable", ShadowMRZResultModel.readableType(strip(mrz.type)));
        json.put("issuing_country", strip(mrz.country));
        json.put("surnames", words(names[0]));
        json.put("given_names", words(names.length > 1 ? names[1] : ""));
        json.put("document_number", strip(mrz.number));
        json.put("document_number_with_check_digit", strip(mrz.number) + mrz.numberDigit);
        json.put("nationality", strip(mrz.nationality));
        json.put("dob_raw", mrz.dob);
        json.put("dob_with_check_digit", mrz.dob + mrz.dobDigit);
        json.put("dob_readable", ShadowMRZResultModel.readableDate(mrz.dob, true));
        // A filler means unspecified, which ICAO 9303 shows as X.
        json.put("sex", mrz.sex == '<' ? "X" : String.valueOf(mrz.sex));
        json.put("expiration_date_raw", mrz.expiry);
        json.put("expiration_date_with_check_digit", mrz.expiry + mrz.expiryDigit);
        json.put("expiration_date_readable", ShadowMRZResultModel.readableDate(mrz.expiry, false));
        json.put("master_check_digit", mrz.master);
        json.put("optionals", words(String.join("<", mrz.optionals)));
        json.put("are_check_digits_valid", mrz.valid);
        json.put("success", mrz.valid);
        return json;
    }

    private static final class Mrz {
        String type, country, names, number, nationality, dob, expiry;
        String master = "N/A";
        char numberDigit, dobDigit, sex, expiryDigit;
        List<String> optionals = new ArrayList<>();
        boolean valid;
    }

    // TD1: three lines of 30; the composite check digit ends line 2.
    private static Mrz td1(String l1, String l2, String l3) {
        Mrz mrz = new Mrz();
        mrz.type = l1.substring(0, 2);
        mrz.country = l1.substring(2, 5);
        String optional = documentNumber(mrz, l1.substring(5, 14), l1.charAt(14), l1.substring(15, 30));
        mrz.dob = l2.substring(0, 6);
        mrz.dobDigit = l2.charAt(6);
        mrz.sex = l2.charAt(7);
        mrz.expiry = l2.substring(8, 14);
        mrz.expiryDigit = l2.charAt(14);
        mrz.nationality = l2.substring(15, 18);
        mrz.optionals.add(optional);
        mrz.optionals.add(l2.substring(18, 29));
        mrz.names = l3;
        mrz.master = String.valueOf(l2.charAt(29));
        mrz.valid = checkDigitsValid(mrz)
                && isCheckDigit(l1.substring(5, 30) + l2.substring(0, 7) + l2.substring(8, 15) + l2.substring(18, 29), l2.charAt(29));
        return mrz;
    }

    /**
     * TD2 (36) and TD3 (44): line 2 ends in the composite check digit, which visas (type V) do
     * not have; TD3 passports keep a check digit for the personal number before it.
     */
    private static Mrz twoLines(String l1, String l2) {
        int length = l2.length();
        Mrz mrz = new Mrz();
        mrz.type = l1.substring(0, 2);
        mrz.country = l1.substring(2, 5);
        mrz.names = l1.substring(5);
        boolean visa = mrz.type.startsWith("V");
        boolean td3 = length == 44;
        String optional = l2.substring(28, visa ? length : (td3 ? length - 2 : length - 1));
        // Only TD2 carries a long document number on into its optional data.
        String rest = documentNumber(mrz, l2.substring(0, 9), l2.charAt(9), td3 ? "" : optional);
        mrz.optionals.add(td3 ? optional : rest);
        mrz.nationality = l2.substring(10, 13);
        mrz.dob = l2.substring(13, 19);
        mrz.dobDigit = l2.charAt(19);
        mrz.sex = l2.charAt(20);
        mrz.expiry = l2.substring(21, 27);
        mrz.expiryDigit = l2.charAt(27);
        mrz.valid = checkDigitsValid(mrz);
        if (!visa) {
            mrz.master = String.valueOf(l2.charAt(length - 1));
            mrz.valid = mrz.valid
                    && (!td3 || isCheckDigit(optional, l2.charAt(length - 2)))
                    && isCheckDigit(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, length - 1), l2.charAt(length - 1));
        }
        return mrz;
    }

    /**
     * Sets the document number and its check digit and returns the optional data left. A filler
     * in place of the check digit means a number longer than 9: the rest follows in the optional
     * data, its last character before the next filler being the check digit.
     */
    private static String documentNumber(Mrz mrz, String field, char digit, String optional) {
        int end = optional.indexOf('<');
        if (end < 0) end = optional.length();
        if (digit != '<' || end == 0) {
            mrz.number = field;
            mrz.numberDigit = digit;
            return optional;
        }
        mrz.number = field + optional.substring(0, end - 1);
        mrz.numberDigit = optional.charAt(end - 1);
        return optional.substring(end);
    }

    private static boolean checkDigitsValid(Mrz mrz) {
        return isCheckDigit(mrz.number, mrz.numberDigit) && isCheckDigit(mrz.dob, mrz.dobDigit)
                && isCheckDigit(mrz.expiry, mrz.expiryDigit);
    }

    /**
     * ICAO 9303 check digit: values 0-9 for digits, 10-35 for A-Z, 0 for the filler, weighted
     * 7, 3, 1 in turn, sum modulo 10. A filler stands for it only on a field of fillers.
     */
    private static boolean isCheckDigit(String data, char digit) {
        int sum = 0;
        int[] weights = {7, 3, 1};
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            int value = c >= '0' && c <= '9' ? c - '0' : (c >= 'A' && c <= 'Z' ? c - 'A' + 10 : 0);
            sum += value * weights[i % 3];
        }
        if (digit == '<') return data.replace("<", "").isEmpty();
        return digit >= '0' && digit <= '9' && digit - '0' == sum % 10;
    }

    private static String strip(String field) {
        return field.replace("<", "");
    }

    private static JSONArray words(String field) {
        JSONArray words = new JSONArray();
        for (String word : field.split("<")) {
            if (!word.isEmpty()) words.put(word);
        }
        return words;
    }
}
