/*
 * First screen after pairing. It asks InitialPresenter whether data must be fetched and either
 * starts a manual sync or goes straight on to port call selection. On a successful sync it moves
 * on and finishes; on failure it shows an error message and a retry button that starts the sync
 * again. Because this screen finishes itself, Back from the next screen does not return here.
 */
package arl.terminal.marinelogger.ui.view.initialSync;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.ui.presenters.InitialPresenter;
import arl.terminal.marinelogger.ui.presenters.PresenterManager;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.selectPortCall.SelectPortCallActivity;

import com.arl.shipping.android.sync.SyncType;

/**
 * Fetches the first data set when the device has no port calls or settings yet, then goes on to
 * the port call list.
 */
public class InitialSyncActivity extends ActivityBase implements IInitialView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_sync);
        // Turns off the Up button the base class turned on, since there is no earlier screen to go
        // up to.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // A presenter saved before the activity was rebuilt is reused; otherwise a new one is
        // made.
        InitialPresenter presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState, InitialPresenter.class, this);
        // The check runs on every onCreate, including after a rotation, so a rebuild can start one
        // more sync.
        if (presenter.isSyncNeeded()) {
            onSync(SyncType.manual);
        } else {
            navigateNext();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // No port call is chosen yet, so there is no history to show.
        menu.findItem(R.id.action_history).setVisible(false);
        return result;
    }

    public void onRetryClick(View v) {
        onSync(SyncType.manual);
    }

    @Override
    public void onReceivedDataIntegrityChecked() {
        // Replaces the base class's empty hook, so a successful sync moves on to port call
        // selection.
        navigateNext();
    }

    @Override
    public void onDataReceivedWithError() {
        ((TextView) findViewById(R.id.initial_sync_message)).setText(R.string.sync_error_message);
        // The retry button stays visible after it is pressed; a later success leaves this screen
        // anyway.
        findViewById(R.id.initial_sync_retry).setVisibility(View.VISIBLE);
    }

    private void navigateNext() {
        startActivity(new Intent(this, SelectPortCallActivity.class));
        // Removes this screen from the back stack.
        finish();
    }
}
