/*
 * Shows one scanned MRZ result in an Epoxy list, shares it, saves it or exports it as a PDF, and
 * merges data read from the document's NFC chip into it. newInstance puts the result and a mode
 * into the arguments. onViewCreated wires the buttons and asks the presenter for images and pro
 * state, and the presenter answers through the ScanView callbacks. The host activity must
 * implement NfcChecker, pass NFC intents to handleNfcIntent and call onBackPressed. Before saving,
 * sharing a PDF or storing instance state, the model is rebuilt from the adapter with
 * buildDataModel.
 */
package com.veltalin.amrzscanner.scan

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes

import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.common.AppUtils
import com.veltalin.amrzscanner.logs.ShareHandler
import com.veltalin.amrzscanner.model.MrzResult
import com.veltalin.amrzscanner.mvp.MvpFragment
import com.veltalin.amrzscanner.documentimage.DocumentImageActivity
import com.veltalin.amrzscanner.result.epoxy.ResultEpoxyAdapter
import com.veltalin.amrzscanner.passport.data.PassportData
import kotlinx.android.synthetic.main.fragment_result.*

class ResultFragment : MvpFragment<ScanView, ScanPresenter>(), ScanView,
    ShareHandler.ShareHelperListener, ResultEpoxyAdapter.ImageClickListener {

  // Read from the arguments in onCreateView; the value 2 switches the screen to PDF mode in
  // onViewCreated.
  private var resultType = 0
  // Comes from saved state first, then from the arguments; buildDataModel replaces it before
  // saving, and NFC results are written into it.
  var resultModel: MrzResult? = null
    private set
  private lateinit var resultAdapter: ResultEpoxyAdapter
  // Not assigned in this class, so it must be set before the share button or PDF generation is
  // used, or Kotlin throws on the lateinit access.
  lateinit var shareHelper: ShareHandler
  private var listener: NfcChecker? = null
  // The cancel buttons set this so that the next onBackPressed skips saving once and clears the
  // flag.
  var skipResume = false

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    try {
      // Both onAttach overloads cast the host the same way; a host without NfcChecker fails here
      // with a ClassCastException.
      listener = activity as NfcChecker
    } catch (e: ClassCastException) {
      throw ClassCastException(
          "$activity" + "ResultFragmentListener must be implemented")
    }

  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    try {
      listener = context as NfcChecker
    } catch (e: ClassCastException) {
      throw ClassCastException(
          "$context" + "ResultFragmentListener must be implemented")
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // The arguments must exist, as they do when the fragment is built with newInstance; otherwise
    // the !! throws.
    resultType = arguments!!.getInt("RESULT_TYPE_EXTRA")
    return inflater.inflate(R.layout.fragment_result, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private var viewCache: HashMap<Int, View?>? = null

  // Looks a view up in this fragment's view once and keeps it until releaseViews.
  override fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    // A view that was not found is cached as null, and the null check makes the next call search
    // for it again.
    var foundView = viewCache!![id]
    if (foundView == null) {
      foundView = view?.findViewById(id)
      viewCache!![id] = foundView
    }
    return foundView
  }

  override fun releaseViews() {
    viewCache?.clear()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    resultAdapter = ResultEpoxyAdapter(resultType, this)
    resultEpoxyRecycler.setController(resultAdapter)
    // The saved model is the one built from the adapter in onSaveInstanceState, so it wins over
    // the original arguments after recreation.
    resultModel = savedInstanceState?.getParcelable("RESULT_MODEL_INSTANCE")
    if (resultModel == null) {
      resultModel = arguments!!.getParcelable<MrzResult>("RESULT_MODEL_EXTRA")
    }
    fabMenu.setIconAnimated(false)
    // PDF mode: replace the FAB menu with cancel / generate buttons
    if (resultType == 2) {
      fabMenu.visibility = View.GONE
      btnPDFCancel.visibility = View.VISIBLE
      btnPDFGenerate.visibility = View.VISIBLE
      btnPDFCancel.setOnClickListener { skipResume = true; activity!!.onBackPressed() }
      btnPDFGenerate.setOnClickListener { saveAndShare() }
    }
    fabShare.setOnClickListener {
      shareHelper.showShareDialog(context!!, listOf(resultModel!!), 141, this)
      fabMenu.close(false)
    }
    fabCancel.setOnClickListener {
      skipResume = true
      activity!!.onBackPressed()
    }
    when {
      // The when has no else, so a result that is none of these types keeps the layout's default
      // background.
      resultModel!!.isVisa() -> bgImageView.setImageResource(R.drawable.result_bg_visa)
      resultModel!!.isIdCard() -> bgImageView.setImageResource(R.drawable.result_bg_id)
      resultModel!!.isPassport() -> bgImageView.setImageResource(R.drawable.result_bg_passport)
    }
    // Images and pro state are requested here and again in every onResume.
    presenter.loadImages(resultModel!!)
    presenter.refreshProState()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putParcelable("RESULT_MODEL_INSTANCE", resultAdapter.buildDataModel())
  }

  override fun onLogShare(resultModel: MrzResult) {

  }

  override fun setScanEnabled(scanEnabled: Boolean) {
    // The presenter's scan-enabled flag is passed to the adapter together with the current model.
    resultAdapter.setData(resultModel, scanEnabled)
  }

  private fun saveAndShare() {
    // Only a complete model goes on: the PDF is shared first and the result is then saved with
    // false, while save() passes true.
    resultModel = resultAdapter.buildDataModel()
    if (resultModel != null && resultModel!!.isComplete) {
      shareHelper.sharePdfLogs(listOf(resultModel!!), context!!, 242)
      presenter.saveResult(resultModel!!, false)
      AppUtils.hideKeyboard(activity!!)
    } else {
      showEmptyFieldsError()
    }
  }

  private fun save() {
    resultModel = resultAdapter.buildDataModel()
    if (resultModel != null && resultModel!!.isComplete) {
      presenter.saveResult(resultModel!!, true)
      AppUtils.hideKeyboard(activity!!)
    } else {
      showEmptyFieldsError()
    }
  }

  override fun onResultSaved() {
    // The listener was set in onAttach, so this only throws if the fragment was never attached.
    listener!!.closeResult()
  }

  private fun showEmptyFieldsError() {
    val alert = AlertDialog.Builder(context)
    alert.setTitle(R.string.error_empty_fields_title)
        .setMessage(R.string.error_empty_fields_message)
        .setNegativeButton(android.R.string.ok, null)
        .show()
  }

  override fun onResume() {
    super.onResume()
    presenter.loadImages(resultModel!!)
    presenter.refreshProState()
  }

  fun onBackPressed() {
    // After a cancel button, the flag is cleared and nothing is saved; any other back press saves,
    // which may show the empty-fields dialog.
    if (skipResume) {
      skipResume = false
    } else {
      save()
    }
  }

  fun handleNfcIntent(intent: Intent) {
    // Reading only starts when the model allows NFC checks and the intent is a tech-discovered
    // action. The tag may be null and is passed on as it is, along with the document number and
    // the raw expiry and birth dates.
    if (resultModel?.canVerifyNfc() == true) {
      if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
        resultModel?.let {
          val tag: Tag? = intent.extras?.getParcelable(NfcAdapter.EXTRA_TAG)
          presenter.readTag(tag, it.documentNumber, it.expirationDateRaw, it.dobRaw)
        }
      }
    }
  }

  override fun onImageClick(image: Bitmap?, fileName: String) {
    startActivity(
        Intent(context, DocumentImageActivity::class.java).putExtra("file_name_extra", fileName))
  }

  private fun showToast(@StringRes messageId: Int) {
    val toast = Toast.makeText(activity, messageId, Toast.LENGTH_LONG)
    // Text toasts have no view of their own on API 30 and later; only an old-style view is tinted.
    toast.view?.background?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    val text = toast.view?.findViewById<View>(android.R.id.message) as TextView?
    text?.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
    text?.setTextColor(Color.BLACK)
    toast.show()
  }

  override fun showResult(nfcResultModel: PassportData) {
    // Each field the chip returned overwrites the matching field of the model, and any single one
    // marks the result as validated. Names are split on single spaces, so "ANNA MARIA" becomes two
    // given names.
    var validated = false
    nfcResultModel.personPortrait?.let {
      resultModel?.documentImage1 = it
      validated = true
    }
    nfcResultModel.documentNumber?.let {
      resultModel?.documentNumber = it
      validated = true
    }
    nfcResultModel.surname?.let {
      resultModel?.surnames = it.split(" ").toTypedArray()
      validated = true
    }
    nfcResultModel.givenNames?.let {
      resultModel?.givenNames = it.split(" ").toTypedArray()
      validated = true
    }
    nfcResultModel.nationality?.let {
      resultModel?.nationality = it
      validated = true
    }
    nfcResultModel.personalNumber?.let {
      resultModel?.optionals = it.split(" ").toTypedArray()
      validated = true
    }
    val message =
      if (validated) {
        // The model is marked verified and the pro state is refreshed only when at least one chip
        // field was applied.
        resultModel?.setNfcVerified(true)
        presenter.refreshProState()
        R.string.nfc_validation_successful
      } else {
        R.string.nfc_validation_failed
      }
    showToast(message)
  }

  override fun showScanning() {
    showToast(R.string.keep_device_and_passport_close)
  }

  override fun showReadError() {
    showToast(R.string.nfc_validation_failed)
  }

  override fun showUpgradePrompt() {
    // OK closes the dialog, and the positive button opens a market: URI in whichever app handles
    // it.
    AlertDialog.Builder(context)
        .setTitle(R.string.nfc_scans_limit_reached_title)
        .setMessage("You have reached the limit of 6 NFC scans allowed in the free version.")
        .setNegativeButton(android.R.string.ok, null)
        .setPositiveButton(R.string.go_pro) { _, _ ->
          startActivity(
              Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mrzreader.pro"))
          )
        }
        .show()
  }

  companion object {

    /**
     * The keys stored here must match the ones read in onCreateView and onViewCreated.
     */
    fun newInstance(resultModel: MrzResult, resultType: Int): ResultFragment {
      val fragment = ResultFragment()
      val args = Bundle()
      args.putParcelable("RESULT_MODEL_EXTRA", resultModel)
      args.putInt("RESULT_TYPE_EXTRA", resultType)
      fragment.arguments = args
      return fragment
    }
  }
}
