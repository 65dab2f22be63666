/*
 * Marker view type for the initial sync screen; it adds nothing to IView.
 */
package arl.terminal.marinelogger.ui.view.initialSync;

import arl.terminal.marinelogger.ui.presenters.IView;

public interface IInitialView extends IView {
}
