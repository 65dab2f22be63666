/*
 * Marker type for views that presenters attach to; it declares no members.
 */
package arl.terminal.marinelogger.ui.presenters;

public interface IView {
}
