/*
 * Checks the services, the log presenter and the helpers that sit above storage. Before each test,
 * the current port call is set and one momentary milestone is synced with eight configuration
 * fields, one per value type: count and note are sticky, and draft is mandatory. Tests store logs
 * through storeLog, which turns field view models into stored additional fields. They read the
 * logs back through the presenter, the validation service or the comment path. Two tests need no
 * stored log: the settings update and duration formatting.
 */
package arl.terminal.marinelogger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.common.enums.DurationOutputEnum;
import arl.terminal.marinelogger.common.enums.ValidationType;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.common.viewModels.FieldValueView;
import arl.terminal.marinelogger.data.DateHelper;
import arl.terminal.marinelogger.db.AdditionalFieldDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.domain.entities.Comment;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.entities.dto.ConfigurationFieldDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneClusterDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;
import arl.terminal.marinelogger.domain.services.AdditionalFieldService;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.domain.services.ValidationService;
import arl.terminal.marinelogger.factories.FieldViewModelsFactory;
import arl.terminal.marinelogger.ui.presenters.milestoneLog.LogMilestonePresenter;

import com.arl.shipping.general.timeAndLocation.location.ArlLocationProvider;
import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlViewModels.cards.ArlCardViewModel;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.models.ArlCheckCardModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static final String CLUSTER = "cluster";
    private static final DateTime T0 = new DateTime(2024, 5, 10, 8, 0, DateTimeZone.UTC);

    /**
     * Shared by all instances and never reset, so field orders keep rising from test to test.
     * Within one sync, the fields still get ascending orders in creation order, and the validation
     * result follows that order.
     */
    private static long order;
    private final MilestoneLogDBRepository logs = new MilestoneLogDBRepository();
    /**
     * A bare activity that is built but not taken through its lifecycle, used only as the context
     * and resources for the presenter and the comment form.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void storeMilestone() throws Exception {
        MarineLoggerApplication.getInstance().setCurrentPortCall(new PortCall("pc", "Rotterdam", T0));
        MilestoneClusterDTO cluster = new MilestoneClusterDTO();
        cluster.id = CLUSTER;
        cluster.name = "Berth";
        MilestoneDTO dto = new MilestoneDTO();
        dto.id = "m";
        dto.name = "Berthed";
        dto.level = 1;
        dto.behaviourType = BehaviourType.Momentary.getValue();
        dto.clusters = Arrays.asList(cluster);
        dto.configurationFields = Arrays.asList(field("count", ValueType.INTEGER, true, false),
                field("draft", ValueType.FLOAT, false, true), field("eta", ValueType.DATETIME, false, false),
                field("ok", ValueType.BOOLEAN, false, false), field("checks", ValueType.SEMI_COLON_SEPARATED_STRING, false, false),
                field("container", ValueType.CONTAINER_NUMBER, false, false), field("note", ValueType.UNKNOWN, true, false),
                field("children", ValueType.CHILD_MILESTONE_LIST, false, false));
        new MilestoneService(new MilestoneDBRepository()).syncWith(Arrays.asList(dto));
    }

    @Test
    public void newSettingsRefreshTheFlagsAndTheGpsExpiry() {
        MarineLoggerApplication app = MarineLoggerApplication.getInstance();
        SettingsService settings = new SettingsService(new SettingsDBRepository());
        // With the third argument false, the application reports the free version.
        settings.add(new Setting(1L, "1", false, false, false, false, false, false, false, true, Period.hours(2), 10));
        assertTrue(app.isFreeVersion());

        // This setting differs only in its version string, its third argument and the period.
        // Storing it marks the activity for refresh, clears the free-version flag and sets the GPS
        // expiry to the new one hour.
        settings.add(new Setting(1L, "2", true, false, false, false, false, false, false, true, Period.hours(1), 10));
        assertTrue(app.isNeedToRefreshActivity());
        assertFalse(app.isFreeVersion());
        assertEquals(Duration.standardHours(1), ArlLocationProvider.getInstance().getOptions().getExpirationTime());
    }

    @Test
    public void durationOverADayFoldsDaysIntoHoursAndUnderAnHourShowsZeroHours() {
        // For 1 day 2 h 5 min 9 s, AddToPrevious folds the day into the hours, giving 24 + 2 = 26.
        // In the second case, Always on the hours part still shows 00 when there are no hours.
        assertEquals("26:05:09", duration(T0.plusDays(1).plusHours(2).plusMinutes(5).plusSeconds(9)));
        assertEquals("00:05:09", duration(T0.plusMinutes(5).plusSeconds(9)));
    }

    @Test
    public void fieldValuesByValueTypeComeBackThroughThePresenter() {
        // prev is confirmed and holds values for both sticky fields.
        storeLog("prev", true, view("count", ArlFieldType.arlIntegerField, 1L),
                view("note", ArlFieldType.arlTextField, "sticky text"));
        DateTime eta = new DateTime(2024, 5, 11, 6, 30, DateTimeZone.UTC);
        List<ArlCardViewModel> cards = Arrays.asList(card("Hull", true), card("Deck", false), card("Rope", null));
        // edit is a draft with its own count but no note. The assertions expect edit's count of 5,
        // and a note carried over from prev.
        storeLog("edit", false, view("count", ArlFieldType.arlIntegerField, 5L),
                view("draft", ArlFieldType.arlFloatField, 7.5), view("eta", ArlFieldType.arlDateTimeField, eta),
                view("ok", ArlFieldType.arlBooleanField, true), view("checks", ArlFieldType.arlCheckList, cards));
        // The child is linked to edit only by its parent group id, and comes back as the first
        // entry of the children field.
        MilestoneLog child = newLog("kid", true);
        child.setParentGroupLogId("edit");
        logs.add(child);

        Map<String, Object> values = new HashMap<>();
        // A presenter for log edit in the cluster gives one view model per configuration field;
        // their values are collected by key.
        for (ArlFieldViewModel vm : new LogMilestonePresenter("edit", CLUSTER, activity).getConfigurators()) {
            values.put(vm.getKey(), vm.getValue());
        }

        assertEquals(5L, values.get("count"));
        assertEquals(7.5, values.get("draft"));
        assertEquals(eta.getMillis(), ((DateTime) values.get("eta")).getMillis());
        assertEquals(true, values.get("ok"));
        List<?> checks = (List<?>) values.get("checks");
        assertEquals(3, checks.size());
        ArlCheckCardModel deck = ((ArlCardViewModel) checks.get(1)).getModel();
        assertEquals("Deck", deck.getText());
        assertEquals(false, deck.getValue());
        // A card stored with no value comes back with a null value, not false.
        assertNull(((ArlCardViewModel) checks.get(2)).getModel().getValue());
        // container has no stored value in either log and is not sticky, so it reads back as null.
        assertNull(values.get("container"));
        assertEquals("sticky text", values.get("note"));
        assertEquals("kid", ((MilestoneLog) ((List<?>) values.get("children")).get(0)).getId());
    }

    @Test
    public void validationGivesErrorWarningAndNoErrorOnTheSavedValues() {
        // Only the container field gets a value; this number differs from the one accepted later
        // only in its last character.
        storeLog("v", false, view("container", ArlFieldType.arlTextField, "CSQU3054384"));
        MilestoneLog log = logs.getFirstOrDefaultById("v");
        ValidationService service = new ValidationService();

        Map<String, ValidationType> result = service.validateErrors(log);

        // Every configuration field gets an entry keyed by its field name, in field order,
        // including fields with no value.
        assertEquals(Arrays.asList("count name", "draft name", "eta name", "ok name", "checks name",
                "container name", "note name", "children name"), new ArrayList<>(result.keySet()));
        // draft is mandatory and empty, which is an error rather than a warning. count is empty
        // too but optional, so it gets NoError.
        assertEquals(ValidationType.MandatoryFieldIsEmpty, result.get("draft name"));
        assertFalse(ValidationService.isWarningValidation(result.get("draft name")));
        assertEquals(ValidationType.ContainerNumberIsInvalid, result.get("container name"));
        assertTrue(ValidationService.isWarningValidation(result.get("container name")));
        assertEquals(ValidationType.NoError, result.get("count name"));

        AdditionalFieldService fields = new AdditionalFieldService(new AdditionalFieldDBRepository());
        // Values are saved under the log id. The log object loaded earlier is not changed, so the
        // second validation reflects the stored values.
        fields.update(new FieldValueView(view("draft", ArlFieldType.arlFloatField, 7.5)), "v");
        fields.update(new FieldValueView(view("container", ArlFieldType.arlTextField, "CSQU3054383")), "v");
        for (ValidationType type : service.validateErrors(log).values()) {
            assertEquals(ValidationType.NoError, type);
        }
    }

    @Test
    public void commentFromTheCommentFormSurvivesTheJsonRoundTrip() {
        storeLog("c", false);
        // The comment form for parent key "0": the first view is the segment and the second the
        // comment text, which refers back to key "0".
        List<ArlFieldViewModel> form = FieldViewModelsFactory.createCommentParameters("0", null, null,
                ValueType.UNKNOWN, null, activity.getResources(), null).getCommentConfiguration();
        assertEquals("0", form.get(1).getParentKeys().get(0));
        form.get(0).setValue("Aft");
        form.get(1).setValue("Rope frayed");
        CommentItem item = new CommentItem(form);

        // The item number is given as the text "2" and read back as the Integer 2.
        Comment comment = new Comment("checks", "2", item);
        assertEquals("Aft", comment.getSegmentName());
        assertEquals("Rope frayed", comment.getCommentValue());
        assertEquals(Integer.valueOf(2), comment.getItemNumber());

        LogMilestonePresenter presenter = new LogMilestonePresenter("c", CLUSTER, activity);
        // Saved without a field code or item number, this comment is read back with the code
        // Unknown.
        presenter.saveComment(null, null, item);
        // An item rebuilt from the comment keeps its text; the item number stored is 1 from this
        // call, not the comment's 2.
        presenter.saveComment("checks", "1", FieldViewModelsFactory.createCommentItem(comment, null,
                activity.getResources(), null));

        // A new presenter reads the comments back from storage, in the order they were saved.
        List<Comment> saved = new LogMilestonePresenter("c", CLUSTER, activity).getCommentList();
        assertEquals(2, saved.size());
        assertEquals("Unknown", saved.get(0).getFieldCode());
        assertEquals("Aft", saved.get(0).getSegmentName());
        assertEquals("Rope frayed", saved.get(1).getCommentValue());
        assertEquals(Integer.valueOf(1), saved.get(1).getItemNumber());
    }

    /**
     * AddToPrevious on the first part folds days into hours, and Always on the other three parts
     * always prints them.
     */
    private static String duration(DateTime to) {
        return DateHelper.FormatDuration(T0, to, DurationOutputEnum.AddToPrevious, DurationOutputEnum.Always,
                DurationOutputEnum.Always, DurationOutputEnum.Always);
    }

    /**
     * The field id is the code plus "Id" and the name is the code plus " name"; validation results
     * are keyed by that name.
     */
    private static ConfigurationFieldDTO field(String code, ValueType type, boolean sticky, boolean mandatory) {
        ConfigurationFieldDTO field = new ConfigurationFieldDTO();
        field.id = code + "Id";
        field.milestoneId = "m";
        field.fieldName = code + " name";
        field.fieldCode = code;
        field.fieldOrder = order++;
        field.valueType = type.getValue();
        field.isSticky = sticky;
        field.isFieldMandatory = mandatory;
        field.milestoneClusterId = CLUSTER;
        return field;
    }

    /**
     * The code serves both as the key that storeLog maps by and as the fourth constructor
     * argument.
     */
    private static ArlFieldViewModel view(String code, ArlFieldType type, Object value) {
        return new ArlFieldViewModel(code, null, type, code, value);
    }

    /**
     * All cards share the id "0", so in assertions they are told apart only by their position in
     * the list.
     */
    private static ArlCardViewModel card(String text, Boolean value) {
        return new ArlCardViewModel("0", null, ArlFieldType.arlCheckBoxCard, new ArlCheckCardModel("0", value, text));
    }

    /**
     * Every log here shares milestone m, the cluster, port call pc and time T0; the sent flag is
     * left unset.
     */
    private static MilestoneLog newLog(String id, boolean confirmed) {
        MilestoneLog log = new MilestoneLog();
        log.setId(id);
        log.setMilestoneId("m");
        log.setMilestoneClusterId(CLUSTER);
        log.setPortCallId("pc");
        log.setTimeValue(T0);
        log.setIsConfirm(confirmed);
        return log;
    }

    /**
     * Maps the views by key, so a repeated code keeps the last view. The values are converted into
     * additional fields for the log id and stored with the log in one add.
     */
    private void storeLog(String id, boolean confirmed, ArlFieldViewModel... views) {
        Map<String, FieldValueView> values = new HashMap<>();
        for (ArlFieldViewModel view : views) {
            values.put(view.getKey(), new FieldValueView(view));
        }
        MilestoneLog log = newLog(id, confirmed);
        log.setAdditionalFields(AdditionalFieldService.convertToMilestoneLogAdditionalField(values, id));
        logs.add(log);
    }
}
