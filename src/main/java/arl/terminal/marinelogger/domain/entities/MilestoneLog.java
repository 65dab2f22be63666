/*
 * Holds one milestone log record along with its milestone, additional fields and photos, which are
 * loaded lazily. Persisted columns live in plain fields. Related objects are fetched through
 * daoSession only after __setDaoSession has been called, and each getter caches what it loaded.
 * New logs come from the two factories: one stamps a blank draft with the current time and
 * location from the providers, the other clones an existing log as a fresh, unsent version whose
 * milestone is already resolved. getOccurred and getCommentList derive values from the stored
 * timestamps and the JSON comment text.
 */
package arl.terminal.marinelogger.domain.entities;

import com.arl.shipping.general.timeAndLocation.Trustworthiness;
import com.arl.shipping.general.timeAndLocation.location.ArlLocation;
import com.arl.shipping.general.timeAndLocation.location.ArlLocationProvider;
import com.arl.shipping.general.timeAndLocation.time.ArlTime;
import com.arl.shipping.general.timeAndLocation.time.ArlTimeProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * One logged milestone (table MilestoneLogs). Its milestone, cluster, additional fields and photos
 * are resolved through the session when the log was loaded from the database.
 */
public class MilestoneLog {
    /**
     * Text primary key; the draft factory leaves it null, while the copying factory fills it with
     * a random UUID string.
     */
    private String id;
    private String portCallId;
    private String parentGroupLogId;
    /**
     * Id of the log this one was copied from; the copying factory sets it to the source id,
     * otherwise it holds whatever was given.
     */
    private String previousVersionId;
    private String groupIndex;
    /**
     * Foreign key of the milestone; getMilestone loads again whenever this differs from
     * milestone__resolvedKey.
     */
    private String milestoneId;
    /**
     * Raw comment text, which getCommentList parses as a JSON array.
     */
    private String comment;
    /**
     * On a draft, isSent, isConfirm, isExported and isRemoved all start false, and the copying
     * factory resets them to false; isParent is carried over from the source.
     */
    private boolean isSent;
    private boolean isConfirm;
    private boolean isParent;
    private String milestoneClusterId;
    /**
     * When non-null, getOccurred returns this instead of timeValue.
     */
    private DateTime postTimestamp;
    private DateTime finishTimestamp;
    /**
     * The six location fields are written together by setLocationAndTime and are all null when the
     * provider returned no location.
     */
    private Double locationLongitude;
    private Double locationLatitude;
    private Float locationAccuracy;
    private Trustworthiness locationTrustworthiness;
    private Float locationTrustworthyAccuracyBound;
    private Duration locationExpirationInterval;
    /**
     * Reading from the time provider; the fallback for getOccurred.
     */
    private DateTime timeValue;
    private Trustworthiness timeTrustworthiness;
    private boolean isExported;
    private boolean isRemoved;

    /**
     * Cached related objects. milestone is paired with milestone__resolvedKey, while
     * additionalFields and photos stay cached once loaded until replaced through their setters.
     */
    private Milestone milestone;
    /**
     * The milestoneId that milestone was loaded or set for; a mismatch with milestoneId makes
     * getMilestone load again.
     */
    private String milestone__resolvedKey;
    private MilestoneCluster cluster;
    private List<MilestoneLogAdditionalField> additionalFields;
    private List<LogPhoto> photos;

    /**
     * Transient, so Java serialization leaves it out; while it is null, the lazy getters return
     * only what is already cached.
     */
    private transient DaoSession daoSession;

    public MilestoneLog() {
    }

    /**
     * Takes the persisted columns in field order and leaves the related objects and daoSession
     * unset, so they resolve lazily once a session is attached.
     */
    public MilestoneLog(String id, String portCallId, String parentGroupLogId, String previousVersionId,
            String groupIndex, String milestoneId, String comment, boolean isSent, boolean isConfirm,
            boolean isParent, String milestoneClusterId, DateTime postTimestamp, DateTime finishTimestamp,
            Double locationLongitude, Double locationLatitude, Float locationAccuracy,
            Trustworthiness locationTrustworthiness, Float locationTrustworthyAccuracyBound,
            Duration locationExpirationInterval, DateTime timeValue, Trustworthiness timeTrustworthiness,
            boolean isExported, boolean isRemoved) {
        this.id = id;
        this.portCallId = portCallId;
        this.parentGroupLogId = parentGroupLogId;
        this.previousVersionId = previousVersionId;
        this.groupIndex = groupIndex;
        this.milestoneId = milestoneId;
        this.comment = comment;
        this.isSent = isSent;
        this.isConfirm = isConfirm;
        this.isParent = isParent;
        this.milestoneClusterId = milestoneClusterId;
        this.postTimestamp = postTimestamp;
        this.finishTimestamp = finishTimestamp;
        this.locationLongitude = locationLongitude;
        this.locationLatitude = locationLatitude;
        this.locationAccuracy = locationAccuracy;
        this.locationTrustworthiness = locationTrustworthiness;
        this.locationTrustworthyAccuracyBound = locationTrustworthyAccuracyBound;
        this.locationExpirationInterval = locationExpirationInterval;
        this.timeValue = timeValue;
        this.timeTrustworthiness = timeTrustworthiness;
        this.isExported = isExported;
        this.isRemoved = isRemoved;
    }

    /** A new draft, stamped with the current time and location. */
    public static MilestoneLog newMilestoneLog() {
        MilestoneLog log = new MilestoneLog();
        // Only time and location are filled in; id stays null, and port call and milestone are
        // left for the caller.
        log.setLocationAndTime();
        return log;
    }

    /**
     * An unconfirmed, unsent copy under a new id. previousVersionId points at the source, so
     * confirming the copy marks the source removed.
     */
    public static MilestoneLog newMilestoneLog(MilestoneLog source) {
        // Arguments by position: source.id goes into previousVersionId, and the four false values
        // are isSent, isConfirm, isExported and isRemoved. Joda DateTime and Duration are
        // immutable, so the copy and the source share the same instances without either changing
        // the other.
        MilestoneLog log = new MilestoneLog(UUID.randomUUID().toString(), source.portCallId, source.parentGroupLogId,
                source.id, source.groupIndex, source.milestoneId, source.comment, false, false, source.isParent,
                source.milestoneClusterId, source.postTimestamp, source.finishTimestamp, source.locationLongitude,
                source.locationLatitude, source.locationAccuracy, source.locationTrustworthiness,
                source.locationTrustworthyAccuracyBound, source.locationExpirationInterval, source.timeValue,
                source.timeTrustworthiness, false, false);
        // Calling source.getMilestone() lets the source lazy-load first. Pairing the result with
        // the resolved key means the copy will not load the milestone again while milestoneId is
        // unchanged, even after it gets a session of its own.
        log.milestone = source.getMilestone();
        log.milestone__resolvedKey = source.milestoneId;
        // Additional fields and photos are not carried over; once a session is attached, the copy
        // queries them under its own new id.
        return log;
    }

    /** Time from the time provider; location from the location provider (none when it has no fix). */
    public void setLocationAndTime() {
        ArlTime time = ArlTimeProvider.getInstance().get();
        timeValue = time.getTime();
        timeTrustworthiness = time.getTrustworthiness();
        ArlLocation location = ArlLocationProvider.getInstance().get();
        // With no location, every location field is set to null, which also clears any earlier
        // reading; otherwise each field is copied from the same reading.
        locationLongitude = location == null ? null : location.getLongitude();
        locationLatitude = location == null ? null : location.getLatitude();
        locationAccuracy = location == null ? null : location.getAccuracy();
        locationTrustworthiness = location == null ? null : location.getTrustworthiness();
        locationTrustworthyAccuracyBound = location == null ? null : location.getTrustworthyAccuracyBound();
        locationExpirationInterval = location == null ? null : location.getExpirationInterval();
    }

    /** The post timestamp when one is set, else the logged time. */
    public DateTime getOccurred() {
        // For example, with postTimestamp 10:15 and timeValue 10:02 the result is 10:15, with
        // postTimestamp null it is 10:02, and with both null it is null.
        return postTimestamp != null ? postTimestamp : timeValue;
    }

    /** The comment text is Gson JSON of a comment list; null when there is no comment. */
    public List<Comment> getCommentList() {
        // Null and empty text both give null rather than an empty list, so callers must check for
        // null.
        if (comment == null || comment.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<Comment> type at runtime so Gson builds
        // Comment objects. A new Gson is made on each call, and malformed text makes Gson throw.
        return new Gson().fromJson(comment, new TypeToken<List<Comment>>() { }.getType());
    }

    /**
     * Must be called before the lazy getters can load anything; until then they return cached
     * values or null.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Milestone getMilestone() {
        // Loads only when a session exists and the cached key differs from milestoneId, for
        // example after setMilestoneId changed the id. Otherwise the cached object is returned,
        // even if it is null.
        if (daoSession != null && (milestone__resolvedKey == null || !milestone__resolvedKey.equals(milestoneId))) {
            milestone = daoSession.getMilestoneDao().load(milestoneId);
            milestone__resolvedKey = milestoneId;
        }
        return milestone;
    }

    public void setMilestone(Milestone milestone) {
        // The milestone must be non-null because its id is read. The id and the resolved key are
        // updated together, so getMilestone will not reload it.
        this.milestone = milestone;
        milestoneId = milestone.getId();
        milestone__resolvedKey = milestoneId;
    }

    /** Set by the deep queries. */
    public MilestoneCluster getCluster() {
        return cluster;
    }

    public void setCluster(MilestoneCluster cluster) {
        // The cluster must be non-null. Its id is copied to milestoneClusterId, but nothing here
        // loads a cluster from that id.
        this.cluster = cluster;
        milestoneClusterId = cluster.getId();
    }

    public List<MilestoneLogAdditionalField> getAdditionalFields() {
        // Queries once per cached list: a null list with a session triggers a query by this log's
        // id, and the result is kept, even when it is an empty list.
        if (additionalFields == null && daoSession != null) {
            additionalFields = daoSession.getMilestoneLogAdditionalFieldDao()._queryMilestoneLog_AdditionalFields(id);
        }
        return additionalFields;
    }

    /**
     * Passing null clears the cache, so the next getter call with a session queries again.
     */
    public void setAdditionalFields(List<MilestoneLogAdditionalField> additionalFields) {
        this.additionalFields = additionalFields;
    }

    public List<LogPhoto> getPhotos() {
        // Same caching as getAdditionalFields, keyed by this log's id.
        if (photos == null && daoSession != null) {
            photos = daoSession.getLogPhotoDao()._queryMilestoneLog_Photos(id);
        }
        return photos;
    }

    public void setPhotos(List<LogPhoto> photos) {
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPortCallId() {
        return portCallId;
    }

    public void setPortCallId(String portCallId) {
        this.portCallId = portCallId;
    }

    public String getParentGroupLogId() {
        return parentGroupLogId;
    }

    public void setParentGroupLogId(String parentGroupLogId) {
        this.parentGroupLogId = parentGroupLogId;
    }

    public String getPreviousVersionId() {
        return previousVersionId;
    }

    public void setPreviousVersionId(String previousVersionId) {
        this.previousVersionId = previousVersionId;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getMilestoneId() {
        return milestoneId;
    }

    public void setMilestoneId(String milestoneId) {
        this.milestoneId = milestoneId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getIsSent() {
        return isSent;
    }

    public void setIsSent(boolean isSent) {
        this.isSent = isSent;
    }

    public boolean getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public String getMilestoneClusterId() {
        return milestoneClusterId;
    }

    public void setMilestoneClusterId(String milestoneClusterId) {
        this.milestoneClusterId = milestoneClusterId;
    }

    public DateTime getPostTimestamp() {
        return postTimestamp;
    }

    public void setPostTimestamp(DateTime postTimestamp) {
        this.postTimestamp = postTimestamp;
    }

    public DateTime getFinishTimestamp() {
        return finishTimestamp;
    }

    public void setFinishTimestamp(DateTime finishTimestamp) {
        this.finishTimestamp = finishTimestamp;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public Float getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(Float locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public Trustworthiness getLocationTrustworthiness() {
        return locationTrustworthiness;
    }

    public void setLocationTrustworthiness(Trustworthiness locationTrustworthiness) {
        this.locationTrustworthiness = locationTrustworthiness;
    }

    public Float getLocationTrustworthyAccuracyBound() {
        return locationTrustworthyAccuracyBound;
    }

    public void setLocationTrustworthyAccuracyBound(Float locationTrustworthyAccuracyBound) {
        this.locationTrustworthyAccuracyBound = locationTrustworthyAccuracyBound;
    }

    public Duration getLocationExpirationInterval() {
        return locationExpirationInterval;
    }

    public void setLocationExpirationInterval(Duration locationExpirationInterval) {
        this.locationExpirationInterval = locationExpirationInterval;
    }

    public DateTime getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(DateTime timeValue) {
        this.timeValue = timeValue;
    }

    public Trustworthiness getTimeTrustworthiness() {
        return timeTrustworthiness;
    }

    public void setTimeTrustworthiness(Trustworthiness timeTrustworthiness) {
        this.timeTrustworthiness = timeTrustworthiness;
    }

    public boolean getIsExported() {
        return isExported;
    }

    public void setIsExported(boolean isExported) {
        this.isExported = isExported;
    }

    public boolean getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }
}
