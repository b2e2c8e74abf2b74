/*
 * Reads every history log row from the database and turns each one into an MrzResult. observeAll
 * builds the all-rows query and asks BriteDatabase for an observable over it. Each emitted query
 * is mapped through readLogs on an io thread, which walks the cursor, maps each row and converts
 * it. The finished lists arrive on the main thread.
 */
package com.veltalin.amrzscanner.history.usecase;

import android.database.Cursor;

import app.db.query.TableQuery;

import com.veltalin.amrzscanner.common.database.HistoryLogDao;
import com.veltalin.amrzscanner.converter.HistoryConverter;
import com.veltalin.amrzscanner.database.HistoryLogBase;
import com.veltalin.amrzscanner.model.MrzResult;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class HistoryLogQuery {
    private final BriteDatabase database;

    public HistoryLogQuery(BriteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
    }

    /**
     * Returns an empty list when run() yields no cursor. On an empty cursor isAfterLast is already
     * true after moveToFirst, so the loop adds nothing.
     */
    private final ArrayList<MrzResult> readLogs(SqlBrite.Query result) {
        ArrayList<MrzResult> logs = new ArrayList<>();
        Cursor cursor = result.run();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HistoryLogDao historyLog = HistoryLogBase.Companion.getALL_HISTORY_LOGS_MAPPER().map(cursor);
                Intrinsics.checkNotNullExpressionValue(historyLog, "HistoryLog.ALL_HISTORY_LOGS_MAPPER.map(cursor)");
                // Each row goes through two steps: the shared mapper builds a HistoryLogDao, then
                // HistoryConverter turns it into the MrzResult that is kept.
                logs.add(HistoryConverter.INSTANCE.toResultModel(historyLog));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return logs;
    }

    public final Observable<ArrayList<MrzResult>> observeAll() {
        TableQuery tableQuery = HistoryLogBase.Companion.getFACTORY().allHistoryLogs();
        Intrinsics.checkNotNullExpressionValue(tableQuery, "HistoryLog.FACTORY.allHistoryLogs");
        // createQuery emits again whenever a listed table changes, so every emission re-reads all
        // rows. observeOn(io) placed before map keeps the cursor work on an io thread.
        Observable<ArrayList<MrzResult>> observable = this.database.createQuery(tableQuery.getTableNames(), tableQuery).observeOn(Schedulers.io()).map(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            return this.readLogs(it);
        }).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observable, "db.createQuery(HistoryLo\u2026dSchedulers.mainThread())");
        return observable;
    }
}
