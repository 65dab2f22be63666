/*
 * Holds one configurable log field of a milestone: its name, code, display order, value type,
 * usage flags, default values, colour and cluster link. Objects are built either from a
 * ConfigurationFieldDTO, or by ConfigurationFieldDao from a database row through the full
 * constructor or the no-argument constructor plus setters. The value type is kept as a ValueType
 * enum, and raw integer codes are resolved through ValueType.resolve on the way in. The class is
 * Serializable, so objects can be passed around whole.
 */
package arl.terminal.marinelogger.domain.entities;

import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.domain.entities.dto.ConfigurationFieldDTO;

import java.io.Serializable;

public class ConfigurationField implements Serializable {

    /**
     * Keep this constant unchanged so that instances serialized earlier can still be deserialized
     * after the class is edited.
     */
    private static final long serialVersionUID = 3606595514948316395L;

    /**
     * Text primary key of the ConfigurationFields table; the DAO uses it as the entity key and
     * binds it without a null check.
     */
    private String id;

    private String milestoneId;

    private String fieldName, fieldCode;
    /**
     * Sort key for a milestone's fields; ConfigurationFieldDao orders the milestone relation by
     * this value in ascending order.
     */
    private long fieldOrder;

    private ValueType valueType;

    /**
     * Stored as 1 or 0 in NOT NULL integer columns; a fresh object from the no-argument
     * constructor has all four set to false.
     */
    private boolean isFieldUsed, isFieldForSelectionOnly, isSticky, isFieldMandatory;
    /**
     * These three are the only nullable columns; the DAO leaves them unbound when null and reads
     * SQL NULL back as null.
     */
    private String defaultValues, fieldColor, milestoneClusterId;

    /**
     * Copies the DTO field by field, with two changes: the DTO's raw valueType goes through
     * ValueType.resolve, and the DTO's color becomes fieldColor.
     */
    public ConfigurationField(ConfigurationFieldDTO configurationFieldDTO) {
        this.id = configurationFieldDTO.id;
        this.milestoneId = configurationFieldDTO.milestoneId;
        this.fieldName = configurationFieldDTO.fieldName;
        this.fieldCode = configurationFieldDTO.fieldCode;
        this.fieldOrder = configurationFieldDTO.fieldOrder;
        this.valueType = ValueType.resolve(configurationFieldDTO.valueType);
        this.isFieldUsed = configurationFieldDTO.isFieldUsed;
        this.isFieldForSelectionOnly = configurationFieldDTO.isFieldForSelectionOnly;
        this.isSticky = configurationFieldDTO.isSticky;
        this.isFieldMandatory = configurationFieldDTO.isFieldMandatory;
        this.defaultValues = configurationFieldDTO.defaultValues;
        this.fieldColor = configurationFieldDTO.color;
        this.milestoneClusterId = configurationFieldDTO.milestoneClusterId;
    }

    /**
     * Leaves every reference field null, fieldOrder at 0 and the flags false until the setters are
     * called.
     */
    public ConfigurationField() {
    }

    /**
     * Parameter order matches the column order 0 to 12 used by ConfigurationFieldDao.readEntity,
     * so a reordering here must be mirrored there.
     */
    public ConfigurationField(String id, String milestoneId, String fieldName, String fieldCode,
            long fieldOrder, ValueType valueType, boolean isFieldUsed,
            boolean isFieldForSelectionOnly, boolean isSticky, boolean isFieldMandatory,
            String defaultValues, String fieldColor, String milestoneClusterId) {
        this.id = id;
        this.milestoneId = milestoneId;
        this.fieldName = fieldName;
        this.fieldCode = fieldCode;
        this.fieldOrder = fieldOrder;
        this.valueType = valueType;
        this.isFieldUsed = isFieldUsed;
        this.isFieldForSelectionOnly = isFieldForSelectionOnly;
        this.isSticky = isSticky;
        this.isFieldMandatory = isFieldMandatory;
        this.defaultValues = defaultValues;
        this.fieldColor = fieldColor;
        this.milestoneClusterId = milestoneClusterId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMilestoneId() {
        return milestoneId;
    }

    public void setMilestoneId(String milestoneId) {
        this.milestoneId = milestoneId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public long getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(long fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public ValueType getValueType() {
        return valueType;
    }

    /**
     * Takes a raw integer code and resolves it to the enum, like the DTO constructor does; the
     * overload below stores an enum directly.
     */
    public void setValueType(Integer valueType) {
        this.valueType = ValueType.resolve(valueType);
    }

    public boolean getIsFieldUsed() {
        return isFieldUsed;
    }

    public void setIsFieldUsed(boolean isFieldUsed) {
        this.isFieldUsed = isFieldUsed;
    }

    public boolean getIsFieldForSelectionOnly() {
        return isFieldForSelectionOnly;
    }

    public void setIsFieldForSelectionOnly(boolean isFieldForSelectionOnly) {
        this.isFieldForSelectionOnly = isFieldForSelectionOnly;
    }

    public boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public boolean getIsFieldMandatory() {
        return isFieldMandatory;
    }

    public void setIsFieldMandatory(boolean isFieldMandatory) {
        this.isFieldMandatory = isFieldMandatory;
    }

    public String getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(String defaultValues) {
        this.defaultValues = defaultValues;
    }

    /**
     * Enum overload, used by the DAO when it refreshes an entity from a cursor through the value
     * type converter.
     */
    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public String getFieldColor() {
        return fieldColor;
    }

    public void setFieldColor(String fieldColor) {
        this.fieldColor = fieldColor;
    }

    public String getMilestoneClusterId() {
        return milestoneClusterId;
    }

    public void setMilestoneClusterId(String milestoneClusterId) {
        this.milestoneClusterId = milestoneClusterId;
    }
}
