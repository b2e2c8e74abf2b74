/*
 * Hosts the MRZ scanning fragment, turns its callbacks into on-screen results, and passes NFC tags
 * read while a result is showing on to that result. onResume configures the scanner from
 * SettingsStore and schedules a feedback hint, but only when no result fragment is present.
 * onPause clears the active flag, cancels the hint and turns NFC foreground dispatch off. Results
 * that arrive while paused are parked in pendingResult and replayed on the next resume. A shown
 * result lives in a back-stack entry tagged TAG, which closeResult and the back key pop before the
 * scanner is reset, and a captured image ends the activity with RESULT_OK once the presenter
 * reports it saved.
 */
package com.veltalin.amrzscanner.scanner

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.common.AppUtils
import com.veltalin.amrzscanner.common.SettingsStore
import com.veltalin.amrzscanner.model.MrzResult
import com.veltalin.amrzscanner.mvp.MvpActivity
import com.veltalin.amrzscanner.scan.NfcChecker
import com.veltalin.amrzscanner.scan.ResultFragment
import com.google.android.material.snackbar.Snackbar
import com.rendadex.mrzscannerlib.MRZResultModel
import com.rendadex.mrzscannerlib.MRZScanner
import com.rendadex.mrzscannerlib.ScannerType
import com.rendadex.mrzscannerlib.MRZListener
import javax.inject.Inject

class ScannerActivity : MvpActivity<ScannerView, ScannerPresenter>(), MRZListener, ScannerView, NfcChecker {

    @Inject
    lateinit var sharedPreferencesHelper: SettingsStore

    /**
     * True only between onResume and onPause; onResult checks it to decide between showing a
     * result and parking it in pendingResult.
     */
    private var isActive: Boolean = false
    /**
     * Holds only the latest result delivered while paused, so a second one overwrites the first;
     * it is cleared on replay and in onDestroy.
     */
    private var pendingResult: MRZResultModel? = null

    private var mrzScanner: MRZScanner? = null

    private val handler = Handler()

    /**
     * Posted 20000 ms after a resume with no result on screen, and cancelled by any result,
     * captured image or pause, so it appears only when nothing has come back in that time; the
     * snackbar then stays for 10000 ms.
     */
    private val troubleHintRunnable = Runnable {
        val snackbar = Snackbar.make(getScannerView(), "Having trouble scanning?", 10000)
        snackbar.setAction("Send feedback") {
            val intent = Intent(Intent.ACTION_SEND).apply {
                data = Uri.parse("mailto:")
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
                putExtra(Intent.EXTRA_SUBJECT, "MRZ Scanner error report")
            }
            // resolveActivity returns null when no installed app handles the send intent, so the
            // dialog is shown instead of launching an empty chooser.
            if (intent.resolveActivity(applicationContext.packageManager) != null) {
                startActivity(Intent.createChooser(intent, "Report a problem via email"))
                // Closes once the mail app opened; otherwise it stays to show the message.
                finish()
            } else {
                AppUtils.showMessageDialog(this, R.string.resolve_activity_error_message)
            }
        }
        snackbar.show()
    }

    /**
     * Starts as MRZ and is replaced by SCANNER_TYPE_EXTRA in setupScanner; it decides whether NFC
     * dispatch is enabled and how the back key behaves.
     */
    private var scannerType: ScannerType = ScannerType.SCANNER_TYPE_MRZ


    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, hence the safe call.
     */
    private fun disableNfcForeground() {
        val adapter = NfcAdapter.getDefaultAdapter(this)
        adapter?.disableForegroundDispatch(this)
    }

    /**
     * Restores the overlay bounds that setupScanner sets and resets the scanner so it can read
     * again, then reports whether a result entry was popped.
     */
    override fun closeResult(): Boolean {
        mrzScanner?.setOverlayBounds(1, 40, 98, 30)
        mrzScanner?.resetScanner()
        return popResultFragment()
    }

    /**
     * Lets the result fragment react to the back press before its entry is removed; returns true
     * only if a back-stack entry existed, as after showResult added one, and false when the
     * scanner is on screen alone.
     */
    private fun popResultFragment(): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(TAG)
        (fragment as ResultFragment?)?.onBackPressed()

        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            return true
        }
        return false
    }

    /**
     * Only the MRZ scanner type gets NFC; the tech filter limits dispatch to IsoDep tags, and
     * FLAG_ACTIVITY_SINGLE_TOP makes the system deliver them to onNewIntent of this running
     * instance.
     */
    private fun enableNfcForeground() {
        if (scannerType == ScannerType.SCANNER_TYPE_MRZ) {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
            nfcAdapter?.let {
                val intent = Intent(applicationContext, ScannerActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                // Mutable, so the system can add the tag to it; from Android 12 the flag is required.
                val pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

                it.enableForegroundDispatch(
                    this, pendingIntent, null,
                    arrayOf(arrayOf(IsoDep::class.java.name))
                )
            }
        }
    }

    private fun setupScanner() {
        // The cast throws if R.id.scannerFragment is not an MRZScanner, so the layout must contain
        // one before onResume runs.
        mrzScanner = supportFragmentManager.findFragmentById(R.id.scannerFragment) as MRZScanner

        // Settings are re-read on every resume without a result on screen, so changes made
        // elsewhere take effect when the user returns.
        MRZScanner.setIDActive(sharedPreferencesHelper.isIdActive)
        MRZScanner.setPassportActive(sharedPreferencesHelper.isPassportActive)
        MRZScanner.setVisaActive(sharedPreferencesHelper.isVisaActive)
        MRZScanner.setDateFormat(sharedPreferencesHelper.dateFormat)
        MRZScanner.setCoreLevel(sharedPreferencesHelper.maxCpuCores)

        MRZScanner.registerLicense(this, getString(R.string.mrz_key))

        mrzScanner?.setGalleryEnabled("free" == "pro")
        mrzScanner?.setOverlayBounds(1, 40, 98, 30)
        MRZScanner.setUpsideDown(sharedPreferencesHelper.isUpsideDown)
        MRZScanner.setValidateCountryCodes(sharedPreferencesHelper.isValidateCountryCodes)

        // Without the extra, scannerType keeps its previous value and setScannerType is not
        // called.
        if (intent.hasExtra(SCANNER_TYPE_EXTRA)) {
            scannerType = intent.getSerializableExtra(SCANNER_TYPE_EXTRA) as ScannerType
            mrzScanner?.setScannerType(scannerType)
        }
    }

    /**
     * The fragment is added on top of the scanner rather than replacing it, and its back-stack
     * entry is what popResultFragment later pops.
     */
    private fun showResult(mrzResult: MrzResult) {
        handler.removeCallbacks(troubleHintRunnable)
        val fragment = ResultFragment.newInstance(mrzResult, 0)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_placeholder, fragment, TAG)
        transaction.addToBackStack(TAG)
        transaction.commit()
    }

    /**
     * Called by the scanner library; the five document images are copied onto the MrzResult one by
     * one after it is built.
     */
    override fun onResult(resultModel: MRZResultModel) {
        handler.removeCallbacks(troubleHintRunnable)
        if (isActive) {
            val mrzResult = MrzResult(resultModel)
            mrzResult.apply {
                this.documentImage1 = resultModel.documentImage1
                this.documentImage2 = resultModel.documentImage2
                this.documentImage3 = resultModel.documentImage3
                this.documentImage4 = resultModel.documentImage4
                this.documentImage5 = resultModel.documentImage5
            }
            showResult(mrzResult)
        } else {
            // Keep the result until the activity is resumed again
            pendingResult = resultModel
        }
        // Runs in both branches, so it also ends the progress that onResume turns on before
        // replaying a parked result.
        showProgress(false)
    }

    override fun onCancel() {
        finish()
    }

    override fun onBackPressed() {
        // closeResult runs first and pops the result fragment for every scanner type. Only the
        // document image types then also reach super.onBackPressed.
        if (closeResult() &&
                scannerType != ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT &&
                scannerType != ScannerType.SCANNER_TYPE_DOC_IMAGE_ID) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.scanner_activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingResult = null
    }

    /**
     * Receives NFC tags through the single-top PendingIntent; when no result fragment is shown,
     * the intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val fragment = supportFragmentManager.findFragmentByTag(TAG)
            (fragment as ResultFragment?)?.handleNfcIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        isActive = false
        handler.removeCallbacks(troubleHintRunnable)
        disableNfcForeground()
    }

    override fun onResume() {
        super.onResume()
        // A result fragment still on screen means the user is viewing a result, so the scanner is
        // not reconfigured and no hint is scheduled.
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            setupScanner()
            handler.postDelayed(troubleHintRunnable, 20000)
        }
        // Must be set before replaying the pending result, because onResult stores it again when isActive
        // is false.
        isActive = true
        // Example: a result that arrives while a dialog covers the activity is stored by onResult,
        // then shown here on return, with progress switched on before it and off inside onResult.
        if (pendingResult != null) {
            showProgress(true)
            onResult(pendingResult!!)
            pendingResult = null
        }
        enableNfcForeground()
        presenter.onStart()
    }

    /**
     * The presenter saves the bitmap under a fixed name; a null bitmap is ignored and the activity
     * keeps running.
     */
    override fun onImageCaptured(bitmap: Bitmap?) {
        handler.removeCallbacks(troubleHintRunnable)
        bitmap?.let {
            presenter.saveImage(it, "temp_image")
        }
    }

    override fun onFailed() {
        Toast.makeText(this, "Scanning failed", Toast.LENGTH_LONG).show()
        mrzScanner?.setOverlayBounds(1, 40, 98, 30)
    }

    /**
     * Ends the scan with RESULT_OK once the presenter reports the captured image saved.
     */
    override fun onSaveComplete() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Throws if the scanner fragment or its view is missing; the hint that calls this is only
     * posted after setupScanner has set mrzScanner.
     */
    fun getScannerView(): View = mrzScanner?.view!!

    companion object {

        private const val TAG = "RESULT_FRAGMENT_TAG"

        const val SCANNER_TYPE_EXTRA = "scanner_type_extra"
    }

}
