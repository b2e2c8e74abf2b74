package com.veltalin.amrzscanner.history.di;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import d.b.f_2;

public final class ProvideCameraManagerFactory implements d.b.c_2<CameraManager> {
  /**
   * Delegates to AppModule.provideCameraManager with the given context and returns that same
   * manager unchanged.
   */
  public static CameraManager provideCameraManager(AppModule instance, Context context) {
    CameraManager manager = instance.provideCameraManager(context);
    f_2.c(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }
}
