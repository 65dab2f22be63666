/*
 * Thin pass-through that reads the stored device name from its key-value repository, with no
 * caching and no exception handling.
 */
package arl.terminal.marinelogger.domain.services.about;

import arl.terminal.marinelogger.db.keyValue.DeviceNameKeyValueRepository;

public class DeviceNameService {

    private DeviceNameKeyValueRepository repository;

    public DeviceNameService(DeviceNameKeyValueRepository repository) {
        this.repository = repository;
    }

    public String getFirstOrDefault() {
        return repository.getFirstOrDefault();
    }
}
