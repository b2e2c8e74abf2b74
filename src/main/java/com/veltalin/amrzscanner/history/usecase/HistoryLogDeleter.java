package com.veltalin.amrzscanner.history.usecase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.sqlbrite3.BriteDatabase;
import com.veltalin.amrzscanner.common.database.HistoryLogDao;
import com.veltalin.amrzscanner.documentimage.cleanup.FileCleaner;
import com.veltalin.amrzscanner.model.MrzResult;

import java.util.List;

/**
 * Deletes history rows and their image files for a list of results.
 */
public final class HistoryLogDeleter {
    private final HistoryLogDao.DeleteHistoryLogUseCase deleteLogsUseCase;

    private final BriteDatabase database;

    private final FileCleaner deleteFileUseCase;

    public HistoryLogDeleter(HistoryLogDao.DeleteHistoryLogUseCase deleteHistoryLogs, BriteDatabase db, FileCleaner deleteFileUseCase) {
        Intrinsics.checkNotNullParameter(deleteHistoryLogs, "deleteHistoryLogs");
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(deleteFileUseCase, "deleteFileUseCase");
        this.deleteLogsUseCase = deleteHistoryLogs;
        this.database = db;
        this.deleteFileUseCase = deleteFileUseCase;
    }

    private final void deleteLogs(List<MrzResult> resultModels) {
        // All row deletions in the loop happen between opening this transaction and
        // markSuccessful()/end(). Keep that order.
        BriteDatabase.Transaction transaction = this.database.newTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "db.newTransaction()");
        try {
            for (MrzResult resultModel : resultModels) {
                // One shared statement object is rebound for every result, so binding must come right
                // before the executeUpdateDelete() call that uses it.
                this.deleteLogsUseCase.bind(resultModel.getRecordId());
                this.database.executeUpdateDelete(deleteLogsUseCase.getTable(), deleteLogsUseCase);
                // The file is keyed by the decimal timestamp, the same form ImageFileCleaner matches
                // file names against.
                this.deleteFileUseCase.deleteAsync(String.valueOf(resultModel.timestamp)).subscribe();
            }
            // With an empty list, the transaction is still opened and then closed here with no
            // statements run.
            transaction.markSuccessful();
        } finally {
            // Ended even when a delete throws, so the database is not left in the transaction.
            transaction.end();
        }
    }

    public final Observable<Unit> deleteLogsAsync(List<MrzResult> resultModels) {
        Intrinsics.checkNotNullParameter(resultModels, "resultModels");
        Observable<Unit> observable = Observable.defer(() -> {
            this.deleteLogs(resultModels);
            return Observable.just(Unit.INSTANCE);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observable, "Observable.defer {\n     \u2026dSchedulers.mainThread())");
        return observable;
    }
}
