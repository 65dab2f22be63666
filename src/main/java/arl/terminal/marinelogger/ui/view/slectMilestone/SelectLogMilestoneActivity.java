/*
 * Shows a cluster's milestones as a grid of coloured icons with names; tapping one opens
 * LogMilestoneActivity for a new log. When the intent carries both a parent milestone id and a
 * parent log id, a ChildMilestoneGridPresenter lists that milestone's children; otherwise a
 * MilestoneGridPresenter lists the cluster's milestones. The presenter also gives the title, the
 * cluster id and the parent log id, and the logging screen receives them with the chosen mode.
 */
package arl.terminal.marinelogger.ui.view.slectMilestone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.ui.presenters.selectMilestones.ChildMilestoneGridPresenter;
import arl.terminal.marinelogger.ui.presenters.selectMilestones.IMilestoneGridPresenter;
import arl.terminal.marinelogger.ui.presenters.selectMilestones.MilestoneGridPresenter;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.logMilestone.LogMilestoneActivity;

import java.util.List;

/**
 * Milestone grid of a cluster; opened with a parent milestone id and parent log id it shows that
 * milestone's children, logged under the parent log.
 */
public class SelectLogMilestoneActivity extends ActivityBase {

    /**
     * Picked once in onCreate from the intent extras and used for the title, the list and the
     * navigation extras.
     */
    private IMilestoneGridPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_milestone);

        String clusterId = getIntent().getStringExtra(getString(R.string.milestone_cluster_id_extra));
        String parentId = getIntent().getStringExtra(getString(R.string.milestone_parent_id_extra));
        String parentLogId = getIntent().getStringExtra(getString(R.string.milestone_log__parent_id_extra));
        // Both parent ids are needed for child mode; with only one of them present, the screen
        // falls back to the cluster grid.
        presenter = parentId != null && parentLogId != null
                ? new ChildMilestoneGridPresenter(clusterId, parentId, parentLogId)
                : new MilestoneGridPresenter(clusterId);

        // The title is the cluster name when the presenter allows it, otherwise the default title.
        setTitle(presenter.isShowClusterName() ? presenter.getCurrentMilestoneClusterName() : getString(R.string.title_activity_select_milestone));

        List<Milestone> milestones = presenter.getMilestones();
        GridView grid = findViewById(R.id.milestones_grid);
        grid.setAdapter(new ArrayAdapter<Milestone>(this, R.layout.item_milestone, milestones) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled cell when there is one and inflates a new one only when
                // there is not.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_milestone, parent, false);
                }
                Milestone milestone = milestones.get(position);
                ImageView icon = view.findViewById(R.id.milestone_icon);
                icon.setImageBitmap(milestone.getBitmap(getResources()));
                // The colour string must be in a form Color.parseColor accepts, otherwise this
                // throws IllegalArgumentException while the grid draws.
                icon.setBackgroundColor(Color.parseColor(milestone.getColour()));
                ((TextView) view.findViewById(R.id.milestone_name)).setText(milestone.getName());
                return view;
            }
        });
        // Positions index the same list given to the adapter.
        grid.setOnItemClickListener((parent, view, position, id) -> navigateLogMilestone(milestones.get(position)));
    }

    private void navigateLogMilestone(Milestone milestone) {
        // A milestone with at least one configuration field opens in the fields mode; with none,
        // or a null list, it opens in the simple mode.
        ActivityMode activityMode = milestone.getConfigurationFields() != null && milestone.getConfigurationFields().size() > 0
                ? ActivityMode.MILISTONE_ACTIVITY_MODE_FIELDS
                : ActivityMode.MILESTONE_ACTIVITY_MODE_SIMPLE;

        Intent intent = new Intent(this, LogMilestoneActivity.class);
        intent.putExtra(getString(R.string.milestone_id_extra), milestone.getId());
        intent.putExtra(getString(R.string.milestone_cluster_id_extra), presenter.getClusterId());
        intent.putExtra(getString(R.string.milestone_activity_mode_extra), activityMode.getValue());
        // In cluster mode this is whatever MilestoneGridPresenter returns as the parent log id; in
        // child mode it ties the new log to the parent log.
        intent.putExtra(getString(R.string.milestone_log__parent_id_extra), presenter.getMilestoneLogParentId());
        startActivity(intent);
    }
}
