/*
 * Holds one cluster of milestones: its text id, a name and two flags. It is built either from a
 * transfer object or from stored column values.
 */
package arl.terminal.marinelogger.domain.entities;

import arl.terminal.marinelogger.domain.entities.dto.MilestoneClusterDTO;

public class MilestoneCluster {

    private String id;
    private String name;
    private boolean getAlwaysVisible;
    private boolean isDeleted;

    /**
     * Copies the transfer object's id, name and both flags unchanged.
     */
    public MilestoneCluster(MilestoneClusterDTO dto) {
        this(dto.id, dto.name, dto.getAlwaysVisible, dto.isDeleted);
    }

    public MilestoneCluster(String id, String name, boolean getAlwaysVisible, boolean isDeleted) {
        this.id = id;
        this.name = name;
        this.getAlwaysVisible = getAlwaysVisible;
        this.isDeleted = isDeleted;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getGetAlwaysVisible() {
        return getAlwaysVisible;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }
}
