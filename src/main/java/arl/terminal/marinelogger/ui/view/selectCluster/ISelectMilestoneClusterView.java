/*
 * Marker view type for the cluster selection screen; it declares nothing beyond IView.
 */
package arl.terminal.marinelogger.ui.view.selectCluster;

import arl.terminal.marinelogger.ui.presenters.IView;

public interface ISelectMilestoneClusterView extends IView {
}
