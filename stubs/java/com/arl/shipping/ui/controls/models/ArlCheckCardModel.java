// Stand-in for the maker's library: one check-list item (text and its OK/FAIL/unset result).
package com.arl.shipping.ui.controls.models;

import java.io.Serializable;

public class ArlCheckCardModel implements Serializable {

    private final String id;
    private Boolean value;
    private final String text;

    public ArlCheckCardModel(String id, Boolean value, String text) {
        this.id = id;
        this.value = value;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }
}
