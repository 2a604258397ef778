package com.syvivan.syvivan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvivan.kggroupdcs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kgdcs";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "1.1.9";
  // Fields from product flavor: kgdcs
  public static final int StationId = 109;
  public static final String Channel_Server_Url = "https://dev.server.example/channel";
 public static final String Channel_Server_Ispublic = "";
  public static final String Channel_Home_Server_Url = "";
  public static final boolean MultiStation = false;
  public static final String Company_Name = "Sample Company";
}
