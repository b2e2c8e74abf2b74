/*
 * Sets the App's public injector field, which androidInjector() checks before returning it.
 */
package com.veltalin.amrzscanner;

import dagger.android.DispatchingAndroidInjector;

public final class InjectorBinder {
    public static void setDispatchingInjector(App application, DispatchingAndroidInjector<Object> injector) {
        application.dispatchingAndroidInjector = injector;
    }
}
