/*
 * Stores one additional field entry of a milestone log: its code, its ValueType and the value as
 * text, which is what IAdditionalField users receive.
 */
package arl.terminal.marinelogger.domain.entities;

import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.infrastructure.IAdditionalField;

/** A logged field value, kept as text; the getters parse it. */
public class MilestoneLogAdditionalField implements IAdditionalField {

    private String id;
    private String milestoneLogId;
    private String fieldCode;
    private ValueType fieldType;
    /**
     * Only this field has a setter; the others are fixed at construction.
     */
    private String value;

    public MilestoneLogAdditionalField() {
    }

    public MilestoneLogAdditionalField(String id, String milestoneLogId, String fieldCode, ValueType fieldType, String value) {
        this.id = id;
        this.milestoneLogId = milestoneLogId;
        this.fieldCode = fieldCode;
        this.fieldType = fieldType;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getMilestoneLogId() {
        return milestoneLogId;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public ValueType getFieldType() {
        return fieldType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getFieldStringValue() {
        // Returns the stored text unchanged, with no parsing by fieldType.
        return value;
    }
}
