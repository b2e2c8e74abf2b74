/*
 * Dagger-Android injector type for ResultFragment, with a nested factory that creates such an
 * injector.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.scan.ResultFragment;

import dagger.android.AndroidInjector;

public interface ScanSubcomponent extends AndroidInjector<ResultFragment> {
    interface Factory extends AndroidInjector.Factory<ResultFragment> {}
}
