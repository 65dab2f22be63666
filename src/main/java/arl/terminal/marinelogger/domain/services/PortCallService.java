/*
 * Wraps the port call database repository so that no database exception reaches the caller. Each
 * method catches the exception, logs its message and returns a fallback instead. The fallbacks are
 * false for hasPortCalls and refreshWith, an empty list for getPortCalls and null for
 * getLastPortCall. A null from getLastPortCall can therefore mean either that there is no port
 * call or that the read failed.
 */
package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.db.PortCallDBRepository;
import arl.terminal.marinelogger.domain.entities.PortCall;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortCallService {
    private static final Logger logger = LoggerFactory.getLogger(PortCallService.class);

    private PortCallDBRepository repository;

    public PortCallService(PortCallDBRepository repository) {
        this.repository = repository;
    }

    public boolean hasPortCalls() {
        try {
            return repository.count() > 0;
        } catch (Exception ex) {
            logger.error("Error in hasPortCalls(). Cause: " + ex.getMessage());
            return false;
        }
    }

    public List<PortCall> getPortCalls() {
        try {
            return repository.getAll();
        } catch (Exception ex) {
            logger.error("Error in getPortCalls(). Cause: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    public PortCall getLastPortCall() {
        try {
            return repository.getLast();
        } catch (Exception ex) {
            logger.error("Error in getLastPortCall(). Cause: " + ex.getMessage());
            return null;
        }
    }

    public boolean refreshWith(List<PortCall> portCalls) {
        try {
            repository.refreshWith(portCalls);
            // True means only that the repository's refreshWith threw nothing.
            return true;
        } catch (Exception ex) {
            logger.error("Error in refreshWith(). Cause: " + ex.getMessage());
            return false;
        }
    }
}
