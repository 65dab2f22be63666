/*
 * Base for pairing screens. A click on the pair button passes the entered code to ArlPairing; on
 * success it opens InitialSyncActivity and finishes this screen, and otherwise it shows a toast.
 * Subclasses get an authentication check and the device id through protected helpers.
 */
package arl.terminal.marinelogger.ui.view.pair;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.initialSync.InitialSyncActivity;

import com.arl.shipping.android.pairing.ArlPairing;
import com.arl.shipping.general.tools.DeviceIdentity;

public class PairActivityBase extends ActivityBase {

    /**
     * Asks ArlPairing whether this device is already paired.
     */
    protected boolean isAuthenticated() {
        return ArlPairing.isAuthenticated(this);
    }

    protected void navigateInitialScreen() {
        startActivity(new Intent(this, InitialSyncActivity.class));
        finish();
    }

    /**
     * Returns the device id from DeviceIdentity.
     */
    protected String getDemoIdForDemoLicence() {
        return DeviceIdentity.getDeviceId();
    }

    public void onPairButtonClick(View v) {
        EditText code = findViewById(R.id.arl_pair_code);
        // Pairing is done with the code exactly as typed.
        if (ArlPairing.pair(this, code.getText().toString())) {
            navigateInitialScreen();
        } else {
            // Every failed pair attempt shows this same message, whatever the reason.
            showToast(getString(R.string.arl_pairing_code_empty));
        }
    }
}
