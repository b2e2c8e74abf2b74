package com.veltalin.amrzscanner.history.usecase;

import f.a.e_2;

import i.o;
import i.s.c.k_2;

import com.veltalin.amrzscanner.common.database.HistoryLogDao;
import com.veltalin.amrzscanner.documentimage.cleanup.FileCleaner;
import com.veltalin.amrzscanner.model.MrzResult;

import java.util.List;

/**
 * Deletes history rows and their image files for a list of results.
 */
public final class HistoryLogDeleter {
    private final HistoryLogDao.DeleteHistoryLogUseCase deleteLogsUseCase;

    private final c.c.a.a_2 database;

    private final FileCleaner deleteFileUseCase;

    public HistoryLogDeleter(HistoryLogDao.DeleteHistoryLogUseCase deleteHistoryLogs, c.c.a.a_2 db, FileCleaner deleteFileUseCase) {
        k_2.e(deleteHistoryLogs, "deleteHistoryLogs");
        k_2.e(db, "db");
        k_2.e(deleteFileUseCase, "deleteFileUseCase");
        this.deleteLogsUseCase = deleteHistoryLogs;
        this.database = db;
        this.deleteFileUseCase = deleteFileUseCase;
    }

    private final void deleteLogs(List<MrzResult> resultModels) {
        // All row deletions in the loop happen between opening this transaction and z()/end().
        // Keep that order.
        c.c.a.a_2.e_2 transaction = this.database.D();
        k_2.d(transaction, "db.newTransaction()");
        for (MrzResult obj : resultModels) {
            // One shared statement object is rebound for every result, so binding must come right
            // before the k() call that uses it.
            Long recordId;            this.deleteLogsUseCase.bind(recordId = obj.getRecordId());
            this.database.k(deleteLogsUseCase.a(), deleteLogsUseCase);
            // The file is keyed by the decimal timestamp, the same form ImageFileCleaner matches
            // file names against.
            this.deleteFileUseCase.deleteAsync(String.valueOf(obj.timestamp)).y();
        }
        // With an empty list, the transaction is still opened and then closed here with no
        // statements run.
        transaction.z();
        transaction.end();
    }

    public final e_2<o> deleteLogsAsync(List<MrzResult> resultModels) {
        k_2.e(resultModels, "resultModels");
        e_2 observable = e_2.i(() -> {
            this.deleteLogs(resultModels);
            return e_2.r(o.a);
        }).D(f.a.r.a_2.a()).t(f.a.k.b.a_2.a());
        k_2.d(observable, "Observable.defer {\n     \u2026dSchedulers.mainThread())");
        return observable;
    }
}
