/*
 * Persists milestone logs together with their additional fields and photos, and answers the
 * queries about port calls, clusters, syncing and cleanup. Most reads go through queryDeep with
 * raw WHERE fragments built from three shared pieces: confirmed and not removed, newest first, and
 * the child-of-another-log test. Writes that touch several tables run inside one session
 * transaction, so a log and its attached rows change together.
 */
package arl.terminal.marinelogger.db;

import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.db.converters.DateTimeConverter;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.DaoSession;
import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.LogPhotoDao;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalFieldDao;
import arl.terminal.marinelogger.domain.repository.IMilestoneLogRepository;
import arl.terminal.marinelogger.infrastructure.IAdditionalField;

import java.util.List;

import org.joda.time.DateTime;

/** Deep queries: T is the log, T0 its milestone, T1 its cluster. */
public class MilestoneLogDBRepository implements IMilestoneLogRepository {

    /**
     * Only confirmed, not removed logs count as logged; drafts and removed logs are left out.
     */
    private static final String LOGGED = " T.\"isConfirm\" = 1 AND T.\"isRemoved\" = 0 ";
    /**
     * COALESCE takes the post time when it is set and falls back to the log time otherwise, so a
     * log whose postTimestamp is null sorts by its time_value.
     */
    private static final String NEWEST_FIRST = " ORDER BY COALESCE(T.\"postTimestamp\", T.\"time_value\") DESC ";
    /**
     * A log whose parentGroupLogId is null, or equal to its own id, is not a child.
     */
    private static final String NOT_PARENT = " T.\"parentGroupLogId\" IS NOT NULL AND T.\"parentGroupLogId\" <> T.\"id\" ";

    private DaoSession session() {
        return DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Arguments are bound as strings, in placeholder order.
     */
    private List<MilestoneLog> query(String where, String... args) {
        return session().getMilestoneLogDao().queryDeep(where, args);
    }

    private MilestoneLog first(String where, String... args) {
        // LIMIT 1 is appended here, so the where text must not already carry a LIMIT; an empty
        // result gives null.
        List<MilestoneLog> logs = query(where + " LIMIT 1", args);
        return logs.isEmpty() ? null : logs.get(0);
    }

    @Override
    public MilestoneLog getFirstOrDefaultById(String id) {
        return first("WHERE T.\"id\" = ?", id);
    }

    @Override
    public List<MilestoneLog> getChildMilestoneLogs(String parentMilestoneLogId) {
        // Leaves out the parent itself, which can carry its own id as group id, and removed
        // children. Unconfirmed children are included, and the list runs oldest first.
        return query("WHERE T.\"parentGroupLogId\" = ? AND T.\"id\" <> ? AND T.\"isRemoved\" = 0"
                + " ORDER BY COALESCE(T.\"postTimestamp\", T.\"time_value\")", parentMilestoneLogId, parentMilestoneLogId);
    }

    @Override
    public void add(MilestoneLog milestoneLog) {
        DaoSession session = session();
        session.runInTx(() -> {
            // The log row goes in before its fields and photos, all in one transaction, so a
            // failure stores none of them.
            session.getMilestoneLogDao().insert(milestoneLog);
            if (milestoneLog.getAdditionalFields() != null) {
                session.getMilestoneLogAdditionalFieldDao().insertInTx(milestoneLog.getAdditionalFields());
            }
            if (milestoneLog.getPhotos() != null) {
                session.getLogPhotoDao().insertInTx(milestoneLog.getPhotos());
            }
        });
    }

    @Override
    public void confirm(MilestoneLog milestoneLog, List<LogPhoto> photos) {
        DaoSession session = session();
        session.runInTx(() -> {
            // Confirming only rewrites existing rows and inserts nothing.
            session.getMilestoneLogDao().update(milestoneLog);
            session.getLogPhotoDao().updateInTx(photos);
        });
    }

    @Override
    public void confirm(MilestoneLog milestoneLog, MilestoneLog previousVersion, List<LogPhoto> photos) {
        DaoSession session = session();
        session.runInTx(() -> {
            // The new log and the version it replaces are written in the same transaction, so
            // their stored states change in one step.
            session.getMilestoneLogDao().updateInTx(milestoneLog, previousVersion);
            session.getLogPhotoDao().updateInTx(photos);
        });
    }

    @Override
    public void update(MilestoneLog milestoneLog) {
        session().getMilestoneLogDao().update(milestoneLog);
    }

    @Override
    public void delete(MilestoneLog milestoneLog) {
        DaoSession session = session();
        session.runInTx(() -> {
            // The attached rows are deleted by log id before the log row itself;
            // executeDeleteWithoutDetachingEntities leaves any copies cached in the session.
            session.getMilestoneLogAdditionalFieldDao().queryBuilder()
                    .where(MilestoneLogAdditionalFieldDao.Properties.MilestoneLogId.eq(milestoneLog.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            session.getLogPhotoDao().queryBuilder()
                    .where(LogPhotoDao.Properties.MilestoneLogId.eq(milestoneLog.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            session.getMilestoneLogDao().delete(milestoneLog);
        });
    }

    @Override
    public void deleteAll() {
        DaoSession session = session();
        session.runInTx(() -> {
            // Wipes fields, photos and logs in one transaction, with the attached tables emptied
            // before the log table.
            session.getMilestoneLogAdditionalFieldDao().deleteAll();
            session.getLogPhotoDao().deleteAll();
            session.getMilestoneLogDao().deleteAll();
        });
    }

    @Override
    public List<MilestoneLog> getMilestoneLogsByPortCall(String portCallId) {
        // The shared constants carry their own surrounding spaces, which is what lets them be
        // joined straight onto "AND".
        return query("WHERE T.\"portCallId\" = ? AND" + LOGGED + NEWEST_FIRST, portCallId);
    }

    @Override
    public List<MilestoneLog> getNotSyncedMilestoneLogs() {
        // Returns confirmed logs not yet sent, including removed ones, in no particular order.
        return query("WHERE T.\"isConfirm\" = 1 AND T.\"sent\" = 0");
    }

    @Override
    public List<MilestoneLog> getNotExportedMilestoneLogs() {
        // Returns confirmed, not removed logs that have not been exported, in no particular order.
        return query("WHERE T.\"isExported\" = 0 AND" + LOGGED);
    }

    @Override
    public Milestone getLastLoggedMilestone(String portCallId) {
        // The newest logged entry of the port call decides the result; a port call with no logs
        // gives null.
        MilestoneLog log = first("WHERE T.\"portCallId\" = ? AND" + LOGGED + NEWEST_FIRST, portCallId);
        return log == null ? null : log.getMilestone();
    }

    @Override
    public Integer getCountChildMilestoneLogs(String parentMilestoneLogId) {
        // Loads the full child list just to count it, so the count follows the same rules as
        // getChildMilestoneLogs.
        return getChildMilestoneLogs(parentMilestoneLogId).size();
    }

    @Override
    public MilestoneLog getLastLoggedMilestoneLog(String milestoneClusterId, String portCallId) {
        // The cluster id is bound first and the port call id second.
        return first("WHERE T.\"milestoneClusterId\" = ? AND T.\"portCallId\" = ? AND" + LOGGED + NEWEST_FIRST,
                milestoneClusterId, portCallId);
    }

    @Override
    public IAdditionalField getLastLoggedAdditionalField(String fieldCode) {
        // Joins each field to its log as L so the ordering uses the log's time. The field from the
        // newest confirmed, not removed log carrying this code wins, and there is null when none
        // has it.
        List<MilestoneLogAdditionalField> fields = session().getMilestoneLogAdditionalFieldDao().queryRaw(
                "JOIN MilestoneLogs L ON L.\"id\" = T.\"milestoneLogId\" WHERE T.\"fieldCode\" = ?"
                        + " AND L.\"isConfirm\" = 1 AND L.\"isRemoved\" = 0"
                        + " ORDER BY COALESCE(L.\"postTimestamp\", L.\"time_value\") DESC LIMIT 1", fieldCode);
        return fields.isEmpty() ? null : fields.get(0);
    }

    @Override
    public List<MilestoneLog> getMilestoneLogsByPortCallAndClusterId(String portCallId, String milestoneClusterId) {
        return query("WHERE T.\"portCallId\" = ? AND T.\"milestoneClusterId\" = ? AND" + LOGGED + NEWEST_FIRST,
                portCallId, milestoneClusterId);
    }

    @Override
    public List<MilestoneLog> getParentMilestoneLogsByPortCallAndClusterId(String portCallId, String milestoneClusterId) {
        // Keeps only logs that are not children, which means group parents and standalone logs.
        return query("WHERE T.\"portCallId\" = ? AND T.\"milestoneClusterId\" = ? AND NOT (" + NOT_PARENT + ") AND"
                + LOGGED + NEWEST_FIRST, portCallId, milestoneClusterId);
    }

    @Override
    public MilestoneLog getPrevDurationMilestoneLog(DateTime time, String milestoneClusterId, String portCallId) {
        // Finds the newest open Durational log (no finishTimestamp) that started before the given
        // time. The behaviour code is bound as the text "1" and the time as its database value.
        // The comparison is strict: a log at 09:00 qualifies for a time of 10:00 but not for 09:00
        // itself.
        return first("WHERE T.\"milestoneClusterId\" = ? AND T.\"portCallId\" = ? AND T0.\"behaviourType\" = ?"
                        + " AND T.\"finishTimestamp\" IS NULL AND COALESCE(T.\"postTimestamp\", T.\"time_value\") < ? AND"
                        + LOGGED + NEWEST_FIRST,
                milestoneClusterId, portCallId, String.valueOf(BehaviourType.Durational.getValue()),
                new DateTimeConverter().convertToDatabaseValue(time));
    }

    @Override
    public List<MilestoneLog> getOldMilestoneLogs(int countToLeave) {
        // In SQLite, LIMIT -1 means no limit, and OFFSET skips the newest countToLeave sent logs.
        // With 100 sent logs and 30 to leave, the 70 oldest come back.
        return query("WHERE T.\"sent\" = 1" + NEWEST_FIRST + "LIMIT -1 OFFSET ?", String.valueOf(countToLeave));
    }

    @Override
    public List<MilestoneLog> getChildMilestoneLogsWithoutParent() {
        // Returns children whose group log no longer exists in the table.
        return query("WHERE" + NOT_PARENT
                + "AND NOT EXISTS (SELECT 1 FROM MilestoneLogs P WHERE P.\"id\" = T.\"parentGroupLogId\")");
    }

    @Override
    public List<MilestoneLog> getOldDraftMilestoneLogs(int limit) {
        // Applies the same offset rule to drafts: the newest drafts, up to limit of them, are
        // skipped and the older ones are returned.
        return query("WHERE T.\"isConfirm\" = 0" + NEWEST_FIRST + "LIMIT -1 OFFSET ?", String.valueOf(limit));
    }
}
