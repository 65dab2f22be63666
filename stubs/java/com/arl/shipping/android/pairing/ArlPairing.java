// Stand-in for the maker's library: the pairing sign-in service; a non-empty code signs the device in.
package com.arl.shipping.android.pairing;

import android.content.Context;

public class ArlPairing {

    private static final String PREFERENCES = "arl_pairing";
    private static final String SIGNED_IN = "signedIn";

    public static boolean pair(Context context, String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(SIGNED_IN, true).commit();
    }

    public static boolean isAuthenticated(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(SIGNED_IN, false);
    }
}
