package arl.terminal.marinelogger.domain.entities.dto;

/** A cluster a milestone belongs to, as the server sends it. */
public class MilestoneClusterDTO {
    public String id;
    public String name;
    /**
     * Gson matches the JSON key to this field name exactly as written.
     */
    public boolean getAlwaysVisible;
    public boolean isDeleted;
}
