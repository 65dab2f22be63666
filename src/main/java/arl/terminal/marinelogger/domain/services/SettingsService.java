/*
 * Stores and reads a single Setting record through a generic repository. Saving also pushes the
 * GPS data expiration interval into the shared location provider's options and hands the setting
 * to the application. Failures are logged and give null, an empty version string or nothing.
 */
package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.repository.IRepository;

import com.arl.shipping.general.timeAndLocation.location.ArlLocationProvider;
import com.arl.shipping.general.timeAndLocation.location.ArlLocationProviderOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsService {

    private static final Logger logger = LoggerFactory.getLogger(SettingsService.class);

    private IRepository<Setting> repository;

    public SettingsService(IRepository<Setting> repository){
        this.repository = repository;
    }

    public Setting getFirstOrDefault(){
        try{
            return repository.getFirstOrDefault();
        }catch(Exception ex){
            logger.error("Error in getFirstOrDefault. Cause: " + ex.getMessage());
        }
        return null;
    }

    public void add(Setting setting){
        try{
            // The record is written before the location provider and application are updated; if a
            // later step throws, the stored setting is not reflected in the application.
            repository.addOrUpdate(setting);

            ArlLocationProviderOptions options = ArlLocationProvider.getInstance().getOptions();
            // setExpirationTime returns the options to use, which are then set back on the
            // provider.
            options = options.setExpirationTime(setting.getGpsDataExpirationInterval().toStandardDuration());
            ArlLocationProvider.getInstance().setOptions(options);

            MarineLoggerApplication.getInstance().refreshSettings(setting);
        }catch(Exception ex){
            logger.error("Error saving setting to repository. Cause: " + ex.getMessage());
        }
    }

    public void truncate(){
        try {
            repository.deleteAll();
        } catch (Exception ex) {
            logger.error("Error deleting all records from setting repository. Cause: " + ex.getMessage());
        }
    }

    public String getVersion() {
        try {
            Setting setting = repository.getFirstOrDefault();
            // An empty string stands in for both a missing setting and a failed read.
            return setting != null ? setting.getVersion() : "";
        } catch (Exception ex) {
            logger.error("Error getting setting from repository. Cause: " + ex.getMessage());
            return "";
        }
    }
}
