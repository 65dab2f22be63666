// Stand-in for the maker's library: settings of the location provider.
package com.arl.shipping.general.timeAndLocation.location;

import org.joda.time.Duration;

public class ArlLocationProviderOptions {

    float trustworthyAccuracyBound;
    Duration locationFindInterval;
    private Duration expirationTime;

    public float getTrustworthyAccuracyBound() {
        return trustworthyAccuracyBound;
    }

    public Duration getExpirationTime() {
        return expirationTime;
    }

    public ArlLocationProviderOptions setExpirationTime(Duration expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }
}
