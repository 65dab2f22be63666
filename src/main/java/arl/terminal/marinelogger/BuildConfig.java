package arl.terminal.marinelogger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "arl.terminal.steelbreakbulkcargoquaytally";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "STQTProd";
  public static final int VERSION_CODE = 203600999;
  public static final String VERSION_NAME = "2.36.0";
  // Fields from product flavor: STQT
  public static final String FLAVOR_client = "STQT";
  // Fields from product flavor: Prod
  public static final String FLAVOR_server = "Prod";
}
