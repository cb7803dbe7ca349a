package com.quavitec.UltimateInventory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavitec.ultimateinventory";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Onyx";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "2.17.2";
}
