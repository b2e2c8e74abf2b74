package com.veltalin.amrzscanner.history.di;

import com.google.android.gms.ads.AdRequest;

import dagger.internal.Preconditions;

public final class ProvideAdViewFactory {
  /**
   * Delegates to HistoryModule.provideAdView and returns that same instance unchanged.
   */
  public static AdRequest provideAdView(HistoryModule instance) {
    AdRequest result = instance.provideAdView();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
