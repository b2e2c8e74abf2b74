/*
 * Connects a ScannerView to SaveImageUseCase. saveImage turns progress on, starts an asynchronous
 * save and reports back through onSaveComplete. The pending save subscription is kept so that
 * detachView can dispose of it, and a save still running then never calls back into a view that
 * has gone.
 */
package com.veltalin.amrzscanner.scanner;

import android.graphics.Bitmap;

import com.veltalin.amrzscanner.mvp.BasePresenter;
import com.veltalin.amrzscanner.mvp.MvpPresenter;
import com.veltalin.amrzscanner.scanner.save.SaveImageUseCase;

import io.reactivex.disposables.Disposable;

public final class ScannerPresenter extends BasePresenter<ScannerView> implements MvpPresenter<ScannerView> {
    
    private final SaveImageUseCase saveImageUseCase;
    
    private Disposable saveDisposable;
    
    public ScannerPresenter(SaveImageUseCase saveImageUseCase) {
        this.saveImageUseCase = saveImageUseCase;
    }
    
    public void onStart() {
        // Not required
    }
    
    @Override
    public void detachView() {
        super.detachView();
        
        // The dispose comes after super.detachView, so a save that is still running is cancelled
        // along with the view.
        disposeAll(saveDisposable);
    }
    
    /**
     * Progress is shown here, but neither callback hides it. Each new save replaces the stored
     * disposable.
     */
    public void saveImage(Bitmap bitmap, String fileName) {
        ScannerView view = getView();
        if (view != null) {
            view.showProgress(true);
        }
        
        // Results arrive on the main thread because the use case sets observeOn, so the view can
        // be touched directly in both callbacks.
        saveDisposable = saveImageUseCase.saveBitmapAsync(bitmap, fileName).
                subscribe((savedPath) -> {
                      ScannerView scannerView = getView();
                      if (scannerView != null) {
                          scannerView.onSaveComplete();
                      }
                  }
                  ,
                  (throwable -> {
                      ScannerView scannerView = getView();
                      if (scannerView != null) {
                          scannerView.onSaveComplete();
                          
                      }
                  }));
    }
}
