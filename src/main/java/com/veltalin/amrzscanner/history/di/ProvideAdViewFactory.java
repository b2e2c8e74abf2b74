package com.veltalin.amrzscanner.history.di;

import com.google.android.gms.ads.e_2;

import d.b.f_2;

public final class ProvideAdViewFactory implements d.b.c_2<e_2> {
  /**
   * Delegates to AppModule.provideAdView and returns that same instance unchanged.
   */
  public static e_2 provideAdView(AppModule instance) {
    e_2 result = instance.provideAdView();
    f_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
