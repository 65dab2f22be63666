/*
 * Keeps the extra field values of milestone logs. update finds the stored field by log id and
 * field code, then changes or creates it and saves it. The two static helpers build fresh
 * MilestoneLogAdditionalField rows, either from view values or from another log's fields. Every
 * new row gets a random UUID as its id, so copies get ids of their own. update catches any
 * exception and only logs its message, so callers get no signal of a failed save.
 */
package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.common.viewModels.FieldValueView;
import arl.terminal.marinelogger.db.AdditionalFieldDBRepository;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdditionalFieldService {
    private static final Logger logger = LoggerFactory.getLogger(AdditionalFieldService.class);

    private AdditionalFieldDBRepository repository;

    public AdditionalFieldService(AdditionalFieldDBRepository repository) {
        this.repository = repository;
    }

    /** Stores the value under the log's field with the view's field code, adding the field if the log has none. */
    public void update(FieldValueView value, String milestoneLogId) {
        try {
            // A null result means the log holds no value for this code yet, so a new row is built
            // instead of an edit.
            MilestoneLogAdditionalField field = repository.getFirstOrDefault(milestoneLogId, value.getFieldCode());
            if (field == null) {
                field = new MilestoneLogAdditionalField(UUID.randomUUID().toString(), milestoneLogId,
                        value.getFieldCode(), value.getFieldType(), value.getValue());
            } else {
                field.setValue(value.getValue());
            }
            repository.addOrUpdate(field);
        } catch (Exception ex) {
            logger.error("Error in update(). Cause: " + ex.getMessage());
        }
    }

    public static List<MilestoneLogAdditionalField> convertToMilestoneLogAdditionalField(
            Map<String, FieldValueView> fieldViews, String milestoneLogId) {
        List<MilestoneLogAdditionalField> fields = new ArrayList<>();
        // Only the map's values are used and its keys are ignored; the map's iteration order sets
        // the list order.
        for (FieldValueView view : fieldViews.values()) {
            fields.add(new MilestoneLogAdditionalField(UUID.randomUUID().toString(), milestoneLogId,
                    view.getFieldCode(), view.getFieldType(), view.getValue()));
        }
        return fields;
    }

    public static List<MilestoneLogAdditionalField> createDuplicateMilestoneLogAdditionalField(
            List<MilestoneLogAdditionalField> fields, String newMilestoneLogId) {
        List<MilestoneLogAdditionalField> copies = new ArrayList<>();
        for (MilestoneLogAdditionalField field : fields) {
            copies.add(new MilestoneLogAdditionalField(UUID.randomUUID().toString(), newMilestoneLogId,
                    field.getFieldCode(), field.getFieldType(), field.getValue()));
        }
        return copies;
    }
}
