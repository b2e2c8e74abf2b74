package com.veltalin.amrzscanner.converter

import com.veltalin.amrzscanner.common.StringUtils
import com.veltalin.amrzscanner.common.db.HistoryLogDao
import com.veltalin.amrzscanner.model.MrzResult
import com.veltalin.amrzscanner.history.item.HistoryItemModel
import org.json.JSONArray

object HistoryConverter {

    fun toResultModels(historyLogs: List<HistoryItemModel>): List<MrzResult> {
        val resultModels: MutableList<MrzResult> = ArrayList(historyLogs.size)
        for (i in historyLogs.indices) {
            // Every item must carry a result model, or this throws.
            resultModels.add(historyLogs[i].resultModel!!)
        }
        return resultModels
    }

    /**
     * Returns null for null or empty input, so callers get null rather than an empty array.
     */
    private fun splitWords(input: String?): Array<String?>? {
        if (StringUtils.isNonEmpty(input)) {
            val words = input!!.split(" ".toRegex()).toTypedArray()
            var usedWordsCount = words.size
            // Drops only trailing empty entries left by trailing spaces. For example, "A  B "
            // splits to ["A", "", "B", ""] and returns ["A", "", "B"]; leading and inner empties
            // stay.
            while (usedWordsCount > 0 && words[usedWordsCount - 1].isEmpty()) {
                usedWordsCount--
            }
            return words.copyOf(usedWordsCount)
        }

        return null
    }

    fun toResultModel(historyLogsModel: HistoryLogDao): MrzResult {
        val nationalityPieces = splitWords(historyLogsModel.nationality())
        val names = splitWords(historyLogsModel.names())
        val optionals = splitWords(historyLogsModel.optionals())
        // A missing or non-numeric stored value becomes 0.
        val estIssuingDate: Long = try {
            if (historyLogsModel.est_issuing_date() != null) java.lang.Long.parseLong(historyLogsModel.est_issuing_date()!!) else 0
        } catch (e: NumberFormatException) {
            0L
        }
        // from_nfc counts as true when null; only a stored 0 makes it false.
        return MrzResult(
            historyLogsModel.id(),
            historyLogsModel.document_type()!!,
            historyLogsModel.issuing_country()!!,
            names as Array<String?>,
            nationalityPieces as Array<String?>,
            historyLogsModel.document_number()!!,
            historyLogsModel.date_of_birth(),
            historyLogsModel.sex(),
            historyLogsModel.expiration_date(),
            historyLogsModel.mrz_text(),
            historyLogsModel.personal_number(),
            optionals,
            estIssuingDate,
            null,
            null,
            null,
            null,
            null,
            newIsFromNfc = historyLogsModel.from_nfc() == null || historyLogsModel.from_nfc() != 0L
        )
    }

    fun toJsonArray(resultModels: List<MrzResult>): JSONArray {
        val array = JSONArray()
        for (resultModel in resultModels) {
            array.put(resultModel.toJson())
        }
        return array
    }
}
