/*
 * Saves a Bitmap under a given file name in one fixed directory. It can do this on the calling
 * thread, or through an Observable that writes on the IO scheduler and delivers the saved path on
 * the main thread.
 */
package com.veltalin.amrzscanner.scanner.save;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.common.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public final class SaveImageUseCase {
    private final File imageDir;
    
    public SaveImageUseCase(File imageDir) {
        this.imageDir = imageDir;
    }
    
    public String saveBitmap(Bitmap bitmap, String fileName) {
        // An empty or missing name skips the write and returns null.
        if (StringUtils.instance.isNonEmpty(fileName)) {
            return AppUtils.INSTANCE.saveBitmap(bitmap, fileName, imageDir);
        } else {
            return null;
        }
    }
    
    public Observable<String> saveBitmapAsync(Bitmap bitmap, String fileName) {
        // defer holds the write back until subscription, so the save runs on the io scheduler and
        // not on the caller's thread.
        return Observable.defer(() -> Observable.just(saveBitmap(bitmap, fileName)))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread());
    }
}
