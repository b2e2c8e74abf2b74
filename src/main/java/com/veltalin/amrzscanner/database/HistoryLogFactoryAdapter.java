/*
 * Adapts a fourteen-argument Kotlin function into HistoryLogDao.HistoryLogFactory, so a lambda or
 * constructor reference can build rows. create passes its arguments through unchanged and in the
 * same order, then casts the result to HistoryLogDao. A delegate that returns another type fails
 * at that cast with ClassCastException.
 */
package com.veltalin.amrzscanner.database;

import com.veltalin.amrzscanner.common.database.HistoryLogDao;

import kotlin.jvm.functions.Function14;

final class HistoryLogFactoryAdapter implements HistoryLogDao.HistoryLogFactory {

    private final Function14 delegate;

    HistoryLogFactoryAdapter(Function14 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final HistoryLogDao create(long rowId, String documentType, String issuingCountry, String surname, String documentNumber, String nationality, String dateOfBirth, String sex, String expirationDate, String optionals, String givenNames, String timestamp, String estIssuingDate, Long nfcVerified) {
        return (HistoryLogDao) delegate.invoke(rowId, documentType, issuingCountry, surname, documentNumber, nationality, dateOfBirth, sex, expirationDate, optionals, givenNames, timestamp, estIssuingDate, nfcVerified);
    }
}
