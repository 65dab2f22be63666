/*
 * Wraps a milestone-log repository and a photo repository with operations that create, duplicate,
 * confirm, edit, query and prune milestone logs. Almost every method catches any exception, logs
 * its message and returns a fallback (null, false, an empty list or nothing), so callers never see
 * repository failures. A new log gets its id before its additional fields and photos are
 * converted, because both conversions take that id. Confirming a log that replaces an earlier
 * version flags the earlier one removed and unsent and passes both to one repository confirm call.
 * deleteOldMilestoneLogs runs three pruning passes in a fixed order: sent logs beyond the
 * configured limit, then drafts beyond DRAFT_LIMIT, then child logs whose parent is gone.
 */
package arl.terminal.marinelogger.domain.services;

import android.text.TextUtils;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.common.viewModels.FieldValueView;
import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.repository.ILogPhotoRepository;
import arl.terminal.marinelogger.domain.repository.IMilestoneLogRepository;
import arl.terminal.marinelogger.infrastructure.IAdditionalField;
import arl.terminal.marinelogger.tools.FileHelper;

import com.arl.shipping.photologging.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MilestoneLogService {
    /**
     * Fixed count passed to getOldDraftMilestoneLogs when pruning drafts; unlike the sent-log
     * limit it is not read from Setting.
     */
    private static final int DRAFT_LIMIT = 100;
    private static final Logger logger = LoggerFactory.getLogger(MilestoneLogService.class);

    private IMilestoneLogRepository repository;
    private ILogPhotoRepository logPhotoRepository;

    public MilestoneLogService(IMilestoneLogRepository repository,
                               ILogPhotoRepository logPhotoRepository) {
        this.repository = repository;
        this.logPhotoRepository = logPhotoRepository;
    }

    /**
     * Returns null both when no log matches and when the lookup throws, so callers cannot tell the
     * two apart.
     */
    public MilestoneLog getMilestoneLog(String milestoneLogId) {
        try {
            return repository.getFirstOrDefaultById(milestoneLogId);
        } catch (Exception ex) {
            logger.error("Error in getMilestoneLog(). id:" + milestoneLogId + " Cause: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Null on failure; removeChildMilestoneLogs relies on that and stops when it sees null.
     */
    public List<MilestoneLog> getChildMilestoneLogs(String parentMilestoneLogId) {
        try {
            return repository.getChildMilestoneLogs(parentMilestoneLogId);
        } catch (Exception ex) {
            logger.error("Error in getChildMilestoneLogs()."
                    + " parentMilestoneLogId:" + parentMilestoneLogId + " Cause: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Builds and persists the log through repository.add, unlike the overload further down that
     * only builds it; any exception, including from add, yields null.
     */
    public MilestoneLog createNewMilestoneLog(
            Milestone milestone,
            String milestoneClusterId,
            String portCallId,
            Map<String, FieldValueView> additionalFieldViews,
            String parentGroupLogId)
    {
        try {
            MilestoneLog milestoneLog = MilestoneLog.newMilestoneLog();
            milestoneLog.setMilestone(milestone);
            milestoneLog.setMilestoneClusterId(milestoneClusterId);
            milestoneLog.setPortCallId(portCallId);
            milestoneLog.setParentGroupLogId(parentGroupLogId);

            // The id is filled before the additional fields are converted, since each converted
            // field is tied to this id.
            if (TextUtils.isEmpty(milestoneLog.getId())) {
                milestoneLog.setId(UUID.randomUUID().toString());
            }
            // With a null map the additional fields are left as newMilestoneLog set them.
            if (additionalFieldViews != null) {
                milestoneLog.setAdditionalFields(AdditionalFieldService
                        .convertToMilestoneLogAdditionalField(additionalFieldViews, milestoneLog.getId()));
            }

            repository.add(milestoneLog);

            return milestoneLog;
        } catch (Exception ex) {
            logger.error("Error in createNewMilestoneLog(). Cause: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Returns the copy's new id, taken from MilestoneLog.newMilestoneLog(source), or null if
     * anything fails before or during repository.add.
     */
    public String createDuplicateMilestoneLog(MilestoneLog milestoneLog, String newParentGroupLogId) {
        try {
            String parentGroupLogId = milestoneLog.getParentGroupLogId();
            MilestoneLog newMilestoneLog = MilestoneLog.newMilestoneLog(milestoneLog);
            String newMilestoneLogId = newMilestoneLog.getId();
            // Only a source that belonged to a group gets a group parent on the copy. With a
            // source parent G and newParentGroupLogId P the copy's parent becomes P; with P null
            // it becomes the copy's own new id N, so the copy heads its own group.
            if(parentGroupLogId != null) {
                newParentGroupLogId = newParentGroupLogId == null ? newMilestoneLogId : newParentGroupLogId;
                newMilestoneLog.setParentGroupLogId(newParentGroupLogId);
            }
            // Fields and photos are re-created against the new id so they belong to the copy
            // rather than to the source log.
            List<MilestoneLogAdditionalField> additionalFields = milestoneLog.getAdditionalFields();
            if (additionalFields != null) {
                newMilestoneLog.setAdditionalFields(
                    AdditionalFieldService.createDuplicateMilestoneLogAdditionalField(additionalFields, newMilestoneLogId)
                );
            }
            List<LogPhoto> logPhotos = milestoneLog.getPhotos();
            if (logPhotos != null) {
                newMilestoneLog.setPhotos(LogPhotoService.createDuplicateMilestoneLogPhotos(logPhotos, newMilestoneLogId));
            }

            repository.add(newMilestoneLog);

            return newMilestoneLogId;
        } catch (Exception ex) {
            logger.error("Error in createDuplicateMilestoneLog(). Cause: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Creates a MilestoneLog instance without adding it to the repository.
     */
    public MilestoneLog createNewMilestoneLog(Milestone milestone,
                                              String milestoneClusterId,
                                              DateTime postTime,
                                              String comment,
                                              List<Photo> photos,
                                              String portCallId,
                                              Map<String, FieldValueView> additionalFieldViews) {
        // No try/catch here, so any exception from the entity or the conversion services reaches
        // the caller.
        MilestoneLog milestoneLog = MilestoneLog.newMilestoneLog();
        milestoneLog.setMilestone(milestone);
        milestoneLog.setMilestoneClusterId(milestoneClusterId);
        milestoneLog.setPortCallId(portCallId);

        if (postTime == null){
            milestoneLog.setLocationAndTime();
        }
        milestoneLog.setPostTimestamp(postTime);
        milestoneLog.setComment(comment);

        // The id must be set before photos and fields are converted, because both conversions are
        // given it.
        if (TextUtils.isEmpty(milestoneLog.getId())) {
            milestoneLog.setId(UUID.randomUUID().toString());
        }
        milestoneLog.setPhotos(LogPhotoService.convertToLogPhotos(photos, milestoneLog.getId(), false));

        if (additionalFieldViews != null) {
            milestoneLog.setAdditionalFields(
                    AdditionalFieldService.convertToMilestoneLogAdditionalField(additionalFieldViews, milestoneLog.getId()));
        }

        return milestoneLog;
    }

    /**
     * Errors are only logged, so the caller is not told whether confirmation happened.
     */
    public void confirmMilestoneLog(MilestoneLog milestoneLog) {
        try {
            // Photos are read from the photo repository by log id, not from the entity, flagged
            // confirmed in memory and handed to confirm together with the log.
            List<LogPhoto> photos = logPhotoRepository.getPhotosByMilestoneLogId(milestoneLog.getId());
            // A null result becomes an empty list so confirm always receives a list.
            if (photos != null)
                for (LogPhoto photo : photos)
                    photo.setIsConfirm(true);
            else
                photos = new ArrayList<>();

            milestoneLog.setIsConfirm(true);

            // A log with no previous version is confirmed on its own; otherwise the version it
            // replaces is confirmed alongside it.
            if (milestoneLog.getPreviousVersionId() == null)
                repository.confirm(milestoneLog, photos);
            else {
                // If the previous version is not found, the next line throws, the exception is
                // caught and nothing is confirmed.
                MilestoneLog milestoneLogToDelete = repository.getFirstOrDefaultById(milestoneLog.getPreviousVersionId());

                // The replaced version is flagged removed and unsent rather than deleted.
                milestoneLogToDelete.setIsRemoved(true);
                milestoneLogToDelete.setIsSent(false);

                repository.confirm(milestoneLog, milestoneLogToDelete, photos);
            }

        } catch (Exception ex) {
            logger.error("Error in confirmMilestoneLog(). Cause: " + ex.getMessage());
        }
    }

    public void saveMilestoneLog(MilestoneLog milestoneLog) {
        try {
            repository.update(milestoneLog);
        } catch (Exception ex) {
            logger.error("Error in saveMilestoneLog(). Cause: " + ex.getMessage());
        }
    }

    /**
     * The log is deleted first, then its children by its id; if the first delete throws, the
     * children are left in place.
     */
    public void removeMilestoneLog(MilestoneLog milestoneLog) {
        try {
            repository.delete(milestoneLog);

            removeChildMilestoneLogs(milestoneLog.getId());
        } catch (Exception ex) {
            logger.error("Error in removeMilestoneLog(). Cause: " + ex.getMessage());
        }
    }

    /**
     * Deletes children one by one; an exception stops the loop and leaves the rest.
     */
    private void removeChildMilestoneLogs(String parentMilestoneLogId) {
        try {
            List<MilestoneLog> childMilestoneLogs = getChildMilestoneLogs(parentMilestoneLogId);
            if (childMilestoneLogs == null)
                return;
            for (MilestoneLog milestoneLog : childMilestoneLogs) {
                repository.delete(milestoneLog);
            }
        } catch (Exception ex) {
            logger.error("Error in removeChildMilestoneLogs(). Cause: " + ex.getMessage());
        }
    }

    /**
     * Only the milestone-log repository is cleared; the photo repository is not touched.
     */
    public void truncate() {
        try {
            repository.deleteAll();
        } catch (Exception e) {
            logger.error("Error truncate. Cause: {}", e.getMessage());
        }
    }

    /**
     * An empty list on failure lets callers iterate without a null check, though a null from the
     * repository itself still passes through.
     */
    public List<MilestoneLog> getMilestoneLogsForCurrentPortCall(String portCallId) {
        try {
            return repository.getMilestoneLogsByPortCall(portCallId);
        } catch (Exception ex) {
            logger.error("Error in getMilestoneLogsForCurrentPortCall(). Cause: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    public List<MilestoneLog> getNotSyncedMilestoneLogs() {
        try {
            return repository.getNotSyncedMilestoneLogs();
        } catch (Exception ex) {
            logger.error("Error in getNotSyncedMilestoneLogs(). Cause: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    public List<MilestoneLog> getNotExportedMilestoneLogs() {
        try {
            return repository.getNotExportedMilestoneLogs();
        } catch (Exception ex) {
            logger.error("Error in getNotExportedMilestoneLogs(). Cause: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Each id has its own try, so one failing id does not stop the rest; ids with no stored log
     * are skipped.
     */
    public void setAsSent(String[] guids) {
        for (String guid : guids) {
            try {
                MilestoneLog milestoneLog = repository.getFirstOrDefaultById(guid);
                if (milestoneLog != null) {
                    milestoneLog.setIsSent(true);
                    repository.update(milestoneLog);
                }
            } catch (Exception e) {
                logger.error("Error in setAsSent. Cause: " + e.getMessage());
            }
        }
    }

    /**
     * Null entries are skipped and each update is tried separately; the info message is written
     * once per updated log.
     */
    public void setAsExported(List<MilestoneLog> milestoneLogs) {
        for (MilestoneLog milestoneLog : milestoneLogs) {
            if (milestoneLog == null) continue;
            try {
                milestoneLog.setIsExported(true);
                repository.update(milestoneLog);
                logger.info("Milestone logs were marked as exported");
            } catch (Exception e) {
                logger.error("Error in setAsExported. Cause: " + e.getMessage());
            }
        }
    }

    public Milestone getLastLoggedMilestone(String portCallId) {
        try {
            return repository.getLastLoggedMilestone(portCallId);
        } catch (Exception e) {
            logger.error("Error in getLastLoggedMilestone(). Cause: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null, not zero, when the count fails.
     */
    public Integer getCountChildMilestoneLogs(String parentMilestoneLogId) {
        try {
            return repository.getCountChildMilestoneLogs(parentMilestoneLogId);
        } catch (Exception e) {
            logger.error("Error in getCountChildMilestoneLogs(). Cause: " + e.getMessage());
            return null;
        }
    }

    public MilestoneLog getLastLoggedMilestoneLog(String milestoneClusterId, String portCallId) {
        try {
            return repository.getLastLoggedMilestoneLog(milestoneClusterId, portCallId);
        } catch (Exception e) {
            logger.error("Error in getLastLoggedMilestoneLog(). Cause: " + e.getMessage());
            return null;
        }
    }

    public IAdditionalField getLastLoggedAdditionalField(String fieldCode) {
        try {
            return repository.getLastLoggedAdditionalField(fieldCode);
        } catch (Exception e) {
            logger.error("Error in getLastLoggedAdditionalField(). Cause: " + e.getMessage());
            return null;
        }
    }

    /**
     * Note the repository takes the port call id first and the cluster id second.
     */
    public List<MilestoneLog> getMilestoneLogsByClusterId(String milestoneClusterId, String portCallId) {
        try {
            return repository.getMilestoneLogsByPortCallAndClusterId(portCallId, milestoneClusterId);
        } catch (Exception e) {
            logger.error("Error getMilestoneLogsByClusterId. Cluster id={} . Cause: {}", milestoneClusterId, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Same argument swap as above: port call id, then cluster id.
     */
    public List<MilestoneLog> getParentMilestoneLogsByClusterId(String milestoneClusterId, String portCallId) {
        try {
            return repository.getParentMilestoneLogsByPortCallAndClusterId(portCallId, milestoneClusterId);
        } catch (Exception e) {
            logger.error("Error getParentMilestoneLogsByClusterId. Cluster id={} . Cause: {}", milestoneClusterId, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Returns true only when a stored log's comment actually changed and was saved. Objects.equals
     * treats two nulls as equal, so setting null over a null comment returns false without
     * writing.
     */
    public boolean setCommentToMilestoneLog(String existLogId, String value) {
        try {
            MilestoneLog milestoneLog = repository.getFirstOrDefaultById(existLogId);
            if (milestoneLog == null) return false;

            if (Objects.equals(value, milestoneLog.getComment())) return false;

            milestoneLog.setComment(value);
            // An edited comment clears the sent flag so the log counts as not sent again.
            milestoneLog.setIsSent(false);
            repository.update(milestoneLog);

            return true;
        } catch (Exception e) {
            logger.error("Error setCommentToMilestoneLog. Cause: {}", e.getMessage());
            return false;
        }
    }

    //For milestones with duration (if there is old entry)
    public boolean setFinishToPrevDurationMilestoneLog(DateTime currentLogPostTime, String currentLogClusterId, String currentPortCallId) {
        try {
            // The repository picks the earlier duration log from the current post time, cluster
            // and port call. It is closed only if still open: with no finish time and a current
            // post time of 10:00 its finish becomes 10:00 and true is returned; an already
            // finished log is left alone and false is returned.
            MilestoneLog milestoneLog = repository.getPrevDurationMilestoneLog(currentLogPostTime, currentLogClusterId, currentPortCallId);
            if (milestoneLog == null) return false;

            if (milestoneLog.getFinishTimestamp() == null) {
                milestoneLog.setFinishTimestamp(currentLogPostTime);
                repository.update(milestoneLog);
                return true;
            }

            return false;
        } catch (Exception e) {
            logger.error("Error setFinishToPrevDurationMilestoneLog. Cause: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Orphaned children are pruned last, after the other two passes may have removed their
     * parents.
     */
    public void deleteOldMilestoneLogs() {
        deleteOldSentMilestoneLogs();
        deleteOldDraftMilestoneLogs();
        deleteChildMilestoneLogsWithoutParent();
    }

    public void deleteOldSentMilestoneLogs() {
        try {
            Setting setting = MarineLoggerApplication.getInstance().getSettings();
            if (setting == null) {
                return;
            }
            // The number of logs to keep comes from the application Setting; a missing setting or
            // a limit that is null, zero or negative skips this pass.
            Integer countToLeave = setting.getLogLimit();
            if (countToLeave == null || countToLeave <= 0) {
                return;
            }
            List<MilestoneLog> oldLogs = repository.getOldMilestoneLogs(countToLeave);
            // onlySent is true so that a log with any unsent photo is kept.
            deleteMilestoneLogs(oldLogs, true);
        } catch (Exception e) {
            logger.error("Error during deleteOldMilestoneLogs()", e);
        }
    }

    public void deleteChildMilestoneLogsWithoutParent() {
        try {
            List<MilestoneLog> logs = repository.getChildMilestoneLogsWithoutParent();
            // A null or empty result skips the delete step.
            if (logs == null || logs.size() <= 0) {
                return;
            }
            deleteMilestoneLogs(logs);
        } catch (Exception e) {
            logger.error("Error during deleteChildMilestoneLogsWithoutParent()", e);
        }
    }

    public void deleteOldDraftMilestoneLogs() {
        try {
            List<MilestoneLog> oldLogs = repository.getOldDraftMilestoneLogs(DRAFT_LIMIT);
            if (oldLogs == null || oldLogs.size() <= 0) {
                return;
            }
            deleteMilestoneLogs(oldLogs);
        } catch (Exception e) {
            logger.error("Error during deleteOldDraftMilestoneLogs()", e);
        }
    }

    /**
     * Deletes without checking photo sent state.
     */
    private void deleteMilestoneLogs(List<MilestoneLog> milestoneLogs) {
        deleteMilestoneLogs(milestoneLogs, false);
    }

    /**
     * One try covers the whole loop, so the first exception stops the remaining deletions. With
     * onlySent, any photo whose isSent is false keeps the log: three photos with one unsent means
     * the log stays; a log with no photos is deleted. Photo files are removed through FileHelper
     * before the repository delete.
     */
    private void deleteMilestoneLogs(List<MilestoneLog> milestoneLogs, boolean onlySent) {
        try {
            for (MilestoneLog log : milestoneLogs) {
                List<LogPhoto> photos = log.getPhotos();
                boolean isDeleteMilestoneLog = true;
                if (onlySent) {
                    for (LogPhoto p : photos) {
                        if (!p.getIsSent()) {
                            isDeleteMilestoneLog = false;
                            break;
                        }
                    }
                }
                if (isDeleteMilestoneLog) {
                    FileHelper.removeFilesByMovePhoto(photos);
                    repository.delete(log);
                }
            }
        } catch (Exception e) {
            logger.error("Error during deleteMilestoneLogs()", e);
        }
    }
}
