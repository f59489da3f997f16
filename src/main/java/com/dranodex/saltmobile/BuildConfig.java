package com.dranodex.saltmobile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dranodex.saltmobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "server_real";
  public static final int VERSION_CODE = 4512;
  public static final String VERSION_NAME = "4.5.12";
}
