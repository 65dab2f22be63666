/*
 * Shows the milestone logs of the application's current port call in a two-line list, with the
 * milestone name on top and the local date and time below. Tapping a log opens
 * LogMilestoneActivity in an edit mode, and that mode depends on whether the milestone has
 * configuration fields. The list loads in onCreate and reloads on resume only when the
 * application's history refresh flag is set, and the flag is then cleared.
 */
package arl.terminal.marinelogger.ui.view.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.logMilestone.LogMilestoneActivity;

import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * Logs of the current port call, newest first; a click opens the log for editing.
 */
public class HistoryActivity extends ActivityBase {

    /**
     * Built with the activity, from new database repositories, and used only to read the current
     * port call's logs.
     */
    private final MilestoneLogService milestoneLogService = new MilestoneLogService(new MilestoneLogDBRepository(), new LogPhotoDBRepository());
    private ListView historyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_history);
        setContentView(R.layout.activity_history);
        // Must be looked up after setContentView, and before loadHistory sets its adapter.
        historyView = findViewById(R.id.history_list);
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // This screen is the history, so the menu's history action is hidden here.
        menu.findItem(R.id.action_history).setVisible(false);
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when another screen has set the flag, which saves a database read on each
        // resume; clearing it afterwards makes the reload happen once.
        if (MarineLoggerApplication.getInstance().getIsNeedHistoryRefresh()) {
            loadHistory();
            MarineLoggerApplication.getInstance().setIsNeedHistoryRefresh(false);
        }
    }

    private void loadHistory() {
        // Reads the current port call from the application, so that call must be set before this
        // screen opens.
        List<MilestoneLog> logs = milestoneLogService.getMilestoneLogsForCurrentPortCall(
                MarineLoggerApplication.getInstance().getCurrentPortCall().getId());
        // Passing text1 as the text view id lets ArrayAdapter inflate and recycle the two-line
        // row; getView then overwrites its text.
        historyView.setAdapter(new ArrayAdapter<MilestoneLog>(this, android.R.layout.simple_list_item_2, android.R.id.text1, logs) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The base class first puts toString() into text1; both lines are set again below.
                view = super.getView(position, view, parent);
                // Reads from the same list given to the adapter, so positions match.
                MilestoneLog log = logs.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(log.getMilestone().getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        log.getOccurred().toDateTime(DateTimeZone.getDefault()).toString("dd MMM HH:mm"));
                // Example: a log at 14:05 on 3 March in the device time zone shows as "03 Mar
                // 14:05".
                return view;
            }
        });
        // A new listener each load captures the new list, so a click always maps to a log that is
        // on screen.
        historyView.setOnItemClickListener((parent, view, position, id) -> navigateEditMilestone(logs.get(position)));
    }

    private void navigateEditMilestone(MilestoneLog log) {
        Milestone milestone = log.getMilestone();
        // A milestone with at least one configuration field opens in the fields edit mode; a null
        // or empty field list opens the simple edit mode.
        ActivityMode activityMode = milestone.getConfigurationFields() != null && milestone.getConfigurationFields().size() > 0
                ? ActivityMode.EDIT_MILISTONE_ACTIVITY_MODE_FIELDS
                : ActivityMode.EDIT_MILESTONE_ACTIVITY_MODE_SIMPLE;

        Intent intent = new Intent(this, LogMilestoneActivity.class);
        // Passes only the log id; LogMilestoneActivity and its fragment load the log themselves.
        intent.putExtra(getString(R.string.milestone_log_id_extra), log.getId());
        intent.putExtra(getString(R.string.milestone_activity_mode_extra), activityMode.getValue());
        startActivity(intent);
    }
}
