package arl.terminal.marinelogger.common.enums;

/**
 * Value type of a configuration field, stored by its integer code.
 */
public enum ValueType {
    /**
     * Code 0 is also what null or unknown codes resolve to.
     */
    UNKNOWN(0),
    INTEGER(1),
    UNSIGNED_INTEGER(2),
    FLOAT(3),
    BOOLEAN(4),
    DATETIME(5),
    DAY_MONTH_YEAR(6),
    MONTH_YEAR(7),
    YEAR_ONLY(8),
    TIME_ONLY(9),
    HOUR_ONLY(10),
    SEMI_COLON_SEPARATED_STRING(11),
    CONTAINER_NUMBER(12),
    CHILD_MILESTONE_LIST(13);

    /**
     * The stored code; FieldValueView produces only INTEGER, FLOAT, BOOLEAN, DATETIME,
     * SEMI_COLON_SEPARATED_STRING, CHILD_MILESTONE_LIST or UNKNOWN.
     */
    private final int value;

    ValueType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown or null code gives UNKNOWN, which is edited as plain text.
     */
    public static ValueType resolve(Integer value) {
        for (ValueType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isChildMilestone() {
        return this == CHILD_MILESTONE_LIST;
    }
}
