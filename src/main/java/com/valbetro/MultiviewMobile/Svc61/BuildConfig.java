package com.valbetro.MultiviewMobile.Svc61;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valbetro.Multiview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "F091_VALBETRO_MULTIVIEW";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "6.1.17";
  // Fields from product flavor: F091_VALBETRO_MULTIVIEW
  public static final int COMPANY_ID = 91;
}
