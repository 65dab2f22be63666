/*
 * Supplies the milestone cluster selection screen with clusters, their milestones and the logs
 * recorded for the current port call, which it reads from the application-wide instance set by
 * SelectPortCallPresenter. initServices must run before any query, since every query goes through
 * the two services it creates.
 */
package arl.terminal.marinelogger.ui.presenters;

import android.util.ArrayMap;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.services.MilestoneLogService;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.ui.view.selectCluster.ISelectMilestoneClusterView;

import java.util.List;
import java.util.Map;

public class SelectMilestoneClusterPresenter extends BasePresenter<ISelectMilestoneClusterView> {

    private MilestoneService milestoneService;
    private MilestoneLogService milestoneLogService;

    public SelectMilestoneClusterPresenter() {
    }

    @Override
    public void initServices() {
        milestoneService = new MilestoneService(new MilestoneDBRepository());
        milestoneLogService = new MilestoneLogService(new MilestoneLogDBRepository(), new LogPhotoDBRepository());
    }

    public List<MilestoneCluster> getAllClusters() {
        return milestoneService.getNotDeletedClustersOrderedByName();
    }

    public Milestone getLastLoggedMilestone(){

        // With no current port call, an empty id is passed on instead of failing.
        String currentPortCallId =
                MarineLoggerApplication.getInstance().getCurrentPortCall() == null ?
                        "" :
                        MarineLoggerApplication.getInstance().getCurrentPortCall().getId();

        return milestoneLogService.getLastLoggedMilestone(currentPortCallId);
    }

    /**
     * Issues one log query per cluster and keys the result by cluster id; an empty list gives an
     * empty map, and a repeated id keeps only the last cluster's logs.
     */
    public Map<String, List<MilestoneLog>> getMilestoneLogsByClusters(List<MilestoneCluster> clusters){
        final Map<String, List<MilestoneLog>> milestoneLogsByClusters = new ArrayMap<>();

        for (MilestoneCluster cluster : clusters) {
            milestoneLogsByClusters.put(cluster.getId(), getMilestoneLogsByClusterId(cluster.getId()));
        }

        return milestoneLogsByClusters;
    }

    public List<Milestone> getMilestones(String clusterId) {
        return milestoneService.getMilestonesByClusterIdOrderedByLevel(clusterId);
    }

    private List<MilestoneLog> getMilestoneLogsByClusterId(String clusterId) {

        // Unlike getLastLoggedMilestone, this has no empty-id fallback, so a current port call has
        // to be set before getMilestoneLogsByClusters runs.
        String currentPortCallId = MarineLoggerApplication.getInstance().getCurrentPortCall().getId();

        return milestoneLogService.getParentMilestoneLogsByClusterId(clusterId, currentPortCallId);
    }

    public Boolean isDuration(){
        return milestoneService.IsExistDurationMilestoneInApplication();
    }
}
