/*
 * Public fields only; Gson fills one per milestone, nesting its clusters and configuration fields,
 * and reads version from ISO text.
 */
package arl.terminal.marinelogger.domain.entities.dto;

import java.util.List;

import org.joda.time.DateTime;

/** A milestone as the server sends it. */
public class MilestoneDTO {
    public String id;
    public String name;
    public String colour;
    public Integer level;
    public Integer behaviourType;
    public String imageIdentifier;
    public DateTime version;
    public String parentId;
    public List<MilestoneClusterDTO> clusters;
    public List<ConfigurationFieldDTO> configurationFields;
}
