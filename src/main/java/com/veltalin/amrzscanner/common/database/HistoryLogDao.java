package com.veltalin.amrzscanner.common.database;

import android.arch.persistence.db.SupportSQLiteDatabase;

import app.db.query.RowMapper;
import app.db.query.StatementWrapper;
import app.db.query.TableQuery;
import app.db.query.columns.StringArraySet;

/**
 * One row of the historylogs table, with the statements that read and write it. Columns follow
 * the order HistoryLogDatabaseCallback creates them in.
 */
public interface HistoryLogDao {
    long getRowId();

    String getDocumentType();

    String getIssuingCountry();

    String getSurname();

    String getDocumentNumber();

    String getNationality();

    String getDateOfBirth();

    String getSex();

    String getExpirationDate();

    String getOptionals();

    String getGivenNames();

    String getTimestamp();

    String getEstIssuingDate();

    Long getNfcVerified();

    /**
     * Builds a row from column values, in table column order; also gives the query over all rows
     * and the mapper that reads its cursor.
     */
    interface HistoryLogFactory {
        HistoryLogDao create(long rowId, String documentType, String issuingCountry, String surname, String documentNumber, String nationality, String dateOfBirth, String sex, String expirationDate, String optionals, String givenNames, String timestamp, String estIssuingDate, Long nfcVerified);

        /**
         * Newest scan first, so rows of one day stay together.
         */
        default TableQuery allHistoryLogs() {
            return new TableQuery("SELECT * FROM historylogs ORDER BY CAST(timestamp AS INTEGER) DESC", new StringArraySet("historylogs"));
        }

        default RowMapper<HistoryLogDao> allHistoryLogsMapper() {
            return cursor -> create(
                    cursor.getLong(0),
                    cursor.isNull(1) ? null : cursor.getString(1),
                    cursor.isNull(2) ? null : cursor.getString(2),
                    cursor.isNull(3) ? null : cursor.getString(3),
                    cursor.isNull(4) ? null : cursor.getString(4),
                    cursor.isNull(5) ? null : cursor.getString(5),
                    cursor.isNull(6) ? null : cursor.getString(6),
                    cursor.isNull(7) ? null : cursor.getString(7),
                    cursor.isNull(8) ? null : cursor.getString(8),
                    cursor.isNull(9) ? null : cursor.getString(9),
                    cursor.isNull(10) ? null : cursor.getString(10),
                    cursor.isNull(11) ? null : cursor.getString(11),
                    cursor.isNull(12) ? null : cursor.getString(12),
                    cursor.isNull(13) ? null : cursor.getLong(13));
        }
    }

    /**
     * Inserts one row; bind takes the values in column order, without _id.
     */
    final class HistoryLogSaver extends StatementWrapper {
        public HistoryLogSaver(SupportSQLiteDatabase database) {
            super("historylogs", database.compileStatement(""
                    + "INSERT INTO historylogs (document_type, issuing_country, surname, document_number, nationality, dob, sex, expiration_date, optionals, given_names, timestamp, est_issuing_date, nfc_verified)\n"
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
        }

        public void bind(String documentType, String issuingCountry, String surname, String documentNumber, String nationality, String dateOfBirth, String sex, String expirationDate, String optionals, String givenNames, String timestamp, String estIssuingDate, Long nfcVerified) {
            bindValues(this, documentType, issuingCountry, surname, documentNumber, nationality, dateOfBirth, sex, expirationDate, optionals, givenNames, timestamp, estIssuingDate, nfcVerified);
        }
    }

    /**
     * Rewrites every column of the row with the given _id, which bind takes last.
     */
    final class HistoryLogUpdater extends StatementWrapper {
        public HistoryLogUpdater(SupportSQLiteDatabase database) {
            super("historylogs", database.compileStatement(""
                    + "UPDATE historylogs\n"
                    + "SET document_type = ?, issuing_country = ?, surname = ?, document_number = ?, nationality = ?, dob = ?, sex = ?, expiration_date = ?, optionals = ?, given_names = ?, timestamp = ?, est_issuing_date = ?, nfc_verified = ?\n"
                    + "WHERE _id = ?"));
        }

        public void bind(String documentType, String issuingCountry, String surname, String documentNumber, String nationality, String dateOfBirth, String sex, String expirationDate, String optionals, String givenNames, String timestamp, String estIssuingDate, Long nfcVerified, long rowId) {
            bindValues(this, documentType, issuingCountry, surname, documentNumber, nationality, dateOfBirth, sex, expirationDate, optionals, givenNames, timestamp, estIssuingDate, nfcVerified);
            bindLong(14, rowId);
        }
    }

    /**
     * Deletes the row with the given _id.
     */
    final class DeleteHistoryLogUseCase extends StatementWrapper {
        public DeleteHistoryLogUseCase(SupportSQLiteDatabase database) {
            super("historylogs", database.compileStatement(""
                    + "DELETE FROM historylogs\n"
                    + "WHERE _id = ?"));
        }

        public void bind(long rowId) {
            bindLong(1, rowId);
        }
    }

    /**
     * Binds the thirteen value columns to parameters 1 to 13; a null binds SQL NULL.
     */
    static void bindValues(StatementWrapper statement, String documentType, String issuingCountry, String surname, String documentNumber, String nationality, String dateOfBirth, String sex, String expirationDate, String optionals, String givenNames, String timestamp, String estIssuingDate, Long nfcVerified) {
        String[] values = {documentType, issuingCountry, surname, documentNumber, nationality, dateOfBirth, sex, expirationDate, optionals, givenNames, timestamp, estIssuingDate};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, values[i]);
            }
        }
        if (nfcVerified == null) {
            statement.bindNull(13);
        } else {
            statement.bindLong(13, nfcVerified);
        }
    }
}
