/*
 * Declares an empty public class that has no fields or methods.
 */
package arl.terminal.marinelogger;

public class ServerFlavorSettings {
}
