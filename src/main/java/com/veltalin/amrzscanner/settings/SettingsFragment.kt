package com.veltalin.amrzscanner.settings

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.MenuItem
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.common.AppUtils
import com.veltalin.amrzscanner.common.SettingsStore
import com.rendadex.mrzscannerlib.DebugLog
import com.rendadex.mrzscannerlib.MRZScanner
import dagger.android.AndroidInjection
import io.reactivex.disposables.Disposable

/**
 * A [PreferenceFragment] that presents available settings to the user.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SettingsFragment : PreferenceFragment() {

    private var disposable: Disposable? = null
    lateinit var sharedPreferencesHelper: SettingsStore

    /**
     * Before API 23 only this overload is called, so injection happens here there. The SDK checks
     * keep it from running twice on newer versions, where both overloads are called.
     */
    override fun onAttach(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AndroidInjection.inject(this)
        }
        // Injection runs before super so sharedPreferencesHelper is set before onCreate binds
        // preferences.
        super.onAttach(activity)
    }

    override fun onAttach(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndroidInjection.inject(this)
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.pref_general)
        setHasOptionsMenu(true)
        // This fills the core-count list before its summary is bound, so the first summary can
        // match an existing entry.
        setupCpuCoresPreference()
        setupResetPreference()

        //show each preference's current value as its summary, secrets masked
        bindPreference(findPreference("https_method_key"))
        bindPreference(findPreference("https_address_key"))
        bindPreference(findPreference("encryption_key_key"))
        bindPreference(findPreference("basic_auth_username_key"))
        bindPreference(findPreference("basic_auth_password_key"))
        bindPreference(findPreference("date_format_key"))
        //set report a bug click listener
        findPreference(getString(R.string.report_a_bug_key)).onPreferenceClickListener = Preference.OnPreferenceClickListener {

            val intent = Intent(Intent.ACTION_SEND).apply {
                data = Uri.parse("mailto:")
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
                putExtra(Intent.EXTRA_SUBJECT, "MRZ Scanner error report")
                putExtra(Intent.EXTRA_TEXT, DebugLog.getLog())
            }
            // Without a matching app, startActivity would throw ActivityNotFoundException, so a
            // dialog is shown instead.
            if (intent.resolveActivity(activity.applicationContext.packageManager) != null) {
                startActivity(Intent.createChooser(intent, "Report a problem via email"))
            } else {
                AppUtils.showMessageDialog(activity, R.string.resolve_activity_error_message)
            }
            // Returning true marks the click as handled.
            true
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            startActivity(Intent(activity, SettingsActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method.
     */
    private fun bindPreference(preference: Preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(ChangeListener)

        // Trigger the listener immediately with the preference's
            // current value.
            ChangeListener.onPreferenceChange(preference, sharedPreferencesHelper.sharedPreferences.getString(preference.key, "") as Any)
    }

    /**
     * The date format is also passed to MRZScanner.setDateFormat, both when a preference is first bound and
     * on every change. Returning true lets the new value be stored.
     */
    private object ChangeListener: Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
            val stringValue = value.toString()
            val key = preference.key
            if(key == "date_format_key") {
                MRZScanner.setDateFormat(stringValue)
            }
            // The password and the encryption key are shown masked.
            preference.summary = if (key == "basic_auth_password_key" || key == "encryption_key_key") "*".repeat(stringValue.length) else stringValue
            return true
        }
    }

    private fun restartActivity() {
        // Defaults are written before the restart so the new activity reads the reset values.
        sharedPreferencesHelper.initDefaults()

        // Animations are turned off on both sides of finish, and through the flag, so the restart
        // shows no transition.
        activity.overridePendingTransition(0, 0)
        // The current intent is reused, so the restarted activity gets the same extras.
        val intent = activity.intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        activity.finish()
        activity.overridePendingTransition(0, 0)
        startActivity(intent)
    }

    private fun setupCpuCoresPreference() {
        val maxCpuCoresPreferences = findPreference("max_cpu_cores_key") as ListPreference
        val cpuCores = Runtime.getRuntime().availableProcessors()
        //generate a list of numbers, up to the max cpu cores value
        val cpuCoreOptions = Array(cpuCores) { "" }.mapIndexed { i, _ -> "${i + 1}" }.toTypedArray<CharSequence>()
        maxCpuCoresPreferences.entries = cpuCoreOptions
        maxCpuCoresPreferences.entryValues = cpuCoreOptions
        //Attach a listener to the max cpu cores preference so that we can make the values appear dynamically
        bindPreference(maxCpuCoresPreferences)
    }

    private fun setupResetPreference() {
        findPreference(getString(R.string.reset_to_defaults_key)).onPreferenceClickListener = Preference.OnPreferenceClickListener {
            AlertDialog.Builder(activity)
                .setTitle(R.string.reset_to_defaults_dialog_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.reset, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        restartActivity()
                    }
                })
                .show()
            // The click counts as handled once the dialog is shown. The reset itself waits for the
            // positive button.
            true
        }
    }
}
