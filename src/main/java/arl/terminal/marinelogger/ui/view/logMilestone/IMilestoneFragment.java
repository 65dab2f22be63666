/*
 * Calls LogMilestoneActivity passes on to its milestone fragment: results of started activities,
 * the back and cancel actions, and the screen title.
 */
package arl.terminal.marinelogger.ui.view.logMilestone;

import android.content.Intent;

import com.arl.shipping.photologging.photoLoggingResponse.PhotoLoggingResponse;

/**
 * What LogMilestoneActivity forwards to its fragment.
 */
public interface IMilestoneFragment {
    String getScreenTitle();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * LogMilestoneActivity treats a null result as not a photo logging result and then calls
     * onActivityResult.
     */
    PhotoLoggingResponse redirectToPhotoLogging(int requestCode, int resultCode, Intent data);

    void checkCommentResult(int requestCode, int resultCode, Intent data);

    void cancelLogMilestone();

    void onBackPressed();
}
