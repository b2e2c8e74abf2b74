/*
 * Dagger-Android injector type for AboutActivity, with a nested factory that creates such an
 * injector.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.about.AboutActivity;

import dagger.android.AndroidInjector;

public interface AboutActivitySubcomponent extends AndroidInjector<AboutActivity> {
    interface Factory extends AndroidInjector.Factory<AboutActivity> {}
}
