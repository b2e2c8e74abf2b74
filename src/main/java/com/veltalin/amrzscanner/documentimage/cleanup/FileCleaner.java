/*
 * Deletes files in one image directory whose names contain a given text, as an RxJava stream.
 * deleteAsync wraps the work in Observable.defer, so nothing is deleted until subscription. Each
 * subscription scans the directory again on the io scheduler and then emits a single Unit.
 */
package com.veltalin.amrzscanner.documentimage.cleanup;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.concurrent.Callable;

public final class FileCleaner {
    private final File directory;

    public FileCleaner(File imageDir) {
        Intrinsics.checkNotNullParameter(imageDir, "imageDir");
        directory = imageDir;
    }

    public final Observable<Unit> deleteAsync(final String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Observable<Unit> observable = Observable.defer(new Callable<ObservableSource<? extends Unit>>() {
            @Override
            public final ObservableSource<? extends Unit> call() {
                deleteMatching(fileName);
                return Observable.just(Unit.INSTANCE);
            }
        }).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(observable, "Observable.defer {\n     …scribeOn(Schedulers.io())");
        return observable;
    }

    /**
     * Matching is a case-sensitive substring test. With "123", both "scan_123.jpg" and "1234.png"
     * are removed, but "SCAN_ABC.jpg" would not match "scan".
     */
    private final void deleteMatching(String nameMatcher) {
        File[] files = directory.listFiles();
        // listFiles returns null when the directory is missing or cannot be listed; in that case
        // nothing is deleted and the stream still emits Unit.
        if (files != null) {
            for (File file : files) {
                Intrinsics.checkNotNullExpressionValue(file, "file");
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "file.name");
                if (StringsKt.contains(name, nameMatcher, false)) {
                    // The boolean result of delete is not checked, so a file that cannot be
                    // removed is passed over without an error.
                    file.delete();
                }
            }
        }
    }
}
