/*
 * Registers a license key with a remote tracking service and caches the reply. The service is
 * contacted only when the cached MRZ_CACHE value shows a callback is due. The request parameters
 * are encrypted and sent as a GET, and a valid decrypted reply is turned into a new cache value
 * and stored. MRZCore.registerWithLicenseKey() then gives the result. In every other case -99 is
 * returned.
 */
package com.rendadex.mrzscannerlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class LicenseRegistrar {

    /**
     * Performs network I/O on the calling thread, with a 15 second connect timeout. Connection and
     * read errors are printed and the method returns -99.
     */
    static int registerLicense(Context activityOrAppContext, String uuid, String licenseKey, int screenDensity) {
        int ret = -99;
        String lid = MRZCore.getLid(licenseKey);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityOrAppContext);
        String cachePref = prefs.getString("MRZ_CACHE", "");
        long callBackTimestamp = MRZCore.shouldCallBack(cachePref);

        // Sends a request only when shouldCallBack() returns a positive value and lid is not "-2".
        if (callBackTimestamp > 0 && !"-2".equals(lid)) {
            try {
                // The time is sent in seconds, and the whole query string is encrypted before
                // being appended to the URL path.
                String encpostParameter = "lid=" + lid + "&aid=" + uuid + "&did=" + MRZCore.getAndroidID(activityOrAppContext) + "&t=" + System.currentTimeMillis() / 1000 + "&sdkVer=" + MRZScanner.getSdkVersion() + "&devMan=" + Build.MANUFACTURER + "&devMod=" + Build.MODEL + "&platform=ANDROID" + "&os=" + android.os.Build.VERSION.SDK;
                String encPostParams = MRZCore.encryptCommunication(encpostParameter);

                URL url = new URL("https://tracking.vendor.example/" + encPostParams);
                final HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
                urlConn.setDoInput(true);
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.setRequestMethod("GET");
                urlConn.setConnectTimeout(15000);
                urlConn.connect();
                if (urlConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream inpStream = urlConn.getInputStream();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(inpStream));
                    StringBuilder builder = new StringBuilder();
                    // Lines are joined without separators before decryption.
                    for (String line; (line = bReader.readLine()) != null; ) {
                        builder.append(line);
                    }

                    String rawString = MRZCore.decryptCommunication(builder.toString());
                    if (rawString.startsWith("MRZ001")) {
                        // Removes the field labels from the reply, leaving only values for
                        // finalCacheKey().
                        String restringTmp = rawString.replace("dmask:", "").replace("callback:", "").replace("expires:", "").replace("timestamp:", "");
                        String finalCacheKey = MRZCore.finalCacheKey(cachePref, restringTmp, screenDensity);

                        // The cache is stored encrypted and written with commit(), so it is on
                        // disk before registration runs.
                        prefs.edit().putString("MRZ_CACHE", MRZCore.encryptCommunication(finalCacheKey)).commit();
                        ret = MRZCore.registerWithLicenseKey(activityOrAppContext, licenseKey, uuid, Build.MODEL, Build.MANUFACTURER);
                    } else {
                        ret = -99;
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ret = -99;
        }

        return ret;
    }


}
