/*
 * Holds one set of feature switches, a GPS data expiration Period and an optional log limit,
 * loaded from the Settings table.
 */
package arl.terminal.marinelogger.domain.entities;

import org.joda.time.Period;

public class Setting {

    /**
     * Null until SettingDao inserts the row and writes the new row id back through setId.
     */
    private Long id;
    private String version;
    /**
     * The flags are primitives, so they are never null; SettingDao stores each one as 0 or 1.
     */
    private boolean allowSyncToCloud;
    private boolean allowExportToPDFOnDevice;
    private boolean allowExportToCSVOnDevice;
    private boolean allowExportToZipOnDevice;
    private boolean allowMilestonesComments;
    private boolean allowPhotoLogging;
    private boolean allowPostTimestamps;
    private boolean enablePortCalls;
    /**
     * Nullable; SettingDao keeps it as the Period's text form.
     */
    private Period gpsDataExpirationInterval;
    /**
     * A nullable Integer, so a missing limit is distinct from a limit of zero.
     */
    private Integer logLimit;

    public Setting(Long id, String version, boolean allowSyncToCloud, boolean allowExportToPDFOnDevice,
            boolean allowExportToCSVOnDevice, boolean allowExportToZipOnDevice, boolean allowMilestonesComments,
            boolean allowPhotoLogging, boolean allowPostTimestamps, boolean enablePortCalls,
            Period gpsDataExpirationInterval, Integer logLimit) {
        // Takes values in the same order as the Settings columns that SettingDao reads them from.
        this.id = id;
        this.version = version;
        this.allowSyncToCloud = allowSyncToCloud;
        this.allowExportToPDFOnDevice = allowExportToPDFOnDevice;
        this.allowExportToCSVOnDevice = allowExportToCSVOnDevice;
        this.allowExportToZipOnDevice = allowExportToZipOnDevice;
        this.allowMilestonesComments = allowMilestonesComments;
        this.allowPhotoLogging = allowPhotoLogging;
        this.allowPostTimestamps = allowPostTimestamps;
        this.enablePortCalls = enablePortCalls;
        this.gpsDataExpirationInterval = gpsDataExpirationInterval;
        this.logLimit = logLimit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        // Only the id has a setter; all other values are fixed at construction.
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAllowSyncToCloud() {
        return allowSyncToCloud;
    }

    public boolean isAllowExportToPDFOnDevice() {
        return allowExportToPDFOnDevice;
    }

    public boolean isAllowExportToCSVOnDevice() {
        return allowExportToCSVOnDevice;
    }

    public boolean isAllowExportToZipOnDevice() {
        return allowExportToZipOnDevice;
    }

    public boolean isAllowMilestonesComments() {
        return allowMilestonesComments;
    }

    public boolean isAllowPhotoLogging() {
        return allowPhotoLogging;
    }

    public boolean isAllowPostTimestamps() {
        return allowPostTimestamps;
    }

    public boolean isEnablePortCalls() {
        return enablePortCalls;
    }

    /** A Period, as the callers take toStandardDuration() of it. */
    public Period getGpsDataExpirationInterval() {
        return gpsDataExpirationInterval;
    }

    public Integer getLogLimit() {
        return logLimit;
    }
}
