package com.veltalin.amrzscanner.documentimage.cleanup;

import f.a.e_2;

import i.o;
import i.s.c.k_2;
import i.w.f_2;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Deletes files in one fixed directory whose names match a given string.
 */
public final class FileCleaner {
    private final File directory;

    public FileCleaner(File imageDir) {
        k_2.e(imageDir, "imageDir");
        directory = imageDir;
    }

    public final e_2<o> deleteAsync(final String fileName) {
        k_2.e(fileName, "fileName");
        e_2 observable = e_2.i(new Callable<f.a.f_2<? extends o>>() {
            @Override
            public final f.a.f_2<? extends o> call() {
                FileCleaner.deleteContaining(FileCleaner.this, fileName);
                return e_2.r(o.a);
            }
        }).D(f.a.r.a_2.a());
        k_2.d(observable, "Observable.defer {\n     …scribeOn(Schedulers.io())");
        return observable;
    }

    private final void deleteMatching(String nameMatcher) {
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                k_2.d(file, "file");
                String name = file.getName();
                k_2.d(name, "file.name");
                if (f_2.m(name, nameMatcher, false, 2, null)) {
                    // A file that cannot be removed stays in place, and the loop goes on to the
                    // next file.
                    file.delete();
                }
            }
        }
    }

    /**
     * Static entry point that lets the callable in deleteAsync reach the private deleteMatching.
     */
    public static final void deleteContaining(FileCleaner fileCleaner, String nameMatcher) {
        fileCleaner.deleteMatching(nameMatcher);
    }
}
