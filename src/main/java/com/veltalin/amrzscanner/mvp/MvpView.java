package com.veltalin.amrzscanner.mvp;

/**
 * Minimal view contract that every MVP screen implements: showing or hiding a loading indicator.
 */
public interface MvpView {
    void showProgress(boolean isLoading);
}
