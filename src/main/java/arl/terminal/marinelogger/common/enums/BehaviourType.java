package arl.terminal.marinelogger.common.enums;

/**
 * How a milestone behaves in time: a point in time, a duration that runs until the next durational
 * or interrupting log of its cluster, or an interruption that closes such a duration.
 */
public enum BehaviourType {
    Momentary(0),
    Durational(1),
    Interrupting(2);

    /**
     * These codes are what is stored; MilestoneDBRepository compares the stored column with
     * getValue.
     */
    private final int value;

    BehaviourType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A null or unknown code gives Momentary.
     */
    public static BehaviourType resolve(Integer value) {
        for (BehaviourType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return Momentary;
    }
}
