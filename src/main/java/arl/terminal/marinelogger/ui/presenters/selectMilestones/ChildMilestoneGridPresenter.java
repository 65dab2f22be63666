/*
 * Narrows the milestone grid to the child milestones of one parent milestone within a cluster, and
 * carries the parent milestone log id that the base presenter leaves null.
 */
package arl.terminal.marinelogger.ui.presenters.selectMilestones;

import arl.terminal.marinelogger.domain.entities.Milestone;

import java.util.List;

public class ChildMilestoneGridPresenter extends MilestoneGridPresenter {

    private String milestoneParentId;
    private String milestoneLogParentId;

    public ChildMilestoneGridPresenter(String clusterId, String milestoneParentId,  String milestoneLogParentId) {
        super(clusterId);
        this.milestoneParentId = milestoneParentId;
        this.milestoneLogParentId = milestoneLogParentId;
    }

    @Override
    public List<Milestone> getMilestones() {
        // Filters by parent id as well as cluster id; the parent id goes first.
        return milestoneService.getMilestonesByParentIdOrderedByLevel(milestoneParentId, clusterId);
    }

    @Override
    public String getMilestoneLogParentId() {
        return milestoneLogParentId;
    }
}
