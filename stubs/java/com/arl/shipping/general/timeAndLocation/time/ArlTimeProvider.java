// Stand-in for the maker's library: the time provider; gives the device clock (the time-server URL is kept, never called).
package com.arl.shipping.general.timeAndLocation.time;

import android.content.Context;

import com.arl.shipping.general.timeAndLocation.Trustworthiness;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ArlTimeProvider {

    private static ArlTimeProvider instance;

    private final Context context;
    private String timeServerUrl;

    private ArlTimeProvider(Context context) {
        this.context = context;
    }

    public static ArlTimeProvider create(Context context) {
        return new ArlTimeProvider(context);
    }

    public static ArlTimeProvider getInstance() {
        return instance;
    }

    public ArlTimeProvider timeServerUrl(String timeServerUrl) {
        this.timeServerUrl = timeServerUrl;
        return this;
    }

    public void start() {
        instance = this;
    }

    /** The device clock is not checked against a server, so it is untrustworthy. */
    public ArlTime get() {
        return new ArlTime(DateTime.now(DateTimeZone.UTC), Trustworthiness.Untrustworthy);
    }
}
