/*
 * Stores a presenter in an MvpActivity's public field; the generic bounds require the presenter to
 * accept that activity's view type.
 */
package com.veltalin.amrzscanner.mvp;

public final class ActivityPresenterInjector {
    public static <V extends MvpView, T extends MvpPresenter<? super V>> void setPresenter( MvpActivity<V, T> activity, T presenter) {
        activity.presenter = presenter;
    }
}
