package arl.terminal.marinelogger.domain.entities.dto;

import org.joda.time.DateTime;

/** A milestone icon as the server sends it. */
public class MilestoneIconDTO {
    public String imageIdentifier;
    /** PNG bytes in Base64. */
    public String image;
    /**
     * Stored along with the icon on the milestones that share its image identifier.
     */
    public DateTime version;
}
