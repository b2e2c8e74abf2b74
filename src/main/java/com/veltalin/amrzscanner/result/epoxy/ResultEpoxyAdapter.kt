/*
 * Shows a scanned MRZ document's result as an Epoxy list and writes the user's edits back into the
 * same MrzResult it displays. A caller passes a MrzResult to setData, and buildModels turns it
 * into a header, a portrait block with three stacked fields, single-value rows, a date picker,
 * image rows that depend on the document kind, and a trailing padding row. Editable models report
 * edits through onValueChanged, which finds the field to change by the model's resource id, so the
 * ids given to models and the branches of its when must match. Only the estimated-issuing-date
 * edit starts a rebuild; the other edits change currentData in place without redrawing. Image taps
 * go to the ImageClickListener passed to the constructor.
 */
package com.veltalin.amrzscanner.result.epoxy

import android.graphics.Bitmap
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.model.MrzResult
import com.airbnb.epoxy.TypedEpoxyController

/**
 * resultType is used only by the header model, and onImageClickListener receives every image tap
 * together with a file name built from the result's timestamp.
 */
class ResultEpoxyAdapter(private val resultType: Int, private val onImageClickListener: ImageClickListener) :
    TypedEpoxyController<MrzResult>(), ValueChangeListener {

    /**
     * Written only by the two-argument setData, so a later call to the one-argument setData keeps
     * the last value seen by the header.
     */
    private var limitReached = false

    /**
     * Returns the object currently shown, including any edits already written into it by
     * onValueChanged; null until data has been set.
     */
    fun buildDataModel(): MrzResult? {
        return currentData
    }

    /**
     * Names, issuing country, nationality and sex can be edited only when nfcVerified is false;
     * document number, date of birth, expiration date and optional values are always shown
     * read-only here.
     */
    override fun buildModels(data: MrzResult) {

        ResultHeaderEpoxyModel().apply {
            withId(R.id.document_type)
            withLimitReached(this@ResultEpoxyAdapter.limitReached)
            withDocumentType(data.documentTypeReadable)
            withResultType(this@ResultEpoxyAdapter.resultType)
            withNfcVerified(data.nfcVerified)
            addTo(this@ResultEpoxyAdapter)
        }

        // The three field ids (surname, given_names, document_number) are the same ids
        // onValueChanged matches on. The name fields accept the letter table plus a space so that
        // several names can be typed, and onValueChanged splits them on that space; only the
        // surname is capped, at 31 characters.
        PortraitAndFieldsEpoxyModel()
            .id(R.id.portrait_and_fields.toLong())
            .withValueChangeListener(this)
            .withIdTop(R.id.surname.toLong())
            .withDescriptionTop(R.string.surname)
            .withAllowedCharsTop(ALL_ALPHABETS_AND_DIACRITICS + " ")
            .withValueTop(data.surnamesString)
            .withCharLimitTop(31)
            .withEditableTop(!currentData!!.nfcVerified)
            .withIdMiddle(R.id.given_names.toLong())
            .withDescriptionMiddle(R.string.given_names)
            .withAllowedCharsMiddle(ALL_ALPHABETS_AND_DIACRITICS + " ")
            .withValueMiddle(data.givenNamesString)
            .withEditableMiddle(!currentData!!.nfcVerified)
            .withIdBottom(R.id.document_number.toLong())
            .withEditableBottom(false)
            .withDescriptionBottom(R.string.document_number)
            .withValueBottom(data.documentNumber)
            .withShowImage(data.documentImage1 != null)
            .withImage(data.documentImage1)
            .withImageHint(R.string.portrait_hint)
            .addTo(this)

        // Issuing country and nationality are limited to 3 characters and set no allowed-character
        // list here.
        ResultItemEpoxyModel().withId(R.id.issuing_country.toLong())
            .withDescription(R.string.issuing_country)
            .withValue(data.issuingCountry)
            .withCharLimit(3)
            .withValueChangeListener(this)
            .withEditable(!currentData!!.nfcVerified)
            .addTo(this)

        ResultItemEpoxyModel().withId(R.id.nationality.toLong())
            .withDescription(R.string.nationality)
            .withValue(data.nationality)
            .withCharLimit(3)
            .withValueChangeListener(this)
            .withEditable(!currentData!!.nfcVerified)
            .addTo(this)

        // Shows the readable form of the date of birth and registers no listener, so it cannot
        // report edits.
        ResultItemEpoxyModel().withId(R.id.dob.toLong())
            .withDescription(R.string.dob)
            .withValue(data.dobReadable)
            .withEditable(false)
            .addTo(this)

        // Accepts at most one character, and only M or F.
        ResultItemEpoxyModel().withId(R.id.sex.toLong())
            .withDescription(R.string.sex)
            .withValue(data.sex)
            .withAllowedChars("MF")
            .withCharLimit(1)
            .withValueChangeListener(this)
            .withEditable(!currentData!!.nfcVerified)
            .addTo(this)

        // A change here rewrites both estIssuingDateRaw and estIssuingDateReadable and rebuilds the
        // whole list.
        DatePickerEpoxyModel()
            .id(R.id.est_issuing_date.toLong())
            .withDescription(R.string.est_issuing_date)
            .withValue(data.estIssuingDateReadable)
            .withMaxDate(data.expirationDateRaw)
            .withInitialDate(data.estIssuingDateRaw)
            .withValueChangeListener(this)
            .addTo(this)

        // The readable expiration date gets " (expired)" appended when isExpired is true;
        // otherwise it is shown as is.
        ResultItemEpoxyModel().withId(R.id.expiration_date.toLong())
            .withDescription(R.string.expiration_date)
            .withValue(data.expirationDateReadable.toString() + if (data.isExpired) " (expired)" else "")
            .withEditable(false)
            .addTo(this)

        // Built read-only, yet a listener is still attached, and onValueChanged splits any value
        // reported for this id on spaces into optionals.
        ResultItemEpoxyModel().withId(R.id.optional_values.toLong())
            .withDescription(R.string.optional_values)
            .withValue(data.optionalsString)
            .withEditable(false)
            .withValueChangeListener(this)
            .addTo(this)

        // Shown only when documentImage2 exists; the file name is timestamp plus "_signature".
        if (data.documentImage2 != null) {
            // Uses the passport image layout with only the left slot filled.
            ResultImagesEpoxyModel().withId(R.id.images.toLong())
                .withDescription(R.string.signature)
                .withLeftImage(data.documentImage2)
                .withImagesMode(ResultImageType.IM_PASSPORT)
                .withImgLeftClickListener { _, _, _, _, ->
                    onImageClickListener.onImageClick(data.documentImage2, data.timestamp.toString() + "_signature")
                }
                .addTo(this)
        }

        // The front image (documentImage5) goes in the left slot and the back image
        // (documentImage4) in the right slot, with suffixes "_front" and "_back". This check is
        // independent of isPassport, so a result with both flags set gets both image rows.
        if (data.isIdCard) {
            ResultImagesEpoxyModel().withId(R.id.id_images.toLong())
                .withDescription(R.string.front_back)
                .withImagesMode(ResultImageType.IM_ID)
                .withRightImage(data.documentImage4)
                .withImgRightClickListener { _, _, _, _, ->
                    onImageClickListener.onImageClick(data.documentImage4, data.timestamp.toString() + "_back")
                }
                .withLeftImage(data.documentImage5)
                .withImgLeftClickListener { _, _, _, _, ->
                    onImageClickListener.onImageClick(data.documentImage5, data.timestamp.toString() + "_front")
                }
                .addTo(this)
        }

        // The tap passes documentImage3 with the suffix "_passport"; no null check is made on the
        // image before the row is added.
        if (data.isPassport) {
            PassportImageEpoxyModel().id(R.id.pass_image.toLong())
                .withClickListener { _, _, _, _, ->
                    onImageClickListener.onImageClick(data.documentImage3, data.timestamp.toString() + "_passport")
                }
                .withPassportImage(data.documentImage3)
                .addTo(this)
        }

        // Always added last, after every conditional image row.
        PaddingEpoxyModel().id(R.id.padding).addTo(this)

    }

    /**
     * Ids not listed below are ignored. The name and optional fields split on a single-space regex
     * and then drop trailing empty pieces: "ANNA MARIA " becomes ["ANNA", "MARIA"], "ANNA  MARIA"
     * keeps a middle empty entry, and an empty input becomes an empty array.
     */
    override fun onValueChanged(id: Long, value: String) {
        when (id.toInt()) {
            // Stores the text unchanged, without splitting or validation.
            R.id.document_number -> {
                currentData!!.documentNumber = value
            }
            R.id.est_issuing_date -> {
                currentData!!.estIssuingDateRaw = value
                // estIssuingDateRaw is assigned first because parseDate is given the new value.
                currentData!!.estIssuingDateReadable = currentData!!.parseDate((currentData!!.estIssuingDateRaw))
                // Rebuilds so the date row shows the re-parsed estIssuingDateReadable.
                setData(currentData)
            }
            // For example, "JOHN PAUL" becomes ["JOHN", "PAUL"].
            R.id.given_names -> currentData!!.givenNames =
                value.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Only a 3-character limit from the row model applies to this value; nothing here
            // checks it again.
            R.id.issuing_country -> currentData!!.issuingCountry = value
            R.id.nationality -> {
                currentData!!.nationality = value
            }
            R.id.optional_values -> currentData!!.optionals =
                value.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Relies on the row model's M/F and one-character limits; the value is stored as
            // received.
            R.id.sex -> currentData!!.sex = value
            R.id.surname -> currentData!!.surnames = value.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }
    }

    /**
     * Sets the flag before calling setData so that the header built by that call already reads the
     * new value.
     */
    fun setData(mrzResultModel: MrzResult?, limitReached: Boolean) {
        this.limitReached = limitReached
        setData(mrzResultModel)
    }

    /**
     * fileName is the timestamp plus a suffix naming the image side or kind. bitmap is null when
     * that image is missing.
     */
    interface ImageClickListener {
        fun onImageClick(bitmap: Bitmap?, fileName: String)
    }

    companion object {
        /**
         * Joined with a space, this is the allowed-character set for the surname and given-name
         * fields. Because it is built only by concatenating literals, it stays a compile-time
         * constant.
         */
        const val ALL_ALPHABETS_AND_DIACRITICS =
            "A" + "Á" + "Ă" + "Ắ" + "Ặ" + "Ằ" + "Ẳ" + "Ẵ" + "Ǎ" + "Â" + "Ấ" + "Ậ" + "Ầ" + "Ẩ" + "Ẫ" + "Ä" + "Ạ" + "À" + "Ả" + "Ā" + "Ą" + "Å" + "Ǻ" + "Ã" + "Æ" + "Ǽ" +
                    "B" + "Ḅ" + "Ɓ" + "ʚ" + "ɞ" + "C" + "Ć" + "Č" + "Ç" + "Ĉ" + "Ċ" + "Ɔ" + "ʗ" +
                    "D" + "Ď" + "Ḓ" + "Ḍ" + "Ɗ" + "Ḏ" + "\u01F2" + "\u01C5" + "Đ" + "Ð" + "\u01F1" + "\u01C4" +
                    "E" + "É" + "Ĕ" + "Ě" + "Ê" + "Ế" + "Ệ" + "Ề" + "Ể" + "Ễ" + "Ë" + "Ė" + "Ẹ" + "È" + "Ẻ" + "Ē" + "Ę" + "Ẽ" + "Ɛ" + "Ə" +
                    "F" + "Ƒ" + "G" + "Ǵ" + "Ğ" + "Ǧ" + "Ģ" + "Ĝ" + "Ġ" + "Ḡ" + "ʛ" +
                    "H" + "Ḫ" + "Ĥ" + "Ḥ" + "Ħ" + "I" + "Í" + "Ĭ" + "Ǐ" + "Î" + "Ï" + "İ" + "Ị" + "Ì" + "Ỉ" + "Ī" + "Į" + "Ĩ" + "\u0132" +
                    "J" + "Ĵ" + "K" + "Ķ" + "Ḳ" + "Ƙ" + "Ḵ" + "L" + "Ĺ" + "Ƚ" + "Ľ" + "Ļ" + "Ḽ" + "Ḷ" + "Ḹ" + "Ḻ" + "Ŀ" + "\u01C8" + "Ł" + "\u01C7" +
                    "M" + "Ḿ" + "Ṁ" + "Ṃ" + "N" + "Ń" + "Ň" + "Ņ" + "Ṋ" + "Ṅ" + "Ṇ" + "Ǹ" + "Ɲ" + "Ṉ" + "\u01CB" + "Ñ" + "\u01CA" +
                    "O" + "Ó" + "Ŏ" + "Ǒ" + "Ô" + "Ố" + "Ộ" + "Ồ" + "Ổ" + "Ỗ" + "Ö" + "Ọ" + "Ő" + "Ò" + "Ỏ" + "Ơ" + "Ớ" + "Ợ" + "Ờ" + "Ở" + "Ỡ" + "Ō" + "Ɵ" + "Ǫ" + "Ø" + "Ǿ" + "Õ" + "Œ" + "ɶ" +
                    "P" + "Þ" +
                    "Q" +
                    "R" + "Ŕ" + "Ř" + "Ŗ" + "Ṙ" + "Ṛ" + "Ṝ" + "Ṟ" + "ʁ" +
                    "S" + "Ś" + "Š" + "Ş" + "Ŝ" + "Ș" + "Ṡ" + "Ṣ" + "ẞ" +
                    "T" + "Ť" + "Ţ" + "Ṱ" + "Ț" + "Ṭ" + "Ṯ" + "Ŧ" + "Þ" + "Ð" +
                    "U" + "Ú" + "Ŭ" + "Ǔ" + "Û" + "Ü" + "Ǘ" + "Ǚ" + "Ǜ" + "Ǖ" + "Ụ" + "Ű" + "Ù" + "Ủ" + "Ư" + "Ứ" + "Ự" + "Ừ" + "Ử" + "Ữ" + "Ū" + "Ų" + "Ů" + "Ũ" +
                    "V" +
                    "W" + "Ẃ" + "Ŵ" + "Ẅ" + "Ẁ" + "ʬ" +
                    "X" +
                    "Y" + "Ý" + "Ŷ" + "Ÿ" + "Ẏ" + "Ỵ" + "Ỳ" + "Ƴ" + "Ỷ" + "Ȳ" + "Ỹ" +
                    "Z" + "Ź" + "Ž" + "Ż" + "Ẓ" + "Ẕ" + "Ƶ"
    }
}
