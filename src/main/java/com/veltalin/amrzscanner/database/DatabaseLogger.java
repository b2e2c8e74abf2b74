/*
 * Forwards each SqlBrite log message to Android's debug log under the "Database" tag, through one
 * shared instance.
 */
package com.veltalin.amrzscanner.database;

import android.util.Log;

import com.squareup.sqlbrite3.SqlBrite;

final class DatabaseLogger implements SqlBrite.Logger {
    public static final DatabaseLogger instance = new DatabaseLogger();

    @Override
    public final void log(String message) {
        Log.d("Database", message);
    }
}
