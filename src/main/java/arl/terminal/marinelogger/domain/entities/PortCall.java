package arl.terminal.marinelogger.domain.entities;

import java.io.Serializable;

import org.joda.time.DateTime;

/** Serializable: the application keeps the current port call in preferences. */
public class PortCall implements Serializable {

    /**
     * Fixed so that a port call already stored in preferences still deserializes after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** getLastPortCall takes the port call with the newest start date. */
    private DateTime startDate;

    public PortCall(String id, String name, DateTime startDate) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DateTime getStartDate() {
        return startDate;
    }
}
