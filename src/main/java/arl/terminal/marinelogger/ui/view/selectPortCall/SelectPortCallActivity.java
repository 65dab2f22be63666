/*
 * Shows the port calls from a presenter in a RecyclerView, or an empty-state message when there
 * are none. Picking one tells the presenter, starts a manual sync and opens the milestone cluster
 * screen. The list reloads in onResume and whenever a sync-success broadcast arrives; the receiver
 * is registered only between onResume and onPause. When the application has port calls disabled,
 * the last port call is picked automatically and this screen finishes.
 */
package arl.terminal.marinelogger.ui.view.selectPortCall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.ui.presenters.IView;
import arl.terminal.marinelogger.ui.presenters.PresenterManager;
import arl.terminal.marinelogger.ui.presenters.SelectPortCallPresenter;
import arl.terminal.marinelogger.ui.view.ActivityBase;
import arl.terminal.marinelogger.ui.view.selectCluster.SelectMilestoneClusterClusterActivity;

import com.arl.shipping.android.sync.SyncType;

import java.util.List;

public class SelectPortCallActivity extends ActivityBase implements IView {

    /**
     * Filled from FlavorSettings in onCreate before initialize adds it to the filter.
     */
    private static String INTENT_SYNC_SUCCESS;
    private TextView emptyMessageTextView;
    private SelectPortCallPresenter presenter;
    /**
     * Static, so the same filter is shared by every instance of this activity.
     */
    private static IntentFilter intentFilter = new IntentFilter();

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Any broadcast matching the filter reloads the list.
     */
    private BroadcastReceiver syncBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            updatePortCallList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_select_port_call_activity);
        setContentView(R.layout.activity_select_port_call);

        // Must be set before initialize, which adds this action to the filter.
        INTENT_SYNC_SUCCESS = FlavorSettings.getIntentSyncSuccess();

        initPresenter(savedInstanceState);
        initialize();

        this.getActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem history_menu_item = menu.findItem(R.id.action_history);
        // The history entry is hidden on this screen after the base menu setup.
        history_menu_item.setVisible(false);
        return result;
    }

    private void initPresenter(Bundle savedInstanceState) {
        try {
            // If restoring throws, a new presenter is created instead.
            presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState, SelectPortCallPresenter.class, this);
        } catch (Exception e) {
            presenter = new SelectPortCallPresenter();
        }
    }

    void initialize() {
        emptyMessageTextView = findViewById(R.id.select_port_call_activity_empty_message);
        recyclerView = findViewById(R.id.select_port_call_activity_container);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        intentFilter.addAction(INTENT_SYNC_SUCCESS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts only update a visible screen.
        this.unregisterReceiver(syncBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerReceiver(syncBroadcastReceiver, intentFilter);
        // Application state is reset each time this screen comes to the front, before the list
        // loads.
        MarineLoggerApplication.getInstance().reset();
        updatePortCallList();
    }

    private void updatePortCallList() {
        List<PortCall> portCalls = presenter.getPortCalls();
        // An empty list shows only the message; otherwise a new adapter is built on every reload
        // with a click handler that selects and navigates.
        if (portCalls.isEmpty()) {
            emptyMessageTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyMessageTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new PortCallViewAdapter(portCalls, (portCall) -> {
                presenter.selectPortCall(portCall);
                this.navigateNext();
            });
            recyclerView.setAdapter(adapter);
            // With port calls disabled and a last port call known, the list is skipped by
            // selecting it and finishing; with none known, the list stays.
            if (!MarineLoggerApplication.getInstance().isEnablePortCalls()) {
                PortCall lastPortCall = presenter.getLastPortCall();
                if (lastPortCall != null) {
                    presenter.selectPortCall(lastPortCall);
                    this.navigateNext();
                    this.finish();
                }
            }
        }
    }

    public void navigateNext(){
        // A manual sync is started before the cluster screen opens.
        this.onSync(SyncType.manual);
        Intent intent = new Intent(this, SelectMilestoneClusterClusterActivity.class);
        this.startActivity(intent);
    }

}
