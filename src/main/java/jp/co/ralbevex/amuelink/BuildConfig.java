package jp.co.ralbevex.amuelink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.co.ralbevex.amuelink";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "2.4.4";
  public static final boolean IS_LOG_ENABLED = false;
  public static final String CARD_REGISTER_BASE_URL = "https://card.service.example/card_register.html";
  public static final boolean SHOW_ACCURACY_FLAG = false;
}
