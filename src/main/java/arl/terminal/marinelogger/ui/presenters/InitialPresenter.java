/*
 * Decides whether the initial screen must run a sync, using the services that initServices
 * creates.
 */
package arl.terminal.marinelogger.ui.presenters;

import arl.terminal.marinelogger.db.PortCallDBRepository;
import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.services.PortCallService;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.ui.view.initialSync.IInitialView;

public class InitialPresenter extends BasePresenter<IInitialView> {

    private SettingsService settingsService;
    private PortCallService portCallService;

    public InitialPresenter() {
    }

    @Override
    public void initServices() {
        settingsService = new SettingsService(new SettingsDBRepository());
        portCallService = new PortCallService(new PortCallDBRepository());
    }

    /**
     * initServices must run first, since both services start out null. A sync is needed when there
     * are no port calls or no setting is stored; both must exist to skip it.
     */
    public boolean isSyncNeeded() {
        final Setting setting = settingsService.getFirstOrDefault();

        return !portCallService.hasPortCalls() || setting == null;
    }
}
