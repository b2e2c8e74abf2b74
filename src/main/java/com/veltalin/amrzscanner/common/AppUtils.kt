/*
 * Groups stateless helpers: file-name tests that classify saved images by substring, keyboard and
 * dialog shortcuts, a dp-to-pixel conversion, date formatting of second-based timestamps, and
 * saving and finding JPEG files in a given directory. saveBitmap and imageExists build the same
 * "<name>.jpg" path, so a name saved by one is found by the other.
 */
package com.veltalin.amrzscanner.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {

    /**
     * Each is* test is a case-sensitive substring match, so one name can pass several of them,
     * e.g. "passport_front" passes both isPassport and isFrontSide.
     */
    fun isSignature(fileName: String?): Boolean {
        return StringUtils.instance.isNonEmpty(fileName) && fileName!!.contains("signature")
    }

    fun isFrontSide(fileName: String?): Boolean {
        return StringUtils.instance.isNonEmpty(fileName) && fileName!!.contains("front")
    }

    fun isBackSide(fileName: String?): Boolean {
        return StringUtils.instance.isNonEmpty(fileName) && fileName!!.contains("back")
    }

    fun isPortrait(fileName: String?): Boolean {
        return StringUtils.instance.isNonEmpty(fileName) && fileName!!.contains("portrait")
    }

    fun isPassport(fileName: String?): Boolean {
        return StringUtils.instance.isNonEmpty(fileName) && fileName!!.contains("passport")
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides only when the input method is taking text and some view holds focus, because that
        // view's window token is needed; otherwise nothing happens.
        if (imm.isAcceptingText) {
            val currentFocusedView = activity.currentFocus
            if (currentFocusedView != null) {
                imm.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
            }
        }
    }

    fun showMessageDialog(context: Context, messageResId: Int): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(messageResId)
            .setNegativeButton("Ok", null)
            .show()
    }

    fun dpToPx(dp: Float, context: Context): Float {
        val resources = context.resources
        // densityDpi divided by the 160 baseline gives the scale, so 10 dp on a 480 dpi screen is
        // 10 * 3 = 30 px.
        return dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * timestamp is in seconds, and multiplying by 1000 gives the milliseconds Date expects, so
     * 86400 formats as the day after the epoch in the device's time zone.
     */
    fun formatDate(timestamp: Long, dateFormat: String): String {
        return SimpleDateFormat(dateFormat, Locale.getDefault())
            .format(Date(timestamp * 1000))
    }

    /**
     * Appends a 24-hour time to the caller's pattern, e.g. "dd.MM.yyyy" becomes "dd.MM.yyyy
     * HH:mm".
     */
    fun formatDateTime(timestamp: Long, dateFormat: String): String {
        return SimpleDateFormat("$dateFormat HH:mm", Locale.getDefault())
            .format(Date(timestamp * 1000))
    }

    /**
     * Returns null for a null image or when writing failed.
     */
    fun saveBitmap(image: Bitmap?, name: String, imageDir: File): String? {
        if (image == null) return null

        val file = File(imageDir, "$name.jpg")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // Quality 100 is the highest JPEG quality. An existing file with the same name is
            // overwritten.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                fos!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file.absolutePath
    }

    fun imageExists(name: String, imageDir: File): Boolean {
        val file = File(imageDir, "$name.jpg")
        return file.exists()
    }
}
