/*
 * Binds one result card that can show a portrait image and always binds three editable text rows,
 * each with its own label, value, id, length limit and allowed-character set. Epoxy calls bind
 * with a ResultItemHolder whose views were looked up once in bindView. bind first fixes the rows'
 * left constraint according to showImage, then runs bindRow for the top, middle and bottom rows.
 * Each row's TextWatcher strips characters outside that row's allowed set and reports the
 * resulting text to the shared ValueChangeListener, tagged with the row's id.
 */
package com.veltalin.amrzscanner.result.epoxy

import android.graphics.Bitmap
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.shared.ui.TextWatchedEditText
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import kotlin.math.min

/**
 * Epoxy builds a concrete subclass from the annotated attributes, so setting these fields on a
 * model instance is how callers configure a card.
 */
@EpoxyModelClass(layout = R.layout.item_result)
abstract class ResultItemModel: EpoxyModelWithHolder<ResultItemModel.ResultItemHolder>() {

    /**
     * Shown only when showImage is true; null switches the image area to the placeholder
     * background and the hint text.
     */
    @EpoxyAttribute
    var imageBitmap: Bitmap? = null

    @EpoxyAttribute
    var listener: ValueChangeListener? = null

    @EpoxyAttribute
    var clickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var showImage: Boolean = false

    /**
     * Read only when showImage is true and imageBitmap is null.
     */
    @EpoxyAttribute
    var hintTextResId = 0

    /**
     * Passed to TextView.setText(int), so it must name a real string resource before bind runs.
     */
    @EpoxyAttribute
    var topTextResId = 0
    @EpoxyAttribute
    var topText: String? = null
    /**
     * Handed back unchanged to listener.onValueChanged so the receiver can tell which row changed.
     */
    @EpoxyAttribute
    var topId: Long = 0
    /**
     * Becomes an InputFilter.LengthFilter in bindRow, so a longer topText is cut to this length
     * when it is set.
     */
    @EpoxyAttribute
    var topMaxLength = 100
    /**
     * False disables and unfocuses the field and hides its edit label.
     */
    @EpoxyAttribute
    var topEnabled = true

    @EpoxyAttribute
    var middleTextResId = 0
    @EpoxyAttribute
    var middleText: String? = null
    @EpoxyAttribute
    var middleId: Long = 0
    @EpoxyAttribute
    var middleMaxLength = 100
    @EpoxyAttribute
    var middleEnabled = true

    @EpoxyAttribute
    var bottomTextResId = 0
    @EpoxyAttribute
    var bottomText: String? = null
    @EpoxyAttribute
    var bottomId: Long = 0
    @EpoxyAttribute
    var bottomMaxLength = 100
    @EpoxyAttribute
    var bottomEnabled = true

    /**
     * Applies one row's settings to its views and attaches the watcher that filters and reports
     * edits.
     */
    private fun bindRow(
        descriptionView: TextView, descriptionResId: Int, editField: TextWatchedEditText, enabled: Boolean,
        maxLength: Int, value: String?, allowedChars: String, id: Long, editLabel: TextView
    ) {

        descriptionView.setText(descriptionResId)

        // Filters and the initial value are set before the new watcher is added below, so this
        // setText does not reach the watcher added in this call.
        editField.clearTextWatcher()
        editField.isEnabled = enabled
        editField.isFocusable = enabled
        // Filters also apply to setText, so the stored value is trimmed and upper-cased here, and
        // typed lower-case letters are capitalised before onTextChanged checks them.
        editField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength), InputFilter.AllCaps())
        editField.setText(value)

        // Puts the cursor at the end of the bound value, e.g. after the 5th character for a
        // five-character value.
        if (editField.text != null) {
            editField.setSelection(editField.text.toString().length)
        }
        editField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Filtering runs whenever a char is not allowed, same-length replacements included.
                // Every change is still reported below.
                if (s.any { !allowedChars.contains(it) }) {
                    // filterAllowedChars calls setText, which runs this onTextChanged again; on
                    // that pass every character is allowed, so the nested call only reports the
                    // filtered text before the outer call reports it again.
                    filterAllowedChars(s, editField, allowedChars)
                }
                // Reads the field rather than s, so the reported value is the filtered text when
                // filtering ran.
                listener!!.onValueChanged(id, editField.text.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Disabled rows lose their edit label entirely (GONE), so the row takes no space for it.
        editLabel.visibility = if (!enabled) View.GONE else View.VISIBLE
    }

    /**
     * Clearing the click listener keeps a recycled holder from firing a previous model's
     * clickListener.
     */
    override fun unbind(holder: ResultItemHolder) {
        super.unbind(holder)
        holder.imageView.setOnClickListener(null)
    }

    /**
     * Each branch resets every view and constraint it touches, because the holder may still carry
     * state from a model with the opposite showImage value.
     */
    override fun bind(holder: ResultItemHolder) {

        val set: ConstraintSet
        val rowsLayout: ConstraintLayout
        if (showImage) {

            holder.imageView.visibility = View.VISIBLE
            holder.imageView.setImageBitmap(imageBitmap)
            holder.imageView.setOnClickListener(clickListener)
            // Cleared first so a placeholder background from an earlier bind does not stay behind
            // a real bitmap.
            holder.imageView.background = null

            if (imageBitmap == null) {
                holder.imageView.setBackgroundResource(R.color.result_images_bg)
                holder.hintTextView.setText(hintTextResId)
            } else {
                holder.hintTextView.text = ""
            }

            // The three rows share this ConstraintLayout parent; cloning it keeps all other
            // constraints and changes only the left edges below.
            rowsLayout = holder.rlTop.parent as ConstraintLayout
            set = ConstraintSet()
            set.clone(rowsLayout)
            // With the image shown, each row starts at the right edge of the portrait container.
            set.connect(holder.rlTop.id, ConstraintSet.LEFT, R.id.portraitRLayout, ConstraintSet.RIGHT)
            set.connect(holder.rlMiddle.id, ConstraintSet.LEFT, R.id.portraitRLayout, ConstraintSet.RIGHT)
            set.connect(holder.rlBottom.id, ConstraintSet.LEFT, R.id.portraitRLayout, ConstraintSet.RIGHT)

        } else {
            // GONE frees the image's space, and the rows are then pinned to the parent's left
            // edge.
            holder.imageView.visibility = View.GONE
            rowsLayout = holder.rlTop.parent as ConstraintLayout

            set = ConstraintSet()
            set.clone(rowsLayout)
            set.connect(holder.rlTop.id, ConstraintSet.LEFT, rowsLayout.id, ConstraintSet.LEFT )
            set.connect(holder.rlMiddle.id, ConstraintSet.LEFT, rowsLayout.id, ConstraintSet.LEFT )
            set.connect(holder.rlBottom.id, ConstraintSet.LEFT, rowsLayout.id, ConstraintSet.LEFT )
        }

        // Nothing changes on screen until the edited set is applied back to the layout.
        set.applyTo(rowsLayout)

        // The rows are bound after the layout change; each uses its own allowed set and id.
        this.bindRow(
            holder.descriptionTextTop, topTextResId, holder.editableFieldTop,
            topEnabled, topMaxLength, topText, topAllowedChars, topId, holder.editTVTop
        )
        this.bindRow(
            holder.descriptionTextMiddle, middleTextResId, holder.editableFieldMiddle,
            middleEnabled, middleMaxLength, middleText, middleAllowedChars, middleId, holder.editTVMiddle
        )
        this.bindRow(
            holder.descriptionTextBottom, bottomTextResId, holder.editableFieldBottom,
            bottomEnabled, bottomMaxLength, bottomText, bottomAllowedChars, bottomId, holder.editTVBottom
        )
    }

    /**
     * Each row has its own allowed set, checked one character at a time with contains, so a
     * character outside the set is removed however it is entered.
     */
    var topAllowedChars: String = "A\u00c1\u0102\u1eae\u1eb6\u1eb0\u1eb2\u1eb4\u01cd\u00c2\u1ea4\u1eac\u1ea6\u1ea8\u1eaa\u00c4\u1ea0\u00c0\u1ea2\u0100\u0104\u00c5\u01fa\u00c3\u00c6\u01fcB\u1e04\u0181\u029a\u025eC\u0106\u010c\u00c7\u0108\u010a\u0186\u0297D\u010e\u1e12\u1e0c\u018a\u1e0e\u01f2\u01c5\u0110\u00d0\u01f1\u01c4E\u00c9\u0114\u011a\u00ca\u1ebe\u1ec6\u1ec0\u1ec2\u1ec4\u00cb\u0116\u1eb8\u00c8\u1eba\u0112\u0118\u1ebc\u0190\u018fF\u0191G\u01f4\u011e\u01e6\u0122\u011c\u0120\u1e20\u029bH\u1e2a\u0124\u1e24\u0126I\u00cd\u012c\u01cf\u00ce\u00cf\u0130\u1eca\u00cc\u1ec8\u012a\u012e\u0128\u0132J\u0134K\u0136\u1e32\u0198\u1e34L\u0139\u023d\u013d\u013b\u1e3c\u1e36\u1e38\u1e3a\u013f\u01c8\u0141\u01c7M\u1e3e\u1e40\u1e42N\u0143\u0147\u0145\u1e4a\u1e44\u1e46\u01f8\u019d\u1e48\u01cb\u00d1\u01caO\u00d3\u014e\u01d1\u00d4\u1ed0\u1ed8\u1ed2\u1ed4\u1ed6\u00d6\u1ecc\u0150\u00d2\u1ece\u01a0\u1eda\u1ee2\u1edc\u1ede\u1ee0\u014c\u019f\u01ea\u00d8\u01fe\u00d5\u0152\u0276P\u00deQR\u0154\u0158\u0156\u1e58\u1e5a\u1e5c\u1e5e\u0281S\u015a\u0160\u015e\u015c\u0218\u1e60\u1e62\u1e9eT\u0164\u0162\u1e70\u021a\u1e6c\u1e6e\u0166\u00de\u00d0U\u00da\u016c\u01d3\u00db\u00dc\u01d7\u01d9\u01db\u01d5\u1ee4\u0170\u00d9\u1ee6\u01af\u1ee8\u1ef0\u1eea\u1eec\u1eee\u016a\u0172\u016e\u0168VW\u1e82\u0174\u1e84\u1e80\u02acXY\u00dd\u0176\u0178\u1e8e\u1ef4\u1ef2\u01b3\u1ef6\u0232\u1ef8Z\u0179\u017d\u017b\u1e92\u1e94\u01b5"
    var middleAllowedChars: String = "A\u00c1\u0102\u1eae\u1eb6\u1eb0\u1eb2\u1eb4\u01cd\u00c2\u1ea4\u1eac\u1ea6\u1ea8\u1eaa\u00c4\u1ea0\u00c0\u1ea2\u0100\u0104\u00c5\u01fa\u00c3\u00c6\u01fcB\u1e04\u0181\u029a\u025eC\u0106\u010c\u00c7\u0108\u010a\u0186\u0297D\u010e\u1e12\u1e0c\u018a\u1e0e\u01f2\u01c5\u0110\u00d0\u01f1\u01c4E\u00c9\u0114\u011a\u00ca\u1ebe\u1ec6\u1ec0\u1ec2\u1ec4\u00cb\u0116\u1eb8\u00c8\u1eba\u0112\u0118\u1ebc\u0190\u018fF\u0191G\u01f4\u011e\u01e6\u0122\u011c\u0120\u1e20\u029bH\u1e2a\u0124\u1e24\u0126I\u00cd\u012c\u01cf\u00ce\u00cf\u0130\u1eca\u00cc\u1ec8\u012a\u012e\u0128\u0132J\u0134K\u0136\u1e32\u0198\u1e34L\u0139\u023d\u013d\u013b\u1e3c\u1e36\u1e38\u1e3a\u013f\u01c8\u0141\u01c7M\u1e3e\u1e40\u1e42N\u0143\u0147\u0145\u1e4a\u1e44\u1e46\u01f8\u019d\u1e48\u01cb\u00d1\u01caO\u00d3\u014e\u01d1\u00d4\u1ed0\u1ed8\u1ed2\u1ed4\u1ed6\u00d6\u1ecc\u0150\u00d2\u1ece\u01a0\u1eda\u1ee2\u1edc\u1ede\u1ee0\u014c\u019f\u01ea\u00d8\u01fe\u00d5\u0152\u0276P\u00deQR\u0154\u0158\u0156\u1e58\u1e5a\u1e5c\u1e5e\u0281S\u015a\u0160\u015e\u015c\u0218\u1e60\u1e62\u1e9eT\u0164\u0162\u1e70\u021a\u1e6c\u1e6e\u0166\u00de\u00d0U\u00da\u016c\u01d3\u00db\u00dc\u01d7\u01d9\u01db\u01d5\u1ee4\u0170\u00d9\u1ee6\u01af\u1ee8\u1ef0\u1eea\u1eec\u1eee\u016a\u0172\u016e\u0168VW\u1e82\u0174\u1e84\u1e80\u02acXY\u00dd\u0176\u0178\u1e8e\u1ef4\u1ef2\u01b3\u1ef6\u0232\u1ef8Z\u0179\u017d\u017b\u1e92\u1e94\u01b5"
    var bottomAllowedChars: String = "A\u00c1\u0102\u1eae\u1eb6\u1eb0\u1eb2\u1eb4\u01cd\u00c2\u1ea4\u1eac\u1ea6\u1ea8\u1eaa\u00c4\u1ea0\u00c0\u1ea2\u0100\u0104\u00c5\u01fa\u00c3\u00c6\u01fcB\u1e04\u0181\u029a\u025eC\u0106\u010c\u00c7\u0108\u010a\u0186\u0297D\u010e\u1e12\u1e0c\u018a\u1e0e\u01f2\u01c5\u0110\u00d0\u01f1\u01c4E\u00c9\u0114\u011a\u00ca\u1ebe\u1ec6\u1ec0\u1ec2\u1ec4\u00cb\u0116\u1eb8\u00c8\u1eba\u0112\u0118\u1ebc\u0190\u018fF\u0191G\u01f4\u011e\u01e6\u0122\u011c\u0120\u1e20\u029bH\u1e2a\u0124\u1e24\u0126I\u00cd\u012c\u01cf\u00ce\u00cf\u0130\u1eca\u00cc\u1ec8\u012a\u012e\u0128\u0132J\u0134K\u0136\u1e32\u0198\u1e34L\u0139\u023d\u013d\u013b\u1e3c\u1e36\u1e38\u1e3a\u013f\u01c8\u0141\u01c7M\u1e3e\u1e40\u1e42N\u0143\u0147\u0145\u1e4a\u1e44\u1e46\u01f8\u019d\u1e48\u01cb\u00d1\u01caO\u00d3\u014e\u01d1\u00d4\u1ed0\u1ed8\u1ed2\u1ed4\u1ed6\u00d6\u1ecc\u0150\u00d2\u1ece\u01a0\u1eda\u1ee2\u1edc\u1ede\u1ee0\u014c\u019f\u01ea\u00d8\u01fe\u00d5\u0152\u0276P\u00deQR\u0154\u0158\u0156\u1e58\u1e5a\u1e5c\u1e5e\u0281S\u015a\u0160\u015e\u015c\u0218\u1e60\u1e62\u1e9eT\u0164\u0162\u1e70\u021a\u1e6c\u1e6e\u0166\u00de\u00d0U\u00da\u016c\u01d3\u00db\u00dc\u01d7\u01d9\u01db\u01d5\u1ee4\u0170\u00d9\u1ee6\u01af\u1ee8\u1ef0\u1eea\u1eec\u1eee\u016a\u0172\u016e\u0168VW\u1e82\u0174\u1e84\u1e80\u02acXY\u00dd\u0176\u0178\u1e8e\u1ef4\u1ef2\u01b3\u1ef6\u0232\u1ef8Z\u0179\u017d\u017b\u1e92\u1e94\u01b5"

    // Drops every character not contained in allowedChars and keeps the cursor in range.
    private fun filterAllowedChars(s: CharSequence, editField: EditText, allowedChars: String) {
        // Keeps allowed characters in their original order and drops the rest.
        val filtered = StringBuilder()
        s.toString().toCharArray().forEach {
            // The Char is turned into a one-character String for this String.contains check.
            if (allowedChars.contains("$it")) {
                filtered.append(it)
            }
        }
        val str = filtered.toString()
        // Read before setText, which can move the selection.
        val inputSelectionStart = editField.selectionStart
        editField.setText(str)
        // Clamps the old cursor to the new length: for "AB1C" with the cursor at 4, the filtered
        // "ABC" has length 3, so the cursor lands at min(3, 4) = 3.
        editField.setSelection(min(str.length, inputSelectionStart))
    }

    /**
     * Caches every view of the card so bind does no lookups.
     */
    class ResultItemHolder : EpoxyHolder() {
        lateinit var descriptionTextTop: TextView
        lateinit var editableFieldTop: TextWatchedEditText
        lateinit var editTVTop: TextView
        lateinit var rlTop: RelativeLayout

        lateinit var descriptionTextMiddle: TextView
        lateinit var editableFieldMiddle: TextWatchedEditText
        lateinit var editTVMiddle: TextView
        lateinit var rlMiddle: RelativeLayout

        lateinit var descriptionTextBottom: TextView
        lateinit var editableFieldBottom: TextWatchedEditText
        lateinit var editTVBottom: TextView
        lateinit var rlBottom: RelativeLayout
        lateinit var imageView: ImageView
        lateinit var hintTextView: TextView

        /**
         * Runs once per inflated card, before any bind on this holder.
         */
        override fun bindView(itemView: View) {
            imageView = itemView.findViewById(R.id.img_portrait)
            hintTextView = itemView.findViewById(R.id.portraitTextView)

            rlTop = itemView.findViewById(R.id.topResultItem)
            // All three rows reuse the same child ids, so each lookup starts from its own row
            // container; searching from itemView would find the first matching row each time.
            descriptionTextTop = rlTop.findViewById(R.id.descriptionText)
            editTVTop = rlTop.findViewById(R.id.editTV)
            editableFieldTop = rlTop.findViewById(R.id.editableField)

            rlMiddle = itemView.findViewById(R.id.middleResultItem)
            descriptionTextMiddle = rlMiddle.findViewById(R.id.descriptionText)
            editTVMiddle = rlMiddle.findViewById(R.id.editTV)
            editableFieldMiddle = rlMiddle.findViewById(R.id.editableField)

            rlBottom = itemView.findViewById(R.id.bottomResultItem)
            descriptionTextBottom = rlBottom.findViewById(R.id.descriptionText)
            editTVBottom = rlBottom.findViewById(R.id.editTV)
            editableFieldBottom = rlBottom.findViewById(R.id.editableField)
        }
    }
}
