/*
 * What a milestone grid reads: cluster id, name and its visibility, milestones to list, parent log
 * id.
 */
package arl.terminal.marinelogger.ui.presenters.selectMilestones;

import arl.terminal.marinelogger.domain.entities.Milestone;

import java.util.List;

public interface IMilestoneGridPresenter {
    String getCurrentMilestoneClusterName();

    boolean isShowClusterName();

    String getClusterId();

    List<Milestone> getMilestones();

    String getMilestoneLogParentId();

}
