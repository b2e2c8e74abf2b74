/*
 * Dagger-Android injector type for HistoryActivity, with a nested factory that creates such an
 * injector.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.history.HistoryActivity;

import dagger.android.AndroidInjector;

public interface HistoryActivitySubcomponent extends AndroidInjector<HistoryActivity> {
    interface Factory extends AndroidInjector.Factory<HistoryActivity> {}
}
