package com.veltalin.amrzscanner.history.usecase;

import android.database.Cursor;

import com.veltalin.amrzscanner.converter.HistoryConverter;
import com.veltalin.amrzscanner.database.HistoryLogBase;
import com.veltalin.amrzscanner.model.MrzResult;

import f.a.e_2;

import i.s.c.k_2;

import java.util.ArrayList;

public final class HistoryLogQuery {
    private final c.c.a.a_2 database;

    public HistoryLogQuery(c.c.a.a_2 db) {
        k_2.e(db, "db");
        this.database = db;
    }

    /**
     * Returns an empty list when the result has no cursor. Otherwise every row is mapped and the
     * cursor is closed.
     */
    private final ArrayList<MrzResult> readLogs(c.c.a.c_2.e_2 result) {
        ArrayList<MrzResult> logs = new ArrayList();
        Cursor cursor = result.c();
        if (cursor != null) {
            cursor.moveToFirst();
            // For an empty cursor isAfterLast() is already true after moveToFirst(), so the loop
            // body never runs.
            while (!cursor.isAfterLast()) {
                Object obj = HistoryLogBase.Companion.getALL_HISTORY_LOGS_MAPPER().a(cursor);
                k_2.d(obj, "HistoryLog.ALL_HISTORY_LOGS_MAPPER.map(cursor)");
                HistoryLogBase historyLog = (HistoryLogBase) obj;
                logs.add(HistoryConverter.instance.toResultModel(historyLog));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return logs;
    }

    public final e_2<ArrayList<MrzResult>> observeAll() {
        c.c.a.a_2 db = this.database;
        c.c.b.a.b_2 tableQuery = HistoryLogBase.Companion.getFACTORY().allHistoryLogs();
        k_2.d(tableQuery, "HistoryLog.FACTORY.allHistoryLogs");
        // readLogs builds a fresh list for each emitted result, so callers never share one list
        // between emissions.
        e_2 observable = db.g(tableQuery.c(), HistoryLogBase.Companion.getFACTORY().allHistoryLogs()).t(f.a.r.a_2.a()).s(it -> {
            k_2.e(it, "it");
            return this.readLogs(it);
        }).t(f.a.k.b.a_2.a());
        k_2.d(observable, "db.createQuery(HistoryLo\u2026dSchedulers.mainThread())");
        return observable;
    }
}
