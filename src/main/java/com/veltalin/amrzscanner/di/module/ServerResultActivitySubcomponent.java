/*
 * Dagger-Android injector type for ServerResultActivity, with a nested factory that creates such
 * an injector per activity.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.serverresult.ServerResultActivity;

import dagger.android.AndroidInjector;

public interface ServerResultActivitySubcomponent extends AndroidInjector<ServerResultActivity> {
    interface Factory extends AndroidInjector.Factory<ServerResultActivity> {}
}
