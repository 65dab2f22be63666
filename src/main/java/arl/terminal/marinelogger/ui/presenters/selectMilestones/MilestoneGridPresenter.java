/*
 * Supplies a milestone grid with the milestones of one cluster, ordered by level, plus the
 * cluster's display name. The name is looked up once in the constructor and cached. The milestone
 * list and the cluster count that decides the name's visibility are fetched from the service on
 * every call. Subclasses replace the milestone query and the parent log id.
 */
package arl.terminal.marinelogger.ui.presenters.selectMilestones;

import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.services.MilestoneService;
import arl.terminal.marinelogger.ui.presenters.BasePresenter;
import arl.terminal.marinelogger.ui.presenters.IView;

import java.util.List;

public class MilestoneGridPresenter extends BasePresenter<IView>
        implements IMilestoneGridPresenter {

    /**
     * Each presenter builds its own service over a new database repository, and subclasses query
     * through it.
     */
    protected MilestoneService milestoneService = new MilestoneService(new MilestoneDBRepository());

    protected String clusterId;
    protected String currentMilestoneClusterName;

    public MilestoneGridPresenter(String clusterId) {
        this.clusterId = clusterId;
        currentMilestoneClusterName = milestoneService.getFirstOrDefaultMilestoneClusterNameById(
                clusterId);
    }

    @Override
    public List<Milestone> getMilestones() {
        return milestoneService.getMilestonesByClusterIdOrderedByLevel(clusterId);
    }

    @Override
    public String getCurrentMilestoneClusterName() {
        return currentMilestoneClusterName == null ? "" : currentMilestoneClusterName;
    }

    @Override
    public String getClusterId() {
        return clusterId;
    }

    @Override
    public boolean isShowClusterName() {
        // The cluster name is hidden only when there is exactly one cluster
        List<MilestoneCluster> allClusters = getAllClusters();
        // A null cluster list counts as not exactly one, so the name is shown.
        return allClusters == null || allClusters.size() != 1;
    }

    private List<MilestoneCluster> getAllClusters() {
        return milestoneService.getNotDeletedClustersOrderedByName();
    }

    @Override
    public String getMilestoneLogParentId() {
        // The base grid has no parent log; the child presenter supplies one.
        return null;
    }
}
