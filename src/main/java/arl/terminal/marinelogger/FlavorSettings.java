/*
 * Holds fixed per-build string settings as private static constants, each exposed through a static
 * getter, with no instance state. Broadcast action names are built by appending a suffix to the
 * build's application id, so each build variant gets its own actions. Storage paths are composed
 * from a company directory, the upper-cased app name and a hidden system directory name. The time
 * server address is derived from the server base path, so both change together.
 */
package arl.terminal.marinelogger;

public class FlavorSettings extends ServerFlavorSettings {

    private static final String appName = "stqt";
    /**
     * Each action is the application id followed by a fixed suffix, so two builds with different
     * ids never receive each other's broadcasts.
     */
    private static final String intent_unauthorized = BuildConfig.APPLICATION_ID + ".INTENT_UNAUTHORIZED";
    private static final String intent_sync_not_synced = BuildConfig.APPLICATION_ID + ".NOT_SYNCED";
    private static final String intent_sync_error = BuildConfig.APPLICATION_ID + ".SYNC_ERROR";
    private static final String intent_api_version_update = BuildConfig.APPLICATION_ID + ".API_VERSION_UPDATE";
    private static final String intent_sync_success = BuildConfig.APPLICATION_ID + ".SYNC_SUCCESS";
    private static final String intent_sync_in_progress = BuildConfig.APPLICATION_ID + ".SYNC_IN_PROGRESS";
    private static final String intent_sync_invalidate = BuildConfig.APPLICATION_ID + ".intents.sync.invalidate";
    private static final String freeSignUpRegisterLink = "";
    /**
     * The link contains a %s placeholder that must be filled, for example with String.format,
     * before it is opened.
     */
    private static final String demoRegisterLink = "https://cloud.vendor.example/ml-plus/demo?code=%s&bo=prod&app=stqt";

    private static final String systemDirectory = ".system";
    private static final String companyDirectory = "ARL";


    private static final String log_file_name = "steelbreakbulkcargoquaytally.log";
    private static final String PRIVACY_POLICY_API_URL = "https://www.vendor.example/sites/default/files/file/Privacy.pdf";
    private static final String companySystemPath = "/" + companyDirectory + "/" + systemDirectory;
    /**
     * Computed at class initialization: "stqt" becomes "STQT", using the default locale's
     * upper-casing rules.
     */
    private static final String applicationDirectory = appName.toUpperCase();
    /**
     * Needs applicationDirectory to be initialized first, which holds because it is declared
     * above; the result is "/ARL/STQT/.system".
     */
    private static final String applicationSystemPath = "/" + companyDirectory + "/" + applicationDirectory + "/" + systemDirectory;


    /**
     * The base path ends with a slash, so relative API paths can be appended without adding a
     * separator.
     */
    private static final String targetServerPath = "https://ml.vendor.example/";


    public static String getIntentUnauthorized() {
        return intent_unauthorized;
    }

    public static String getIntentSyncNotSynced() {
        return intent_sync_not_synced;
    }

    public static String getIntentSyncError() {
        return intent_sync_error;
    }

    public static String getIntentApiVersionUpdate() {
        return intent_api_version_update;
    }

    public static String getIntentSyncSuccess() {
        return intent_sync_success;
    }

    public static String getIntentSyncInProgress() {
        return intent_sync_in_progress;
    }

    public static String getIntentSyncInvalidate() {
        return intent_sync_invalidate;
    }

    public static String getServerApiPath() {
        return targetServerPath;
    }

    public static String getArlTimeServerUrl() {
        // Plain concatenation that relies on the trailing slash of the base path.
        return targetServerPath + "api/mobile/time/";
    }


    public static String getPrivacyPolicyApiUrl() {
        return PRIVACY_POLICY_API_URL;
    }


    public static String getLogFileName() {
        return log_file_name;
    }

    public static String getSystemDirectory() {
        return systemDirectory;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getCompanyDirectory() {
        return companyDirectory;
    }

    public static String getCompanySystemPath() {
        return companySystemPath;
    }

    public static String getApplicationDirectory() {
        return applicationDirectory;
    }

    public static String getApplicationSystemPath() {
        return applicationSystemPath;
    }

    public static String getFreeSignUpRegisterLink() {
        return freeSignUpRegisterLink;
    }

    public static String getDemoRegisterLink() {
        return demoRegisterLink;
    }

}
