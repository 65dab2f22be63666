/*
 * Drives the screen for a single milestone log. It creates, loads or duplicates the log, turns the
 * milestone's configuration fields for the current cluster into field view models, writes edits
 * back, and confirms the log. Each of the three constructors chooses a mode and fills the shared
 * state that later calls read: milestone, milestoneLog, clusterId, settings and
 * loggedAdditionalFields. The field list is built only after the milestone and cluster are known.
 * Field values come from the log's saved additional fields or from sticky values. Confirming
 * stamps the time, may close an earlier durational log, and writes one group label to a parent log
 * and its children.
 */
package arl.terminal.marinelogger.ui.presenters.milestoneLog;

import android.app.Activity;
import android.content.res.Resources;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.common.viewModels.ChildMilestoneLogsFiledViewModel;
import arl.terminal.marinelogger.common.viewModels.FieldValueView;
import arl.terminal.marinelogger.db.AdditionalFieldDBRepository;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.db.keyValue.DeviceNameKeyValueRepository;
import arl.terminal.marinelogger.domain.entities.Comment;
import arl.terminal.marinelogger.domain.entities.ConfigurationField;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.services.AdditionalFieldService;
import arl.terminal.marinelogger.domain.services.LogPhotoService;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.domain.services.about.DeviceNameService;
import arl.terminal.marinelogger.factories.FieldViewModelsFactory;
import arl.terminal.marinelogger.infrastructure.IAdditionalField;
import arl.terminal.marinelogger.ui.presenters.BasePresenter;
import arl.terminal.marinelogger.ui.view.logMilestone.ILogMilestoneView;

import com.arl.shipping.android.sync.SyncState;
import com.arl.shipping.photologging.Photo;
import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlControls.arlComment.CommentParameters;
import com.arl.shipping.ui.controls.arlViewModels.cards.ArlCardViewModel;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.models.ArlCheckCardModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Holds one milestone log per instance, and every save, photo and comment method works on that log
 * through its id.
 */
public class LogMilestonePresenter extends BasePresenter<ILogMilestoneView> {

    /**
     * Stays null until initializeCommentParameters is called.
     */
    private CommentParameters commentParameters;
    /**
     * This one repository instance is shared by the milestone log service and the photo service,
     * so both read and write the same photo store.
     */
    private LogPhotoDBRepository logPhotoDBRepository = new LogPhotoDBRepository();
    private MilestoneService milestoneService = new MilestoneService(new MilestoneDBRepository());
    private MilestoneLogService milestoneLogService = new MilestoneLogService(new MilestoneLogDBRepository(), logPhotoDBRepository);
    private AdditionalFieldService additionalFieldService = new AdditionalFieldService(new AdditionalFieldDBRepository());
    private LogPhotoService logPhotoService = new LogPhotoService(logPhotoDBRepository);
    private Resources resources;
    private DeviceNameService deviceNameService;
    private Setting settings;
    private String clusterId;
    /**
     * The field view models shown on screen. Each constructor builds them from the milestone's
     * configuration fields for clusterId.
     */
    private List<ArlFieldViewModel> configurators;
    /**
     * Only the creation constructor sets this to true. Loading and duplicating leave it false.
     */
    private boolean isNewMilestoneLog;
    // id родительского милстоунлога группы
    private String parentLogId;
    private Milestone milestone;
    private boolean isContainerNumberExists;

    /**
     * Field code mapped to the value stored on the log. These become the restored values when the
     * field list is built.
     */
    private Map<String, FieldValueView> loggedAdditionalFields;
    private MilestoneLog milestoneLog;
    private List<Photo> photos;

    private String currentMilestoneClusterName;
    private String portCallId;
    /**
     * Set as a side effect of getNewLogAdditionalFields when a child-list field has a value. Once
     * it is true, nothing resets it.
     */
    private boolean canBeParent;

    /**
     * Используется для дублирования группы милстоунов
     *
     * @param duplicateMilestoneLogId
     * @param activity
     */
    public LogMilestonePresenter(String duplicateMilestoneLogId, Activity activity) {
        resources = activity.getResources();
        portCallId = MarineLoggerApplication.getInstance().getCurrentPortCall().getId();
        deviceNameService = new DeviceNameService(new DeviceNameKeyValueRepository(activity.getBaseContext()));
        settings = MarineLoggerApplication.getInstance().getSettings();
        // The group is duplicated first and then loaded under the new id. The cluster id is only
        // known after the load, so it is read from the loaded log, and the container-number flag
        // that load checked without it is checked again, before the configurators are built.
        load(createDuplicateMilestoneLog(duplicateMilestoneLogId));
        clusterId = milestoneLog.getMilestoneClusterId();
        isContainerNumberExists = checkContainerNumberExists();
        // The duplicate has no comments yet unless the service copied them, so the view models get
        // whatever comment list the loaded duplicate carries.
        configurators = getConfigurationFieldList(resources);
    }

    /**
     * Используется для редактирования милстоуна
     *
     * @param milstoneLogId
     * @param activity
     */
    public LogMilestonePresenter(String milstoneLogId, String clusterId, Activity activity) {

        resources = activity.getResources();
        // clusterId has to be set before load, because load calls checkContainerNumberExists,
        // which reads the milestone's fields for this cluster.
        this.clusterId = clusterId;
        portCallId = MarineLoggerApplication.getInstance().getCurrentPortCall().getId();
        deviceNameService = new DeviceNameService(new DeviceNameKeyValueRepository(activity.getBaseContext()));
        settings = MarineLoggerApplication.getInstance().getSettings();

        // Loading first fills milestone, milestoneLog and loggedAdditionalFields, and
        // getConfigurationFieldList needs all three to restore saved values and comments.
        load(milstoneLogId);

        //Initialize field list
        configurators = getConfigurationFieldList(resources);
    }

    /**
     * Используется для создания МилстоунЛога
     *
     * @param clusterId
     * @param milestoneId
     * @param activity
     */
    public LogMilestonePresenter(String clusterId, String milestoneId, String parentMilestoneId, Activity activity) {
        isNewMilestoneLog = true;
        resources = activity.getResources();
        this.clusterId = clusterId;
        parentLogId = parentMilestoneId;
        portCallId = MarineLoggerApplication.getInstance().getCurrentPortCall().getId();
        deviceNameService = new DeviceNameService(new DeviceNameKeyValueRepository(activity.getBaseContext()));
        // The milestone must be loaded before checkContainerNumberExists and the field list,
        // because both dereference it.
        milestone = milestoneService.getFirstOrDefaultById(milestoneId);
        isContainerNumberExists = checkContainerNumberExists();
        settings = MarineLoggerApplication.getInstance().getSettings();
        photos = new ArrayList<>();

        // Это поле обязательно для метода getNewLogAdditionalFields
        configurators = getConfigurationFieldList(resources);
        loggedAdditionalFields = getNewLogAdditionalFields();

        // canBeParent was set by the previous call, so these two steps depend on running after
        // getNewLogAdditionalFields.
        milestoneLog = getNewMilestoneLog(loggedAdditionalFields);
        // A parent log points its group id at itself, so that it and its children share one group
        // id.
        if (canBeParent) milestoneLog.setParentGroupLogId(milestoneLog.getId());
        milestoneLog.setIsParent(canBeParent);
        // The new log is written to storage straight away, before the user edits anything.
        saveMilestoneLog();
    }

    /**
     * Copies a log and its children. It returns the new parent's id, which the duplicate
     * constructor then loads.
     */
    private String createDuplicateMilestoneLog(String duplicateMilestoneLogId) {
        MilestoneLog parentMilestoneLog = milestoneLogService.getMilestoneLog(duplicateMilestoneLogId);
        // The children are read before any copy is made, so the loop only visits the source
        // group's children.
        List<MilestoneLog> childMilestoneLogs = milestoneLogService.getChildMilestoneLogs(duplicateMilestoneLogId);
        // The parent copy gets a null parent id. Each child copy below gets the new parent's id,
        // which rebuilds the group under the copy.
        String id = milestoneLogService.createDuplicateMilestoneLog(parentMilestoneLog, null);
        if (childMilestoneLogs != null && childMilestoneLogs.size() > 0) {
            for (MilestoneLog child : childMilestoneLogs) {
                milestoneLogService.createDuplicateMilestoneLog(child, id);
            }
        }
        return id;
    }

    /**
     * Метод используется для загрузки объекта МилстоунЛог по Id
     *
     * @param milestoneLogId
     */
    public void load(String milestoneLogId) {
        milestoneLog = milestoneLogService.getMilestoneLog(milestoneLogId);
        // Photos are looked up by the loaded log's own id.
        photos = logPhotoService.getPhotosByMilestoneLogId(milestoneLog.getId());
        milestone = milestoneLog.getMilestone();
        parentLogId = milestoneLog.getParentGroupLogId();
        //Получаем сохраненные данные для группы милстоунов
        loggedAdditionalFields = new LinkedHashMap<>();
        // The flag is reset before the scan, so it ends up true only when at least one saved field
        // is a child-milestone list.
        milestoneLog.setIsParent(false);
        for (MilestoneLogAdditionalField additionalField : milestoneLog.getAdditionalFields()) {
            if (additionalField.getFieldType() == ValueType.CHILD_MILESTONE_LIST) {
                milestoneLog.setIsParent(true);
            }
            loggedAdditionalFields.put(additionalField.getFieldCode(), new FieldValueView(additionalField));
        }
        isContainerNumberExists = checkContainerNumberExists();
        // Persists the isParent value just recomputed from the fields.
        saveMilestoneLog();
    }

    /**
     * Метод используется для создания объекта CommentParameters
     */
    public void initializeCommentParameters() {
        // With all three arguments null, getCommentItem keeps only comments whose field code is
        // "Unknown", which are the log-level comments.
        List<CommentItem> commentItemList = getCommentItem(null, null, null);
        commentParameters = FieldViewModelsFactory
                .createCommentParameters("0", null, null, ValueType.UNKNOWN, commentItemList, resources, settings);
    }

    /**
     * Метод используется для получения объекта CommentParameters
     */
    public CommentParameters getCommentParameters() {
        return commentParameters;
    }

    /**
     * Метод используется для получения списка конфигураторов
     */
    public List<ArlFieldViewModel> getConfigurators() {
        return configurators;
    }

    /**
     * Метод вернет true, если список кластеров не получен или содержит не ровно один кластер
     */
    public boolean isShowClusterName() {
        List<MilestoneCluster> clusterList = getAllClusters();
        // For example, one cluster gives false, while zero or three clusters give true.
        return clusterList == null || clusterList.size() != 1;
    }

    public void saveCurrentClusterNameByClusterId() {
        // The name is cached here. getCurrentMilestoneClusterName returns an empty string until
        // this has been called.
        currentMilestoneClusterName = milestoneService.getFirstOrDefaultMilestoneClusterNameById(clusterId);
    }

    /**
     * Метод используется для получения сохраненного имени текущего кластера
     */
    public String getCurrentMilestoneClusterName() {
        return currentMilestoneClusterName == null ? "" : currentMilestoneClusterName;
    }

    /**
     * Метод используется для создания нового милстоунлога
     */
    public MilestoneLog getNewMilestoneLog(Map<String, FieldValueView> additionalFields) {
        // Takes milestone, clusterId, portCallId and parentLogId from the fields, so the
        // constructor must set them before calling this.
        return milestoneLogService
                .createNewMilestoneLog(milestone, clusterId, portCallId, additionalFields, parentLogId);
    }

    /**
     * Метод используется для подтверждения МилстоунЛога
     */
    public void confirmMilestoneLog() {
        // The time is stamped first, so the finish date and group label below see the log's final
        // time values.
        setLocationAndTimeInLog();
        // Durational and Interrupting both fall through into setFinishDate. Every other behaviour
        // type only gets the time stamp.
        switch (milestoneLog.getMilestone().getBehaviourType()) {
            case Durational:
            case Interrupting:
                setFinishDate();
            default:
                break;
        }

        //Если мы имеем дочерние милстоуны и это наш милстоун то мы обновляем поле GroupIndex
        if (milestoneLog.getIsParent()) {
            // The group label is written only on a parent log, before that log is confirmed.
            milestoneLog.setGroupIndex(getGroupIndex(milestoneLog));
        }
        milestoneLogService.confirmMilestoneLog(milestoneLog);

        //Обновляем дочерние милстоуны
        List<MilestoneLog> milestoneLogs = milestoneLogService.getChildMilestoneLogs(getMilestoneLogId());
        for (MilestoneLog log : milestoneLogs) {
            log.setGroupIndex(getGroupIndex(milestoneLog));
            milestoneLogService.confirmMilestoneLog(log);
        }
    }

    private void setFinishDate() {
        // The service receives this log's occurred time plus the cluster and port-call ids. It
        // runs only from confirmMilestoneLog, after the time stamping step.
        milestoneLogService.setFinishToPrevDurationMilestoneLog(milestoneLog.getOccurred(), clusterId, portCallId);
    }

    /**
     * Метод используется для установки местоположения и времени, если postTimestamp не задан
     */
    public void setLocationAndTimeInLog() {
        // A post timestamp chosen by the user takes priority, so location and time are stamped
        // only when none was set.
        if (milestoneLog.getPostTimestamp() == null)
            milestoneLog.setLocationAndTime();
    }

    /**
     * Метод используется для сохранения текущего милстоунлога
     */
    public void saveMilestoneLog() {
        milestoneLogService.saveMilestoneLog(milestoneLog);
    }

    /**
     * Метод используется для удаления текущего МилстоунЛога
     */
    public void removeMilestoneLog() {
        // The null check covers a presenter whose log was never created or loaded.
        if (milestoneLog != null) {
            milestoneLogService.removeMilestoneLog(milestoneLog);
        }

    }

    /**
     * Метод используется для удаления МилстоунЛога по Id
     */
    public void removeMilestoneLog(String milestoneLogId) {
        MilestoneLog milestoneLogToRemove = milestoneLogService.getMilestoneLog(milestoneLogId);
        // An id that matches no stored log removes nothing.
        if (milestoneLogToRemove != null) {
            milestoneLogService.removeMilestoneLog(milestoneLogToRemove);
        }
    }

    /**
     * Метод используется для сохранения значено дополнительного поля
     */
    public void saveValue(FieldValueView value) {
        // Writes through the service against the current log's id. Neither loggedAdditionalFields
        // nor the view models are changed here.
        additionalFieldService.update(value, getMilestoneLogId());
    }

    /**
     * Метод используется для получения списка фото для милстоунлога
     */
    public List<Photo> getPhotos() {
        // An empty list and a missing list both come back as null, so callers only need the null
        // check.
        if (photos != null && photos.size() > 0) {
            return photos;
        }
        return null;
    }

    /**
     * Метод используется для сохранения списка фото для милстоунлога
     */
    public List<Photo> savePhotos(List<Photo> photos) {
        // The returned list is read back from storage after the update. The photos field keeps
        // what it held before.
        logPhotoService.updatePhotos(photos, getMilestoneLogId());
        return logPhotoService.getPhotosByMilestoneLogId(getMilestoneLogId());
    }

    /**
     * Метод используется для получения списка дополнительных полей для милстоунлога
     */
    public Map<String, FieldValueView> getNewLogAdditionalFields() {
        Map<String, FieldValueView> additionalFields = new HashMap<>();
        // Only fields with a non-null value are stored. A HashMap is used here, so field order is
        // not kept, unlike in load.
        for (ArlFieldViewModel parameter : configurators) {
            if (parameter.getValue() != null) {
                if (parameter.getFieldType() == ArlFieldType.arlChildList) {
                    canBeParent = true;
                }
                FieldValueView fieldValueView = new FieldValueView(parameter);
                additionalFields.put(parameter.getKey(), fieldValueView);
            }
        }
        return additionalFields;
    }

    /**
     * Метод используется для обновления свойств в MarineLoggerApplication
     */
    public void updateSyncStatusOfMilestone() {
        MarineLoggerApplication.getInstance().setLastLoggedMilestone(milestone);
        // Every logged change marks the app as not synced and remembers this milestone as the last
        // one logged.
        MarineLoggerApplication.getInstance().setSyncStatus(SyncState.not_synced);
    }

    /**
     * Метод используется для проверки, является ли милстоунлог новым
     */
    public boolean isNewMilestoneLog() {
        return isNewMilestoneLog;
    }

    /**
     * Метод используется для получения id милстоунлога
     */
    public String getMilestoneLogId() {
        // Null before a log exists, which is the case while the creation constructor builds its
        // fields.
        return milestoneLog != null ? milestoneLog.getId() : null;
    }

    /**
     * Метод используется для получения списка милстоунов
     */
    public List<Milestone> getMilestones() {
        return milestoneService.getMilestonesByClusterIdOrderedByLevel(clusterId);
    }

    /**
     * Метод используется для получения списка кластеров
     */
    public List<MilestoneCluster> getAllClusters() {
        return milestoneService.getNotDeletedClustersOrderedByName();
    }

    /**
     * Метод используется для получения милстоуна
     */
    public Milestone getMilestone() {
        return milestone;
    }

    /**
     * Метод используется для получения милстоунлога
     */
    public MilestoneLog getMilestoneLog() {
        return milestoneLog;
    }

    public List<Comment> getCommentList() {
        return (milestoneLog != null) ? milestoneLog.getCommentList() : null;
    }

    /**
     * Метод используется для добавления коментария
     */
    public void saveComment(String fieldIds, String itemNumber, CommentItem commentItem) {
        // Appends the new comment to the log's current list, serializes the whole list to JSON,
        // and saves it as the log's comment text.
        saveComment(ConvertCommentItemToJson(fieldIds, itemNumber, commentItem, getCommentList()));
    }

    private String ConvertCommentItemToJson(String fieldIds,
                                            String itemNumber,
                                            CommentItem commentItem,
                                            List<Comment> commentList) {
        Comment comment = new Comment(fieldIds, itemNumber, commentItem);

        // With no existing list, the JSON holds just the one new comment.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        commentList.add(comment);

        // Gson writes the list as a JSON array of Comment objects.
        return new Gson().toJson(commentList);
    }

    /**
     * Метод используется для получения milestoneId
     */
    public String getMilestoneId() {
        // Needs a non-null milestone, which every constructor sets.
        return milestone.getId();
    }

    /**
     * Метод используется для получения clusterId
     */
    public String getClusterId() {
        return clusterId;
    }

    /**
     * Метод используется для получения даты occurred
     */
    public DateTime getOccurred() {
        return milestoneLog.getOccurred();
    }

    /**
     * Метод используется для получения даты timeValue
     */
    public DateTime getTimestamp() {
        return milestoneLog.getTimeValue();
    }

    /**
     * Метод используется для проверки можно ли установить postTimeStemp
     */
    public boolean isAllowPostTimestamps() {
        // For example, with post timestamps allowed in settings but a Durational milestone, this
        // returns false. Only the other behaviour types can use a post timestamp.
        return settings.isAllowPostTimestamps() &&
                milestoneLog.getMilestone().getBehaviourType() != BehaviourType.Durational &&
                milestoneLog.getMilestone().getBehaviourType() != BehaviourType.Interrupting;
    }

    /**
     * Метод используется для получения postTimeStemp
     */
    public DateTime getPostTimestamp() {
        return milestoneLog.getPostTimestamp();
    }

    public Setting getSettings() {
        return settings;
    }

    /**
     * Метод используется для обновления postTimeStamp
     */
    public void updatePostTimestamp(DateTime postTimestamp) {
        milestoneLog.setPostTimestamp(postTimestamp);
        // The new value is persisted immediately instead of waiting for confirmation.
        saveMilestoneLog();
    }

    /**
     * Метод используется для получения коментария
     */
    public String getComment() {
        return milestoneLog.getComment();
    }

    /**
     * Метод используется для сохранения комментария
     */
    public void saveComment(String comment) {
        // Null is ignored, but an empty string replaces the stored comment.
        if (comment != null) {
            milestoneLog.setComment(comment);
            saveMilestoneLog();
        }
    }

    /**
     * Метод используется для обновления поля со списком дочерних милестоунов
     */
    public boolean refreshChildMilestoneListFields() {
        boolean isChange = false;
        List<MilestoneLog> milestoneLogs;
        for (ArlFieldViewModel view : configurators) {
            // Only child-list fields are touched, and only once the log has an id.
            if (view.getFieldType() == ArlFieldType.arlChildList && getMilestoneLogId() != null) {
                milestoneLogs = milestoneLogService.getChildMilestoneLogs(getMilestoneLogId());
                // The cast relies on the factory returning this view model type for child-list
                // fields.
                ChildMilestoneLogsFiledViewModel viewModel = (ChildMilestoneLogsFiledViewModel) view;
                // The size is taken before adding. For example, if 2 logs are shown and 3 are
                // fetched, the result is true. If the fetch is empty, the field is left alone and
                // the flag does not change.
                int startSize = viewModel.getValue().size();

                if (milestoneLogs != null && milestoneLogs.size() > 0) {
                    viewModel.addMilestoneLogs(milestoneLogs);
                    // Результат определяется последним обновленным полем
                    isChange = startSize != milestoneLogs.size();
                }
            }
        }
        return isChange;
    }

    /**
     * Метод используется для создания списка конфигурационных полей для заданного кластера милстоуна
     */
    public List<ArlFieldViewModel> getConfigurationFieldList(Resources resources) {
        List<ArlFieldViewModel> configurationFields = new ArrayList<>();
        List<String> fieldIds = new ArrayList<>();
        fieldIds.add("0");
        List<ConfigurationField> configurationFieldList = milestone.getConfigurationFieldsForCluster(clusterId);
        Object value;
        for (ConfigurationField configuration : configurationFieldList) {
            // A restored value from the loaded log wins over a sticky value. When neither exists,
            // the field starts empty.
            IAdditionalField loggedData = getSavedValue(configuration);

            // The getter used depends on the value type, so each kind of view model receives a
            // value of the type it expects: Long, Double, DateTime, Boolean, cards, the child view
            // or a String.
            switch (configuration.getValueType()) {
                case INTEGER:
                case UNSIGNED_INTEGER:
                    value = (loggedData != null)
                            ? loggedData.getFieldLongValue()
                            : null;
                    break;
                case FLOAT:
                    value = (loggedData != null)
                            ? loggedData.getFieldDoubleValue()
                            : null;
                    break;
                case MONTH_YEAR:
                case DATETIME:
                case TIME_ONLY:
                case YEAR_ONLY:
                case DAY_MONTH_YEAR:
                case HOUR_ONLY:
                    value = (loggedData != null)
                            ? loggedData.getFieldDateTimeValue()
                            : null;
                    break;
                case BOOLEAN:
                    value = (loggedData != null)
                            ? loggedData.getFieldBooleanValue()
                            : null;
                    break;
                case SEMI_COLON_SEPARATED_STRING:
                    String stringValue = (loggedData != null)
                            ? loggedData.getFieldStringValue()
                            : null;

                    if (stringValue == null) {
                        // A checklist with no saved string falls back to the configuration's
                        // default items, so a new log shows the default checklist unticked.
                        stringValue = configuration.getDefaultValues();
                    }

                    value = parseCheckListValues(configuration.getFieldCode(),
                            stringValue,
                            configuration.getId(),
                            settings,
                            resources);
                    break;
                case CHILD_MILESTONE_LIST:
                    // A child list's saved value is read only through FieldValueView, which is how
                    // load stores every restored field.
                    value = (loggedData != null)
                            ? ((FieldValueView) loggedData).getFieldMilestoneChildsViewValue()
                            : null;
                    break;
                default:
                    value = (loggedData != null)
                            ? loggedData.getFieldStringValue()
                            : null;
                    break;
            }

            List<String> configurationFieldIds = new ArrayList<>();
            configurationFieldIds.add(configuration.getId());

            // Each field receives only the log's comments that carry its field code, for any
            // checklist item.
            List<CommentItem> commentItems = getCommentItem(configurationFieldIds, configuration.getFieldCode(), null);

            ArlFieldViewModel fieldViewModel = FieldViewModelsFactory.getViewModel(configuration.getId(),
                    null,
                    value,
                    configuration,
                    commentItems,
                    settings,
                    resources);

            //Заполняем список дочерних милстоунов
            if (configuration.getValueType().isChildMilestone() && getMilestoneLogId() != null) {
                List<MilestoneLog> milestoneLogs = milestoneLogService.getChildMilestoneLogs(getMilestoneLogId());
                if (milestoneLogs != null && milestoneLogs.size() > 0) {
                    ChildMilestoneLogsFiledViewModel vm = (ChildMilestoneLogsFiledViewModel) fieldViewModel;
                    vm.addMilestoneLogs(milestoneLogs);
                }
            }

            configurationFields.add(fieldViewModel);
        }
        return configurationFields;
    }

    /**
     * Returns null when the log has no comment list, and a list, possibly empty, when one exists.
     * A null fieldCode selects the log-level comments. A fieldCode with a null checkItem selects
     * every comment on that field. A fieldCode with a checkItem also requires the comment's item
     * number to match.
     */
    private List<CommentItem> getCommentItem(List<String> fieldIds, String fieldCode, Integer checkItem) {
        List<CommentItem> result;
        List<Comment> commentList = getCommentList();
        if (commentList != null) {
            result = new ArrayList<>();
            for (Comment comment : commentList) {

                // Filter comments for the field.
                // FieldCode equals null asks for the milestone log's comments, which Comment stores as "Unknown".
                // FieldCode equals comment field code means a comment was created for that field.

                if (fieldCode == null && "Unknown".equals(comment.getFieldCode())) {
                    result.add(FieldViewModelsFactory.createCommentItem(comment, fieldIds, resources, settings));
                } else if (fieldCode != null && ((fieldCode.equals(comment.getFieldCode()) && checkItem == null) ||
                        (fieldCode.equals(comment.getFieldCode()) && checkItem.equals(comment.getItemNumber())))) {

                    result.add(FieldViewModelsFactory.createCommentItem(comment, fieldIds, resources, settings));
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Splits the value on ";" and then each item on "_=_". For example, "Hatch closed_=_OK;Lights"
     * yields card "0", "Hatch closed", ticked true, and card "1", "Lights", result null.
     */
    private List<ArlCardViewModel> parseCheckListValues(String fieldCode,
                                                        CharSequence fieldValue,
                                                        String fieldId,
                                                        Setting settings,
                                                        Resources resources) {
        List<ArlCardViewModel> cards = new ArrayList<>();
        List<String> fieldIds = new ArrayList<>();
        fieldIds.add(fieldId);

        if (fieldValue != null && !fieldValue.toString().isEmpty()) {
            int i = 0;
            // Empty segments between semicolons still produce a card with empty text, while
            // trailing empty segments are dropped by split.
            for (String s : fieldValue.toString().split(";")) {
                String[] ss = s.trim().split("_=_");
                if (ss.length > 0) {
                    String checkList = ss[0].trim();
                    Boolean res = null;
                    if (ss.length > 1) {
                        res = resultToBoolean(ss[1].trim());
                    }

                    // The running index i is the card id and is also used to look up comments for
                    // that checklist item, so the card order must stay stable between saves.
                    ArlCheckCardModel cardModel = new ArlCheckCardModel(String.valueOf(i), res, checkList.trim());

                    List<CommentItem> commentItems = getCommentItem(fieldIds, fieldCode, i);

                    ArlCardViewModel cardViewModel = FieldViewModelsFactory.getCardViewModel(String.valueOf(i),
                            fieldIds,
                            ArlFieldType.arlCheckBoxCard,
                            cardModel,
                            commentItems,
                            settings,
                            resources);

                    cards.add(cardViewModel);

                    i++;
                }
            }
        }
        return cards;
    }

    private Boolean resultToBoolean(String resultStr) {
        // The match is exact and case-sensitive: "OK" gives true, "FAIL" gives false, and anything
        // else, such as "ok", gives null.
        if (resultStr.equals("OK"))
            return true;
        else if (resultStr.equals("FAIL"))
            return false;
        return null;
    }

    private IAdditionalField getSavedValue(ConfigurationField configuration) {
        IAdditionalField value = getStickyValue(configuration);         // May be there is sticky value for this field.
        IAdditionalField restoredValue = getRestoredValue(configuration);   // May be this model editing view. There are original logged values.
        return (restoredValue != null) ? restoredValue : value;         // Give restored value if exists, or sticky value.
    }

    private IAdditionalField getStickyValue(ConfigurationField config) {

        if (config == null) {
            return null;
        }

        // Non-sticky fields never inherit a value. Sticky ones take the last value logged for the
        // same field code.
        if (!config.getIsSticky()) {
            return null;
        }

        return milestoneLogService.getLastLoggedAdditionalField(config.getFieldCode());
    }

    private IAdditionalField getRestoredValue(ConfigurationField config) {
        // An absent or empty map yields null, which is always the case while the creation
        // constructor builds its fields.
        return (loggedAdditionalFields != null && loggedAdditionalFields.size() > 0)
                ? loggedAdditionalFields.get(config.getFieldCode())
                : null;
    }

    /**
     * Метод используется для проверки существует ли поле для OCR
     */
    public boolean isVisibleOCR() {
        // Reads the same cached flag as isContainerNumberExists. It is refreshed only by the
        // constructors and load.
        return isContainerNumberExists;
    }

    /**
     * Метод используется для проверки существует ли поле с типом ContainerNumber
     */
    public boolean isContainerNumberExists() {
        return isContainerNumberExists;
    }

    /**
     * Метод используется для проверки существует ли поле с типом ContainerNumber
     */
    public boolean checkContainerNumberExists() {
        boolean isExist = false;
        List<ConfigurationField> configurationFields = milestone.getConfigurationFieldsForCluster(clusterId);
        // The loop runs over every field even after a match, because the break only leaves the
        // switch. The result is true if any field is a container number.
        for (ConfigurationField field : configurationFields) {
            switch (field.getValueType()) {
                case CONTAINER_NUMBER:
                    isExist = true;
                    break;
                default:
                    break;
            }
        }
        return isExist;
    }

    public List<ConfigurationField> getConfigurationFieldsForCluster(){
        // Returns null when there is no milestone, whereas checkContainerNumberExists needs a
        // milestone to be set.
        return milestone == null
                ? null
                : milestone.getConfigurationFieldsForCluster(clusterId);
    }

    /**
     * Метод используется для получения списка дочерних милстоунов по id
     */
    public List<Milestone> getChildMilestones(String parentMilestoneId, String clusterId) {
        // Uses the clusterId argument, not the presenter's own clusterId.
        return milestoneService.getMilestonesByParentIdOrderedByLevel(parentMilestoneId, clusterId);
    }

    private String getDeviceName() {
        String deviceName = deviceNameService.getFirstOrDefault();
        // A missing device name becomes "", which leaves the group label ending in a trailing
        // space.
        return (deviceName != null) ? deviceName : "";
    }

    /**
     * Метод используется для получения имени для группы милстоунов
     */
    private String getGroupIndex(MilestoneLog milestoneLog) {

        String message = "%s %s %s %s";
        String milestoneName = milestoneLog.getMilestone().getName();
        // For example, a log named "Berth" at 14:05:09 on the first of the month gives "Berth
        // yyyy-MM-01 14:05:09 (UTC) device", where the hour is written with "HH" on a 24-hour
        // clock.
        String timeStamp = milestoneLog.getTimeValue().toString("yyyy-MM-dd HH:mm:ss");
        String utc = "(UTC)";

        // All four parts are joined by single spaces, in the order name, time, "(UTC)", device
        // name.
        return String.format(message, milestoneName, timeStamp, utc, getDeviceName());
    }
}
