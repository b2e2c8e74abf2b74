/*
 * Wraps one SharedPreferences store with typed accessors for scanner settings, tutorial and
 * clean-up state, and an NFC scan counter. Every getter supplies its own fallback for a missing
 * key. The companion's ensureDefaults writes a full default set once, guarded by an initialized
 * flag, while initDefaults rewrites that set unconditionally. Keys and default writing live in the
 * companion, so ensureDefaults can run on any SharedPreferences without an instance. Writes use
 * apply, which queues them asynchronously instead of committing before return.
 */
package com.veltalin.amrzscanner.common

import android.content.SharedPreferences
import java.security.SecureRandom

class SettingsStore(val sharedPreferences: SharedPreferences) {

    /**
     * Overwrites all settings with their defaults, including a new encryption key.
     */
    fun initDefaults() {
        writeDefaults(sharedPreferences)
    }

    val isCleanUpDue: Boolean
        get() {
            // The stored value is seconds since the epoch. With no stored time it reads 0, so a
            // clean-up is due at once. 500000 seconds is just under six days.
            val cleanUpTime = sharedPreferences.getInt(CLEAN_UP_TIME_KEY, 0)
            val currentTime = System.currentTimeMillis() / 1000
            return currentTime - cleanUpTime > 500000
        }

    fun updateCleanUpTime() {
        // Seconds since the epoch fit in an Int, matching the getInt read in isCleanUpDue.
        sharedPreferences.edit().putInt(CLEAN_UP_TIME_KEY, (System.currentTimeMillis() / 1000).toInt()).apply()
    }

    fun shouldShowTutorial(): Boolean {
        return !sharedPreferences.getBoolean(IS_TUTORIAL_SHOWN_KEY, false)
    }

    fun markTutorialShown() {
        sharedPreferences.edit().putBoolean(IS_TUTORIAL_SHOWN_KEY, true).apply()
    }

    val isIdActive: Boolean
        get() = sharedPreferences.getBoolean(ID_ACTIVE_KEY, true)

    val isVisaActive: Boolean
        get() = sharedPreferences.getBoolean(VISA_ACTIVE_KEY, true)

    val isPassportActive: Boolean
        get() = sharedPreferences.getBoolean(PASSPORT_ACTIVE_KEY, true)

    val maxCpuCores: Int
        get() {
            // Stored as a string; a value that is not a whole number makes toInt throw
            // NumberFormatException.
            val maxCoresStr = sharedPreferences.getString(MAX_CPU_CORES_KEY, "2")
            return maxCoresStr!!.toInt()
        }

    val httpsMethod: String
        get() = sharedPreferences.getString(HTTPS_METHOD_KEY, "POST")!!

    var httpsAddress: String
        get() = sharedPreferences.getString(HTTPS_ADDRESS_KEY, "https://")!!
        set(address) {
            sharedPreferences.edit().putString(HTTPS_ADDRESS_KEY, address).apply()
        }

    val encryptionKey: String
        get() = sharedPreferences.getString(ENCRYPTION_KEY_KEY, "")!!

    val basicAuthUsername: String
        get() = sharedPreferences.getString(BASIC_AUTH_USERNAME_KEY, "")!!

    val basicAuthPassword: String
        get() = sharedPreferences.getString(BASIC_AUTH_PASSWORD_KEY, "")!!

    val isUpsideDown: Boolean
        get() = sharedPreferences.getBoolean(UPSIDE_DOWN_KEY, false)

    val dateFormat: String
        get() = sharedPreferences.getString(DATE_FORMAT_KEY, "dd.MM.yyyy")!!

    /**
     * writeDefaults stores false here, so the true fallback is only seen when the key is absent.
     */
    val isValidateCountryCodes: Boolean
        get() = sharedPreferences.getBoolean(VALIDATE_COUNTRY_CODES, true)

    var nfcScansCount: Int
        get() = sharedPreferences.getInt(NFC_SCANS_COUNT_KEY, 0)
        set(value) {
            sharedPreferences
                .edit()
                .putInt(NFC_SCANS_COUNT_KEY, value)
                .apply()
        }

    companion object Defaults {

        private const val BASIC_AUTH_PASSWORD_KEY = "basic_auth_password_key"
        private const val BASIC_AUTH_USERNAME_KEY = "basic_auth_username_key"
        private const val DATE_FORMAT_KEY = "date_format_key"
        private const val ENCRYPTION_KEY_KEY = "encryption_key_key"
        private const val HTTPS_ADDRESS_KEY = "https_address_key"
        private const val HTTPS_METHOD_KEY = "https_method_key"
        private const val ID_ACTIVE_KEY = "id_active_key"
        private const val MAX_CPU_CORES_KEY = "max_cpu_cores_key"
        private const val NFC_SCANS_COUNT_KEY = "nfc_scans_count"
        private const val PASSPORT_ACTIVE_KEY = "passport_active_key"
        private const val UPSIDE_DOWN_KEY = "upside_down_key"
        private const val VALIDATE_COUNTRY_CODES = "validate_country_codes"
        private const val VISA_ACTIVE_KEY = "visa_active_key"
        private const val CLEAN_UP_TIME_KEY = "clean_up_time_key"
        private const val IS_TUTORIAL_SHOWN_KEY = "is_tutorial_shown_key"
        private const val IS_DEFAULTS_INITIALIZED_KEY = "is_defaults_initialized_key"

        private fun writeDefaults(preferences: SharedPreferences) {
            // A fresh 20-character key is made on every call, so initDefaults replaces any earlier
            // key.
            val encryptionKey = generateKey(20)
            preferences.edit()
                .putBoolean(IS_DEFAULTS_INITIALIZED_KEY, true)
                .putString(MAX_CPU_CORES_KEY, "2")
                .putString(HTTPS_METHOD_KEY, "POST")
                .putString(HTTPS_ADDRESS_KEY, "https://")
                .putString(ENCRYPTION_KEY_KEY, encryptionKey)
                .putString(BASIC_AUTH_USERNAME_KEY, "")
                .putString(BASIC_AUTH_PASSWORD_KEY, "")
                .putBoolean(ID_ACTIVE_KEY, true)
                .putBoolean(PASSPORT_ACTIVE_KEY, true)
                .putBoolean(VISA_ACTIVE_KEY, true)
                .putBoolean(UPSIDE_DOWN_KEY, false)
                .putBoolean(VALIDATE_COUNTRY_CODES, false)
                .putString(DATE_FORMAT_KEY, "dd.MM.yyyy")
                .apply()
        }

        /**
         * Generates an upper-case hex key of the given length
         */
        private fun generateKey(length: Int): String {
            val r = SecureRandom()
            val sb = StringBuffer()
            // toHexString omits leading zeros, so each append adds one to eight characters.
            // Looping until the buffer reaches the length covers that: three 8-character chunks
            // give 24, which is then cut to 20.
            while (sb.length < length) {
                sb.append(Integer.toHexString(r.nextInt()))
            }

            return sb.toString().substring(0, length).uppercase()
        }

        fun ensureDefaults(sharedPreferences: SharedPreferences) {
            // writeDefaults sets this flag, so the full write happens once per store unless
            // initDefaults is called.
            if (!sharedPreferences.getBoolean(IS_DEFAULTS_INITIALIZED_KEY, false)) {
                writeDefaults(sharedPreferences)
            }

            // These two keys are checked on their own, so a store already marked initialized still
            // gets them when they are absent.
            if (!sharedPreferences.contains(DATE_FORMAT_KEY)) {
                sharedPreferences.edit().putString(DATE_FORMAT_KEY, "dd.MM.yyyy").apply()
            }

            if (!sharedPreferences.contains(UPSIDE_DOWN_KEY)) {
                sharedPreferences.edit().putBoolean(UPSIDE_DOWN_KEY, false).apply()
            }
        }
    }
}
