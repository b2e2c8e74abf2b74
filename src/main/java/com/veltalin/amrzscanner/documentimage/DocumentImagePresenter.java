/*
 * Loads and saves document images for a DocumentImageView. loadImage subscribes to the
 * ImageLoader's async result and either hands the bitmap to the view or, when the image is absent
 * and asked for, tells the view to open the scanner. A single subscription is kept in disposable,
 * replaced on each load and disposed on detach. Saves go to SaveImageUseCase, and existence checks
 * go to AppUtils against the imageDir given at construction.
 */
package com.veltalin.amrzscanner.documentimage;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.mvp.BasePresenter;
import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.passport.usecase.ImageLoader;
import com.veltalin.amrzscanner.passport.usecase.Optional;
import com.veltalin.amrzscanner.scanner.save.SaveImageUseCase;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public final class DocumentImagePresenter extends BasePresenter<DocumentImageView> {

    private Disposable disposable;
    private final ImageLoader loadImagesUseCase;
    private final SaveImageUseCase saveImageUseCase;
    private final File imageDir;

    public DocumentImagePresenter(
            ImageLoader loadImagesUseCase,
            SaveImageUseCase saveImageUseCase,
            File imageDir) {
        this.loadImagesUseCase = loadImagesUseCase;
        this.saveImageUseCase = saveImageUseCase;
        this.imageDir = imageDir;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropping the subscription on detach stops a pending load from calling back into a view
        // that is gone.
        disposeAll(disposable);
    }


    public void loadImage(final String fileName,
                                 final boolean launchScannerIfMissing) {
        // Any earlier load is disposed first, so only the latest request can reach the view.
        disposeAll(disposable);
        disposable = loadImagesUseCase
                .loadImageAsync(fileName)
                .subscribe(new Consumer<Optional<Bitmap>>() {
            @Override
            public final void accept(Optional<Bitmap> optional) {
                if (optional.getValue() != null) {
                    // The view may be detached while the image loads, so each branch checks it for
                    // null.
                    DocumentImageView view = getView();
                    if (view != null) {
                        view.showBitmap(optional.getValue());
                    }
                } else if (launchScannerIfMissing) {
                    DocumentImageView view = getView();
                    if (view != null) {
                        view.showScanner();
                    }
                }
            }
        });
    }

    public void loadTempImage() {
        // Passes false so that a missing temp image does not reopen the scanner from the
        // scan-result path.
        loadImage("temp_image", false);
    }

    public void saveImage(Bitmap bmp,
                                 String fileName) {
        // A null bitmap is skipped, as when sides are switched before any image was shown.
        if (bmp != null) {
            saveImageUseCase.saveBitmap(bmp, fileName);
        }
    }

    public final boolean hasImage(String fileName) {
        // Looks for the name inside the imageDir given at construction.
        return AppUtils.INSTANCE.imageExists(fileName, imageDir);
    }
}
