package com.veltalin.amrzscanner.history.usecase;

import f.a.e_2;

import i.o;
import i.p.g_2;
import i.s.c.k_2;
import i.w.f_2;

import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.model.MrzResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Deletes image files in imageDir whose name prefix matches no saved result, at most once per
 * clean-up interval.
 */
public final class ImageFileCleaner {
    private final File imageDir;

    private final SettingsStore sharedPreferencesHelper;

    public ImageFileCleaner(File imageDir, SettingsStore sharedPreferencesHelper) {
        k_2.e(imageDir, "imageDir");
        k_2.e(sharedPreferencesHelper, "sharedPreferencesHelper");
        this.imageDir = imageDir;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    // Removes image files named "<timestamp>_..." whose timestamp belongs to none of the given results.
    private final void deleteUnlisted(List<MrzResult> resultModels) {
        // The interval check and the time update both go through the settings store. When not due,
        // nothing is listed or deleted.
        if (this.sharedPreferencesHelper.isCleanUpDue()) {
            // The time is recorded before any file is touched. The next due check counts from this
            // run even if it stops partway.
            this.sharedPreferencesHelper.updateCleanUpTime();
            ArrayList timestamps = new ArrayList(g_2.f(resultModels, 10));
            Iterator<MrzResult> iterator = resultModels.iterator();
            while (iterator.hasNext()) {
                // Timestamps are compared as decimal text: 42 becomes "42", so a file prefixed
                // "042" does not match and is deleted.
                timestamps.add(String.valueOf((iterator.next()).timestamp));
            }
            File[] files = this.imageDir.listFiles();
            // listFiles() returns null when imageDir is not a readable directory. The run then
            // deletes nothing.
            if (files != null) {
                for (File file : files) {
                    k_2.d(file, "file");
                    String name = file.getName();
                    k_2.d(name, "file.name");
                    if (f_2.m(name, "_", false, 2, null)) {
                        String name1 = file.getName();
                        k_2.d(name1, "file.name");
                        // With an empty result list, every file that passes the check above is
                        // deleted.
                        if (!(timestamps).contains(f_2.M(name1, "_", null, 2, null))) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    public final e_2<o> deleteUnlistedAsync(List<MrzResult> resultModels) {
        k_2.e(resultModels, "resultModels");
        // deleteUnlisted runs only when this callable is invoked, not when this method is called.
        e_2 observable = e_2.i((Callable) (() -> {
            this.deleteUnlisted(resultModels);
            return e_2.r(o.a);
        })).D(f.a.r.a_2.a());
        k_2.d(observable, "Observable.defer {\n     \u2026scribeOn(Schedulers.io())");
        return observable;
    }
}
