package arl.terminal.marinelogger.common.enums;

/**
 * How DateHelper.FormatDuration treats one unit: print it, or leave it out and carry its amount
 * into the next smaller unit.
 */
public enum DurationOutputEnum {
    /**
     * On seconds, the last unit, the carried amount is never printed.
     */
    AddToPrevious,
    Always
}
