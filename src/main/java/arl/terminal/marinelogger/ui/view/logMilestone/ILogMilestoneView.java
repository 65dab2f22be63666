/*
 * View contract for the milestone logging screen; a presenter can ask it to start its animation.
 */
package arl.terminal.marinelogger.ui.view.logMilestone;

import arl.terminal.marinelogger.ui.presenters.IView;

public interface ILogMilestoneView extends IView {
    void startAnimation();
}
