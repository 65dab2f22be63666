// Stand-in for the maker's library: one logged photo (its file and description).
package com.arl.shipping.photologging;

import java.io.Serializable;

public class Photo implements Serializable {

    private final String id;
    private final String path;
    private final String description;

    public Photo(String id, String path, String description) {
        this.id = id;
        this.path = path;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }
}
