// Stand-in for the maker's library: the location provider; gives Android's last known location, or null.
package com.arl.shipping.general.timeAndLocation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.joda.time.Duration;

public class ArlLocationProvider {

    private static ArlLocationProvider instance;

    private final Context context;
    private ArlLocationProviderOptions options = new ArlLocationProviderOptions();

    private ArlLocationProvider(Context context) {
        this.context = context;
    }

    public static ArlLocationProvider create(Context context) {
        return new ArlLocationProvider(context);
    }

    public static ArlLocationProvider getInstance() {
        return instance;
    }

    public ArlLocationProvider trustworthyAccuracyBound(float bound) {
        options.trustworthyAccuracyBound = bound;
        return this;
    }

    public ArlLocationProvider locationFindInterval(Duration interval) {
        options.locationFindInterval = interval;
        return this;
    }

    public ArlLocationProvider expirationTime(Duration expirationTime) {
        options.setExpirationTime(expirationTime);
        return this;
    }

    public void start() {
        instance = this;
    }

    public ArlLocationProviderOptions getOptions() {
        return options;
    }

    public void setOptions(ArlLocationProviderOptions options) {
        this.options = options;
    }

    /** The newest last known fix of any provider. */
    public ArlLocation get() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null
                : new ArlLocation(best, options.getTrustworthyAccuracyBound(), options.getExpirationTime());
    }
}
