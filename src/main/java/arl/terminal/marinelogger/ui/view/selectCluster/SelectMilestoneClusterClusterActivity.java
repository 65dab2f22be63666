/*
 * Lists milestone clusters, each with its milestone logs, and sends the user to pick a milestone
 * or straight to logging one. A presenter supplies the data; PresenterManager saves and restores
 * it across recreation, and it is attached in onResume, detached and destroyed in onDestroy. While
 * resumed, and only when the presenter reports durations, a Handler redraws the list about once a
 * second on whole-second boundaries. If there is a single cluster that is not always visible,
 * onCreate skips this screen and finishes.
 */
package arl.terminal.marinelogger.ui.view.selectCluster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.adapters.ClusterViewAdapter;
import arl.terminal.marinelogger.common.enums.ActivityMode;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.ui.presenters.PresenterManager;
import arl.terminal.marinelogger.ui.presenters.SelectMilestoneClusterPresenter;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.logMilestone.LogMilestoneActivity;
import arl.terminal.marinelogger.ui.view.slectMilestone.SelectLogMilestoneActivity;

import java.util.List;

public class SelectMilestoneClusterClusterActivity extends ActivityBase implements ISelectMilestoneClusterView, AdapterView.OnItemClickListener {

    SelectMilestoneClusterPresenter presenter;
    ListView clustersView;
    ClusterViewAdapter clustersAdapter;

    /**
     * Created while the activity is built on the main thread, so posted tasks run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Redraws the rows, then reschedules itself; the loop only ends when stopTimerTask removes it.
     */
    private Runnable updateDurationsTask =
            new Runnable() {
                @Override
                public void run() {
                    clustersAdapter.notifyDataSetChanged();
                    scheduleTimer(this);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setEnterTransition(null);
        setTitle(R.string.title_activity_select_milestone_cluster);
        setContentView(R.layout.activity_select_cluster);
        // The presenter must exist before the list, the last-milestone lookup and automatic
        // navigation below use it.
        initPresenter(savedInstanceState);
        this.initializeListView();

        // Failing to read the last logged milestone is printed and ignored so the screen still
        // opens.
        try {
            MarineLoggerApplication.getInstance().setLastLoggedMilestone(presenter.getLastLoggedMilestone());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Up navigation is shown only when the application is not the free version.
        if (MarineLoggerApplication.getInstance().isFreeVersion()) {
            this.getActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs last, after the list is built, because it may start the next screen and finish this
        // one.
        this.AutomaticClusterNavigation();
    }

    private void initPresenter(Bundle savedInstanceState) {
        try {
            // If restoring throws, a fresh presenter is used; its view is attached later in
            // onResume.
            presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState, SelectMilestoneClusterPresenter.class, this);
        } catch (Exception e) {
            presenter = new SelectMilestoneClusterPresenter();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached before the presenter is destroyed.
        presenter.dettachView();
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter so initPresenter can restore it when the activity is recreated.
        PresenterManager.getInstance().savePresenter(presenter, outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
        presenter.resume();
        // Reloads the list, then removes any pending tick before restarting, so two resumes never
        // post the task twice.
        this.invalidateData();
        stopTimerTask();
        if (presenter.isDuration())
            startTimer();
    }

    @Override
    public void onReceivedDataIntegrityChecked() {
        super.onReceivedDataIntegrityChecked();
        invalidateData();
    }

    @Override
    public void onDataReceivedWithError() {
        super.onDataReceivedWithError();
        invalidateData();
    }

    /**
     * One cluster not flagged always visible navigates into it and finishes; zero, two or more
     * clusters, or one flagged always visible, keep this screen.
     */
    private void AutomaticClusterNavigation() {
        List<MilestoneCluster> clusters = presenter.getAllClusters();
        if ((clusters != null && clusters.size() == 1) && (!clusters.get(0).getGetAlwaysVisible())) {
            this.navigateSelectMilestonesScreen(clusters.get(0).getId());
            this.finish();
        }
    }


    private void initializeListView() {
        clustersView = this.getClustersListView();
        clustersView.setOnItemClickListener(this);

        List < MilestoneCluster > clusters = presenter.getAllClusters();

        // The adapter gets each cluster's logs and a callback so rows can open the same milestone
        // navigation as a list click.
        clustersAdapter = new ClusterViewAdapter(clusters, presenter.getMilestoneLogsByClusters(clusters), this, this::navigateSelectMilestonesScreen);
        clustersView.setAdapter(clustersAdapter);
    }

    public void invalidateData() {
        // Before initializeListView has run the adapter is null, so early data callbacks are
        // ignored; afterwards the adapter is rebuilt from fresh presenter data.
        if (clustersAdapter == null) {
            return;
        }
        List < MilestoneCluster > clusters = presenter.getAllClusters();

        clustersAdapter = new ClusterViewAdapter(clusters, presenter.getMilestoneLogsByClusters(clusters), this, this::navigateSelectMilestonesScreen);
        clustersView.setAdapter(clustersAdapter);
    }

    public void navigateSelectMilestonesScreen(String clusterId) {
        List < Milestone > clusterMilestones = presenter.getMilestones(clusterId);

        // Exactly one milestone opens logging directly; null, zero or several milestones open the
        // selection screen for the cluster.
        if ((clusterMilestones != null && clusterMilestones.size() == 1)) {
            this.navigateMilestonesScreen(clusterId, clusterMilestones.get(0));
            return;
        }

        Intent intent = new Intent(this, SelectLogMilestoneActivity.class);
        intent.putExtra(getResources().getString(R.string.milestone_cluster_id_extra), clusterId);
        this.startActivity(intent);
    }

    protected void navigateMilestonesScreen(String clusterId, Milestone milestone) {

        // Milestones with at least one configuration field open in fields mode; null or empty
        // fields use simple mode.
        ActivityMode activityMode = (milestone.getConfigurationFields() != null && milestone.getConfigurationFields().size() > 0) ?
                ActivityMode.MILISTONE_ACTIVITY_MODE_FIELDS :
                ActivityMode.MILESTONE_ACTIVITY_MODE_SIMPLE; // Else try simple view (Default view)


        Intent intent = new Intent(this, LogMilestoneActivity.class);
        // Extras are keyed by string resources, so the receiving activity must read the same keys.
        intent.putExtra(getResources().getString(R.string.milestone_id_extra), milestone.getId());
        intent.putExtra(getResources().getString(R.string.milestone_cluster_id_extra), clusterId);
        intent.putExtra(getResources().getString(R.string.milestone_activity_mode_extra), activityMode.getValue());
        this.startActivity(intent);
    }

    private ListView getClustersListView() {
        return findViewById(R.id.clusters_list_view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimerTask();
    }

    private void scheduleTimer(Runnable task) {
        long time = SystemClock.uptimeMillis();
        long delay = 1000;

        // Moves to the next whole second of uptime; for example 12345 ms gives 12345 + (1000 -
        // 345) = 13000, and exactly 13000 gives 14000, so the delay is never zero.
        time += delay - time % delay;
        handler.postAtTime(task, time);
    }

    private void startTimer() {
        // The first redraw comes after 100 ms; later ones are aligned by scheduleTimer.
        int delay = 100; //milliseconds
        handler.postDelayed(updateDurationsTask, delay);
    }

    private void stopTimerTask() {
        handler.removeCallbacks(updateDurationsTask);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.navigateSelectMilestonesScreen(clustersAdapter.getClusterId(view));
        // The timer is stopped once navigation has been started.
        stopTimerTask();
    }

}
