package com.veltalin.amrzscanner.database;

import android.util.Log;

final class DatabaseLogger implements c.c.a.c_2.d_2 {
    public static final DatabaseLogger instance = new DatabaseLogger();

    /**
     * Sends each database log message to Logcat at debug level under the tag "Database".
     */
    @Override
    public final void a(String str) {
        Log.d("Database", str);
    }
}
