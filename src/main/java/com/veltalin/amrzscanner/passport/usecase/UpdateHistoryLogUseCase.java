/*
 * Rewrites an existing history row from a scan result that carries its record id. saveAsync defers
 * update until subscription, runs it on the io scheduler and delivers on the main thread. update
 * binds the 13 field values plus the record id to the shared HistoryLogUpdater statement, rewrites
 * only the portrait image, then runs the update.
 */
package com.veltalin.amrzscanner.passport.usecase;

import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogUpdater;
import com.veltalin.amrzscanner.model.MrzResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.squareup.sqlbrite3.BriteDatabase;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class UpdateHistoryLogUseCase {
    private final HistoryLogUpdater updateHistoryLog;
    private final BriteDatabase db;
    private final File imageDir;

    public UpdateHistoryLogUseCase(HistoryLogUpdater updateHistoryLog, BriteDatabase db, File imageDir) {
        this.updateHistoryLog = updateHistoryLog;
        this.db = db;
        this.imageDir = imageDir;
    }

    public final Observable<Long> saveAsync(final MrzResult resultModel) {
        return Observable.defer(new Callable<ObservableSource<? extends Long>>() {
                    @Override
                    public final ObservableSource<? extends Long> call() {
                        return Observable.just(update(resultModel));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    private final Long update(MrzResult result) {
        Long recordId = result.getRecordId();
        // A null id throws NullPointerException inside the deferred callable, so subscribers get
        // onError and nothing is bound or written.
        Objects.requireNonNull(recordId);
        updateHistoryLog.bind(result.documentTypeRaw,
                result.issuingCountry,
                result.getSurnamesString(),
                result.documentNumber,
                result.nationality,
                result.dobRaw,
                result.sex,
                result.expirationDateRaw,
                result.getOptionalsString(),
                result.getGivenNamesString(),
                String.valueOf(result.timestamp),
                result.estIssuingDateRaw,
                Long.valueOf(result.getNfcVerified() ? 1 : 0),
                recordId);
        // Only the portrait file is rewritten here, as "<timestamp>_portrait", and the other four
        // image names are not touched.
        AppUtils.INSTANCE.saveBitmap(result.documentImage1,
                String.valueOf(result.timestamp) + "_portrait",
                imageDir);
        // The affected-row count returned here is discarded.
        db.executeUpdateDelete(updateHistoryLog.getTable(), updateHistoryLog);
        // Emits the id it was given, not the result of db.executeUpdateDelete.
        return result.getRecordId();
    }
}
