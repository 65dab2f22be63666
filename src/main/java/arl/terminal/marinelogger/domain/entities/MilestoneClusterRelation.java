/*
 * Holds one link row between a milestone and a cluster. Its numeric id stays null until the row is
 * inserted, at which point the DAO writes the assigned row id back through setId.
 */
package arl.terminal.marinelogger.domain.entities;

/** Links a milestone to one of its clusters. */
public class MilestoneClusterRelation {

    /**
     * Boxed so that null can mean the row is not stored yet.
     */
    private Long id;
    private String milestoneId;
    private String milestoneClusterId;

    public MilestoneClusterRelation(Long id, String milestoneId, String milestoneClusterId) {
        this.id = id;
        this.milestoneId = milestoneId;
        this.milestoneClusterId = milestoneClusterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMilestoneId() {
        return milestoneId;
    }

    public String getMilestoneClusterId() {
        return milestoneClusterId;
    }
}
