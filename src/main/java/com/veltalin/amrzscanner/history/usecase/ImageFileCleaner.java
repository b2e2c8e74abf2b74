/*
 * Deletes image files in imageDir whose timestamp prefix matches none of the given results, but
 * only when SettingsStore reports a cleanup as due. deleteUnlistedAsync defers the work until
 * subscription and runs it on an io thread. deleteUnlisted first records the cleanup time, then
 * gathers each result's timestamp as text. It then compares each file's name prefix before the
 * first underscore against that list.
 */
package com.veltalin.amrzscanner.history.usecase;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.model.MrzResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageFileCleaner {
    private final File imageDir;

    private final SettingsStore sharedPreferencesHelper;

    public ImageFileCleaner(File imageDir, SettingsStore sharedPreferencesHelper) {
        Intrinsics.checkNotNullParameter(imageDir, "imageDir");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
        this.imageDir = imageDir;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    // Removes image files named "<timestamp>_..." whose timestamp belongs to none of the given results.
    private final void deleteUnlisted(List<MrzResult> resultModels) {
        if (this.sharedPreferencesHelper.isCleanUpDue()) {
            // The cleanup time is stored before any file is touched, so the cleanup counts as done
            // even if no file ends up deleted.
            this.sharedPreferencesHelper.updateCleanUpTime();
            ArrayList<String> timestamps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resultModels, 10));
            Iterator<MrzResult> iterator = resultModels.iterator();
            while (iterator.hasNext()) {
                timestamps.add(String.valueOf((iterator.next()).timestamp));
            }
            // listFiles returns null when the directory is missing or cannot be read; then nothing
            // is deleted.
            File[] files = this.imageDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "file.name");
                    if (StringsKt.contains(name, "_", false)) {
                        // Names without an underscore are never deleted. Example: "123_a.jpg" has
                        // prefix "123" and is kept only if some result's timestamp prints as
                        // "123". With an empty result list, every file with an underscore goes.
                        if (!timestamps.contains(StringsKt.substringBefore(name, "_", name))) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * There is no observeOn here, so the Unit is emitted on the io thread.
     */
    public final Observable<Unit> deleteUnlistedAsync(List<MrzResult> resultModels) {
        Intrinsics.checkNotNullParameter(resultModels, "resultModels");
        Observable<Unit> observable = Observable.defer(() -> {
            this.deleteUnlisted(resultModels);
            return Observable.just(Unit.INSTANCE);
        }).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(observable, "Observable.defer {\n     \u2026scribeOn(Schedulers.io())");
        return observable;
    }
}
