/*
 * Base presenter that holds the attached view and helps subclasses release RxJava subscriptions.
 * getView returns null before attachView and after detachView, so subclasses must check it.
 */
package com.veltalin.amrzscanner.mvp;

import io.reactivex.disposables.Disposable;

public class BasePresenter<ViewT extends MvpView> implements MvpPresenter<ViewT> {
    private ViewT view;

    protected final void disposeAll(Disposable... disposables) {
        int count = disposables.length;

        for(int i = 0; i < count; ++i) {
            Disposable it = disposables[i];
            // Null entries and already-disposed ones are skipped, so callers can pass fields that
            // were never subscribed.
            if (it != null && !it.isDisposed()) {
                it.dispose();
            }
        }

    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView( ViewT view) {
        this.view = view;
    }

    protected final ViewT getView() {
        return view;
    }
}
