/*
 * Drives the NFC document read for the scan screen and handles its results. readTag checks the
 * free-read quota kept in the settings store, reads the chip asynchronously with a BAC key built
 * from MRZ fields, shows the result or an error, and counts each successful read. saveResult
 * stores a result in history and writes the returned record id back into it, while loadImages
 * fills a result's bitmaps from stored images on the calling thread. Each asynchronous
 * subscription is kept in a field so detachView can hand it to disposeAll, and every callback
 * rechecks that a view is still attached.
 */
package com.veltalin.amrzscanner.scan;

import android.graphics.Bitmap;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.mvp.BasePresenter;
import com.veltalin.amrzscanner.mvp.MvpPresenter;
import com.veltalin.amrzscanner.passport.data.PassportData;
import com.veltalin.amrzscanner.passport.usecase.ImageLoader;
import com.veltalin.amrzscanner.passport.usecase.PassportReader;
import com.veltalin.amrzscanner.passport.usecase.SaveOrUpdateHistoryLogUseCase;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jmrtd.BACKey;

import java.util.Arrays;

public final class ScanPresenter extends BasePresenter<ScanView> implements MvpPresenter<ScanView> {

    /**
     * Each field holds the latest subscription of its kind; a new call replaces it.
     */
    private Disposable readSubscription;
    private Disposable saveSubscription;
    private Disposable updateSubscription;
    private Disposable loadSubscription;
    private final SaveOrUpdateHistoryLogUseCase saveOrUpdateUseCase;
    private final ImageLoader loadImagesUseCase;
    private final PassportReader readNfcUseCase;
    private final SettingsStore sharedPreferencesHelper;

    public ScanPresenter(SaveOrUpdateHistoryLogUseCase saveOrUpdateUseCase,
            ImageLoader loadImagesUseCase,
            PassportReader readNfcUseCase,
            SettingsStore sharedPreferencesHelper) {
        this.saveOrUpdateUseCase = saveOrUpdateUseCase;
        this.loadImagesUseCase = loadImagesUseCase;
        this.readNfcUseCase = readNfcUseCase;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    /**
     * Writes the new record id back into the result, so later saves update that row. The
     * message is shown only on request and only while a view is attached.
     */
    private void saveResultAsync(MrzResult resultDataModel, boolean showMsg) {
        // Only the first emitted id is handled; take(1) then ends the subscription.
        saveSubscription = saveOrUpdateUseCase.saveOrUpdate(resultDataModel)
                .take(1L)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public final void accept(Long recordId) {
                        // The id is written even when no message is wanted or no view is attached.
                        resultDataModel.setRecordId(recordId);
                        if (showMsg) {
                            ScanView view = getView();
                            if (view != null) {
                                view.onResultSaved();
                            }
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Detaching comes first; the four fields, any of which may still be null if that work
        // never started, then go to disposeAll.
        disposeAll(saveSubscription, loadSubscription, updateSubscription, readSubscription);
    }

    public final void refreshProState() {
        ScanView view = getView();
        if (view != null) {
            view.setScanEnabled(sharedPreferencesHelper.getNfcScansCount() >= 6);
        }
    }

    public final void saveResult(MrzResult resultDataModel, boolean showMsg) {
        // Nothing is saved once the view is gone.
        if (getView() == null) return;
        saveResultAsync(resultDataModel, showMsg);
    }

    /**
     * Runs on the calling thread. Images are keyed by the scan timestamp plus a suffix, so
     * timestamp 1000 gives "1000_portrait". A missing image leaves the field unchanged.
     */
    public final MrzResult loadImages(MrzResult resultDataModel) {
        Bitmap portraitBitmap = loadImagesUseCase.loadImage(String.valueOf(resultDataModel.timestamp) + "_portrait")
                .getValue();
        if (portraitBitmap != null) {
            resultDataModel.documentImage1 = portraitBitmap;
        }

        // The passport and ID-card checks are independent, and the portrait is tried for every
        // document type; passports fill images 2 and 3, ID cards fill 5 from the front and 4 from
        // the back.
        if (resultDataModel.isPassport()) {
            Bitmap signatureBitmap = loadImagesUseCase.loadImage(String.valueOf(resultDataModel.timestamp) + "_signature")
                    .getValue();
            if (signatureBitmap != null) {
                resultDataModel.documentImage2 = signatureBitmap;
            }

            Bitmap passportBitmap = loadImagesUseCase.loadImage(String.valueOf(resultDataModel.timestamp) + "_passport")
                    .getValue();
            if (passportBitmap != null) {
                resultDataModel.documentImage3 = passportBitmap;
            }
        }
        if (resultDataModel.isIdCard()) {
            Bitmap frontImage = loadImagesUseCase.loadImage(String.valueOf(resultDataModel.timestamp) + "_front")
                    .getValue();
            if (frontImage != null) {
                resultDataModel.documentImage5 = frontImage;
            }
            Bitmap backImage = loadImagesUseCase.loadImage(String.valueOf(resultDataModel.timestamp) + "_back")
                    .getValue();
            if (backImage != null) {
                resultDataModel.documentImage4 = backImage;
            }
        }
        return resultDataModel;
    }


    /**
     * Starts a chip read for a detected tag; returns silently when no view is attached or there is
     * no tag.
     */
    public final void readTag(Tag tag, String documentNumber, String expiryDate, String birthDate) {
        if (getView() == null) return;
        if (tag == null) return;

        // The free edition allows a limited number of NFC reads
        if ("free".equals("free") && sharedPreferencesHelper.getNfcScansCount() >= 6) {
            // Example: with 6 stored reads the upgrade prompt shows and no progress indicator is
            // started.
            ScanView view = getView();
            if (view != null) {
                view.showUpgradePrompt();
            }
            return;
        }

        // Progress is turned on here and turned off on every later path: data, null data, error,
        // or a tag without IsoDep.
        ScanView progressView = getView();
        if (progressView != null) {
            progressView.showProgress(true);
        }
        ScanView scanningView = getView();
        if (scanningView != null) {
            scanningView.showScanning();
        }
        // A tag without IsoDep starts no read and ends as a failed read.
        if (Arrays.asList(tag.getTechList()).contains("android.nfc.tech.IsoDep")) {
            // BACKey takes document number, birth date, then expiry date, which differs from this
            // method's parameter order.
            BACKey bacKey = new BACKey(documentNumber, birthDate, expiryDate);
            IsoDep isoDep = IsoDep.get(tag);

            // The first consumer handles emitted data, the second any error from the read.
            readSubscription = readNfcUseCase.readPassportAsync(isoDep, bacKey).subscribe(new Consumer<PassportData>() {
                @Override
                public final void accept(PassportData passportData) {
                    if (passportData != null) {
                        ScanView view = getView();
                        if (view != null) {
                            view.showResult(passportData);
                        }
                        if ("free".equals("free")) {
                            // Counted only for non-null data: at 5 stored reads a success makes it
                            // 6, which blocks the next read.
                            sharedPreferencesHelper.setNfcScansCount(sharedPreferencesHelper.getNfcScansCount() + 1);
                        }
                    } else {
                        // Null data is shown as a failed read and leaves the quota untouched.
                        ScanView view = getView();
                        if (view != null) {
                            view.showReadError();
                        }
                    }
                    ScanView view = getView();
                    if (view != null) {
                        view.showProgress(false);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    // Errors are shown as failed reads too and don't use up a free read.
                    ScanView view = getView();
                    if (view != null) {
                        view.showReadError();
                    }
                    ScanView progressView = getView();
                    if (progressView != null) {
                        progressView.showProgress(false);
                    }
                }
            });
        } else if (getView() != null) {
            getView().showReadError();
            getView().showProgress(false);
        }
    }
}
