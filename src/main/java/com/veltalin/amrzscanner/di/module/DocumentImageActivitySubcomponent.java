/*
 * Dagger-Android injector type for DocumentImageActivity, with a nested factory that creates such
 * an injector per activity.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.documentimage.DocumentImageActivity;

import dagger.android.AndroidInjector;

public interface DocumentImageActivitySubcomponent extends AndroidInjector<DocumentImageActivity> {
    interface Factory extends AndroidInjector.Factory<DocumentImageActivity> {}
}
