package com.veltalin.amrzscanner.result.epoxy

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.nfc.NfcManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.common.AppUtils
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import java.util.Locale

@EpoxyModelClass(layout = R.layout.epoxy_nfc_view)
abstract class NfcVerificationModel: EpoxyModelWithHolder<NfcVerificationModel.NfcVerificationHolder>() {

    companion object {
        fun showVerificationDialog(n: NfcVerificationModel, context: Context) {
            n.showNfcDialog(context)
        }
    }

    /**
     * Chooses the chip's style and whether tapping it opens the dialog.
     */
    @EpoxyAttribute
    var nfcVerified: Boolean = false
    @EpoxyAttribute
    var limitReached: Boolean = false
    @EpoxyAttribute
    var documentType: String? = null
    @EpoxyAttribute
    var resultType: Int? = null

    private fun showNfcDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.nfc_verification)
            .setNegativeButton(android.R.string.ok, null)
        // Only at the limit does the dialog get a positive button, which starts an ACTION_VIEW
        // intent for a store link; otherwise OK is the only button.
        if (limitReached) {
            builder.setMessage("You have reached the limit of 6 NFC scans allowed in the free version.")
            builder.setPositiveButton(R.string.go_pro
            ) { _, _ ->
                context.startActivity(
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.scanner.pro")))
            }
        } else {
            builder.setMessage(R.string.nfc_alert_message)
        }
        builder.show()
    }

    override fun bind(holder: NfcVerificationHolder) {
        // documentType must be non-null, as every !! here throws otherwise; P is tested first, so
        // "P..." gives the passport icon, "V..." the visa icon and anything else the ID icon.
        when {
            documentType!!.startsWith("P") -> holder.headerImage.setImageResource(R.drawable.ic_passport_result)
            documentType!!.startsWith("V") -> holder.headerImage.setImageResource(R.drawable.ic_visa_result)
            else -> holder.headerImage.setImageResource(R.drawable.ic_id_result)
        }
        // SRC_IN keeps the icon's shape but paints it plain white.
        holder.headerImage.setColorFilter(
            ContextCompat.getColor(holder.headerImage.context, android.R.color.white), PorterDuff.Mode.SRC_IN)
        // A resultType of 2 replaces the title with a fixed label. Null or any other value shows
        // documentType in upper case.
        holder.headerText.text = if (resultType != 2) documentType!!.uppercase(Locale.getDefault()) else "REVIEW MODE"
        val nfcManager = holder.nfcText.context.getSystemService(Context.NFC_SERVICE) as NfcManager
        // Null on a device without NFC, which hides the chip.
        val nfcAdapter = nfcManager.defaultAdapter
        // For example, a type starting with "V" gives false, so visa results never show the chip.
        val hasNfc = documentType!!.startsWith("P") || documentType!!.startsWith("R")
                || documentType!!.startsWith("I")
        if (hasNfc && nfcAdapter != null) {
            holder.nfcText.visibility = View.VISIBLE
            if (nfcVerified) {
                holder.nfcText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nfc_icon, 0, 0, 0)
                holder.nfcText.setText(R.string.nfc_verified)
                holder.nfcText.setBackgroundResource(R.drawable.rounded_green_bg)
            } else {
                // The unverified chip adds an info icon on the end side, with start and end
                // following layout direction.
                holder.nfcText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_nfc_icon, 0, R.drawable.ic_info, 0)
                holder.nfcText.setText(R.string.nfc_not_verified)
                holder.nfcText.setBackgroundResource(R.drawable.rounded_gray_bg)
            }
            // Padding is set after the background because a background drawable that has padding
            // replaces the view's own padding; toInt truncates to whole pixels.
            val hPaddingPx = AppUtils.dpToPx(14f, holder.nfcText.context).toInt()
            val vPaddingPx = AppUtils.dpToPx(10f, holder.nfcText.context).toInt()
            holder.nfcText.setPadding(hPaddingPx, vPaddingPx, hPaddingPx, vPaddingPx)
        } else {
            holder.nfcText.visibility = View.GONE
        }
        // Attached even when the chip is hidden; a verified chip ignores taps.
        holder.nfcText.setOnClickListener {
            if (!nfcVerified) {
                showVerificationDialog(this, holder.nfcText.context)
            }
        }
    }

    class NfcVerificationHolder: EpoxyHolder() {
        override fun bindView(itemView: View) {
            headerImage = itemView.findViewById(R.id.result_header_image)
            headerText = itemView.findViewById(R.id.result_header_text)
            nfcText = itemView.findViewById(R.id.nfc_text_view)
        }

        lateinit var headerImage: ImageView
        lateinit var headerText: TextView
        lateinit var nfcText: TextView
    }
}
