/*
 * Renders a labelled text field whose input is capped to maxLength, upper-cased and stripped of
 * every character outside allowedCharacters, and reports each change to valueListener. bind fills
 * the views cached by FilteredEditTextHolder, installs the input filters and sets the initial
 * text, and only then attaches a new TextWatcher, so the initial text never reaches that watcher.
 * When the watcher sees a disallowed character, it calls applyAllowedCharacters, which rewrites
 * the field and so re-enters the watcher once with clean text.
 */
package com.veltalin.amrzscanner.result.epoxy

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.shared.ui.TextWatchedEditText
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import kotlin.math.min

@EpoxyModelClass(layout = R.layout.epoxy_filtered_edit_text)
abstract class FilteredEditTextModel: EpoxyModelWithHolder<FilteredEditTextModel.FilteredEditTextHolder>() {

    @EpoxyAttribute
    var labelResId: Int = 0
    /**
     * Initial field value; null leaves the field empty and skips the cursor move in bind.
     */
    @EpoxyAttribute
    var text: String? = null
    /**
     * Becomes the LengthFilter limit, so typed or bound text beyond 100 characters by default is
     * cut.
     */
    @EpoxyAttribute
    var maxLength: Int = 100
    @EpoxyAttribute
    var enabled: Boolean = true
    /**
     * Each character of the field is checked for membership with contains, so the order and any
     * repeats in this set don't matter.
     */
    @EpoxyAttribute
    var allowedCharacters: String = "A\u00c1\u0102\u1eae\u1eb6\u1eb0\u1eb2\u1eb4\u01cd\u00c2\u1ea4\u1eac\u1ea6\u1ea8\u1eaa\u00c4\u1ea0\u00c0\u1ea2\u0100\u0104\u00c5\u01fa\u00c3\u00c6\u01fcB\u1e04\u0181\u029a\u025eC\u0106\u010c\u00c7\u0108\u010a\u0186\u0297D\u010e\u1e12\u1e0c\u018a\u1e0e\u01f2\u01c5\u0110\u00d0\u01f1\u01c4E\u00c9\u0114\u011a\u00ca\u1ebe\u1ec6\u1ec0\u1ec2\u1ec4\u00cb\u0116\u1eb8\u00c8\u1eba\u0112\u0118\u1ebc\u0190\u018fF\u0191G\u01f4\u011e\u01e6\u0122\u011c\u0120\u1e20\u029bH\u1e2a\u0124\u1e24\u0126I\u00cd\u012c\u01cf\u00ce\u00cf\u0130\u1eca\u00cc\u1ec8\u012a\u012e\u0128\u0132J\u0134K\u0136\u1e32\u0198\u1e34L\u0139\u023d\u013d\u013b\u1e3c\u1e36\u1e38\u1e3a\u013f\u01c8\u0141\u01c7M\u1e3e\u1e40\u1e42N\u0143\u0147\u0145\u1e4a\u1e44\u1e46\u01f8\u019d\u1e48\u01cb\u00d1\u01caO\u00d3\u014e\u01d1\u00d4\u1ed0\u1ed8\u1ed2\u1ed4\u1ed6\u00d6\u1ecc\u0150\u00d2\u1ece\u01a0\u1eda\u1ee2\u1edc\u1ede\u1ee0\u014c\u019f\u01ea\u00d8\u01fe\u00d5\u0152\u0276P\u00deQR\u0154\u0158\u0156\u1e58\u1e5a\u1e5c\u1e5e\u0281S\u015a\u0160\u015e\u015c\u0218\u1e60\u1e62\u1e9eT\u0164\u0162\u1e70\u021a\u1e6c\u1e6e\u0166\u00de\u00d0U\u00da\u016c\u01d3\u00db\u00dc\u01d7\u01d9\u01db\u01d5\u1ee4\u0170\u00d9\u1ee6\u01af\u1ee8\u1ef0\u1eea\u1eec\u1eee\u016a\u0172\u016e\u0168VW\u1e82\u0174\u1e84\u1e80\u02acXY\u00dd\u0176\u0178\u1e8e\u1ef4\u1ef2\u01b3\u1ef6\u0232\u1ef8Z\u0179\u017d\u017b\u1e92\u1e94\u01b5"
    /**
     * Dereferenced with !! on every text change, so it must be set whenever the field can change
     * after bind.
     */
    @EpoxyAttribute
    var valueListener: ValueChangeListener? = null

    companion object {
        fun applyAllowedCharacters(model: FilteredEditTextModel, str: CharSequence, editText: EditText) {
            model.filterToAllowedCharacters(str, editText)
        }
    }

    private fun filterToAllowedCharacters(str: CharSequence, editText: EditText) {
        //filters based on specified allowed characters
        var filteredStr = ""
        // Keeps allowed characters in their original order; for example, four characters of which
        // one is not allowed give a three-character result.
        for (c in str.toString().toCharArray()) {
            if (allowedCharacters.contains("$c")) filteredStr += c
        }
        // Read before setText, which moves the cursor, so the user's position can be restored
        // afterwards.
        val selectionStart = editText.selectionStart
        editText.setText(filteredStr)
        // The old index is clamped to the shorter text: a cursor at 4 in a four-character input
        // that filters down to three characters lands at 3.
        editText.setSelection(min(filteredStr.length, selectionStart))
    }

    override fun bind(holder: FilteredEditTextHolder) {
        holder.descriptionText.setText(labelResId)
        // Runs before the text is set and before this bind's own watcher is attached.
        holder.editableField.clearTextWatcher()
        holder.editableField.isEnabled = enabled
        holder.editableField.isFocusable = enabled
        // Installed before setText so the bound text is capped and upper-cased too; AllCaps also
        // acts before the watcher's check, so lower-case input is tested in its upper-case form.
        holder.editableField.filters = arrayOf(
            InputFilter.LengthFilter(maxLength),
            InputFilter.AllCaps()
        )
        holder.editableField.setText(text)
        // The length filter may have cut the text, so the cursor goes to the field's own end.
        if (text != null) holder.editableField.setSelection(holder.editableField.text.length)
        holder.editableField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(str: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
                // Filtering runs whenever a character is not allowed, same-length replacements
                // included. The nested call caused by setText after filtering has nothing left to
                // remove, so this check ends the recursion.
                if (str.any { !allowedCharacters.contains(it) }) {
                    applyAllowedCharacters(this@FilteredEditTextModel, str, holder.editableField)
                }
                // After a filtering pass this fires twice, first from the nested call and then
                // here, both times with the already filtered field text.
                valueListener!!.onValueChanged(id(), holder.editableField.text.toString())
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        holder.editLabel.visibility = if (enabled) View.VISIBLE else View.GONE
    }
    class FilteredEditTextHolder: EpoxyHolder() {
        override fun bindView(itemView: View) {
            descriptionText = itemView.findViewById(R.id.descriptionText)
            editableField = itemView.findViewById(R.id.editableField)
            editLabel = itemView.findViewById(R.id.editTV)
        }

        lateinit var descriptionText: TextView
        lateinit var editableField: TextWatchedEditText
        lateinit var editLabel: TextView
    }
}
