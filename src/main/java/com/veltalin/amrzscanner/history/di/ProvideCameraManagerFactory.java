package com.veltalin.amrzscanner.history.di;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import dagger.internal.Preconditions;

public final class ProvideCameraManagerFactory {
  /**
   * Delegates to HistoryModule.provideCameraManager with the given context and returns that same
   * manager unchanged.
   */
  public static CameraManager provideCameraManager(HistoryModule instance, Context context) {
    CameraManager manager = instance.provideCameraManager(context);
    Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }
}
