/*
 * Dagger-Android injector type for SettingsFragment, with a nested factory that creates such an
 * injector.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.settings.SettingsFragment;

import dagger.android.AndroidInjector;

public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsFragment> {
    interface Factory extends AndroidInjector.Factory<SettingsFragment> {}
}
