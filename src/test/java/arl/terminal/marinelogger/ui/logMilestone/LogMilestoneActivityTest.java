/*
 * Exercises the milestone log screen along the path a user takes. open starts the milestone grid
 * for one cluster, clicks a milestone and builds the log screen from the intent the grid started;
 * by then an unconfirmed log of that milestone is already stored. The tests then press buttons,
 * fill fields, answer dialogs and feed activity results back, and read the stored log straight
 * from the database by milestone id. Before each test, setUp stores one settings row, a current
 * port call and six milestones of that cluster.
 */
package arl.terminal.marinelogger.ui.logMilestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.data.DateHelper;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.MilestoneLogDao;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.entities.dto.ConfigurationFieldDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneClusterDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;
import arl.terminal.marinelogger.domain.services.LogPhotoService;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.ui.presenters.milestoneLog.LogMilestonePresenter;
import arl.terminal.marinelogger.ui.view.logMilestone.LogMilestoneActivity;
import arl.terminal.marinelogger.ui.view.slectMilestone.SelectLogMilestoneActivity;

import com.arl.shipping.android.cloud.CloudServer;
import com.arl.shipping.photologging.ArlPhotoDescriptionActivity;
import com.arl.shipping.ui.controls.activities.arlComments.ArlAddCommentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The log screen as the milestone grid opens it. The sync after a confirm runs at once here, and the
 * cloud server has no data file, so it fails and leaves the test's milestones in place.
 */
@RunWith(RobolectricTestRunner.class)
public class LogMilestoneActivityTest {
    /**
     * Every milestone and field built here belongs to this one cluster, and the grid is always
     * opened on it.
     */
    private static final String CLUSTER = "cl-quay";
    private final Application app = MarineLoggerApplication.getInstance();
    private final MilestoneLogService logs = new MilestoneLogService(new MilestoneLogDBRepository(), new LogPhotoDBRepository());

    @Before
    public void setUp() throws Exception {
        System.setProperty(CloudServer.DATA_FILE_PROPERTY, "no-such-file.json");
        // Every AsyncTask runs on the calling thread at once, so the sync after a confirm finishes
        // inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A paid account: comments, photos and post timestamps allowed.
        new SettingsService(new SettingsDBRepository()).add(
                new Setting(1L, "1", true, false, false, false, true, true, true, true, Period.hours(2), 500));
        // Makes the app read the settings row just stored.
        MarineLoggerApplication.getInstance().resetSettings();
        MarineLoggerApplication.getInstance().setCurrentPortCall(new PortCall("pc-1", "Nordic Star", new DateTime()));
        // m-cargo has a mandatory DRAFT field of unknown type and an optional container number
        // field. m-group has a child list field that m-child, whose parent is m-group, can fill.
        // m-tally has a date-time field. milestone() makes only m-load durational.
        new MilestoneService(new MilestoneDBRepository()).syncWith(Arrays.asList(
                milestone("m-berth", null),
                milestone("m-cargo", null, field("DRAFT", ValueType.UNKNOWN, true), field("BOX", ValueType.CONTAINER_NUMBER, false)),
                milestone("m-group", null, field("CHILDREN", ValueType.CHILD_MILESTONE_LIST, false)),
                milestone("m-child", "m-group"),
                milestone("m-load", null),
                milestone("m-tally", null, field("CHECKED", ValueType.DATETIME, false))));
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudServer.DATA_FILE_PROPERTY);
    }

    @Test
    public void confirmLogsTheMilestoneAndLeaves() {
        // Opening alone stores the log unconfirmed. Confirming it marks it confirmed, makes it the
        // app's last logged milestone and closes the screen.
        LogMilestoneActivity screen = open(clusterGrid(), "m-berth").get();
        assertFalse(log("m-berth").getIsConfirm());

        screen.findViewById(R.id.confirm_milestone_ok_button).performClick();

        assertTrue(log("m-berth").getIsConfirm());
        assertEquals("m-berth", MarineLoggerApplication.getInstance().getLastLoggedMilestone().getId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmingAnEditMakesANewVersionWithTheCommentAndRemovesTheOldOne() {
        // First a log with a comment is confirmed; the comment goes through the real comment
        // screen.
        LogMilestoneActivity screen = open(clusterGrid(), "m-berth").get();
        comment(screen, "Hose connected 80");
        screen.findViewById(R.id.confirm_milestone_ok_button).performClick();
        String original = log("m-berth").getId();

        // Edit mode is chosen through the extras and points at the confirmed log; the screen loads
        // that log's comment into the comment line.
        Intent edit = new Intent(app, LogMilestoneActivity.class)
                .putExtra(app.getString(R.string.milestone_log_id_extra), original)
                .putExtra(app.getString(R.string.milestone_activity_mode_extra), ActivityMode.EDIT_MILESTONE_ACTIVITY_MODE_SIMPLE.getValue());
        LogMilestoneActivity editScreen = Robolectric.buildActivity(LogMilestoneActivity.class, edit).setup().get();
        assertEquals("Hose connected 80", ((TextView) editScreen.findViewById(R.id.addCommentLabel)).getText().toString());
        // Confirming the edit marks the original as removed and stores a new log that points back
        // to it and carries the comment. Only the new log is returned for the port call, so the
        // removed one is left out.
        editScreen.findViewById(R.id.confirm_milestone_ok_button).performClick();

        assertTrue(logs.getMilestoneLog(original).getIsRemoved());
        List<MilestoneLog> history = logs.getMilestoneLogsForCurrentPortCall("pc-1");
        assertEquals(1, history.size());
        assertEquals(original, history.get(0).getPreviousVersionId());
        assertEquals("Hose connected 80", history.get(0).getCommentList().get(0).getCommentValue());
    }

    @Test
    public void anEditedCopyOfALogWithAClusterContainerFieldKeepsOcr() {
        LogMilestoneActivity screen = open(clusterGrid(), "m-cargo").get();
        // A presenter built on the new log's id decides whether OCR is offered; m-cargo has a
        // container number field.
        assertTrue(new LogMilestonePresenter(log("m-cargo").getId(), screen).isVisibleOCR());
    }

    @Test
    public void backRemovesTheNewLogAndAsksFirstWhenThePostTimeChanged() {
        // Back on a new log that was never changed deletes it from the database and closes the
        // screen without asking.
        LogMilestoneActivity untouched = open(clusterGrid(), "m-berth").get();
        String id = log("m-berth").getId();
        untouched.onBackPressed();
        assertNull(logs.getMilestoneLog(id));
        assertTrue(untouched.isFinishing());

        LogMilestoneActivity changed = open(clusterGrid(), "m-berth").get();
        // The time pencil opens a dialog whose positive button gives the log a post timestamp.
        changed.findViewById(R.id.confirm_milestone_item_time_pencil).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // log() still finds a single m-berth log here because the first one was deleted above.
        assertNotNull(log("m-berth").getPostTimestamp());

        // Back now opens a confirmation dialog first. The log stays until its positive button is
        // pressed; then the log is deleted and the screen closes.
        changed.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changed.isFinishing());
        assertNotNull(log("m-berth"));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(log("m-berth"));
        assertTrue(changed.isFinishing());
    }

    @Test
    public void typedFieldsAreStoredAndValidatedOnConfirm() {
        LogMilestoneActivity screen = open(clusterGrid(), "m-cargo").get();
        View ok = screen.findViewById(R.id.confirm_milestone_ok_button);

        // Both fields are still empty at this first click.
        ok.performClick();
        // An empty mandatory field is an error: no confirm-anyway button.
        assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertFalse(log("m-cargo").getIsConfirm());

        // Child 1 is the DRAFT input and child 3 the BOX input. The DRAFT value is stored as soon
        // as it is typed, before any confirm.
        ViewGroup fields = screen.findViewById(R.id.milestone_fields);
        ((EditText) fields.getChildAt(1)).setText("8.5");
        ((EditText) fields.getChildAt(3)).setText("CSQU3054384");
        assertEquals("8.5", value(log("m-cargo"), "DRAFT"));

        ok.performClick();
        // A wrong check digit is a warning, which may be confirmed anyway.
        assertEquals(View.VISIBLE, latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertFalse(log("m-cargo").getIsConfirm());
        // The positive button confirms despite the warning and closes the screen.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(log("m-cargo").getIsConfirm());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photoDescriptionAndCommentResultsComeBackOntoTheLog() throws Exception {
        LogMilestoneActivity screen = open(clusterGrid(), "m-berth").get();
        ShadowActivity shadow = shadowOf(screen);
        String id = log("m-berth").getId();

        // The first child of the photo control starts the camera for a result with an output URI.
        // The test creates the file at that path itself and returns RESULT_OK, and the photo is
        // then stored against the log with that path.
        ViewGroup photoControl = screen.findViewById(R.id.photo_control);
        photoControl.getChildAt(0).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(picture.createNewFile());
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(picture.getPath(), new LogPhotoService(new LogPhotoDBRepository()).getPhotosByMilestoneLogId(id).get(0).getPath());

        // The second child asks for a description. The description screen is built from that
        // request, filled in through its first child and submitted with its second, and its result
        // intent is fed back. The log screen then updates the stored photo and shows the success
        // toast.
        photoControl.getChildAt(1).performClick();
        Intent describeRequest = shadow.getNextStartedActivityForResult().intent;
        ArlPhotoDescriptionActivity describe = Robolectric.buildActivity(ArlPhotoDescriptionActivity.class, describeRequest).setup().get();
        ViewGroup describeForm = (ViewGroup) ((ViewGroup) describe.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) describeForm.getChildAt(0)).setText("Gangway");
        describeForm.getChildAt(1).performClick();
        shadow.receiveResult(describeRequest, Activity.RESULT_OK, shadowOf(describe).getResultIntent());
        assertEquals(app.getString(R.string.update_photo_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Gangway", new LogPhotoService(new LogPhotoDBRepository()).getPhotosByMilestoneLogId(id).get(0).getDescription());

        comment(screen, "Gangway rigged");
        // The comment is stored on the log itself, read back through the service.
        assertEquals("Gangway rigged", logs.getMilestoneLog(id).getCommentList().get(0).getCommentValue());
    }

    @Test
    public void aTapOnTheCommentLineWithoutCommentsAllowedShowsTheLimitedFunctionalityMessage() {
        // This settings row differs from setUp's only in the fifth boolean, which the test relies
        // on to turn comments off.
        new SettingsService(new SettingsDBRepository()).add(
                new Setting(1L, "1", true, false, false, false, false, true, true, true, Period.hours(2), 500));
        MarineLoggerApplication.getInstance().resetSettings();
        LogMilestoneActivity screen = open(clusterGrid(), "m-berth").get();

        // Tapped with touch events, the same way comment() opens the comment screen; with comments
        // off, a message fragment is added instead.
        tap(screen.findViewById(R.id.addCommentLabel));

        assertNotNull(screen.getFragmentManager().findFragmentByTag("limitedFumctionalityMessageFragment"));
    }

    @Test
    public void aDateTimeFieldTakesADateThenATimeAndShowsBoth() {
        LogMilestoneActivity screen = open(clusterGrid(), "m-tally").get();
        // Child 1 of the field container is the date-time field's text.
        TextView field = (TextView) ((ViewGroup) screen.findViewById(R.id.milestone_fields)).getChildAt(1);

        // The click opens a date dialog, and that dialog's OK opens a time dialog. DatePicker
        // months count from zero, so month 2 is stored as 03.
        field.performClick();
        ((DatePickerDialog) latestDialog()).updateDate(2026, 2, 14);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) latestDialog()).updateTime(9, 45);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        // The stored value parses as a DateTime, while the field shows the date and the time
        // formatted by DateHelper for this screen, joined by one space.
        DateTime stored = DateTime.parse(value(log("m-tally"), "CHECKED"));
        assertEquals("2026-03-14 09:45", stored.toString("yyyy-MM-dd HH:mm"));
        assertEquals(DateHelper.convertDateTimeToStringDateFormat(stored, screen) + " "
                + DateHelper.convertDateTimeToStringTimeFormat(stored, screen), field.getText().toString());
    }

    @Test
    public void confirmingADurationalLogFinishesTheEarlierOneOfTheClusterAndPortCall() {
        // m-load is durational. The first log's id is read while it is still the only m-load log,
        // since log() expects a single match.
        open(clusterGrid(), "m-load").get().findViewById(R.id.confirm_milestone_ok_button).performClick();
        String earlier = log("m-load").getId();

        // A second confirmed log in the same cluster and port call sets the first log's finish
        // timestamp to the second log's occurred time. Index 0 of the parent logs is taken as the
        // later log, which has no finish timestamp yet.
        open(clusterGrid(), "m-load").get().findViewById(R.id.confirm_milestone_ok_button).performClick();

        MilestoneLog later = logs.getParentMilestoneLogsByClusterId(CLUSTER, "pc-1").get(0);
        assertEquals(later.getOccurred(), logs.getMilestoneLog(earlier).getFinishTimestamp());
        assertNull(later.getFinishTimestamp());
    }

    @Test
    public void childAddedFromTheChildListJoinsTheGroup() {
        ActivityController<LogMilestoneActivity> parent = open(clusterGrid(), "m-group");
        ViewGroup fields = parent.get().findViewById(R.id.milestone_fields);
        // The last child of the group's field container starts the milestone grid for a child;
        // m-child is opened from it and confirmed.
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        LogMilestoneActivity child = open(shadowOf(parent.get()).getNextStartedActivity(), "m-child").get();
        child.findViewById(R.id.confirm_milestone_ok_button).performClick();
        assertTrue(child.isFinishing());

        // Pausing and resuming the group screen reloads its child list. Its first entry then shows
        // "child", which milestone() makes from "m-child" by dropping the first two characters.
        parent.pause().resume();
        assertEquals("child", ((TextView) fields.getChildAt(1)).getText().toString());

        // Confirming the group gives the child and the group the same group index, starting with
        // "group ".
        parent.get().findViewById(R.id.confirm_milestone_ok_button).performClick();
        String groupIndex = log("m-child").getGroupIndex();
        assertTrue(groupIndex.startsWith("group "));
        assertEquals(groupIndex, log("m-group").getGroupIndex());
    }

    /**
     * Clicks every position whose milestone id matches, then builds the log screen from the intent
     * the grid started. By the time this returns, a log of that milestone is stored. The
     * controller is returned so a test can pause and resume the screen.
     */
    private ActivityController<LogMilestoneActivity> open(Intent gridIntent, String milestoneId) {
        SelectLogMilestoneActivity grid = Robolectric.buildActivity(SelectLogMilestoneActivity.class, gridIntent).setup().get();
        GridView view = grid.findViewById(R.id.milestones_grid);
        for (int i = 0; i < view.getCount(); i++) {
            if (((Milestone) view.getItemAtPosition(i)).getId().equals(milestoneId)) {
                view.performItemClick(null, i, i);
            }
        }
        return Robolectric.buildActivity(LogMilestoneActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
    }

    private Intent clusterGrid() {
        // Opens the grid on the one cluster that every milestone of setUp belongs to.
        return new Intent(app, SelectLogMilestoneActivity.class).putExtra(app.getString(R.string.milestone_cluster_id_extra), CLUSTER);
    }

    private static MilestoneLog log(String milestoneId) {
        // Looks the log up by milestone id with unique(), so it fits only while at most one log of
        // that milestone is stored; it gives null when there is none.
        return DatabaseManager.getInstance().getDaoSession().getMilestoneLogDao().queryBuilder()
                .where(MilestoneLogDao.Properties.MilestoneId.eq(milestoneId)).unique();
    }

    private static String value(MilestoneLog log, String fieldCode) {
        // Returns the value of the first additional field with the given code, or null when the
        // log has no such field.
        for (MilestoneLogAdditionalField field : log.getAdditionalFields()) {
            if (field.getFieldCode().equals(fieldCode)) return field.getValue();
        }
        return null;
    }

    /** Writes a comment on the comment screen that a real tap on the comment line opens. */
    private static void comment(LogMilestoneActivity screen, String text) {
        tap(screen.findViewById(R.id.addCommentLabel));
        ShadowActivity shadow = shadowOf(screen);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // A real comment screen is built from the request. Child 1 of its form is the text box and
        // the last child submits. The result intent it sets is passed back to the log screen as
        // RESULT_OK.
        ArlAddCommentActivity comment = Robolectric.buildActivity(ArlAddCommentActivity.class, request).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) comment.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(text);
        form.getChildAt(form.getChildCount() - 1).performClick();
        shadow.receiveResult(request, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
    }

    private static void tap(View view) {
        // A down and an up at the same moment and at point 0,0 form a tap; idling afterwards runs
        // whatever the tap posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // Idles first, so a dialog shown by posted work exists before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickLatestDialog(int button) {
        // Idles after the click so that whatever the button posted, such as the next dialog or a
        // finish, has happened.
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MilestoneDTO milestone(String id, String parentId, ConfigurationFieldDTO... fields) {
        // Only m-load is durational; every other milestone gets behaviour value 0. Each field is
        // tied back to its milestone by id.
        MilestoneDTO milestone = new MilestoneDTO();
        milestone.id = id;
        milestone.name = id.substring(2);
        milestone.colour = "#1E88E5";
        milestone.level = 1;
        milestone.behaviourType = id.equals("m-load") ? BehaviourType.Durational.getValue() : 0;
        milestone.version = new DateTime();
        milestone.parentId = parentId;
        MilestoneClusterDTO cluster = new MilestoneClusterDTO();
        cluster.id = CLUSTER;
        cluster.name = "Quay";
        milestone.clusters = Collections.singletonList(cluster);
        milestone.configurationFields = Arrays.asList(fields);
        for (ConfigurationFieldDTO field : fields) {
            field.milestoneId = id;
        }
        return milestone;
    }

    private static ConfigurationFieldDTO field(String code, ValueType type, boolean mandatory) {
        // The id is "f-" plus the code and the name is the code in lower case. Every field is
        // marked used and belongs to the one cluster.
        ConfigurationFieldDTO field = new ConfigurationFieldDTO();
        field.id = "f-" + code;
        field.fieldCode = code;
        field.fieldName = code.toLowerCase();
        field.valueType = type.getValue();
        field.isFieldUsed = true;
        field.isFieldMandatory = mandatory;
        field.milestoneClusterId = CLUSTER;
        return field;
    }
}
