/*
 * Base class for the app's screens. It turns on the action bar's Up button, fills the options menu
 * with history and sync actions, and shows the application's sync state on the sync item. A sync
 * runs in a background task; while the screen is resumed a receiver catches the sync success or
 * error broadcast, refreshes the menu and calls one of two hooks that subclasses override. Toast
 * helpers are shared by all subclasses.
 */
package arl.terminal.marinelogger.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.domain.services.SyncService;
import arl.terminal.marinelogger.ui.view.history.HistoryActivity;

import com.arl.shipping.android.sync.SyncType;

/**
 * Base screen: action bar with Up, the history and sync menu actions, toasts and the sync callbacks,
 * which the sync's outcome broadcast calls while the screen is resumed.
 */
public class ActivityBase extends Activity {

    /**
     * Runs only between onResume and onPause, so a sync that ends while the screen is paused
     * reaches no hook here.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the sync item first, so its icon shows the new state whichever hook runs
            // next.
            invalidateSyncButtonState();
            // Any action other than the success action, which in practice is the error action from
            // the filter, counts as an error.
            if (FlavorSettings.getIntentSyncSuccess().equals(intent.getAction())) {
                onReceivedDataIntegrityChecked();
            } else {
                onDataReceivedWithError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so each register has a matching unregister;
        // a second register without it would fail.
        IntentFilter filter = new IntentFilter(FlavorSettings.getIntentSyncSuccess());
        filter.addAction(FlavorSettings.getIntentSyncError());
        registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncReceiver);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showToastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The sync action shows the application's current sync state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem sync = menu.findItem(R.id.action_sync);
        // Any state other than synced or sync_error, for example one not yet set, shows the
        // not-synced icon and title.
        switch (MarineLoggerApplication.getInstance().getSyncStatus()) {
            case synced:
                sync.setIcon(R.drawable.sync_synced).setTitle(R.string.sync_state_synced);
                break;
            case sync_error:
                sync.setIcon(R.drawable.sync_error).setTitle(R.string.sync_state_error);
                break;
            default:
                sync.setIcon(R.drawable.sync_not_synced).setTitle(R.string.sync_state_not_synced);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void invalidateSyncButtonState() {
        // Makes Android call onPrepareOptionsMenu again, which reads the current sync state.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, so subclasses that override onBackPressed also control
                // what Up does.
                onBackPressed();
                return true;
            case R.id.action_history:
                startActivity(new Intent(this, HistoryActivity.class));
                return true;
            case R.id.action_sync:
                onSync(SyncType.manual);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a sync off the UI thread and returns; its outcome comes back as a broadcast. AsyncTask's
     * default executor runs one task at a time, so a second sync waits for the first to end.
     */
    public void onSync(SyncType type) {
        // The sync type is not passed to the task; the application context lets the task outlive
        // this activity.
        new SyncTask().execute(getApplicationContext());
    }

    /**
     * Hook for a successful sync; empty here, so a subclass decides what success means for its
     * screen.
     */
    public void onReceivedDataIntegrityChecked() {
    }

    /**
     * Default reaction to a failed sync; InitialSyncActivity replaces it with an inline message
     * and a retry button.
     */
    public void onDataReceivedWithError() {
        showToastShort(getString(R.string.sync_error_message));
    }

    /**
     * Static, so the background task holds no reference to the activity that started it.
     */
    private static class SyncTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... contexts) {
            // Runs the whole sync on the worker thread; the outcome reaches screens through the
            // broadcast, not through this return value.
            return new SyncService(contexts[0]).sync();
        }
    }
}
