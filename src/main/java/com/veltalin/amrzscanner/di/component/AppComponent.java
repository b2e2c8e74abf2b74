/*
 * Declares the component that injects App, plus a builder that takes the App before building.
 */
package com.veltalin.amrzscanner.di.component;

import com.veltalin.amrzscanner.App;

public interface AppComponent {

    void inject(App app);

    interface Builder {

        Builder application(App app);

        AppComponent build();
    }
}
