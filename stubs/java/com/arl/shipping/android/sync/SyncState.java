// Stand-in for the maker's library: state of the last sync with the cloud.
package com.arl.shipping.android.sync;

public enum SyncState { not_synced, synced, sync_error }
