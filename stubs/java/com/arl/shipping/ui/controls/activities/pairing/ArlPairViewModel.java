// Stand-in for the maker's library: what the pairing screen shows (background, logo, message).
package com.arl.shipping.ui.controls.activities.pairing;

import android.graphics.drawable.Drawable;

public class ArlPairViewModel {

    private final Drawable background;
    private final Drawable logo;
    private final String message;

    public ArlPairViewModel(Drawable background, Drawable logo, String message) {
        this.background = background;
        this.logo = logo;
        this.message = message;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getLogo() {
        return logo;
    }

    public String getMessage() {
        return message;
    }
}
