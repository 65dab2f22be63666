/*
 * Builds, in the activity's milestone_fields container, one caption plus input for each field view
 * model of the fragment's current presenter: check boxes for booleans and check lists, a
 * date-and-time picker, a child log list with an add button, or a typed text box. Each user change
 * goes through save, which sets the view model, has the presenter save the value and marks the
 * fragment's data changed. The whole set is rebuilt when the fragment swaps in a new presenter,
 * which a change of the title text signals, or when the presenter reports that its child list
 * changed.
 */
package arl.terminal.marinelogger.ui.view.logMilestone;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.viewModels.ChildMilestoneLogsFiledViewModel;
import arl.terminal.marinelogger.common.viewModels.FieldValueView;
import arl.terminal.marinelogger.data.DateHelper;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.ui.presenters.milestoneLog.LogMilestonePresenter;
import arl.terminal.marinelogger.ui.view.slectMilestone.SelectLogMilestoneActivity;

import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.arlViewModels.cards.ArlCardViewModel;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.dialogs.ArlDatePickerDialogBuilder;
import com.arl.shipping.ui.controls.dialogs.ArlTimePickerDialogBuilder;
import com.arl.shipping.ui.controls.dialogs.IOnValueEnteredListener;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The FIELDS modes' editable fields: one view per configurator of the fragment's presenter; each
 * change is set on the view model and saved on the log.
 */
class MilestoneFieldViews {
    /**
     * Used for finding views, building controls, reading strings and starting the child selection
     * screen.
     */
    private final Activity activity;
    /**
     * Source of the presenter, the 24-hour clock setting and the data-changed mark.
     */
    private final MilestoneFragment fragment;
    /**
     * Every control is added here in field order, and it is cleared before each rebuild.
     */
    private final ViewGroup container;
    /**
     * The presenter the controls were last built from; it is compared with the fragment's
     * presenter to notice a swap.
     */
    private LogMilestonePresenter presenter;

    MilestoneFieldViews(Activity activity, MilestoneFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Must exist in the activity's layout, so the activity has to call setContentView before
        // this constructor runs.
        container = activity.findViewById(R.id.milestone_fields);
        // Builds from the fragment's presenter right away, so the fragment must already have one.
        show();
        // The fragment sets the title on every initialize; a new presenter there (the in-place
        // reset for the next log) gets its own fields.
        ((TextView) activity.findViewById(R.id.loggable_item_title)).addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                // A title change with the same presenter, for example an ordinary title update,
                // leaves the fields and what was typed untouched.
                if (presenter != fragment.presenter)
                    show();
            }
        });
    }

    void refreshChildList() {
        // Rebuilds only when the presenter says the child list changed, which keeps other unsaved
        // input as it is.
        if (presenter.refreshChildMilestoneListFields())
            show();
    }

    private void show() {
        // Set before drawing so the save calls and child intents in the new controls use this
        // presenter.
        presenter = fragment.presenter;
        // Clears everything first, so a rebuild never doubles the controls.
        container.removeAllViews();
        for (ArlFieldViewModel viewModel : presenter.getConfigurators()) {
            // Every field gets a caption line above its input.
            add(text(viewModel.getCaption()));
            switch (viewModel.getFieldType()) {
                case arlBooleanField:
                    // A null value shows as unchecked; each toggle saves the new Boolean.
                    add(checkBox(null, viewModel.getValue(), (button, checked) -> save(viewModel, checked)));
                    break;
                case arlCheckList:
                    // A check list's value is a list of cards, and each card becomes its own
                    // labelled check box.
                    for (ArlCardViewModel card : (List<ArlCardViewModel>) viewModel.getValue())
                        add(checkBox(card.getModel().getText(), card.getModel().getValue(), (button, checked) -> {
                            // The card is changed in place, and then the same list is saved again
                            // as the field's whole value.
                            card.getModel().setValue(checked);
                            save(viewModel, viewModel.getValue());
                        }));
                    break;
                case arlDateTimeField:
                    addDate(viewModel);
                    break;
                case arlChildList:
                    addChildList((ChildMilestoneLogsFiledViewModel) viewModel);
                    break;
                default:
                    // Other field types, including integer, float and text area, become a text
                    // box.
                    addEditText(viewModel);
            }
        }
    }

    /**
     * Keeps the view model and the stored log in step: the view model is set first because
     * FieldValueView is built from it.
     */
    private void save(ArlFieldViewModel viewModel, Object value) {
        viewModel.setValue(value);
        presenter.saveValue(new FieldValueView(viewModel));
        // Marks the fragment as changed so its cancel and back handling knows edits were made.
        fragment.setDataChanged();
    }

    private void add(View view) {
        container.addView(view);
    }

    /**
     * Plain label; with null text it is blank and can show a hint.
     */
    private TextView text(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    private CheckBox checkBox(String text, Object value, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(activity);
        box.setText(text);
        // Only Boolean.TRUE checks the box; null or any other value leaves it unchecked.
        box.setChecked(Boolean.TRUE.equals(value));
        // The listener is set after the initial state, so drawing the box does not save anything.
        box.setOnCheckedChangeListener(listener);
        return box;
    }

    private void addEditText(ArlFieldViewModel viewModel) {
        ArlFieldType type = viewModel.getFieldType();
        EditText edit = new EditText(activity);
        // Integer fields get a digit keyboard, float fields also allow a decimal point, text areas
        // allow several lines, and all other types get plain text.
        edit.setInputType(type == ArlFieldType.arlIntegerField ? InputType.TYPE_CLASS_NUMBER
                : type == ArlFieldType.arlFloatField ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : type == ArlFieldType.arlTextAreaField ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                : InputType.TYPE_CLASS_TEXT);
        // A null value leaves the box empty; any other value shows its toString().
        if (viewModel.getValue() != null)
            edit.setText(viewModel.getValue().toString());
        // Added after the initial text, so filling the box does not save a value.
        edit.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Each keystroke saves; e.g. typing "1", "12", "12.5" in a float field saves
                    // 1.0, 12.0 and 12.5.
                    save(viewModel, parse(type, s.toString()));
                } catch (NumberFormatException e) {
                    // A number still being typed, such as ".", is saved once it parses.
                }
            }
        });
        add(edit);
    }

    private static Object parse(ArlFieldType type, String text) {
        // Clearing the box saves null rather than an empty string or zero.
        if (text.isEmpty())
            return null;
        // Integers parse as Long; text such as "-" or a value past the Long range throws
        // NumberFormatException, which the caller ignores.
        if (type == ArlFieldType.arlIntegerField)
            return Long.valueOf(text);
        if (type == ArlFieldType.arlFloatField)
            return Double.valueOf(text);
        // Every other field type keeps the raw text.
        return text;
    }

    private void addDate(ArlFieldViewModel viewModel) {
        TextView date = text(null);
        // The hint shows while the field has no date.
        date.setHint(R.string.log_milestone_pick_date);
        // Shows any saved value before the user picks.
        showDate(date, viewModel.getValue());
        // The picked date is saved, then the time of day is asked for on it.
        date.setOnClickListener(view -> new ArlDatePickerDialogBuilder(activity.getFragmentManager())
                .value(viewModel.getValue() != null ? (DateTime) viewModel.getValue() : new DateTime())
                .listener(new IOnValueEnteredListener() {
                    @Override
                    public void onValueEntered(String tag, DateTime value) {
                        save(viewModel, value);
                        showDate(date, value);
                        new ArlTimePickerDialogBuilder(activity.getFragmentManager())
                                .hourValue(value.getHourOfDay())
                                .minuteValue(value.getMinuteOfHour())
                                .currentDate(value)
                                .is24Hour(fragment.is24Hour)
                                .listener(this).show();
                    }

                    @Override
                    public void onValueEntered(String tag, int hour, int minute) {
                        // Joins the picked hour and minute with the date just saved in the view
                        // model, in the local time zone.
                        DateTime value = DateHelper.createDateTimeWithLocalTimeZone((DateTime) viewModel.getValue(), hour, minute);
                        save(viewModel, value);
                        showDate(date, value);
                    }
                }).show());
        add(date);
    }

    private void showDate(TextView view, Object value) {
        // Shows the date and the time in the app's formats, separated by a space; a null value
        // clears the text so the hint shows.
        view.setText(value != null ? DateHelper.convertDateTimeToStringDateFormat((DateTime) value, activity) + " "
                + DateHelper.convertDateTimeToStringTimeFormat((DateTime) value, activity) : null);
    }

    private void addChildList(ChildMilestoneLogsFiledViewModel viewModel) {
        // Lists the names of child logs already attached to this log; they are not clickable.
        for (MilestoneLog log : viewModel.getValue())
            add(text(log.getMilestone().getName()));
        Button addButton = new Button(activity);
        addButton.setText(R.string.log_milestone_add_child);
        // Passes the cluster, parent milestone and parent log ids so the selection screen shows
        // this milestone's children and logs them under this log.
        addButton.setOnClickListener(view -> activity.startActivity(new Intent(activity, SelectLogMilestoneActivity.class)
                .putExtra(activity.getString(R.string.milestone_cluster_id_extra), presenter.getClusterId())
                .putExtra(activity.getString(R.string.milestone_parent_id_extra), presenter.getMilestoneId())
                .putExtra(activity.getString(R.string.milestone_log__parent_id_extra), presenter.getMilestoneLogId())));
        add(addButton);
    }

    /**
     * Base for text watchers that only need afterTextChanged; the other two callbacks do nothing.
     */
    private abstract static class AfterTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
