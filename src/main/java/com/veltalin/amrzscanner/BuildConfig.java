package com.veltalin.amrzscanner;

/**
 * Build constants of the free release build.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.veltalin.amrzscanner";
  public static final String FLAVOR = "free";
}
