package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.common.enums.ValidationType;
import arl.terminal.marinelogger.common.enums.ValueType;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.ConfigurationField;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads saved values straight from the database, so a value still being edited is not yet checked.
 */
public class ValidationService {

    /**
     * Checks the log's field values as saved now (read from the database: the log's own list is
     * not refreshed when a field is saved) against its milestone's configuration fields for the
     * log's cluster. Returns field name to result for every field, in field order: a mandatory
     * field without a value is an error, a container number with a wrong check digit a warning.
     */
    public Map<String, ValidationType> validateErrors(MilestoneLog log) {
        Map<String, String> values = new LinkedHashMap<>();
        for (MilestoneLogAdditionalField field : DatabaseManager.getInstance().getDaoSession()
                .getMilestoneLogAdditionalFieldDao()._queryMilestoneLog_AdditionalFields(log.getId())) {
            // If two saved fields share a field code, the one read last wins.
            values.put(field.getFieldCode(), field.getValue());
        }
        Map<String, ValidationType> result = new LinkedHashMap<>();
        for (ConfigurationField field : log.getMilestone().getConfigurationFieldsForCluster(log.getMilestoneClusterId())) {
            String value = values.get(field.getFieldCode());
            ValidationType type = ValidationType.NoError;
            // Only null or an empty string counts as missing; a value of spaces counts as present.
            if (value == null || value.isEmpty()) {
                if (field.getIsFieldMandatory()) type = ValidationType.MandatoryFieldIsEmpty;
            } else if (field.getValueType() == ValueType.CONTAINER_NUMBER && !isContainerNumberValid(value)) {
                type = ValidationType.ContainerNumberIsInvalid;
            }
            // Two fields with the same name share one entry, and the later result wins.
            result.put(field.getFieldName(), type);
        }
        return result;
    }

    /**
     * Warnings may be confirmed anyway by the user; errors may not.
     */
    public static boolean isWarningValidation(ValidationType type) {
        return type == ValidationType.ContainerNumberIsInvalid;
    }

    /**
     * ISO 6346: four letters, six digits and a check digit. Letters count 10..38 skipping the
     * multiples of 11; each of the ten characters is weighted by 2^position, and the sum mod 11
     * (10 taken as 0) must equal the check digit.
     */
    private static boolean isContainerNumberValid(String number) {
        // Surrounding spaces and lower case are accepted, but inner spaces are not.
        String s = number.trim().toUpperCase();
        // matches tests the whole string, so exactly 11 characters pass.
        if (!s.matches("[A-Z]{4}[0-9]{7}")) return false;
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            char c = s.charAt(i);
            int v = c >= 'A' ? c - 'A' + 10 : c - '0';
            // Adds one for every ten above 10: A is 10, B 12, L 23, V 34 and Z 38.
            if (c >= 'A') v += (v - 1) / 10;
            // Shifting by i multiplies by 2^i. The sum stays below 38 × 1023 = 38874, well inside
            // int.
            sum += v << i;
        }
        // Example: ABCU1234560 sums to 5478 = 11 × 498, so its check digit must be 0.
        return sum % 11 % 10 == s.charAt(10) - '0';
    }
}
