/*
 * Shows one milestone log for confirmation and lets the user edit its occurred date and time,
 * photos and comments. initialize builds a LogMilestonePresenter from the host activity's intent
 * extras or from saved state, and then fills the milestone card, photo control, comment label and
 * timestamp views from that presenter. The OK button validates the log, then confirms it, saves
 * it, starts a manual sync and moves on to the next screen. The fragment is its own listener for
 * these steps and for its dialogs. Edits set dataChanged, which survives recreation and decides
 * whether going back first asks for confirmation.
 */
package arl.terminal.marinelogger.ui.view.logMilestone;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.ArlMessageDialog;
import arl.terminal.marinelogger.common.ValidationMessageGetter;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.common.enums.ValidationType;
import arl.terminal.marinelogger.common.interfaces.IMilestoneLogListener;
import arl.terminal.marinelogger.data.DateHelper;
import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.domain.services.ValidationService;
import arl.terminal.marinelogger.ui.presenters.milestoneLog.LogMilestonePresenter;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.selectCluster.SelectMilestoneClusterClusterActivity;

import com.arl.shipping.android.sync.SyncType;
import com.arl.shipping.photologging.ArlPhotoLoggingControl;
import com.arl.shipping.photologging.Photo;
import com.arl.shipping.photologging.photoLoggingResponse.PhotoLoggingResponse;
import com.arl.shipping.photologging.utils.PhotoFileRemover;
import com.arl.shipping.ui.controls.activities.arlComments.ArlAddCommentActivity;
import com.arl.shipping.ui.controls.activities.arlComments.ArlCommentListener;
import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlControls.arlComment.ArlCommentConfiguration;
import com.arl.shipping.ui.controls.arlControls.arlComment.CommentParameters;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.dialogs.ArlDatePickerDialogBuilder;
import com.arl.shipping.ui.controls.dialogs.ArlLimitedFunctionalityDialog;
import com.arl.shipping.ui.controls.dialogs.ArlMultipleValidationDialog;
import com.arl.shipping.ui.controls.dialogs.ArlTextualInputDialog;
import com.arl.shipping.ui.controls.dialogs.ArlTextualInputDialogBuilder;
import com.arl.shipping.ui.controls.dialogs.ArlTimePickerDialogBuilder;
import com.arl.shipping.ui.controls.dialogs.ArlValidationDialog;
import com.arl.shipping.ui.controls.dialogs.IOnValueEnteredListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements its own listener interfaces so that it can pass itself as the callback to every
 * dialog it opens and to its own confirm and navigation flow.
 */
public class MilestoneFragment extends Fragment
                               implements IMilestoneFragment, IMilestoneLogListener, ILogMilestoneView,
        ArlTextualInputDialog.OnValueEnteredListener, IOnValueEnteredListener,
        ArlValidationDialog.OnConfirmInvalidListener, ArlMessageDialog.onConfirmMessageDialogListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in initPresenter, so a recreated
     * fragment reopens the same log with the same changed flag.
     */
    private static final String MILESTONE_LOG_ID_KEY = "MILESTONE_LOG_ID_KEY";
    private static final String MILESTONE_LOG_IS_CHANGED_KEY = "MILESTONE_LOG_IS_CHANGED_KEY";
    private static final Logger logger = LoggerFactory.getLogger(MilestoneFragment.class);
    protected ArlCommentConfiguration addCommentLabel;
    protected ArlCommentListener commentListener;
    protected View fragmentView;
    protected IMilestoneLogListener mListener;
    LogMilestonePresenter presenter;
    private TextView date;
    private ImageView datePencil;
    private TextView time;
    private ImageView timePencil;
    /**
     * Alpha given to the date and time pencil icons when the presenter does not allow posting
     * timestamps.
     */
    private final static float disabledAlpha = 0.3F;
    protected boolean is24Hour;
    protected SettingsService settingsService = new SettingsService(new SettingsDBRepository());
    protected ValidationService validationService = new ValidationService();
    /**
     * Set by date, time, photo and comment edits; it is cleared only when navigateToPrevScreen
     * restarts the screen, and onBackPressed reads it to decide whether to ask before leaving.
     */
    protected boolean dataChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_confirm_milestone, container, false);
        initialize(savedInstanceState);
        return fragmentView;
    }

    /**
     * The order matters: is24Hour is read first because the time picker uses it, and the presenter
     * must exist before any later step queries it. Any exception, including the RuntimeException
     * thrown for missing intent extras, is logged and swallowed, which leaves the view only partly
     * set up. navigateToPrevScreen calls this again with a null bundle to restart the screen.
     */
    protected void initialize(Bundle savedInstanceState) {
        try {
            is24Hour = DateFormat.is24HourFormat(getContext());

            initPresenter(savedInstanceState);
            initializeFromIntent();
            initMilestoneLogListener();
            initialiseControls();
            updateMilestone();
        } catch (Exception e) {
            logger.error("Error during initialize.", e);
        }
    }

    /**
     * The listener is the fragment itself, so calls made through mListener land in this class's
     * own confirmLogMilestone and navigateToPrevScreen.
     */
    private void initMilestoneLogListener() {
        try {
            mListener = this;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement IMilestoneLogListener");
        }
    }

    private void initializeFromIntent() {
        presenter.saveCurrentClusterNameByClusterId();
    }

    /**
     * Picks one of three presenter constructors. In either edit mode, only the log id is used. In
     * other modes a cluster id is required; with no log id a new log is built from the milestone
     * id and an optional parent key, and otherwise the existing log is opened with its cluster. A
     * saved bundle overrides the intent's log id, so recreation reopens the log it already
     * created.
     */
    private void initPresenter(Bundle savedInstanceState) {
        String milestoneLogId = getIntent().getStringExtra(getResources().getString(R.string.milestone_log_id_extra));
        if (savedInstanceState != null) {
            milestoneLogId = savedInstanceState.getString(MILESTONE_LOG_ID_KEY);
            dataChanged = savedInstanceState.getBoolean(MILESTONE_LOG_IS_CHANGED_KEY);
        }

        // When the mode extra is missing, the default is MILESTONE_ACTIVITY_MODE_SIMPLE, which
        // takes the non-edit branch.
        ActivityMode activityMode = ActivityMode.valueOf(getIntent().
                getIntExtra(getResources().getString(R.string.milestone_activity_mode_extra), ActivityMode.MILESTONE_ACTIVITY_MODE_SIMPLE.getValue()));

        if (activityMode == ActivityMode.EDIT_MILESTONE_ACTIVITY_MODE_SIMPLE || activityMode == ActivityMode.EDIT_MILISTONE_ACTIVITY_MODE_FIELDS) {
            presenter = new LogMilestonePresenter(milestoneLogId, getActivity());
        } else {
            String milestoneClusterId = getIntent().getStringExtra(getResources().getString(R.string.milestone_cluster_id_extra));
            // A missing cluster id, or a missing milestone id for a new log, throws; initialize
            // catches and logs the exception.
            if (milestoneClusterId == null)
                throw new RuntimeException(getResources().getString(R.string.log_milestone_activity_invalid_intent));

            if (milestoneLogId == null) {
                String milestoneId = getIntent().getStringExtra(getResources().getString(R.string.milestone_id_extra));
                if (milestoneId == null)
                    throw new RuntimeException(getResources().getString(R.string.log_milestone_activity_invalid_intent));

                String parentkey = getIntent().getStringExtra(getResources().getString(R.string.milestone_log__parent_id_extra));

                presenter = new LogMilestonePresenter(milestoneClusterId, milestoneId, parentkey, getActivity());
            } else
                presenter = new LogMilestonePresenter(milestoneLogId, milestoneClusterId, getActivity());
        }
    }

    /**
     * The OK button always runs with validation on; the skip-validation path is only reached
     * through onConfirmInvalid.
     */
    protected void initialiseControls() {
        final Button okClick = fragmentView.findViewById(R.id.confirm_milestone_ok_button);
        okClick.setOnClickListener(view -> {
            confirmClick(true);
        });
    }

    /**
     * The label is enabled only when settings allow milestone comments, and existing comments are
     * copied into a new ArrayList, which saveComment later casts back. A click opens the comment
     * activity when comments are allowed and the limited-functionality dialog when they are not.
     * When commentParameters is null, no click listener is set, but the comment listener is still
     * set so that results reach saveComment.
     */
    protected void initializeComment() {
        presenter.initializeCommentParameters();
        addCommentLabel = fragmentView.findViewById(R.id.addCommentLabel);
        addCommentLabel.setEnabled(presenter.getSettings().isAllowMilestonesComments());

        CommentParameters commentParameters = presenter.getCommentParameters();
        if (commentParameters != null) {
            if (commentParameters.getValue() != null) {
                addCommentLabel.setValue(new ArrayList<>(commentParameters.getValue()));
            }

            if (presenter.getSettings().isAllowMilestonesComments()) {
                addCommentLabel.setOnClickListener(view -> onCommentControlClick(view));
            } else {
                addCommentLabel.setOnClickListener(view -> showLimitedFunctionalityMessage());
            }
        }

        setCommentListener(comment -> {
            saveComment(comment);
        });
    }

    /**
     * Request code 1128 must match the one checked in checkCommentResult. The activity is started
     * only if the intent resolves on the device.
     */
    private void onCommentControlClick(View view) {
        Intent commentActivity = new Intent(getActivity(), ArlAddCommentActivity.class);
        CommentParameters commentParameters = presenter.getCommentParameters();
        if (commentParameters != null)
            commentActivity.putParcelableArrayListExtra("commentConfigurationExtra", commentParameters.getCommentConfiguration());

        if (commentActivity.resolveActivity(getActivity().getPackageManager()) != null)
            startActivityForResult(commentActivity, 1128);
    }

    /**
     * When posting timestamps is not allowed, the text views are disabled and the pencils are
     * dimmed, but the pencils stay clickable and show the limited-functionality dialog instead of
     * a picker. Both labels start from presenter.getOccurred().
     */
    protected void initializeTimestamp() {
        date = fragmentView.findViewById(R.id.confirm_milestone_item_date);
        datePencil = fragmentView.findViewById(R.id.confirm_milestone_item_date_pencil);

        time = fragmentView.findViewById(R.id.confirm_milestone_item_time);
        timePencil = fragmentView.findViewById(R.id.confirm_milestone_item_time_pencil);

        settingsService.getFirstOrDefault();
        if (!presenter.isAllowPostTimestamps()) {
            date.setEnabled(false);
            datePencil.setAlpha(disabledAlpha);

            time.setEnabled(false);
            timePencil.setAlpha(disabledAlpha);
        }

        date.setText(DateHelper.convertDateTimeToStringDateFormat(presenter.getOccurred(), getContext()));
        time.setText(DateHelper.convertDateTimeToStringTimeFormat(presenter.getOccurred(), getContext()));

        // A disabled view does not deliver clicks, so this direct path opens the picker only when
        // posting is allowed.
        date.setOnClickListener(view -> showDatePickerDialog());
        datePencil.setOnClickListener(view -> {
            if (presenter.isAllowPostTimestamps()) {
                showDatePickerDialog();
            } else {
                showLimitedFunctionalityMessage();
            }
        });

        time.setOnClickListener(view -> showTimePickerDialog());
        timePencil.setOnClickListener(view -> {
            if (presenter.isAllowPostTimestamps()) {
                showTimePickerDialog();
            } else {
                showLimitedFunctionalityMessage();
            }
        });
    }

    /**
     * Called with false from onConfirmInvalid after the user accepts a validation dialog. The card
     * view is handed to the listener, whose confirmLogMilestone does not use it.
     */
    protected void confirmClick(boolean isValidationNeeded) {
        if (isValidationNeeded && !validate())
            return;

        View confirmBtnView = fragmentView.findViewById(R.id.card_view);
        mListener.confirmLogMilestone(confirmBtnView);
    }

    /**
     * Stops at the first entry, in the map's iteration order, that is not NoError, and shows only
     * that entry's dialog. An empty map, or one with only NoError entries, passes.
     */
    protected boolean validate() {
        Map<String, ValidationType> map = validationService.validateErrors(presenter.getMilestoneLog());
        for (Map.Entry<String, ValidationType> next : map.entrySet()) {
            if (next.getValue() != ValidationType.NoError) {
                showValidationWindow(next.getKey(), next.getValue());
                return false;
            }
        }
        return true;
    }

    /**
     * The history refresh flag is set and navigation happens even when saving failed, because
     * saveConfirmedMilestoneLog handles its own errors.
     */
    @Override
    public void confirmLogMilestone(View view) {
        saveConfirmedMilestoneLog();
        MarineLoggerApplication.getInstance().setIsNeedHistoryRefresh(true);
        mListener.navigateToPrevScreen();
    }

    /**
     * Confirms the log, updates the milestone's sync status, refreshes the host's sync button,
     * shows a toast and then starts a manual sync. Any exception, including a host that is not a
     * LogMilestoneActivity, ends in an error toast instead.
     */
    private void saveConfirmedMilestoneLog() {
        try {
            presenter.confirmMilestoneLog();
            presenter.updateSyncStatusOfMilestone();
            ((LogMilestoneActivity) getActivity()).invalidateSyncButtonState();
            ((LogMilestoneActivity) getActivity()).showToastShort(getString(R.string.milestone_is_confirm_message));
            ((LogMilestoneActivity) getActivity()).onSync(SyncType.manual);
        } catch (Exception e) {
            showToast(getString(R.string.log_milestone_error));
        }
    }

    /**
     * Returns false and leaves the controls untouched when the presenter has no milestone.
     */
    public boolean updateMilestone() {
        Milestone milestone = presenter.getMilestone();
        if (milestone == null)
            return false;

        updateMilestoneControls(milestone);

        return true;
    }

    private void updateMilestoneControls(Milestone milestone) {
        TextView clusterTextView = fragmentView.findViewById(R.id.cluster_name);
        // The cluster name is updated only when the inflated layout contains that view, and it is
        // shown only when the presenter asks for it.
        if (clusterTextView != null) {
            if (presenter.isShowClusterName()) {
                clusterTextView.setVisibility(View.VISIBLE);
                clusterTextView.setText(presenter.getCurrentMilestoneClusterName());
            } else
                clusterTextView.setVisibility(View.GONE);
        }

        TextView milestoneText = fragmentView.findViewById(R.id.loggable_item_title);
        milestoneText.setText(milestone.getName());
        ImageView pictureView = fragmentView.findViewById(R.id.loggable_item_picture);
        pictureView.setImageBitmap(milestone.getBitmap(getResources()));
        View cardViewBackground = fragmentView.findViewById(R.id.card_view_background);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // and initialize would catch that exception.
        cardViewBackground.setBackgroundColor(Color.parseColor(milestone.getColour()));

        ArlPhotoLoggingControl photoControl = getArlPhotoLoggingControl();
        TextView focusTextView = fragmentView.findViewById(R.id.loggable_item_title);
        focusTextView.setFocusableInTouchMode(true);
        focusTextView.requestFocus();

        // Photo logging follows the settings: when enabled, the control is loaded with the
        // presenter's photos; when disabled, it answers clicks with the limited-functionality
        // dialog.
        if (presenter.getSettings().isAllowPhotoLogging())
            enablePhoto(photoControl);
        else
            disablePhoto(photoControl);

        // Comments and timestamps are set up after the milestone card, and again on every run of
        // updateMilestone.
        initializeComment();
        initializeTimestamp();
    }

    /**
     * Returns an empty list when the layout has no photo control, so callers such as
     * removePhotoFiles never get null.
     */
    public List<Photo> getPhotos() {
        ArlPhotoLoggingControl photoControl = getArlPhotoLoggingControl();
        return photoControl != null ? photoControl.getPhotos() : new ArrayList<>();
    }

    /**
     * Shows one dialog for one field. The warning flag from ValidationService sets the dialog's
     * kind, and confirming it calls back onConfirmInvalid.
     */
    protected void showValidationWindow(String field, ValidationType validationType) {
        String message = ValidationMessageGetter.get(field, validationType, getResources());
        ArlValidationDialog.show(getFragmentManager(), this,  message, ValidationService.isWarningValidation(validationType));
    }

    /**
     * Builds one message per map entry and shows them all in a single dialog; confirming it also
     * routes to onConfirmInvalid.
     */
    protected void showValidationWindow(Map<String, ValidationType> validationMap) {
        ArrayList<String> messages = new ArrayList<String>(validationMap.size());
        for (Map.Entry<String, ValidationType> entry : validationMap.entrySet()) {
            String fieldName = entry.getKey();
            String message = ValidationMessageGetter.get(fieldName, entry.getValue(), getResources());
            messages.add(message);
        }

        ArlMultipleValidationDialog dialog = new ArlMultipleValidationDialog();
        dialog.show(getFragmentManager(), this::onConfirmInvalid, messages);
    }

    /**
     * Accepting a validation dialog confirms the log again with validation skipped.
     */
    @Override
    public void onConfirmInvalid() {
        confirmClick(false);
    }

    public ArlPhotoLoggingControl getArlPhotoLoggingControl() {
        return fragmentView.findViewById(R.id.photo_control);
    }

    public void enablePhoto(ArlPhotoLoggingControl photoControl) {
        photoControl.setEnabled(true);
        photoControl.setPhotos(presenter.getPhotos());
        photoControl.refresh();
    }

    public void disablePhoto(ArlPhotoLoggingControl photoControl) {
        photoControl.setEnabled(false);
        photoControl.setOnClickListener(view -> showLimitedFunctionalityMessage());
        photoControl.refresh();
    }

    protected void showLimitedFunctionalityMessage() {
        ArlLimitedFunctionalityDialog limitedFunctionalityDialog = new ArlLimitedFunctionalityDialog();
        limitedFunctionalityDialog.show(getFragmentManager(), "limitedFumctionalityMessageFragment");
    }

    /**
     * The date range is taken from the presenter's timestamp, not from the occurred value. For a
     * timestamp of 14:30 on day D, the minimum is 00:00 on D-1 and the maximum is 00:00 on D, so
     * only yesterday and today can be chosen.
     */
    private void showDatePickerDialog() {
        DateTime value = new DateTime(presenter.getOccurred(), DateTimeZone.getDefault());
        DateTime currDate = new DateTime(presenter.getTimestamp(), DateTimeZone.getDefault());
        DateTime minDate = currDate.withTimeAtStartOfDay().minusDays(1);
        DateTime maxDate = currDate.withTimeAtStartOfDay();

        ArlDatePickerDialogBuilder dialogBuilder = new ArlDatePickerDialogBuilder(getFragmentManager())
                .value(value).
                        minDateValue(minDate).
                        maxDateValue(maxDate).
                        listener(this);

        dialogBuilder.show();
    }

    /**
     * The time range runs from the same clock time yesterday to now, with one minute of slack at
     * each end. For a timestamp of 14:30 on day D, postDate is 14:30 on D-1, the minimum is 14:29
     * on D-1 and the maximum is 14:31 on D. The picker opens at the hour and minute of the
     * occurred value.
     */
    private void showTimePickerDialog() {
        DateTime currDate = new DateTime(presenter.getTimestamp(), DateTimeZone.getDefault());
        DateTime postDate = currDate.withTimeAtStartOfDay().minusDays(1)
                .plusHours(currDate.getHourOfDay())
                .plusMinutes(currDate.getMinuteOfHour());
        DateTime occurred = new DateTime(presenter.getOccurred(), DateTimeZone.getDefault());
        int hour = occurred.getHourOfDay();
        int minute = occurred.getMinuteOfHour();
        ArlTimePickerDialogBuilder dialog = new ArlTimePickerDialogBuilder(getFragmentManager())
                .hourValue(hour).
                        minuteValue(minute).
                        minDateValue(postDate.minusMinutes(1)).
                        maxDateValue(currDate.plusMinutes(1)).
                        currentDate(occurred).
                        is24Hour(is24Hour).
                        listener(this);

        dialog.show();
    }

    @Override
    public String getScreenTitle() {
        return presenter.getCurrentMilestoneClusterName();
    }

    /**
     * Only comment results are handled here; photo results go through redirectToPhotoLogging.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkCommentResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when there is no photo control or the control returns no response. On success,
     * the control's whole photo list is saved through the presenter and replaced with the returned
     * list. Only add_photo and add_photo_description show a toast and mark the data changed on
     * success; other response types are still returned.
     */
    @Override
    public PhotoLoggingResponse redirectToPhotoLogging(int requestCode, int resultCode, Intent data) {
        PhotoLoggingResponse response = null;
        ArlPhotoLoggingControl photoControl = getArlPhotoLoggingControl();
        if (photoControl == null) {
            return null;
        }

        response = photoControl.onActivityResult_2(requestCode, resultCode, data);
        if (response == null) {
            return null;
        }

        if (response.isSuccess()) {
            photoControl.setPhotos(presenter.savePhotos(photoControl.getPhotos()));
        }
        switch (response.getResponseType()) {
            case add_photo:
                if (response.isSuccess()) {
                    showToast(getResources().getString(R.string.save_photo_success));
                    setDataChanged();
                } else {
                    showToast(getResources().getString(R.string.save_photo_fail) + response.getErrorMessage());
                }
                break;
            case add_photo_description:
                if (response.isSuccess()) {
                    showToast(getResources().getString(R.string.update_photo_success));
                    setDataChanged();
                } else {
                    showToast(getResources().getString(R.string.update_photo_fail) + response.getErrorMessage());
                }
                break;
        }

        return response;
    }

    /**
     * Reacts only to request 1128 with RESULT_OK and a non-null comment, which it passes to the
     * listener that initializeComment set.
     */
    @Override
    public void checkCommentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1128) {
            if (resultCode == Activity.RESULT_OK) {
                CommentItem comment = data.getParcelableExtra("commentResultExtra");
                if (comment != null) {
                    commentListener.saveComment(comment);
                }
            }
        }
    }

    public void setDataChanged() {
        dataChanged = true;
    }

    private void showEnterCommentPopup() {
        ArlTextualInputDialogBuilder dialog = new ArlTextualInputDialogBuilder(addCommentLabel.getValue() == null ? null : addCommentLabel.getValue().toString(),
                getResources().getString(R.string.comment_label), getFragmentManager())
                    .inputType(InputType.TYPE_CLASS_TEXT)
                .listener(this);

        dialog.show();
    }

    private void showToast(String message) {
        ((ActivityBase) getActivity()).showToast(message);
    }

    /**
     * The chosen date is combined with the current occurred value through DateHelper and stored as
     * the post timestamp; the label then shows that stored value.
     */
    @Override
    public void onValueEntered(String tag, DateTime value) {
        DateTime occurred = new DateTime(presenter.getOccurred(), DateTimeZone.getDefault());
        DateTime newDate = DateHelper.createDateTimeWithLocalTimeZone(occurred, value);
        presenter.updatePostTimestamp(newDate);

        date.setText(DateHelper.convertDateTimeToStringDateFormat(presenter.getPostTimestamp(), getContext()));
        setDataChanged();
    }

    /**
     * The chosen hour and minute are applied to the occurred value's date, so the day picked in
     * the date dialog is kept only if getOccurred reflects the post timestamp.
     */
    @Override
    public void onValueEntered(String tag, int hour, int minute) {
        DateTime value = presenter.getOccurred();
        DateTime newDate = DateHelper.createDateTimeWithLocalTimeZone(value, hour, minute);
        presenter.updatePostTimestamp(newDate);

        time.setText(DateHelper.convertDateTimeToStringTimeFormat(presenter.getPostTimestamp(), getContext()));
        setDataChanged();
    }

    /**
     * Paired with initPresenter, which reads these two values back when the bundle is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MILESTONE_LOG_ID_KEY, presenter.getMilestoneLogId());
        outState.putBoolean(MILESTONE_LOG_IS_CHANGED_KEY, isDataChanged());
    }

    /**
     * The view is attached on every resume and detached only in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
        presenter.resume();
    }

    @Override
    public void onDestroy() {
        presenter.dettachView();
        presenter.destroy();
        super.onDestroy();
    }

    private void removePhotoFiles() {
        PhotoFileRemover.removeFilesByMovePhoto(getPhotos());
    }

    /**
     * Photo files are removed before onBackPressed runs, so they are removed even if the user then
     * cancels the go-back dialog.
     */
    @Override
    public void cancelLogMilestone() {
        removePhotoFiles();
        onBackPressed();
    }

    @Override
    public void onValueEntered(String tag, String value) {
        // not necessary here
    }

    @Override
    public void startAnimation() {
        // not necessary here
    }

    /**
     * With unsaved changes, a confirmation dialog is shown and its OK button reaches
     * onConfirmMessageDialog and then toBack; otherwise the fragment leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (isDataChanged()) {
            ArlMessageDialog.show(getFragmentManager(), this::onConfirmMessageDialog,
                    getString(R.string.milestone_go_back_caption),
                    getString(R.string.milestone_go_back_message),
                    true,
                    getString(R.string.milestone_go_back_ok_button),
                    getString(R.string.cancel_button_label));
        } else {
            toBack();
        }
    }

    public void setCommentListener(ArlCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public void onConfirmMessageDialog() {
        toBack();
    }

    /**
     * Removes the milestone log through the presenter before the host leaves. The confirm path
     * instead calls the activity's toBack directly, so a confirmed log is not removed.
     */
    public void toBack() {
        presenter.removeMilestoneLog();
        ((LogMilestoneActivity) getActivity()).toBack();
    }

    /**
     * With a number of milestones other than one, the screen is left. With exactly one milestone
     * and more than one cluster, the cluster picker opens. With one milestone in one cluster, the
     * changed flag is cleared and initialize rebuilds the presenter from the intent extras, so the
     * screen restarts instead of closing.
     */
    @Override
    public void navigateToPrevScreen() {
        if (presenter.getMilestones().size() != 1) {
            ((LogMilestoneActivity) getActivity()).toBack();
            return;
        }

        if (presenter.getAllClusters().size() > 1) {
            navigateToClusters();
        } else {
            dataChanged = false;
            initialize(null);
        }
    }

    public void navigateToClusters() {
        Intent intent = new Intent(getActivity(), SelectMilestoneClusterClusterActivity.class);
        startActivity(intent);
    }

    protected boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Intent extras come from the host activity, so initPresenter needs the fragment to be
     * attached.
     */
    private Intent getIntent() {
        return getActivity().getIntent();
    }

    /**
     * Returns the host activity, which is the context that is24HourFormat and the DateHelper
     * formatters receive.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Ignores a comment that is null, has no fields, or whose first field's first parent key is
     * not "0". An accepted comment is appended to the label's list, a new list if there is none,
     * saved through the presenter and marked as a change.
     */
    public void saveComment(CommentItem comment) {
        if (comment == null || comment.getFields() == null || comment.getFields().size() == 0 ||
                !((ArlFieldViewModel) comment.getFields().get(0)).getParentKeys().get(0).equals("0")) {
            return;
        }
        // The cast relies on the label holding an ArrayList, which initializeComment and this
        // method both store.
        ArrayList<CommentItem> values = (ArrayList<CommentItem>) addCommentLabel.getValue();
        if (values == null)
            values = new ArrayList<>();

        values.add(comment);
        presenter.saveComment(null, null, comment);
        addCommentLabel.setValue(values);
        setDataChanged();
    }

}
