/*
 * Lists port calls and stores the chosen one as the application-wide current port call, which
 * other presenters such as SelectMilestoneClusterPresenter read for their queries.
 */
package arl.terminal.marinelogger.ui.presenters;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.db.PortCallDBRepository;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.services.PortCallService;

import java.util.List;

public class SelectPortCallPresenter extends BasePresenter<IView> {
    private PortCallService portCallService;

    public SelectPortCallPresenter() { }

    @Override
    public void initServices() {
        portCallService = new PortCallService(new PortCallDBRepository());
    }

    /**
     * Call initServices before getPortCalls or getLastPortCall, since the service starts out null.
     */
    public List<PortCall> getPortCalls() {
        return portCallService.getPortCalls();
    }

    public PortCall getLastPortCall() {
        return portCallService.getLastPortCall();
    }

    public void selectPortCall(PortCall portCall) {

        MarineLoggerApplication.getInstance().setCurrentPortCall(portCall);
    }
}
