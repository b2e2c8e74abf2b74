/*
 * Turns share text into a QR code bitmap away from the main thread. generateQrCodeAsync wraps the
 * private encoder in a deferred Observable, so encoding starts only on subscription, runs on a new
 * thread, and delivers the bitmap or error on the Android main thread.
 */
package com.veltalin.amrzscanner.pdf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public final class QrCodeShare {

    public QrCodeShare(ContentResolver contentResolver, Context context){}

    private Bitmap encodeQrCode(String textToEncode) throws WriterException {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        MultiFormatWriter writer = new MultiFormatWriter();
        // Requests a 1000 by 1000 QR matrix, which BarcodeEncoder then renders as a bitmap.
        BitMatrix bitMatrix = writer.encode(textToEncode,
                BarcodeFormat.QR_CODE,
                1000,
                1000);
        return barcodeEncoder.createBitmap(bitMatrix);
    }

    public Observable<Bitmap> generateQrCodeAsync(final String shareText) {
        return Observable
                .defer(new Callable<ObservableSource<? extends Bitmap>>() {
                    @Override
                    public ObservableSource<? extends Bitmap> call() throws WriterException {
                        return Observable.just(encodeQrCode(shareText));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
