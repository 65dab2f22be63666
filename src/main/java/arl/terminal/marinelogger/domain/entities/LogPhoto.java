/*
 * Holds one photo row attached to a milestone log: its text id, the owning log's id, a path, a
 * description and two flags.
 */
package arl.terminal.marinelogger.domain.entities;

public class LogPhoto {

    private String id;
    private String milestoneLogId;
    private String path;
    private String description;
    private boolean isSent;
    private boolean isConfirm;

    public LogPhoto(String id, String milestoneLogId, String path, String description, boolean isSent, boolean isConfirm) {
        this.id = id;
        this.milestoneLogId = milestoneLogId;
        this.path = path;
        this.description = description;
        this.isSent = isSent;
        this.isConfirm = isConfirm;
    }

    public String getId() {
        return id;
    }

    public String getMilestoneLogId() {
        return milestoneLogId;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsSent() {
        return isSent;
    }

    public boolean getIsConfirm() {
        return isConfirm;
    }

    /**
     * Only the confirm flag can change after construction. Every other value is fixed, so changing
     * one means building a new object.
     */
    public void setIsConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }
}
