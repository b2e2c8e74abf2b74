/*
 * Sends scan results to the server address in SettingsStore, limited to five calls per minute. The
 * list becomes a JSON string and is sent with basic-auth credentials, the current Unix seconds and
 * an MD5 of those seconds plus the stored encryption key; the stored method picks the endpoint.
 * Network work runs on the IO scheduler and results arrive on the main thread.
 */
package com.veltalin.amrzscanner.sendtoserver.upload

import android.util.Log
import com.veltalin.amrzscanner.common.SettingsStore
import com.veltalin.amrzscanner.converter.HistoryConverter
import com.veltalin.amrzscanner.model.MrzResult
import com.veltalin.amrzscanner.mrz.MrzApiClient
import com.veltalin.amrzscanner.mrz.MrzResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.math.BigInteger
import java.security.MessageDigest

class ResultSender(private val sharedPreferencesHelper: SettingsStore) {

    companion object {
        /**
         * Companion state, so every ResultSender instance shares one limit.
         */
        private var windowStart = 0L
        private var postCount = 0
    }

    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Signum 1 keeps the value positive, and padding restores the leading zeros that
        // BigInteger drops.
        return BigInteger(1, md.digest(input.toByteArray())).toString(16).padStart(32, '0')
    }

    fun sendResults(historyLogsList: MutableList<MrzResult>): Observable<Response<MrzResponse>> {
        // At most 5 posts per minute
        if ("free" == "free") {
            val nowSeconds = System.currentTimeMillis() / 1000
            // A window starting at 1000 resets at 1061 but not at 1060.
            if (nowSeconds - windowStart > 60) {
                postCount = 0
                windowStart = nowSeconds
            }

            // Counted before the check, so the sixth call in a window fails and rejected calls
            // still count.
            postCount++
            if (postCount > 5) {
                return Observable.error(Exception("You have reached the maximum number of 5 posts per minute"))
            }
        }
        val data = HistoryConverter.toJsonArray(historyLogsList)
        val json = data.toString()
        val service = MrzApiClient.instance.getService(sharedPreferencesHelper.basicAuthUsername, sharedPreferencesHelper.basicAuthPassword)
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val hash = md5(timestamp + sharedPreferencesHelper.encryptionKey)
        Log.i("SecurityData", timestamp)
        // Any value other than "POST", even an empty one, goes to fetchResult.
        return when (sharedPreferencesHelper.httpsMethod) {
            "POST" -> service.submitResult(sharedPreferencesHelper.httpsAddress, json, timestamp, hash)
            else -> service.fetchResult(sharedPreferencesHelper.httpsAddress, json, timestamp, hash)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
