/*
 * Shows a labelled text field holding a six-digit YYMMDD date and opens a platform date picker
 * when the field is tapped. The picker starts on the date parsed from initialDate, or today, and
 * its upper bound comes from maxDate, or the current moment. The picked date is formatted back to
 * YYMMDD and passed to changeListener with the model's id. DateViewHolder must look up its views
 * before bind runs, because bind writes to both.
 */
package com.veltalin.amrzscanner.result.epoxy

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltalin.amrzscanner.R
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import java.util.Calendar
import java.util.Locale

@EpoxyModelClass
abstract class EditableDateModel : EpoxyModelWithHolder<EditableDateModel.DateViewHolder>() {

    @EpoxyAttribute
    var descriptionResId: Int = 0

    @EpoxyAttribute
    var text: String? = null

    /**
     * YYMMDD upper bound for the picker; any other length leaves the bound at the current moment.
     */
    @EpoxyAttribute
    var maxDate: String? = null

    /**
     * YYMMDD start date for the picker; any other length opens the picker on today.
     */
    @EpoxyAttribute
    var initialDate: String? = null

    val textLimit: Int = 100

    /**
     * Left out of the model's hash, so a new listener instance alone does not mark the model as
     * changed.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var changeListener: ValueChangeListener? = null

    override fun bind(holder: DateViewHolder) {
        holder.run {
            descriptionText.setText(descriptionResId)
            editableField.setText(text?.uppercase(Locale.getDefault()))
            editableField.setSelection(text!!.length)
            editableField.setOnClickListener {
                val calendar = Calendar.getInstance()
                val maxCalendar = Calendar.getInstance()
                val currentYear = calendar.get(Calendar.YEAR)
                if (initialDate!!.length == 6) {
                    val initialYear = initialDate!!.substring(0, 2).toInt()
                    // The two-digit year pivots on the current year: if the current two-digit year
                    // is 24, then 85 becomes 1985 and 10 becomes 2010.
                    val initialYearAdj =
                        if (initialYear > currentYear % 100) 1900 + initialYear else 2000 + initialYear
                    // Calendar months are zero-based, so "03" becomes 2.
                    val initialMonth = initialDate!!.substring(2, 4).toInt() - 1
                    val initialDay = initialDate!!.substring(4, 6).toInt()
                    calendar.set(Calendar.YEAR, initialYearAdj)
                    calendar.set(Calendar.MONTH, initialMonth)
                    calendar.set(Calendar.DAY_OF_MONTH, initialDay)
                }
                val picker = DatePickerDialog(editableField.context, { _, year, month, day ->
                    val yearText = (if (year % 100 < 10) "0" else "") + year % 100
                    val monthText = (if (month + 1 < 10) "0" else "") + (month + 1)
                    val dateText = (if (day < 10) "0" else "") + day
                    changeListener!!.onValueChanged(id(), "$yearText$monthText$dateText")
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                if (maxDate != null && maxDate!!.length == 6) {
                    val maxYear = maxDate!!.substring(0, 2).toInt()
                    // two-digit years below 70 are taken as 2000s
                    val maxYearAdj =
                        if (maxYear < 70) 2000 + maxYear else 1900 + maxYear
                    val maxMonth = maxDate!!.substring(2, 4).toInt() - 1
                    val maxDay = maxDate!!.substring(4, 6).toInt()
                    maxCalendar.set(Calendar.YEAR, maxYearAdj)
                    maxCalendar.set(Calendar.MONTH, maxMonth)
                    maxCalendar.set(Calendar.DAY_OF_MONTH, maxDay)
                }
                picker.datePicker.maxDate = maxCalendar.timeInMillis
                // The lower bound is the epoch, so any date from 1970 on can be picked.
                picker.datePicker.minDate = 0L
                picker.show()
            }
        }
    }

    class DateViewHolder : EpoxyHolder() {
        lateinit var descriptionText: TextView
        lateinit var editableField: EditText
        override fun bindView(itemView: View) {
            descriptionText = itemView.findViewById(R.id.descriptionText)
            editableField = itemView.findViewById(R.id.editableField)
        }
    }
}
