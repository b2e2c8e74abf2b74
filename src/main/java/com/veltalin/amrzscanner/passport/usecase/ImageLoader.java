/*
 * Loads a JPEG from a fixed directory by base name and wraps the result in Optional, either
 * directly or as an Observable. loadImageAsync defers loadImage until subscription, runs it on the
 * RxJava io scheduler and delivers the single Optional on the Android main thread.
 */
package com.veltalin.amrzscanner.passport.usecase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class ImageLoader {
    private final File imageDir;

    public ImageLoader(File imageDir) {
        this.imageDir = imageDir;
    }

    public final Observable<Optional<Bitmap>> loadImageAsync(final String name) {
        return Observable.defer(new Callable<ObservableSource<? extends Optional<Bitmap>>>() {
                    @Override
                    public final ObservableSource<? extends Optional<Bitmap>> call() {
                        return Observable.just(loadImage(name));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    public final Optional<Bitmap> loadImage(String name) {
        File file;
        try {
            // For the name "42_portrait" this opens imageDir/42_portrait.jpg, and a missing file
            // goes straight to the empty result.
            file = new File(imageDir, name + ".jpg");
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    // The value can still be null when BitmapFactory cannot decode the bytes, and
                    // try-with-resources closes the stream either way.
                    return new Optional<>(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Optional<>(null);
    }
}
