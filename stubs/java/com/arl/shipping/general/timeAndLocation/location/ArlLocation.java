// Stand-in for the maker's library: a location fix with its trustworthiness.
package com.arl.shipping.general.timeAndLocation.location;

import android.location.Location;

import com.arl.shipping.general.timeAndLocation.Trustworthiness;

import org.joda.time.Duration;

public class ArlLocation {

    private final Location location;
    private final float trustworthyAccuracyBound;
    private final Duration expirationInterval;

    ArlLocation(Location location, float trustworthyAccuracyBound, Duration expirationInterval) {
        this.location = location;
        this.trustworthyAccuracyBound = trustworthyAccuracyBound;
        this.expirationInterval = expirationInterval;
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    /** Trustworthy when the fix is within the accuracy bound and not older than the expiration interval. */
    public Trustworthiness getTrustworthiness() {
        boolean fresh = expirationInterval == null
                || System.currentTimeMillis() - location.getTime() <= expirationInterval.getMillis();
        return location.hasAccuracy() && location.getAccuracy() <= trustworthyAccuracyBound && fresh
                ? Trustworthiness.Trustworthy : Trustworthiness.Untrustworthy;
    }

    public float getTrustworthyAccuracyBound() {
        return trustworthyAccuracyBound;
    }

    public Duration getExpirationInterval() {
        return expirationInterval;
    }
}
