/*
 * Dagger-Android injector type for ScannerActivity, with a nested factory that creates such an
 * injector.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.scanner.ScannerActivity;

import dagger.android.AndroidInjector;

public interface ScannerActivitySubcomponent extends AndroidInjector<ScannerActivity> {
    interface Factory extends AndroidInjector.Factory<ScannerActivity> {}
}
