package com.veltalin.amrzscanner.database

import app.db.query.RowMapper
import com.veltalin.amrzscanner.common.database.HistoryLogDao

/**
 * A saved scan as read from the historylogs table. HistoryLogEntry holds the values; FACTORY builds
 * entries and gives the query over all rows, which ALL_HISTORY_LOGS_MAPPER reads back.
 */
abstract class HistoryLogBase : HistoryLogDao {

    companion object {
        val FACTORY: HistoryLogDao.HistoryLogFactory = HistoryLogFactoryAdapter(::HistoryLogEntry)

        val ALL_HISTORY_LOGS_MAPPER: RowMapper<HistoryLogDao> = FACTORY.allHistoryLogsMapper()
    }
}
