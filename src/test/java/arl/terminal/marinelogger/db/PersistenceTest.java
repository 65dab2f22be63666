/*
 * Exercises the database repositories and the log service against real storage under Robolectric.
 * Before each test, two milestones of one cluster are synced: a durational one with a float field
 * and a momentary one. Each test then stores logs at whole hours after a fixed UTC time and checks
 * which logs the queries return, and in what order. A last test checks that a new application
 * object reads back the current port call.
 */
package arl.terminal.marinelogger.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.entities.dto.ConfigurationFieldDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneClusterDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.domain.services.MilestoneService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repositories on the database that the application opens at its start. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    private static final String CLUSTER = "cluster";
    /**
     * Every log's time value is counted in whole hours from this instant, so the expected orders
     * below follow from those offsets.
     */
    private static final DateTime T0 = new DateTime(2024, 5, 10, 8, 0, DateTimeZone.UTC);

    private final MilestoneLogDBRepository logs = new MilestoneLogDBRepository();
    /**
     * The service works over the same log repository the tests add to directly.
     */
    private final MilestoneLogService logService = new MilestoneLogService(logs, new LogPhotoDBRepository());

    @Before
    public void storeMilestones() throws Exception {
        MilestoneClusterDTO cluster = new MilestoneClusterDTO();
        cluster.id = CLUSTER;
        cluster.name = "Berth";
        ConfigurationFieldDTO field = new ConfigurationFieldDTO();
        field.id = "f1";
        field.fieldName = "Draft";
        field.fieldCode = "draft";
        field.valueType = ValueType.FLOAT.getValue();
        field.milestoneClusterId = CLUSTER;
        // Both milestones list the same cluster, but only the durational one carries the float
        // field with code draft.
        new MilestoneService(new MilestoneDBRepository()).syncWith(Arrays.asList(
                milestone("durational", BehaviourType.Durational, cluster, field),
                milestone("momentary", BehaviourType.Momentary, cluster)));
    }

    @Test
    public void deepQueryGivesTheLogWithItsMilestoneClusterAndFields() {
        MilestoneLog log = log("a", "durational", "pc", 0, true, false);
        // The additional field refers to the configuration field by its code and holds its value
        // as the text 7.5, which the loaded log returns as the double 7.5.
        log.setAdditionalFields(Collections.singletonList(
                new MilestoneLogAdditionalField("af", "a", "draft", ValueType.FLOAT, "7.5")));
        logs.add(log);

        // The loaded log carries its milestone, its cluster and the milestone's fields for the
        // cluster, as the assertions below read them without further queries.
        MilestoneLog loaded = logs.getFirstOrDefaultById("a");

        assertEquals("durational name", loaded.getMilestone().getName());
        assertEquals(BehaviourType.Durational, loaded.getMilestone().getBehaviourType());
        assertEquals("Berth", loaded.getCluster().getName());
        assertEquals("draft", loaded.getMilestone().getConfigurationFieldsForCluster(CLUSTER).get(0).getFieldCode());
        assertEquals(7.5, loaded.getAdditionalFields().get(0).getFieldDoubleValue(), 0);
        // getOccurred returns the instant given to setTimeValue, here T0.
        assertEquals(T0, loaded.getOccurred());
    }

    @Test
    public void notSyncedAreTheConfirmedUnsentLogsRemovedOnesIncluded() {
        logs.add(log("sent", "momentary", "pc", 0, true, true));
        logs.add(log("draft", "momentary", "pc", 1, false, false));
        logs.add(log("unsent", "momentary", "pc", 2, true, false));
        MilestoneLog removed = log("removed", "momentary", "pc", 3, true, false);
        removed.setIsRemoved(true);
        logs.add(removed);

        // Only confirmed logs that are not yet sent are expected. The sent log and the draft are
        // left out, while the log flagged as removed is still included, after unsent (3 h versus 2
        // h).
        assertEquals(Arrays.asList("unsent", "removed"), ids(logService.getNotSyncedMilestoneLogs()));
    }

    @Test
    public void oldSentLogsBeyondTheLimitGoUnlessAPhotoIsUnsent() {
        // The test relies on the final argument, 1, as the limit of sent logs kept. resetSettings
        // makes the application take up this stored setting before the cleanup runs.
        Setting setting = new Setting(null, "1", false, false, false, false, false, false, false, true,
                Period.hours(2), 1);
        new SettingsDBRepository().addOrUpdate(setting);
        MarineLoggerApplication.getInstance().resetSettings();
        MilestoneLog withUnsentPhoto = log("oldest", "momentary", "pc", 0, true, true);
        // The two photos differ only in the fifth constructor argument, which is false for this
        // photo that has not been sent.
        withUnsentPhoto.setPhotos(Collections.singletonList(new LogPhoto("p1", "oldest", "/none/p1.jpg", "", false, true)));
        logs.add(withUnsentPhoto);
        MilestoneLog withSentPhoto = log("old", "momentary", "pc", 1, true, true);
        withSentPhoto.setPhotos(Collections.singletonList(new LogPhoto("p2", "old", "/none/p2.jpg", "", true, true)));
        logs.add(withSentPhoto);
        logs.add(log("newest", "momentary", "pc", 2, true, true));
        logs.add(log("unsent", "momentary", "pc", -1, true, false));

        // Traced: of the sent logs at 0, 1 and 2 hours, the newest fits the limit of 1. oldest
        // stays because its photo is unsent, and old is deleted along with its photo. unsent is
        // never a candidate because it was not sent.
        logService.deleteOldSentMilestoneLogs();

        // The port call's logs come back newest first here: 2 h, then 0 h, then -1 h.
        assertEquals(Arrays.asList("newest", "oldest", "unsent"), ids(logService.getMilestoneLogsForCurrentPortCall("pc")));
        assertTrue(new LogPhotoDBRepository().getPhotosByMilestoneLogId("old").isEmpty());
    }

    @Test
    public void oldDraftsBeyondTheLimitAndOrphanedChildrenAreFound() {
        logs.add(log("draft1", "momentary", "pc", 1, false, false));
        logs.add(log("draft2", "momentary", "pc", 2, false, false));
        logs.add(log("draft3", "momentary", "pc", 3, false, false));
        logs.add(log("confirmed", "momentary", "pc", 0, true, false));
        // This log's group id is its own id. The assertions below treat such a log as a parent: it
        // is listed among the parents and is not in its own child list.
        logs.add(child(log("parent", "momentary", "pc", 4, true, false), "parent"));
        logs.add(child(log("child", "momentary", "pc", 5, true, false), "parent"));
        logs.add(child(log("orphan", "momentary", "pc", 6, true, false), "gone"));

        // Three drafts at 1, 2 and 3 hours with a limit of 1: draft3, the newest, is kept, and the
        // two older drafts come back newest first. The confirmed log is not a draft.
        assertEquals(Arrays.asList("draft2", "draft1"), ids(logs.getOldDraftMilestoneLogs(1)));
        // Only orphan points at a group id that no stored log has.
        assertEquals(Collections.singletonList("orphan"), ids(logs.getChildMilestoneLogsWithoutParent()));
        assertEquals(Collections.singletonList("child"), ids(logService.getChildMilestoneLogs("parent")));
        // The cluster's parents come back newest first, parent at 4 h before confirmed at 0 h.
        // Drafts, child and orphan are not included.
        assertEquals(Arrays.asList("parent", "confirmed"), ids(logService.getParentMilestoneLogsByClusterId(CLUSTER, "pc")));
    }

    @Test
    public void theNewestUnfinishedDurationalLogBeforeTheTimeIsFinished() {
        logs.add(log("older", "durational", "pc", 0, true, false));
        logs.add(log("previous", "durational", "pc", 1, true, false));
        logs.add(log("momentary", "momentary", "pc", 2, true, false));
        logs.add(log("draft", "durational", "pc", 2, false, false));
        logs.add(log("otherPortCall", "durational", "pc2", 2, true, false));
        logs.add(log("later", "durational", "pc", 4, true, false));

        // At 3 h, the candidates are confirmed durational logs of port call pc from before that
        // time: older (0 h) and previous (1 h). momentary, draft, otherPortCall and later (4 h)
        // are passed over, so previous, the newest, gets the finish time.
        assertTrue(logService.setFinishToPrevDurationMilestoneLog(T0.plusHours(3), CLUSTER, "pc"));
        assertEquals(T0.plusHours(3), logs.getFirstOrDefaultById("previous").getFinishTimestamp());
        assertNull(logs.getFirstOrDefaultById("older").getFinishTimestamp());
        // Once previous has a finish time it no longer counts as unfinished, so the same lookup
        // falls back to older.
        assertEquals("older", logs.getPrevDurationMilestoneLog(T0.plusHours(3), CLUSTER, "pc").getId());
    }

    @Test
    public void theCurrentPortCallSurvivesOnAFreshApplicationObject() throws Exception {
        MarineLoggerApplication app = MarineLoggerApplication.getInstance();
        app.setCurrentPortCall(new PortCall("pc", "Rotterdam", T0));

        // The fresh object is never given the port call, so the one it returns has to come from
        // what the first object stored through the shared base context.
        MarineLoggerApplication fresh = new MarineLoggerApplication();
        // attachBaseContext is protected on ContextWrapper, so reflection is used to give the
        // fresh object the running application's context.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, app.getBaseContext());
        PortCall restored = fresh.getCurrentPortCall();

        assertNotNull(restored);
        assertEquals("Rotterdam", restored.getName());
        assertEquals(T0.getMillis(), restored.getStartDate().getMillis());
    }

    /**
     * Builds a level-1 milestone DTO in the given cluster, named by its id plus " name", with
     * whatever configuration fields are passed.
     */
    private static MilestoneDTO milestone(String id, BehaviourType type, MilestoneClusterDTO cluster,
            ConfigurationFieldDTO... fields) {
        MilestoneDTO dto = new MilestoneDTO();
        dto.id = id;
        dto.name = id + " name";
        dto.level = 1;
        dto.behaviourType = type.getValue();
        dto.clusters = Collections.singletonList(cluster);
        dto.configurationFields = Arrays.asList(fields);
        return dto;
    }

    /** A log of the cluster, hours after T0. */
    private static MilestoneLog log(String id, String milestoneId, String portCallId, int hours, boolean confirmed,
            boolean sent) {
        // The id is set explicitly, so the tests can name logs in assertions; confirmed and sent
        // set the two flags the queries filter on.
        MilestoneLog log = new MilestoneLog();
        log.setId(id);
        log.setMilestoneId(milestoneId);
        log.setMilestoneClusterId(CLUSTER);
        log.setPortCallId(portCallId);
        log.setTimeValue(T0.plusHours(hours));
        log.setIsConfirm(confirmed);
        log.setIsSent(sent);
        return log;
    }

    /**
     * Sets the group id on the log in place and returns the same log, so the call can wrap a
     * log(...) call inline.
     */
    private static MilestoneLog child(MilestoneLog log, String parentGroupLogId) {
        log.setParentGroupLogId(parentGroupLogId);
        return log;
    }

    /**
     * Keeps the list's order, so assertions on the result check order as well as content.
     */
    private static List<String> ids(List<MilestoneLog> list) {
        List<String> ids = new ArrayList<>();
        for (MilestoneLog log : list) {
            ids.add(log.getId());
        }
        return ids;
    }
}
