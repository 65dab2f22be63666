package arl.terminal.marinelogger.common.viewModels;

import arl.terminal.marinelogger.domain.entities.MilestoneLog;

import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;

import java.util.List;

/**
 * Child-list field; its value is the list of the group's child logs.
 */
public class ChildMilestoneLogsFiledViewModel extends ArlFieldViewModel {

    public ChildMilestoneLogsFiledViewModel(String key, List<String> parentKeys, String caption,
                                            List<MilestoneLog> value) {
        // The given list is mutated in place by addMilestoneLogs, so it must be a modifiable list.
        super(key, parentKeys, ArlFieldType.arlChildList, caption, value);
    }

    /**
     * Adds only the logs not in the list yet (by id), so loading the same children again leaves
     * the size unchanged.
     */
    public void addMilestoneLogs(List<MilestoneLog> milestoneLogs) {
        List<MilestoneLog> value = getValue();
        // A duplicate within milestoneLogs itself is also skipped, since value grows as logs are
        // added.
        for (MilestoneLog log : milestoneLogs) {
            boolean exists = false;
            for (MilestoneLog added : value) {
                // Ids are compared with equals, so a log already in the list with a null id
                // throws.
                if (added.getId().equals(log.getId())) exists = true;
            }
            if (!exists) value.add(log);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<MilestoneLog> getValue() {
        return (List<MilestoneLog>) super.getValue();
    }
}
