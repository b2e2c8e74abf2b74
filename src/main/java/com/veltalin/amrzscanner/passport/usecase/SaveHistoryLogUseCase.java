/*
 * Stores a scan result as a new history row and writes its images to disk. saveAsync defers save
 * until subscription, runs it on the io scheduler and delivers on the main thread. save binds the
 * result's fields to the shared HistoryLogSaver statement, then writes the five document images
 * named after the result's timestamp. Only after that does it run the insert with the bound
 * statement.
 */
package com.veltalin.amrzscanner.passport.usecase;

import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.common.database.HistoryLogDao.HistoryLogSaver;
import com.veltalin.amrzscanner.model.MrzResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.squareup.sqlbrite3.BriteDatabase;

import java.io.File;
import java.util.concurrent.Callable;

public final class SaveHistoryLogUseCase {
    private final HistoryLogSaver saveHistoryLog;
    private final BriteDatabase db;
    private final File imageDir;

    public SaveHistoryLogUseCase(HistoryLogSaver saveHistoryLog, BriteDatabase db, File imageDir) {
        this.saveHistoryLog = saveHistoryLog;
        this.db = db;
        this.imageDir = imageDir;
    }

    /**
     * save() runs once per subscription, and the long returned by db.executeInsert is what this emits.
     */
    public final Observable<Long> saveAsync(final MrzResult resultModel) {
        return Observable.defer(new Callable<ObservableSource<? extends Long>>() {
                    @Override
                    public final ObservableSource<? extends Long> call() {
                        return Observable.just(save(resultModel));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    private final long save(MrzResult result) {
        // Binding must come before executeInsert, which runs the statement with these values, and
        // the timestamp is stored as its decimal string and nfcVerified as 1 or 0.
        saveHistoryLog.bind(result.documentTypeRaw,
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
                Long.valueOf(result.getNfcVerified() ? 1 : 0));
        // The files are written before the insert, so a failed insert still leaves them on disk,
        // and with timestamp 42 the base names are 42_portrait, 42_signature, 42_passport, 42_back
        // and 42_front.
        AppUtils.INSTANCE.saveBitmap(result.documentImage1,
                String.valueOf(result.timestamp) + "_portrait",
                imageDir);
        AppUtils.INSTANCE.saveBitmap(result.documentImage2, String.valueOf(result.timestamp) + "_signature", imageDir);
        AppUtils.INSTANCE.saveBitmap(result.documentImage3, String.valueOf(result.timestamp) + "_passport", imageDir);
        AppUtils.INSTANCE.saveBitmap(result.documentImage4, String.valueOf(result.timestamp) + "_back", imageDir);
        AppUtils.INSTANCE.saveBitmap(result.documentImage5, String.valueOf(result.timestamp) + "_front", imageDir);
        // Returns the new row's id from BriteDatabase.
        return db.executeInsert(
                saveHistoryLog.getTable(), saveHistoryLog);
    }
}
