/*
 * Public fields only, with no logic; Gson fills one from the server's milestone list.
 */
package arl.terminal.marinelogger.domain.entities.dto;

/** A milestone's configuration field as the server sends it. */
public class ConfigurationFieldDTO {
    public String id;
    public String milestoneId;
    public String fieldName;
    public String fieldCode;
    public long fieldOrder;
    /**
     * Boxed, so an absent value type stays null rather than zero.
     */
    public Integer valueType;
    public boolean isFieldUsed;
    public boolean isFieldForSelectionOnly;
    public boolean isSticky;
    public boolean isFieldMandatory;
    public String defaultValues;
    public String color;
    public String milestoneClusterId;
}
