package arl.terminal.marinelogger.domain.repository;

import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.infrastructure.IAdditionalField;

import java.util.List;

import org.joda.time.DateTime;

/** Lists leave removed logs out; "logged" means confirmed and not removed; newest first by occurred time. */
public interface IMilestoneLogRepository {
    MilestoneLog getFirstOrDefaultById(String id);

    List<MilestoneLog> getChildMilestoneLogs(String parentMilestoneLogId);

    /**
     * Adding a log does not confirm it. Confirming is a separate step, and it stores the log's
     * photos.
     */
    void add(MilestoneLog milestoneLog);

    void confirm(MilestoneLog milestoneLog, List<LogPhoto> photos);

    void confirm(MilestoneLog milestoneLog, MilestoneLog previousVersion, List<LogPhoto> photos);

    void update(MilestoneLog milestoneLog);

    void delete(MilestoneLog milestoneLog);

    void deleteAll();

    List<MilestoneLog> getMilestoneLogsByPortCall(String portCallId);

    /**
     * The sync uploads these logs. It then marks as sent only the ids the server returns, so any
     * other log is uploaded again next time.
     */
    List<MilestoneLog> getNotSyncedMilestoneLogs();

    List<MilestoneLog> getNotExportedMilestoneLogs();

    /** The milestone of the newest logged log of the port call whose id is passed. */
    Milestone getLastLoggedMilestone(String portCallId);

    Integer getCountChildMilestoneLogs(String parentMilestoneLogId);

    /**
     * Both ids narrow the search: the newest logged log of that cluster within that port call.
     */
    MilestoneLog getLastLoggedMilestoneLog(String milestoneClusterId, String portCallId);

    /** The newest logged additional field with the field code that is passed. */
    IAdditionalField getLastLoggedAdditionalField(String fieldCode);

    List<MilestoneLog> getMilestoneLogsByPortCallAndClusterId(String portCallId, String milestoneClusterId);

    List<MilestoneLog> getParentMilestoneLogsByPortCallAndClusterId(String portCallId, String milestoneClusterId);

    /** The newest confirmed, unfinished log of a Durational milestone that occurred before the time. */
    MilestoneLog getPrevDurationMilestoneLog(DateTime time, String milestoneClusterId, String portCallId);

    List<MilestoneLog> getOldMilestoneLogs(int countToLeave);

    List<MilestoneLog> getChildMilestoneLogsWithoutParent();

    List<MilestoneLog> getOldDraftMilestoneLogs(int limit);
}
