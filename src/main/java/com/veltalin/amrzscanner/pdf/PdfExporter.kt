/*
 * Renders scan results into a PDF in the image directory, one landscape page per result. Each page
 * has the fields as text on the left, document images on the right and the scan date at the
 * bottom. exportAsync is the entry point: it runs buildPdf on a new thread when subscribed and
 * delivers the file on the main thread. Images a result lacks are loaded from
 * "<timestamp>_<kind>.jpg" files and stored back on that result.
 */
package com.veltalin.amrzscanner.pdf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import com.veltalin.amrzscanner.common.AppUtils
import com.veltalin.amrzscanner.common.SettingsStore
import com.veltalin.amrzscanner.model.MrzResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Callable

class PdfExporter(private val imageDir: File, private val sharedPreferencesHelper: SettingsStore) {

    /**
     * Returns null when the file is absent or cannot be decoded. Only FileNotFoundException is
     * caught here.
     */
    private fun loadImage(imageName: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val file = File(imageDir, "$imageName.jpg")
            if (file.exists()) {
                bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return bitmap
    }

    fun exportAsync(resultModels: List<MrzResult>): Observable<File> {
        // defer postpones buildPdf until subscription, so the work runs on the subscribeOn thread
        // and an IOException it throws reaches the subscriber as onError.
        return Observable.defer(Callable { Observable.just(buildPdf(resultModels)) })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    @Throws(IOException::class)
    private fun buildPdf(resultModels: List<MrzResult>): File {
        val textSize = 18f
        val paint = Paint()
        paint.textSize = textSize

        val document = PdfDocument()

        for (scanResult in resultModels) {
            // The page is 842 by 595 points, wider than tall. Page numbers are the result's list
            // position plus 1.
            val pageInfo =
                PdfDocument.PageInfo.Builder(842, 595, resultModels.indexOf(scanResult) + 1)
                    .create()
            val page = document.startPage(pageInfo)

            val sb = StringBuilder()
                .append("Document number:  ")
                .append(scanResult.documentNumber)
                .append("\nFull name:  ")
                .append(scanResult.fullName)
                .append("\nNationality:  ")
                .append(scanResult.nationality)
                .append("\nIssuing country:  ")
                .append(scanResult.issuingCountry)
                .append("\nSex:  ")
                .append(scanResult.sex)
                .append("\nDate of birth:  ")
                .append(scanResult.dobReadable)
                .append("\nDate of birth (raw):  ")
                .append(scanResult.dobRaw)
                .append("\nExpiration date:  ")
                .append(scanResult.expirationDateReadable)
                .append("\nExpiration date (raw):  ")
                .append(scanResult.expirationDateRaw)
                .append("\nEstimated issuing date:  ")
                .append(scanResult.estIssuingDateReadable)
                .append("\nEstimated issuing date (raw):  ")
                .append(scanResult.estIssuingDateRaw)
                .append("\nOptional value:  ")
                .append(scanResult.optionalsString)

            var marginTop = 130.0f
            // Lines start at baseline y = 130 and step 23 points (18 + 5), so the twelve field
            // lines end at y = 130 + 11 * 23 = 383.
            val padding = textSize + 5f
            val splitData = sb.split("\n")
            splitData.forEach { value ->
                page.canvas.drawText(value.trim(), 50f, marginTop, paint)
                marginTop += padding
            }

            // The heading sits above the fields at y = 70. It throws if documentTypeReadable is null.
            page.canvas.drawText(scanResult.documentTypeReadable!!.uppercase(Locale.getDefault()), 50f, 70f, paint)

            if (scanResult.documentImage1 == null) {
                scanResult.documentImage1 = loadImage("${scanResult.timestamp}_portrait")
            }

            if (scanResult.documentImage2 == null && scanResult.isPassport()) {
                scanResult.documentImage2 = loadImage("${scanResult.timestamp}_signature")
            }

            // Front and back are loaded only when both are missing, so a result that already has
            // one side keeps the other empty.
            if (scanResult.isIdCard() && scanResult.documentImage5 == null && scanResult.documentImage4 == null) {
                scanResult.documentImage5 = loadImage("${scanResult.timestamp}_front")
                scanResult.documentImage4 = loadImage("${scanResult.timestamp}_back")
            }

            if (scanResult.documentImage1 != null) {
                val matrix = Matrix()
                matrix.preTranslate(444f, 50f)
                // preScale after preTranslate applies the scale first and then the offset, so the
                // top-left corner lands at (444, 50). The height is scaled to 231, so a
                // 462-pixel-high portrait is drawn at half size.
                matrix.preScale(231f / scanResult.documentImage1!!.height, 231f / scanResult.documentImage1!!.height)
                page.canvas.drawBitmap(scanResult.documentImage1!!, matrix, null)
            }

            if (scanResult.documentImage2 != null) {
                val matrix = Matrix()
                matrix.preTranslate(444f, 306f)
                // Scaled to 300 points wide, so a 600-pixel-wide signature is halved.
                matrix.preScale(300f / scanResult.documentImage2!!.width, 300f / scanResult.documentImage2!!.width)
                page.canvas.drawBitmap(scanResult.documentImage2!!, matrix, null)
            }

            if (scanResult.documentImage5 != null) {
                val matrix = Matrix()
                matrix.preTranslate(444f, 60f)
                // ID card sides are scaled to 280 points wide, with the front at y = 60 and the
                // back at y = 280. Images are drawn in order, so a later one covers an earlier one
                // where they overlap.
                matrix.preScale(280f / scanResult.documentImage5!!.width, 280f / scanResult.documentImage5!!.width)
                page.canvas.drawBitmap(scanResult.documentImage5!!, matrix, null)
            }

            if (scanResult.documentImage4 != null) {
                val matrix = Matrix()
                matrix.preTranslate(444f, 280f)
                matrix.preScale(280f / scanResult.documentImage4!!.width, 280f / scanResult.documentImage4!!.width)
                page.canvas.drawBitmap(scanResult.documentImage4!!, matrix, null)
            }

            val scanDatePaint = Paint()
            // The footer uses 14-point text at (300, 550), near the 595-point bottom edge.
            scanDatePaint.textSize = textSize - 4f
            // timestamp is in seconds here because formatDateTime multiplies by 1000. It is also the
            // prefix of the image file names.
            val scanDateText = "Date scanned: " + AppUtils.formatDateTime(scanResult.timestamp, sharedPreferencesHelper.dateFormat)
            page.canvas.drawText(scanDateText, 300f, 550f, scanDatePaint)

            document.finishPage(page)
        }

        // For one result, the name is built from the lower-cased given names followed by the
        // surnames, with spaces removed, e.g. "AB CD" and "EF" give "abcdef.pdf". Any other count,
        // including zero, uses "multipage.pdf". A file with the same name is overwritten.
        val fileName = if (resultModels.size == 1) {
            resultModels[0].givenNamesString!!.lowercase(Locale.getDefault())
                .replace(" ", "") + resultModels[0].surnamesString!!.lowercase(Locale.getDefault())
                .replace(" ", "") + ".pdf"
        } else {
            "multipage.pdf"
        }
        val pdfFile = File(imageDir, fileName)
        FileOutputStream(pdfFile).use { document.writeTo(it) }
        document.close()

        return pdfFile
    }
}
