/*
 * Drives the app's screens under Robolectric. Each test stores port calls, milestones, settings or
 * logs through the real services, then opens a screen with start or with a chain of follow calls.
 * It then checks the views the screen shows and the next intent it starts. Every AsyncTask a
 * screen starts waits on one paused executor and runs only when runSyncs drains it and idles the
 * main looper, so a test can look at a screen both before and after its sync. The cloud server's
 * data file property, which some tests set to make a sync fail or to shape its data, is cleared
 * after each test.
 */
package arl.terminal.marinelogger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.db.PortCallDBRepository;
import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.entities.dto.ConfigurationFieldDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneClusterDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.domain.services.PortCallService;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.ui.view.history.HistoryActivity;
import arl.terminal.marinelogger.ui.view.initialSync.InitialSyncActivity;
import arl.terminal.marinelogger.ui.view.logMilestone.LogMilestoneActivity;
import arl.terminal.marinelogger.ui.view.pair.PairActivity;
import arl.terminal.marinelogger.ui.view.selectCluster.SelectMilestoneClusterClusterActivity;
import arl.terminal.marinelogger.ui.view.selectPortCall.SelectPortCallActivity;
import arl.terminal.marinelogger.ui.view.slectMilestone.SelectLogMilestoneActivity;

import com.arl.shipping.android.cloud.CloudServer;
import com.arl.shipping.android.pairing.ArlPairing;
import com.arl.shipping.general.tools.DeviceIdentity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Each screen started from its own intent on data stored through the app's services. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The app singleton is shared with the screens under test: they read the current port call and
     * the settings that the tests set on it.
     */
    private final MarineLoggerApplication app = MarineLoggerApplication.getInstance();
    /**
     * Both services write through the real database repositories, so whatever they store is what
     * the screens load.
     */
    private final MilestoneService milestones = new MilestoneService(new MilestoneDBRepository());
    private final MilestoneLogService logs = new MilestoneLogService(new MilestoneLogDBRepository(), new LogPhotoDBRepository());
    /**
     * logged() creates its logs under the same id "pc", so those logs belong to this port call.
     */
    private final PortCall portCall = new PortCall("pc", "Rotterdam", DateTime.now());
    /** Holds the syncs that the screens start until the test runs them. */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Set before any test starts a screen, so every AsyncTask a screen starts lands in the
        // paused queue.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void pairingMovesOnWhenSignedIn() {
        // Pairing beforehand leaves the app signed in, so the pair screen forwards to the initial
        // sync and finishes without any click.
        ArlPairing.pair(app, "1234");
        Activity pair = start(PairActivity.class, null);
        assertEquals(InitialSyncActivity.class.getName(), next(pair).getComponent().getClassName());
        assertTrue(pair.isFinishing());
    }

    @Test
    public void pairingWithEmptyCodeStaysWithMessage() {
        Activity pair = start(PairActivity.class, null);
        // The code field is never filled, so this click tries to pair with an empty code.
        pair.findViewById(R.id.arl_pair_button).performClick();
        assertEquals(app.getString(R.string.arl_pairing_code_empty), ShadowToast.getTextOfLatestToast());
        assertNull(next(pair));
        assertFalse(pair.isFinishing());
    }

    @Test
    public void pairingLinksOpenTheDemoRegistrationWithTheDeviceIdAndThePrivacyPolicy() {
        Activity pair = start(PairActivity.class, null);
        pair.findViewById(R.id.tryOutTextLink).performClick();
        // The trailing & checks that the device id is the whole value of the code parameter and
        // not the prefix of a longer value.
        assertTrue(next(pair).getDataString().contains("code=" + DeviceIdentity.getDeviceId() + "&"));
        pair.findViewById(R.id.arl_privacy_link).performClick();
        assertEquals(FlavorSettings.getPrivacyPolicyApiUrl(), next(pair).getDataString());
    }

    @Test
    public void portCallListShowsPortCallsAndSelectingOneOpensClusters() {
        new PortCallService(new PortCallDBRepository()).refreshWith(Arrays.asList(portCall, new PortCall("pc2", "Hamburg", DateTime.now())));
        Activity screen = start(SelectPortCallActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.select_port_call_activity_container);
        // A RecyclerView makes no child views until it is measured and laid out, so getChildAt
        // only returns rows after these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.select_port_call_activity_empty_message).getVisibility());
        TextView row = (TextView) list.getChildAt(1);
        // The rows do not follow the order given to refreshWith: Hamburg comes first and Rotterdam
        // second.
        assertEquals(Arrays.asList("Hamburg", "Rotterdam"), Arrays.asList(((TextView) list.getChildAt(0)).getText().toString(), row.getText().toString()));

        // Clicking the second row makes Rotterdam the app's current port call and then starts the
        // cluster screen.
        row.performClick();
        assertEquals(SelectMilestoneClusterClusterActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("Rotterdam", app.getCurrentPortCall().getName());
    }

    @Test
    public void initialScreenOffersRetryOnASyncErrorThenSyncsAndOpensPortCalls() {
        // A data file that does not exist makes the first sync fail, which is what brings up the
        // retry button.
        System.setProperty(CloudServer.DATA_FILE_PROPERTY, "no-such-file.json");
        Activity screen = start(InitialSyncActivity.class, null);
        // The sync queued in onCreate has not run yet; runSyncs runs it and delivers its result on
        // the main thread.
        runSyncs();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.initial_sync_retry).getVisibility());
        // The options menu is inflated into a RoboMenu so the visibility of its items can be read
        // back.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_history).isVisible());
        assertNull(next(screen));

        // With the property cleared, the retried sync succeeds, as the assertions that follow
        // expect.
        System.clearProperty(CloudServer.DATA_FILE_PROPERTY);
        screen.findViewById(R.id.initial_sync_retry).performClick();
        runSyncs();
        assertEquals(SelectPortCallActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(new PortCallService(new PortCallDBRepository()).hasPortCalls());
    }

    @Test
    public void syncSuccessRefreshesPortCallsAndWithPortCallsDisabledTheLastIsTaken() {
        // The screen opens with nothing stored. Port calls are saved afterwards, and only the
        // sync-success broadcast, delivered by idling the looper, makes the screen reload and show
        // its list.
        Activity screen = start(SelectPortCallActivity.class, null);
        new PortCallService(new PortCallDBRepository()).refreshWith(Arrays.asList(portCall, new PortCall("old", "Hamburg", DateTime.now().minusDays(1))));
        app.sendBroadcast(new Intent(FlavorSettings.getIntentSyncSuccess()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_port_call_activity_container).getVisibility());

        // A new settings row with all eight flags false. resetSettings makes the app read it
        // again, and the rest of the test relies on it to turn port calls off.
        new SettingsService(new SettingsDBRepository()).add(new Setting(1L, "1", false, false, false, false, false, false, false, false, Period.hours(2), 10));
        app.resetSettings();
        // With port calls off, the screen skips its list and opens the clusters of Rotterdam,
        // whose timestamp is one day later than Hamburg's, and then finishes.
        Activity disabled = start(SelectPortCallActivity.class, null);
        assertEquals(SelectMilestoneClusterClusterActivity.class.getName(), next(disabled).getComponent().getClassName());
        assertEquals("Rotterdam", app.getCurrentPortCall().getName());
        assertTrue(disabled.isFinishing());
    }

    @Test
    public void fromTheLauncherWithPortCallsDisabledTheLastPortCallsClustersOpenOnceAndTheRunEnds() throws Exception {
        // Copies the shared cloud test data with enablePortCalls switched to false and points the
        // cloud server at the copy, so the data synced after pairing has port calls turned off.
        File data = File.createTempFile("cloud-no-port-calls", ".json");
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("src/test/resources/sync/cloud-test-data.json")))
                .replace("\"enablePortCalls\": true", "\"enablePortCalls\": false").getBytes());
        System.setProperty(CloudServer.DATA_FILE_PROPERTY, data.getPath());
        // Starts from the launcher intent, as a user would, then pairs by typing a code and
        // pressing the button.
        ActivityController<? extends Activity> pair = Robolectric.buildActivity(PairActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ((EditText) pair.get().findViewById(R.id.arl_pair_code)).setText("1234");
        pair.get().findViewById(R.id.arl_pair_button).performClick();
        // Builds the initial sync screen from the intent the pair screen started; the pair screen
        // is paused and stopped first.
        ActivityController<? extends Activity> initial = follow(pair);
        // Runs the initial sync; once it succeeds, the initial screen starts the port call screen.
        runSyncs();

        ActivityController<? extends Activity> portCalls = follow(initial);
        // With port calls off, the port call screen goes straight on to the clusters. runSyncs
        // then drains any sync those screens queued.
        Activity clusters = follow(portCalls).get();
        runSyncs();

        assertEquals(SelectMilestoneClusterClusterActivity.class, clusters.getClass());
        // This name comes from the synced test data file, not from anything the test stored.
        assertEquals("Other Vessel", app.getCurrentPortCall().getName());
        // The single cluster goes on to its milestones, and nothing else is started.
        assertEquals(SelectLogMilestoneActivity.class.getName(), next(clusters).getComponent().getClassName());
        assertNull(next(clusters));
        assertTrue(portCalls.get().isFinishing());
        // No task is left waiting after the last runSyncs, so none of the screens queued a second
        // sync.
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void portCallListShowsEmptyMessageWithoutPortCalls() {
        // Nothing is stored, so the empty message shows and the list is hidden.
        Activity screen = start(SelectPortCallActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_port_call_activity_empty_message).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.select_port_call_activity_container).getVisibility());
    }

    @Test
    public void clusterListShowsLastLoggedMilestoneWithRunningDuration() throws Exception {
        // Two clusters, each with one milestone: a momentary one in a and a durational one in b.
        // Each is logged once under the current port call.
        MilestoneClusterDTO a = cluster("a");
        MilestoneClusterDTO b = cluster("b");
        milestones.syncWith(Arrays.asList(milestone("moment", BehaviourType.Momentary, null, a),
                milestone("stay", BehaviourType.Durational, null, b)));
        app.setCurrentPortCall(portCall);
        logged("moment", "a");
        MilestoneLog stay = logged("stay", "b");
        // Three hours back gives a running duration that starts with 03:00 on cluster b's card.
        stay.setPostTimestamp(DateTime.now().minusHours(3));
        logs.saveMilestoneLog(stay);

        ListView list = start(SelectMilestoneClusterClusterActivity.class, null).findViewById(R.id.clusters_list_view);
        // The cards are built directly by the adapter, without laying out the list. Position 0
        // holds cluster a's card and position 1 cluster b's, as the names checked below show.
        View momentCard = list.getAdapter().getView(0, null, list);
        View stayCard = list.getAdapter().getView(1, null, list);

        assertEquals("moment name", text(momentCard, R.id.lastLoggedMilestone_name));
        assertEquals(View.VISIBLE, momentCard.findViewById(R.id.lastLoggedMilestone_timestamp).getVisibility());
        // A momentary last log shows its timestamp but no duration.
        assertEquals(View.GONE, momentCard.findViewById(R.id.lastLoggedMilestone_duration).getVisibility());
        assertEquals("stay name", text(stayCard, R.id.lastLoggedMilestone_name));
        assertEquals(View.VISIBLE, stayCard.findViewById(R.id.lastLoggedMilestone_duration).getVisibility());
        // Runs from the post timestamp, as the refresh does.
        assertTrue(text(stayCard, R.id.lastLoggedMilestone_duration).startsWith("03:00:"));
    }

    @Test
    public void singleClusterWithSingleMilestoneGoesStraightToLogging() throws Exception {
        // One cluster holding one milestone, so the cluster screen has nothing to choose.
        milestones.syncWith(Collections.singletonList(milestone("only", BehaviourType.Momentary, null, cluster("a"))));
        app.setCurrentPortCall(portCall);

        Activity screen = start(SelectMilestoneClusterClusterActivity.class, null);
        // The cluster screen skips both its own list and the milestone grid: it opens the log
        // screen with the milestone and cluster ids and then finishes.
        Intent intent = next(screen);
        assertEquals(LogMilestoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("only", intent.getStringExtra(app.getString(R.string.milestone_id_extra)));
        assertEquals("a", intent.getStringExtra(app.getString(R.string.milestone_cluster_id_extra)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void milestoneGridOpensLogScreenInFieldsMode() throws Exception {
        MilestoneClusterDTO a = cluster("a");
        // Cluster a holds two milestones, and only one of them has a configuration field; the grid
        // must show both.
        milestones.syncWith(Arrays.asList(milestone("plain", BehaviourType.Momentary, null, a),
                milestone("fields", BehaviourType.Momentary, field(), a)));
        Intent open = new Intent(app, SelectLogMilestoneActivity.class)
                .putExtra(app.getString(R.string.milestone_cluster_id_extra), "a");

        // The milestone with a field opens in fields mode. No parent log id is passed on, because
        // the grid was opened without one.
        Intent intent = clickMilestone(start(SelectLogMilestoneActivity.class, open), R.id.milestones_grid, 2, "fields");
        assertEquals(LogMilestoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a", intent.getStringExtra(app.getString(R.string.milestone_cluster_id_extra)));
        assertEquals(ActivityMode.MILISTONE_ACTIVITY_MODE_FIELDS.getValue(), mode(intent));
        assertNull(intent.getStringExtra(app.getString(R.string.milestone_log__parent_id_extra)));
    }

    @Test
    public void childGridShowsTheParentsChildrenAndPassesTheParentLog() throws Exception {
        MilestoneClusterDTO a = cluster("a");
        MilestoneDTO child = milestone("child", BehaviourType.Momentary, null, a);
        // parentId ties child to group, so a grid opened with group as its parent shows only this
        // one child out of the cluster's two milestones.
        child.parentId = "group";
        milestones.syncWith(Arrays.asList(milestone("group", BehaviourType.Momentary, null, a), child));
        Intent open = new Intent(app, SelectLogMilestoneActivity.class)
                .putExtra(app.getString(R.string.milestone_cluster_id_extra), "a")
                .putExtra(app.getString(R.string.milestone_parent_id_extra), "group")
                .putExtra(app.getString(R.string.milestone_log__parent_id_extra), "groupLog");

        // The parent log id given to the grid must reach the log screen's intent unchanged.
        Intent intent = clickMilestone(start(SelectLogMilestoneActivity.class, open), R.id.milestones_grid, 1, "child");
        assertEquals("groupLog", intent.getStringExtra(app.getString(R.string.milestone_log__parent_id_extra)));
    }

    @Test
    public void historyOpensLogInEditModeAndReloadsWhenAsked() throws Exception {
        milestones.syncWith(Collections.singletonList(milestone("fields", BehaviourType.Momentary, field(), cluster("a"))));
        app.setCurrentPortCall(portCall);
        MilestoneLog log = logged("fields", "a");

        // Built by hand so the same controller can pause and resume the history screen later in
        // the test.
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class).setup();
        ListView list = history.get().findViewById(R.id.history_list);
        // Position 0 is the only log so far; a null view is enough for the list's item listener.
        list.performItemClick(null, 0, 0);
        Intent intent = next(history.get());
        assertEquals(LogMilestoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(log.getId(), intent.getStringExtra(app.getString(R.string.milestone_log_id_extra)));
        // The milestone has a configuration field, so history opens its log in the edit fields
        // mode.
        assertEquals(ActivityMode.EDIT_MILISTONE_ACTIVITY_MODE_FIELDS.getValue(), mode(intent));

        // A second log is stored behind the open screen. With the refresh flag set, pausing and
        // resuming makes the list reload to two rows and clears the flag.
        logged("fields", "a");
        app.setIsNeedHistoryRefresh(true);
        history.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(app.getIsNeedHistoryRefresh());
    }

    @After
    public void tearDown() {
        // Stops a data file set by one test from reaching the next one.
        System.clearProperty(CloudServer.DATA_FILE_PROPERTY);
    }

    /**
     * Runs the activity through create, start and resume, then idles the main looper so that work
     * posted during setup has finished before the test inspects the screen.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the tasks queued on the paused executor, then idles the main looper so their results on
     * the main thread, and the screen changes they cause, take effect.
     */
    private void runSyncs() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen as Android does when it starts the next one: pauses it, then starts that one. */
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> screen) throws Exception {
        // The class is read from the intent's component, so the started intent must name an
        // explicit activity. The controller is returned after setup, so the new screen is already
        // resumed.
        Intent intent = next(screen.get());
        screen.pause().stop();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private static Intent next(Activity activity) {
        // Each call takes the next started intent off Robolectric's list, so a second call gives
        // the following intent, or null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int mode(Intent intent) {
        // -1 when the intent carries no mode extra.
        return intent.getIntExtra(app.getString(R.string.milestone_activity_mode_extra), -1);
    }

    /** Checks the grid's size, clicks the milestone with the given id and gives the started intent. */
    private Intent clickMilestone(Activity screen, int gridId, int count, String milestoneId) {
        // Every position is checked, and the one whose milestone id matches is clicked, with the
        // position also used as the row id. If none matches, next returns null and the
        // getStringExtra call below throws.
        AdapterView<?> grid = screen.findViewById(gridId);
        assertEquals(count, grid.getAdapter().getCount());
        for (int i = 0; i < count; i++) {
            if (milestoneId.equals(((Milestone) grid.getAdapter().getItem(i)).getId())) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent intent = next(screen);
        assertEquals(milestoneId, intent.getStringExtra(app.getString(R.string.milestone_id_extra)));
        return intent;
    }

    private MilestoneLog logged(String milestoneId, String clusterId) {
        // Creates a log of the milestone in the given cluster under port call "pc", with the last
        // two arguments null, and confirms it so that lists and history count it as logged.
        MilestoneLog log = logs.createNewMilestoneLog(milestones.getMilestone(milestoneId), clusterId, "pc", null, null);
        logs.confirmMilestoneLog(log);
        return log;
    }

    private static MilestoneClusterDTO cluster(String id) {
        // The name is the id followed by " cluster".
        MilestoneClusterDTO cluster = new MilestoneClusterDTO();
        cluster.id = id;
        cluster.name = id + " cluster";
        return cluster;
    }

    private static ConfigurationFieldDTO field() {
        // A float field with id and code "draft" that belongs to cluster a.
        ConfigurationFieldDTO field = new ConfigurationFieldDTO();
        field.id = "draft";
        field.fieldName = "Draft";
        field.fieldCode = "draft";
        field.valueType = ValueType.FLOAT.getValue();
        field.milestoneClusterId = "a";
        return field;
    }

    private static MilestoneDTO milestone(String id, BehaviourType type, ConfigurationFieldDTO field, MilestoneClusterDTO cluster) {
        // The name is the id followed by " name", which is what the cluster card checks compare
        // against. Each milestone has level 1 and sits in one cluster, and a null field gives an
        // empty field list.
        MilestoneDTO dto = new MilestoneDTO();
        dto.id = id;
        dto.name = id + " name";
        dto.colour = "#336699";
        dto.level = 1;
        dto.behaviourType = type.getValue();
        dto.clusters = Collections.singletonList(cluster);
        dto.configurationFields = field == null ? Collections.emptyList() : Collections.singletonList(field);
        return dto;
    }
}
