/*
 * Dagger-Android injector type for TutorialActivity, with a nested factory that creates such an
 * injector.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.tutorial.TutorialActivity;

import dagger.android.AndroidInjector;

public interface TutorialActivitySubcomponent extends AndroidInjector<TutorialActivity> {
    interface Factory extends AndroidInjector.Factory<TutorialActivity> {}
}
