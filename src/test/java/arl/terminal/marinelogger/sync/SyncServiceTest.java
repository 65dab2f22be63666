/*
 * Runs the sync service against a cloud server that reads its data from a JSON file named by a
 * system property, which is set before each test and cleared after. A first sync fills port calls,
 * clusters, milestones and settings. Later tests sync once to get milestone m-count, create logs
 * through the log service and sync again. They then check what the server recorded as uploaded,
 * which local rows were marked sent, the sync status and the last broadcast intent. Two tests swap
 * the data file, once to model a free account and once to make the server fail.
 */
package arl.terminal.marinelogger.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.common.viewModels.FieldValueView;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.db.PortCallDBRepository;
import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.services.LogPhotoService;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.domain.services.PortCallService;
import arl.terminal.marinelogger.domain.services.SyncService;

import com.arl.shipping.android.cloud.CloudServer;
import com.arl.shipping.android.sync.SyncState;
import com.arl.shipping.photologging.Photo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private MarineLoggerApplication app;
    private final MilestoneService milestoneService = new MilestoneService(new MilestoneDBRepository());
    private MilestoneLogService logService;

    @Before
    public void setUp() {
        // The path is relative, so it resolves against the working directory the tests run in.
        System.setProperty(CloudServer.DATA_FILE_PROPERTY, "src/test/resources/sync/cloud-test-data.json");
        app = MarineLoggerApplication.getInstance();
        logService = new MilestoneLogService(new MilestoneLogDBRepository(), new LogPhotoDBRepository());
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudServer.DATA_FILE_PROPERTY);
    }

    @Test
    public void firstSyncFillsPortCallsClustersMilestonesAndSettings() {
        // sync returns true on success; the server-error test shows false for failure.
        assertTrue(new SyncService(app).sync());

        assertEquals(2, new PortCallService(new PortCallDBRepository()).getPortCalls().size());
        assertEquals("Quay", milestoneService.getNotDeletedClustersOrderedByName().get(0).getName());
        List<Milestone> milestones = milestoneService.getMilestonesByClusterIdOrderedByLevel("cl-quay");
        assertEquals(2, milestones.size());
        assertNotNull(milestones.get(0).getImage());
        assertEquals(ValueType.INTEGER, milestones.get(1).getConfigurationFields().get(0).getValueType());
        // The log limit of 50 comes from the settings in the data file.
        assertEquals(Integer.valueOf(50), app.getSettings().getLogLimit());
        assertEquals(SyncState.synced, app.getSyncStatus());
        assertEquals(FlavorSettings.getIntentSyncSuccess(), lastBroadcast());
    }

    @Test
    public void confirmedLogIsUploadedWithItsFieldsAndMarkedSentButDraftIsNot() throws Exception {
        // This first sync stores milestone m-count, which newLog needs.
        new SyncService(app).sync();
        MilestoneLog confirmed = newLog(true);
        MilestoneLog draft = newLog(false);

        assertTrue(new SyncService(app).sync());

        // The server's milestoneLogs entry holds the uploaded logs as a JSON array, and only the
        // confirmed log is in it.
        JsonArray uploaded = JsonParser.parseString(app.getArlComponent().cloudServer().get("milestoneLogs")).getAsJsonArray();
        assertEquals(1, uploaded.size());
        JsonObject log = uploaded.get(0).getAsJsonObject();
        assertEquals(confirmed.getId(), log.get("id").getAsString());
        // The field value travels as the text "12" that newLog stores.
        assertEquals("12", log.getAsJsonArray("fields").get(0).getAsJsonObject().get("value").getAsString());
        assertTrue(logService.getMilestoneLog(confirmed.getId()).getIsSent());
        assertFalse(logService.getMilestoneLog(draft.getId()).getIsSent());
    }

    @Test
    public void confirmedLogsPhotoIsUploadedWithItsPictureAndMarkedSentUnlessItsFileIsMissing() throws Exception {
        new SyncService(app).sync();
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The log starts as a draft, so its photos are attached before it is confirmed.
        MilestoneLog log = newLog(false);
        new LogPhotoService(new LogPhotoDBRepository()).updatePhotos(
                Arrays.asList(new Photo("p-1", picture.getPath(), "Bow"), new Photo("p-2", "missing.jpg", "")), log.getId());
        logService.confirmMilestoneLog(log);

        assertTrue(new SyncService(app).sync());

        JsonArray uploaded = JsonParser.parseString(app.getArlComponent().cloudServer().get("logPhotos")).getAsJsonArray();
        assertEquals(1, uploaded.size());
        JsonObject photo = uploaded.get(0).getAsJsonObject();
        assertEquals(log.getId(), photo.get("milestoneLogId").getAsString());
        assertEquals("Bow", photo.get("description").getAsString());
        // The picture is compared with a fixed string derived from the three bytes written to the
        // file above.
        assertEquals("AQID", photo.get("picture").getAsString());
        List<LogPhoto> stored = new LogPhotoDBRepository().getPhotosByMilestoneLogId(log.getId());
        // Stored photos come back in the order they were given, so index 0 is the uploaded one.
        assertTrue(stored.get(0).getIsSent());
        assertFalse(stored.get(1).getIsSent());
    }

    @Test
    public void freeAccountKeepsItsLogsOnTheDevice() throws Exception {
        File free = File.createTempFile("cloud-free", ".json");
        // Copies the data file with allowSyncToCloud turned off; the replacement matches the
        // flag's text exactly as it is written in the file.
        Files.write(free.toPath(), new String(Files.readAllBytes(Paths.get(System.getProperty(CloudServer.DATA_FILE_PROPERTY))))
                .replace("\"allowSyncToCloud\": true", "\"allowSyncToCloud\": false").getBytes());
        System.setProperty(CloudServer.DATA_FILE_PROPERTY, free.getPath());
        new SyncService(app).sync();
        MilestoneLog confirmed = newLog(true);

        // Sync still reports success, yet the confirmed log is not marked sent.
        assertTrue(new SyncService(app).sync());

        assertFalse(logService.getMilestoneLog(confirmed.getId()).getIsSent());
    }

    @Test
    public void serverErrorLeavesLogsUnsentAndSendsErrorIntent() {
        new SyncService(app).sync();
        MilestoneLog confirmed = newLog(true);
        // Pointing the property at a file that does not exist makes the next sync fail, after the
        // first one has succeeded.
        System.setProperty(CloudServer.DATA_FILE_PROPERTY, "src/test/resources/sync/missing.json");

        assertFalse(new SyncService(app).sync());

        assertFalse(logService.getMilestoneLog(confirmed.getId()).getIsSent());
        assertEquals(SyncState.sync_error, app.getSyncStatus());
        assertEquals(FlavorSettings.getIntentSyncError(), lastBroadcast());
    }

    /**
     * Creates a log of milestone m-count in cluster cl-quay and port call pc-1, with the PIECES
     * field set to 12. It must run after a sync has stored that milestone, and it confirms the log
     * only when asked, so drafts can be made too.
     */
    private MilestoneLog newLog(boolean confirm) {
        FieldValueView pieces = new FieldValueView(new MilestoneLogAdditionalField(null, null, "PIECES", ValueType.INTEGER, "12"));
        MilestoneLog log = logService.createNewMilestoneLog(milestoneService.getMilestone("m-count"), "cl-quay", "pc-1",
                Collections.singletonMap("PIECES", pieces), null);
        if (confirm) {
            logService.confirmMilestoneLog(log);
        }
        return log;
    }

    private String lastBroadcast() {
        // Robolectric records the broadcasts sent through the application. The last one's action
        // is returned, and if none were recorded the index lookup throws.
        List<android.content.Intent> intents = shadowOf(app).getBroadcastIntents();
        return intents.get(intents.size() - 1).getAction();
    }
}
