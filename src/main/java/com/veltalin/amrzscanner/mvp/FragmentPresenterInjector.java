/*
 * Stores a presenter in an MvpFragment's public field; the generic bounds require the presenter to
 * accept that fragment's view type.
 */
package com.veltalin.amrzscanner.mvp;

public final class FragmentPresenterInjector {
    public static <V extends MvpView, T extends MvpPresenter<? super V>> void setPresenter( MvpFragment<V, T> fragment, T presenter) {
        fragment.presenter = presenter;
    }
}
