package arl.terminal.marinelogger.common.enums;

/**
 * How the log-milestone screen opens: a new log or an edit, with or without configuration fields.
 */
public enum ActivityMode {
    MILESTONE_ACTIVITY_MODE_SIMPLE(0),
    MILISTONE_ACTIVITY_MODE_FIELDS(1),
    EDIT_MILESTONE_ACTIVITY_MODE_SIMPLE(2),
    EDIT_MILISTONE_ACTIVITY_MODE_FIELDS(3);

    /**
     * This explicit code, not the ordinal, is what valueOf(int) matches.
     */
    private final int value;

    ActivityMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code falls back to MILESTONE_ACTIVITY_MODE_SIMPLE.
     */
    public static ActivityMode valueOf(int value) {
        for (ActivityMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return MILESTONE_ACTIVITY_MODE_SIMPLE;
    }
}
