/*
 * Declares two callbacks: confirming a milestone log from a view, and navigating back.
 */
package arl.terminal.marinelogger.common.interfaces;

import android.view.View;

public interface IMilestoneLogListener {
    void confirmLogMilestone(View view);

    void navigateToPrevScreen();
}
