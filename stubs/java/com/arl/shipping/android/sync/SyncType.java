// Stand-in for the maker's library: what started a sync.
package com.arl.shipping.android.sync;

public enum SyncType { manual }
