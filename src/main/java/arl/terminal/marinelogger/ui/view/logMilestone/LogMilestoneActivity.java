/*
 * Screen for logging or editing one milestone log. The layout holds MilestoneFragment, which
 * supplies the title and does the logging. When the intent's mode is one of the two FIELDS modes,
 * MilestoneFieldViews also draws editable fields from the fragment's presenter and refreshes the
 * child list on each resume. Back, Up and activity results go to the fragment, so it decides when
 * the screen closes.
 */
package arl.terminal.marinelogger.ui.view.logMilestone;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.ui.view.ActivityBase;

/**
 * Hosts MilestoneFragment; in the FIELDS modes it also shows the presenter's fields. The action
 * bar's up button is the cancel action.
 */
public class LogMilestoneActivity extends ActivityBase {
    private IMilestoneFragment fragment;
    private MilestoneFieldViews fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_milestone);
        // The fragment comes from the layout, so it exists once setContentView has run; the cast
        // ties this screen to MilestoneFragment.
        MilestoneFragment milestoneFragment = (MilestoneFragment) getFragmentManager().findFragmentById(R.id.milestone_fragment);
        fragment = milestoneFragment;
        setTitle(fragment.getScreenTitle());

        // An intent without a mode extra opens in the simple logging mode.
        ActivityMode activityMode = ActivityMode.valueOf(getIntent().getIntExtra(getString(R.string.milestone_activity_mode_extra),
                ActivityMode.MILESTONE_ACTIVITY_MODE_SIMPLE.getValue()));
        // Only the two FIELDS modes get a field view, so in the simple modes fields stays null.
        if (activityMode == ActivityMode.MILISTONE_ACTIVITY_MODE_FIELDS || activityMode == ActivityMode.EDIT_MILISTONE_ACTIVITY_MODE_FIELDS)
            fields = new MilestoneFieldViews(this, milestoneFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Child logs added in the child grid show up on return.
        if (fields != null)
            fields.refreshChildList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up does not go back; it asks the fragment to cancel the log, and the fragment then
            // decides whether to close.
            fragment.cancelLogMilestone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The base class's default back action is skipped; the fragment alone decides whether to
        // leave.
        fragment.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo logging result is checked first; any other result goes to the fragment's
        // general handler.
        if (fragment.redirectToPhotoLogging(requestCode, resultCode, data) == null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    public void toBack() {
        // Closes the screen when asked to, without going through the fragment's back handling.
        finish();
    }
}
