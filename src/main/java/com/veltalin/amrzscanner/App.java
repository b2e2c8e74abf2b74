/*
 * Starts the app: it initializes the ads SDK, puts BouncyCastleProvider first in the security
 * provider list, and then builds the Dagger component. That component fills
 * dispatchingAndroidInjector, which androidInjector() then hands out.
 */
package com.veltalin.amrzscanner;

import android.app.Application;

import com.veltalin.amrzscanner.di.component.AppComponent;
import com.veltalin.amrzscanner.di.component.DaggerAppComponent;
import com.google.android.gms.ads.MobileAds;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import kotlin.jvm.internal.Intrinsics;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public final class App extends Application implements HasAndroidInjector {

    // injected by Dagger
    public DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    @Override public AndroidInjector<Object> androidInjector() {
        // Until injection in onCreate has run, the field is null, so this throws
        // UninitializedPropertyAccessException instead of returning null.
        if (dispatchingAndroidInjector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dispatchingAndroidInjector");
            throw null;
        }
        return dispatchingAndroidInjector;
    }

    @Override public void onCreate() {
        super.onCreate();
        // do this if we are compiling the ad version
        if (Intrinsics.areEqual("free", "free"))
            MobileAds.initialize(this,getString(R.string.gAdAppID));

        // register SpongyCastle as the preferred security provider
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        // build Dagger component
        AppComponent.Builder builder = DaggerAppComponent.builder();
        // The application has to be set before build(), and inject then fills this object's
        // fields.
        builder.application(this);
        builder.build().inject(this);
    }

}
