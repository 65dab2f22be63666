// Stand-in for the maker's library: the base Application that builds the service graph and keeps the sync state.
package com.arl.shipping.android;

import android.app.Application;

import com.arl.shipping.android.ioc.ArlComponent;
import com.arl.shipping.android.sync.SyncState;

public abstract class ArlApplication extends Application {

    protected ArlComponent arlComponent;
    private SyncState syncStatus = SyncState.not_synced;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    protected abstract void initialize();

    public ArlComponent getArlComponent() {
        return arlComponent;
    }

    public SyncState getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncState syncStatus) {
        this.syncStatus = syncStatus;
    }
}
