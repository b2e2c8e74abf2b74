/*
 * Converts between stored history data and MrzResult. toResultModel rebuilds a result from one
 * database row, splitting space-joined name and optional fields into word arrays. toResultModels
 * takes the results already held by history items, and toJsonArray serializes a list through each
 * result's toJson. Every output keeps the order of its input list.
 */
package com.veltalin.amrzscanner.converter

import com.veltalin.amrzscanner.common.StringUtils
import com.veltalin.amrzscanner.common.database.HistoryLogDao
import com.veltalin.amrzscanner.model.MrzResult
import com.veltalin.amrzscanner.history.item.HistoryItemModel
import org.json.JSONArray

object HistoryConverter {

    fun toResultModels(historyLogs: List<HistoryItemModel>): List<MrzResult> {
        val resultModels: MutableList<MrzResult> = ArrayList(historyLogs.size)
        for (i in historyLogs.indices) {
            // Throws if any item's resultModel is null.
            resultModels.add(historyLogs[i].resultModel!!)
        }
        return resultModels
    }

    /**
     * Returns null when the isNonEmpty check fails. Otherwise it splits on single spaces and drops
     * only trailing empty words, so "AB CD " gives [AB, CD] while "AB  CD" keeps an empty middle
     * entry.
     */
    private fun splitWords(input: String?): Array<String?>? {
        if (StringUtils.instance.isNonEmpty(input)) {
            val words = input!!.split(" ".toRegex()).toTypedArray()
            var usedWordsCount = words.size
            while (usedWordsCount > 0 && words[usedWordsCount - 1].isEmpty()) {
                usedWordsCount--
            }
            return words.copyOf(usedWordsCount)
        }

        return null
    }

    fun toResultModel(historyLogsModel: HistoryLogDao): MrzResult {
        val surnames = splitWords(historyLogsModel.surname)
        val names = splitWords(historyLogsModel.givenNames)
        val optionals = splitWords(historyLogsModel.optionals)
        // A null or non-numeric timestamp becomes 0 instead of failing the conversion.
        val timestamp: Long = try {
            if (historyLogsModel.timestamp != null) java.lang.Long.parseLong(historyLogsModel.timestamp!!) else 0
        } catch (e: NumberFormatException) {
            0L
        }
        // Arguments follow the column order SaveHistoryLogUseCase binds. nfc_verified counts as
        // true when null; only a stored 0 makes it false.
        return MrzResult(
            historyLogsModel.rowId,
            historyLogsModel.documentType!!,
            historyLogsModel.issuingCountry!!,
            surnames,
            names,
            historyLogsModel.documentNumber!!,
            historyLogsModel.nationality,
            historyLogsModel.dateOfBirth,
            historyLogsModel.sex,
            historyLogsModel.estIssuingDate,
            historyLogsModel.expirationDate,
            optionals,
            timestamp,
            null,
            null,
            null,
            null,
            null,
            historyLogsModel.nfcVerified == null || historyLogsModel.nfcVerified != 0L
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
