package com.velvania.shopper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvania.robotistan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "robotistan";
  public static final int VERSION_CODE = 359;
  public static final String VERSION_NAME = "4.2.15";
  public static final String HOST = "HPHiL4iQR3W409simahipbQQZTYy7YJzBAsV/X3/aEM=";
  public static final String PASSWORD = "EI4zY+4of3pcwMMMzHxkMs==";
  public static final String decryptPrivateKey = "YOUR_DECRYPT_PRIVATE_KEY";
  public static final String key = "YOUR_ENCRYPTION_KEY";
}
