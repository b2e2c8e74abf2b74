/*
 * Chooses between inserting and updating a history row by whether the result already has a record
 * id. A null id inserts and emits the new row id, and any other value updates that row and emits
 * the same id.
 */
package com.veltalin.amrzscanner.passport.usecase;

import com.veltalin.amrzscanner.model.MrzResult;

import io.reactivex.Observable;

public final class SaveOrUpdateHistoryLogUseCase {
    private final SaveHistoryLogUseCase saveHistoryLogUseCase;
    private final UpdateHistoryLogUseCase updateHistoryLogUseCase;

    public SaveOrUpdateHistoryLogUseCase(SaveHistoryLogUseCase saveHistoryLogUseCase, UpdateHistoryLogUseCase updateHistoryLogUseCase) {
        this.saveHistoryLogUseCase = saveHistoryLogUseCase;
        this.updateHistoryLogUseCase = updateHistoryLogUseCase;
    }

    public final Observable<Long> saveOrUpdate( MrzResult resultModel) {
        if (resultModel.getRecordId() == null) {
            return saveHistoryLogUseCase.saveAsync(resultModel);
        }
        return updateHistoryLogUseCase.saveAsync(resultModel);
    }
}
