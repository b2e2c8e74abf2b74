/*
 * Dagger-Android injector type for SendToServerActivity, with a nested factory that creates such
 * an injector per activity.
 */
package com.veltalin.amrzscanner.di.module;

import com.veltalin.amrzscanner.sendtoserver.SendToServerActivity;

import dagger.android.AndroidInjector;

public interface SendToServerActivitySubcomponent extends AndroidInjector<SendToServerActivity> {
    interface Factory extends AndroidInjector.Factory<SendToServerActivity> {}
}
