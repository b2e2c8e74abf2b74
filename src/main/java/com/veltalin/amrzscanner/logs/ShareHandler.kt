/*
 * Lets the user share scanned MRZ results in several ways. A chooser dialog sends the selection to
 * JSON text, plain-text summaries, a PDF export, or a hand-off to SendToServerActivity. A separate
 * path renders a QR code, shows it, saves it as an image and shares that file. Text, PDF and image
 * shares each build an ACTION_SEND intent, wrap it in a chooser started for result with the
 * caller's request code, and show a message dialog when no app can take it. PDF export, QR
 * generation and image saving are RxJava streams whose success and error consumers carry the flow
 * on. Every path that starts an activity casts the given Context to Activity.
 */
package com.veltalin.amrzscanner.logs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.veltalin.amrzscanner.BuildConfig
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.common.AppUtils
import com.veltalin.amrzscanner.history.HistoryActivity
import com.veltalin.amrzscanner.model.MrzResult
import com.veltalin.amrzscanner.pdf.PdfExporter
import com.veltalin.amrzscanner.pdf.QrCodeShare
import com.veltalin.amrzscanner.scanner.save.SaveImageUseCase
import com.veltalin.amrzscanner.sendtoserver.SendToServerActivity
import io.reactivex.functions.Consumer
import java.io.File

class ShareHandler(
    private val generatePdfUseCase: PdfExporter,
    private val generateQRCodeUseCase: QrCodeShare,
    private val saveImageUseCase: SaveImageUseCase
) {
    /**
     * Set only by showShareDialog and null until then. While null, the single-log PDF case in
     * sharePdfLogs does nothing.
     */
    private var shareListener: ShareHelperListener? = null

    interface ShareHelperListener {
        fun onLogShare(log: MrzResult)
    }

    // Processes the user's selection from the share options dialog
    private fun dispatchShareOption(list: List<MrzResult>, which: Int, context: Context, requestCode: Int) {
        // which is the index of the tapped row in R.array.share_alert_array, so that array's rows
        // must be ordered to match 0 to 3. Any other index falls through and does nothing.
        when (which) {
            0 -> shareJsonText(list, context, requestCode)
            1 -> shareTextSummaries(list, context, requestCode)
            2 -> sharePdfLogs(list, context, requestCode)
            // The list is copied into an ArrayList because putParcelableArrayListExtra only
            // accepts that type.
            3 -> startSendToServer(ArrayList(list), context, requestCode)
        }
    }

    // Shows a dialog with the QR code image. The positive button shares the image, the negative
    // button lets the user cancel.
    fun showQrDialog(context: Context, bitmap: Bitmap, subject: String, requestCode: Int) {
        val alertDialog = AlertDialog.Builder(context)
        // The view is inflated with no parent; setView below attaches it to the dialog.
        val alertDialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_layout, null)
        val dialogImage = alertDialogView.findViewById<ImageView>(R.id.dialog_imageview)
        dialogImage.setImageBitmap(bitmap)
        alertDialog.setView(alertDialogView)
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Share") { _, _ -> shareQrImage(context, requestCode, bitmap, subject) }
            .show()
    }

    private fun shareQrImage(context: Context, requestCode: Int, bitmap: Bitmap, subject: String) {
        // The path emitted by saveBitmapAsync goes to QrShareCallback, which builds the share
        // intent; a failed save goes to QrErrorCallback.
        saveImageUseCase.saveBitmapAsync(bitmap, "TMP_QR_IMG_NAME")
            .subscribe(QrShareCallback(context, subject, requestCode), QrErrorCallback(context))
    }

    private fun startSendToServer(list: ArrayList<MrzResult>, context: Context, requestCode: Int) {
        // One result gives "MRZ Scan of " plus its fullName. Two or more results, and also an
        // empty list, give "Multiple MRZ Scans".
        val subject = if (list.size == 1) "MRZ Scan of ${list[0].fullName}" else "Multiple MRZ Scans"
        val intent = Intent(context, SendToServerActivity::class.java)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // The list travels under this key, so the receiving activity has to read the same string.
        intent.putParcelableArrayListExtra("parcelable_array_extra", list)
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    // Takes the string representing the share text and builds the intent to send it using the different
    // installed apps on the user's device. createChooser will allow the user to select which app they
    // would like to use.
    private fun startTextShare(text: String, context: Context, requestCode: Int, subject: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        // Checks that some installed activity accepts the intent before opening the chooser. If
        // none does, the user gets resolve_activity_error_message instead.
        if (shareIntent.resolveActivity(context.applicationContext.packageManager) != null) {
            (context as Activity).startActivityForResult(
                Intent.createChooser(shareIntent, "Share selected items"),
                requestCode
            )
        } else {
            AppUtils.showMessageDialog(context, R.string.resolve_activity_error_message)
        }
    }

    private fun sharePdf(file: File, context: Context, requestCode: Int, subject: String) {
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            // A content URI is sent rather than a file path, so the receiving app reads the PDF
            // through the provider's granted access.
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        if (shareIntent.resolveActivity(context.applicationContext.packageManager) != null) {
            (context as Activity).startActivityForResult(
                Intent.createChooser(shareIntent, "Share selected items as PDF"),
                requestCode
            )
        } else {
            AppUtils.showMessageDialog(context, R.string.resolve_activity_error_message)
        }
    }

    fun showShareDialog(
        context: Context,
        selectedItems: List<MrzResult>,
        requestCode: Int,
        shareHelperListener: ShareHelperListener
    ) {
        // Stored before the dialog opens so that sharePdfLogs, reached through a list tap, can
        // hand a single log back to this listener.
        shareListener = shareHelperListener
        AlertDialog.Builder(context)
            .setTitle("Share as")
            .setNegativeButton(android.R.string.cancel, null)
            .setItems(R.array.share_alert_array) { _, which ->
                dispatchShareOption(selectedItems, which, context, requestCode)
            }
            .show()
    }

    /**
     * Success consumer for the image save. It turns the saved file's path into a provider URI and
     * shares it as image/jpeg.
     */
    private class QrShareCallback(
        private val context: Context,
        private val subject: String,
        private val requestCode: Int
    ) : Consumer<String> {
        override fun accept(localPath: String?) {
            // A null path is treated as a failure and shows the same qr_error_message as a thrown
            // error.
            if (localPath != null) {
                val imagePath = File(localPath)
                val uri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    imagePath
                )
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/jpeg"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                }
                if (shareIntent.resolveActivity(context.applicationContext.packageManager) != null) {
                    (context as Activity).startActivityForResult(
                        Intent.createChooser(shareIntent, "Share selected items"),
                        requestCode
                    )
                } else {
                    AppUtils.showMessageDialog(context, R.string.resolve_activity_error_message)
                }
            } else {
                AppUtils.showMessageDialog(context, R.string.qr_error_message)
            }
        }
    }

    /**
     * Error consumer for the image save; any throwable ends in the QR error dialog.
     */
    private class QrErrorCallback(
        private val context: Context
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppUtils.showMessageDialog(context, R.string.qr_error_message)
        }
    }

    /**
     * Error consumer for QR generation in shareQrCode. It shows the same message as
     * QrErrorCallback.
     */
    private class ErrorCallback(
        private val context: Context
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppUtils.showMessageDialog(context, R.string.qr_error_message)
        }
    }

    // Exports the selected logs as a PDF and shares the resulting file.
    @SuppressLint("CheckResult")
    fun sharePdfLogs(selectedLogs: List<MrzResult>, context: Context, requestCode: Int) {
        // A single log shared with the history screen's request code is handed to the listener instead
        if (requestCode == HistoryActivity.SHARE_REQUEST_CODE && selectedLogs.size == 1) {
            // With no listener stored, the safe call skips this, and no PDF is produced for that
            // case.
            shareListener?.onLogShare(selectedLogs[0])
        } else {
            // take(1L) shares only the first file emitted and then ends the subscription, so a
            // source that emits again cannot open a second chooser.
            generatePdfUseCase.exportAsync(selectedLogs)
                .take(1L)
                .subscribe(object : Consumer<File> {
                    override fun accept(file: File) {
                        // The subject is built inside the callback from selectedLogs, using the
                        // same one-versus-many rule as the other share paths.
                        val subject = if (selectedLogs.size == 1) "MRZ Scan of ${selectedLogs[0].fullName}" else "Multiple MRZ Scans"
                        sharePdf(file, context, requestCode, subject)
                    }
                }, Consumer { AppUtils.showMessageDialog(context, R.string.pdf_error_message) })
        }
    }

    @SuppressLint("CheckResult")
    fun shareQrCode(selectedItem: MrzResult, context: Context, requestCode: Int) {
        val subject = "MRZ Scan of ${selectedItem.fullName}"
        // The QR payload is the result's display string followed by two newlines.
        val qrData = selectedItem.toDisplayString() + "\n\n"
        // A generated bitmap opens the preview dialog, and the user's Share tap then starts the
        // save-and-share chain in shareQrImage.
        generateQRCodeUseCase.generateQrCodeAsync(qrData)
            .subscribe(object : Consumer<Bitmap> {
                override fun accept(bitmap: Bitmap) {
                    showQrDialog(context, bitmap, subject, requestCode)
                }
            }, ErrorCallback(context))
    }

    // Builds the Json-Text formatted share text and then calls the intent generating method.
    private fun shareJsonText(list: List<MrzResult>, context: Context, requestCode: Int) {
        val subject = if (list.size == 1) "MRZ Scan of ${list[0].fullName}" else "Multiple MRZ Scans"
        // The text is built by concatenation, with a newline after each result. An empty list
        // yields empty text and still opens the share.
        var shareText = ""
        // The free flavor serializes with toFreeVersionJson and other flavors with toJson. The 3
        // passed to toString sets the indent width of the pretty-printed output.
        list.forEach { log ->
            shareText += (if (BuildConfig.FLAVOR == "free") log.toFreeVersionJson() else log.toJson()).toString(3)
            shareText += "\n"
        }
        startTextShare(shareText, context, requestCode, subject)
    }

    // Builds the plain-text formatted share text and then calls the intent generating method.
    private fun shareTextSummaries(list: List<MrzResult>, context: Context, requestCode: Int) {
        val subject = if (list.size == 1) "MRZ Scan of ${list[0].fullName}" else "Multiple MRZ Scans"
        var shareText = ""
        // Each result contributes one entry ended by "\n", so two results produce two
        // newline-terminated summaries. The free flavor uses toFreeVersionCsv.
        list.forEach { log ->
            shareText += if (BuildConfig.FLAVOR == "free") log.toFreeVersionCsv() else log.toCsvString()
            shareText += "\n"
        }
        startTextShare(shareText, context, requestCode, subject)
    }
}
