/*
 * Storage contract for milestones and their clusters: lookups by id, by cluster and by parent
 * within a cluster, a whole-list refresh, the stored milestone version, icon versions set from an
 * icon sent by the server, and cluster names together with the clusters not deleted, ordered by
 * name.
 */
package arl.terminal.marinelogger.domain.repository;

import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneIconDTO;

import java.util.List;

import org.joda.time.DateTime;

public interface IMilestoneRepository {
    List<Milestone> getMilestonesByClusterId(String milestoneClusterId);

    List<Milestone> getMilestonesByParentId(String parentId, String milestoneClusterId);

    boolean refreshWith(List<Milestone> milestones);

    Milestone getFirstOrDefaultById(String id);

    List<Milestone> getAllMilestones();

    Boolean IsExistDurationMilestoneInApplication();

    DateTime getMilestoneVersion();

    /** Stores the icon and its version on the milestones with its image identifier. */
    void setVersion(MilestoneIconDTO icon);

    List<MilestoneCluster> getNotDeletedClustersOrderedByName();

    String getFirstOrDefaultMilestoneClusterNameById(String id);
}
