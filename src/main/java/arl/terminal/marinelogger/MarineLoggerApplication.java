/*
 * Android application object that also holds process-wide state and starts shared services.
 * onCreate publishes the instance, sets up the database manager and device identity, installs a
 * global crash logger, and then starts the time and location providers. The current port call is
 * cached in memory and also stored as a Base64-serialized string in private shared preferences, so
 * it can be restored after the process restarts. Settings are loaded lazily from the settings
 * repository and cached until they are reset or replaced. Feature-flag queries read these settings
 * and fall back to fixed defaults when no settings exist.
 */
package arl.terminal.marinelogger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.infrastructure.DatabaseHelper;
import arl.terminal.marinelogger.tools.Base64Serializer;

import com.arl.shipping.android.ArlApplication;
import com.arl.shipping.android.ioc.ArlServiceModule;
import com.arl.shipping.android.ioc.DaggerArlComponent;
import com.arl.shipping.general.timeAndLocation.ArlTimeAndLocationLoggerProvider;
import com.arl.shipping.general.timeAndLocation.location.ArlLocationProvider;
import com.arl.shipping.general.timeAndLocation.time.ArlTimeProvider;
import com.arl.shipping.general.tools.DeviceIdentity;

import java.util.List;

import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarineLoggerApplication extends ArlApplication {

    /**
     * Key in the "APPLICATION_STATE" preferences under which the serialized port call is stored;
     * the getter and the setter must use the same key.
     */
    private static final String currentPortCallKey = "currentPortCall";
    private static final Logger logger = LoggerFactory.getLogger(MarineLoggerApplication.class);


    private PortCall currentPortCall;
    private Milestone lastLoggedMilestone;
    /**
     * Assigned in onCreate, so getInstance returns null to any code that runs before that.
     */
    private static MarineLoggerApplication instance;
    private Setting settings;
    private boolean isDemo = false;
    private boolean isNeedHistoryRefresh;
    private boolean isNeedToRefreshActivity  = false;

    public static MarineLoggerApplication getInstance() {
        return instance;
    }

    public boolean getIsNeedHistoryRefresh() {
        return isNeedHistoryRefresh;
    }

    public void setIsNeedHistoryRefresh(boolean isNeedHistoryRefresh) {
        this.isNeedHistoryRefresh = isNeedHistoryRefresh;
    }


    /**
     * Reads preferences only while the in-memory field is null. A missing entry or a
     * deserialization error is logged and yields null, so the next call tries the read again.
     */
    public PortCall getCurrentPortCall() {

        if (currentPortCall == null) {
            String value = null;
            try {
                value = getApplicationContext().getSharedPreferences("APPLICATION_STATE", MODE_PRIVATE)
                        .getString(currentPortCallKey, null);

                if (value != null) {
                    currentPortCall = (PortCall)Base64Serializer.fromString(value);
                } else {
                    logger.error("Cannot get current port call");
                }
            } catch (Exception e) {
                logger.error("Cannot get current port call ", e);
            }
        }

        return currentPortCall;
    }

    public void setCurrentPortCall(PortCall currentPortCall) {

        try {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("APPLICATION_STATE", MODE_PRIVATE).edit();
            // Commit writes synchronously and reports failure by returning false. The field below
            // is assigned whatever the outcome, so a failed write only logs while the in-memory
            // value still changes.
            editor.putString(currentPortCallKey, Base64Serializer.toString(currentPortCall));
            if (!editor.commit()) {
                logger.error("Cannot set current port call");
            }
        } catch (Exception e) {
            logger.error("Cannot set current port call", e);
        }

        this.currentPortCall = currentPortCall;
    }


    public Milestone getLastLoggedMilestone() {
        return lastLoggedMilestone;
    }

    public void setLastLoggedMilestone(Milestone lastLoggedMilestone) {
        this.lastLoggedMilestone = lastLoggedMilestone;
    }


    public boolean getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(boolean demo) {
        this.isDemo = demo;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the database and services start, so code they run can already reach
        // getInstance.
        instance = this;
        // Set up before startServices, which loads settings through the settings repository.
        DatabaseManager.initializeInstance(new DatabaseHelper(getApplicationContext()));

        initializeDevice();

        // set unhandled exceptions logging catcher, which then hands the error on to the handler it replaces
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The new handler logs the error and then passes it to the previous handler, so the
        // platform's default crash handling still runs.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            logger.error("Global handler", e);
            if (previousHandler != null) previousHandler.uncaughtException(t, e);
        });
        LocalBroadcastManager.getInstance(this);

        startServices();
    }

    private static void initializeDevice() {
        // Device identity is rooted in the company-wide path "/ARL/.system", not in the
        // app-specific path.
        DeviceIdentity.initialize(FlavorSettings.getCompanySystemPath());
    }

    public void startServices() {

        // The logger provider gets the app-specific system path and is initialized before the time
        // and location providers start.
        ArlTimeAndLocationLoggerProvider.initialize(FlavorSettings.getApplicationSystemPath());
        ArlTimeProvider.create(this)
                .timeServerUrl(FlavorSettings.getArlTimeServerUrl())
                .start();


        Setting settings = getSettings();
        Duration gpsDataExpirationInterval;
        // Uses a 2-hour default when no settings row exists; otherwise the stored interval is
        // converted to a duration.
        if(settings == null){
            gpsDataExpirationInterval = Duration.standardHours(2);
        }else gpsDataExpirationInterval = settings.getGpsDataExpirationInterval().toStandardDuration();

        // Location lookups run every 5 minutes, and each result expires after the interval chosen
        // above.
        ArlLocationProvider.create(this)
                .trustworthyAccuracyBound(25f)
                .locationFindInterval(Duration.standardMinutes(5L))
                .expirationTime(gpsDataExpirationInterval)
                .start();

    }

    @Override
    protected void initialize() {
        // Overrides the base-class hook so that the dependency component is built with this
        // build's server API path.
        arlComponent = DaggerArlComponent.builder()
                .arlServiceModule(new ArlServiceModule(FlavorSettings.getServerApiPath(), this))
                .build();
    }

    /**
     * Clears the current port call both in memory and in preferences, through the setter.
     */
    public void reset() {
        setCurrentPortCall(null);
    }

    /**
     * The settings are cached after the first load. If the query returns null, every call repeats
     * it until a row exists.
     */
    public Setting getSettings() {
        if(settings == null){
            SettingsService settingsService = new SettingsService(new SettingsDBRepository());

            settings = settingsService.getFirstOrDefault();
        }
        return settings;
    }

    /**
     * The next getSettings call reloads from the repository.
     */
    public void resetSettings(){
        settings = null;
    }

    /**
     * Both the cached settings and the argument must be non-null. The refresh flag is set when any
     * of the seven compared flags differs; for example, toggling only photo logging sets it, while
     * other field changes leave it false.
     */
    public void refreshSettings(Setting setting) {
        isNeedToRefreshActivity = false;
        if( this.settings.isAllowSyncToCloud() != setting.isAllowSyncToCloud() ||
                this.settings.isAllowExportToPDFOnDevice() != setting.isAllowExportToPDFOnDevice() ||
                this.settings.isAllowMilestonesComments() != setting.isAllowMilestonesComments() ||
                this.settings.isAllowPhotoLogging() != setting.isAllowPhotoLogging() ||
                this.settings.isEnablePortCalls()  != setting.isEnablePortCalls()||
                this.settings.isAllowExportToCSVOnDevice() != setting.isAllowExportToCSVOnDevice() ||
                this.settings.isAllowExportToZipOnDevice() != setting.isAllowExportToZipOnDevice()) {
            isNeedToRefreshActivity = true;
        }
        this.settings = setting;
    }

    public boolean isFreeVersion(){
        Setting settings = getSettings();
        // Counts as the free version when no settings exist or cloud sync is not allowed.
        if(settings == null)
            return true;
        else return !settings.isAllowSyncToCloud();

    }

    public boolean isEnablePortCalls(){
        Setting settings = getSettings();
        // Port calls default to enabled when no settings exist, while the export checks below
        // default to disabled.
        if(settings == null)
            return true;
        else return settings.isEnablePortCalls();

    }


    public boolean isAllowExportToPDF(){
        Setting settings = getSettings();
        if(settings == null)
            return false;
        else return settings.isAllowExportToPDFOnDevice();
    }

    public boolean isAllowExportToCSV(){
        Setting settings = getSettings();
        if(settings == null)
            return false;
        else return settings.isAllowExportToCSVOnDevice();
    }

    public boolean isAllowExportToZip(){
        Setting settings = getSettings();
        if(settings == null)
            return false;
        else return settings.isAllowExportToZipOnDevice();
    }

    public boolean isNeedToRefreshActivity(){
        return isNeedToRefreshActivity;
    }

    public void resetIsNeedToRefreshActivity(){
        isNeedToRefreshActivity = false;
    }

    /**
     * Returns true only when a running process whose name equals the package name has foreground
     * importance. A null process list yields false, and processes with a ":suffix" name never
     * match.
     */
    public boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
