package com.veltalin.amrzscanner.mvp;

/**
 * Contract for presenters: attachView hands them a view, and detachView takes it away again.
 */
public interface MvpPresenter<ViewT extends MvpView> {
    void detachView();

    void attachView( ViewT view);
}
