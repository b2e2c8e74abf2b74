/*
 * Returns the AdRequest that the given HistoryModule builds. Dagger's Preconditions.checkNotNull
 * throws a NullPointerException with that message instead of passing on a null.
 */
package com.veltalin.amrzscanner.history.di;

import com.google.android.gms.ads.AdRequest;

import dagger.internal.Preconditions;

public final class ProvideAdViewFactory {
  /**
   * Delegates to HistoryModule.provideAdRequest and returns that same instance unchanged.
   */
  public static AdRequest provideAdRequest(HistoryModule instance) {
    AdRequest result = instance.provideAdRequest();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
