package arl.terminal.marinelogger.common.enums;

/**
 * Result of validating one configuration field of a log; see ValidationService.
 */
public enum ValidationType {
    /**
     * ValidationMessageGetter gives an empty message for NoError.
     */
    NoError,
    MandatoryFieldIsEmpty,
    ContainerNumberIsInvalid
}
