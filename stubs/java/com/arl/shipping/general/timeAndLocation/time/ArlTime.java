// Stand-in for the maker's library: a time reading with its trustworthiness.
package com.arl.shipping.general.timeAndLocation.time;

import com.arl.shipping.general.timeAndLocation.Trustworthiness;

import org.joda.time.DateTime;

public class ArlTime {

    private final DateTime time;
    private final Trustworthiness trustworthiness;

    public ArlTime(DateTime time, Trustworthiness trustworthiness) {
        this.time = time;
        this.trustworthiness = trustworthiness;
    }

    public DateTime getTime() {
        return time;
    }

    public Trustworthiness getTrustworthiness() {
        return trustworthiness;
    }
}
