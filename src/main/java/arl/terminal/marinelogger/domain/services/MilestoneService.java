/*
 * Serves milestone data from a single repository: lists milestones of a cluster or under a parent
 * sorted by level, replaces the stored set with milestones built from API DTOs, reports which
 * image identifiers need fetching and reads cluster names. Failures are logged and replaced by
 * null, false or an empty list. getNewImageIdentifiers compares each DTO version against the one
 * version the repository stores, which setMilestoneImageVersion updates.
 */
package arl.terminal.marinelogger.domain.services;

import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneIconDTO;
import arl.terminal.marinelogger.domain.repository.IMilestoneRepository;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MilestoneService {
    private static final Logger logger = LoggerFactory.getLogger(MilestoneService.class);

    private IMilestoneRepository repository;

    public MilestoneService(IMilestoneRepository repository) {
        this.repository = repository;
    }

    public List<Milestone> getMilestonesByClusterIdOrderedByLevel(String milestoneClusterId){
        try{
            List<Milestone> milestones = repository.getMilestonesByClusterId(milestoneClusterId);
            // Sorts the repository's list in place by ascending level using compareTo on the level
            // object; a null level throws and the method returns an empty list.
            Collections.sort(milestones,(o1,o2) -> o1.getLevel().compareTo(o2.getLevel()));
            return milestones;
        }catch(Exception ex){
            logger.error("Error getMilestonesByClusterIdOrderedByLevel. Cause: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    public List<Milestone> getMilestonesByParentIdOrderedByLevel(String parentId, String milestoneClusterId){
        try{
            List<Milestone> milestones = repository.getMilestonesByParentId(parentId, milestoneClusterId);
            // Same in-place ascending level sort as the cluster query.
            Collections.sort(milestones,(o1,o2) -> o1.getLevel().compareTo(o2.getLevel()));
            return milestones;
        }catch(Exception ex){
            logger.error("Error getMilestonesByParentIdOrderedByLevel. Cause: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Conversion from DTOs happens inside the try, so a conversion error also yields false; a null
     * DTO list reaches refreshWith as null.
     */
    public boolean syncWith(List<MilestoneDTO> milestones) throws Exception {
        try {
            return repository.refreshWith(getMilestonesFromDTO(milestones));
        }catch (Exception ex){
            logger.error("Error syncWith. Cause: " + ex.getMessage());
            return false;
        }
    }

    public Milestone getMilestone(String milestoneId){
        try{
            return repository.getFirstOrDefaultById(milestoneId);
        }catch(Exception ex){
            logger.error("Error in getMilestone(). Cause: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Collect all Milestone imageIdentifiers in database
     *
     * @return A List of Strings of milestone image identifiers in database
     */
    public List<String> getAllImageIdentifiers() throws Exception {
        // On failure the identifiers gathered so far are returned, so the list can be partial; it
        // holds one entry per milestone, in repository order.
        List<String> imageIdentifiers = new ArrayList<>();
        try {
            List<Milestone> milestones = repository.getAllMilestones();
            for (Milestone milestone : milestones) {
                imageIdentifiers.add(milestone.getImageIdentifier());
            }
        } catch (Exception ex) {
            logger.error("Error getAllImageIdentifiers. Cause: " + ex.getMessage());
        }
        return imageIdentifiers;
    }

    /**
     * Returns null, not false, when the check fails.
     */
    public Boolean IsExistDurationMilestoneInApplication(){
        try {
            return repository.IsExistDurationMilestoneInApplication();
        } catch (Exception ex) {
            logger.error("Error IsExistDurationMilestoneInApplication. Cause: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Retrieve all new image identifiers from a list of milestones from the API ( MilestoneDTO )
     * @see #getAllImageIdentifiers()
     *
     * @param freshMilestones The milestones from the API ( MilestoneDTO )
     * @return A List of Strings listing Milestone imageIdentifiers that are newer than those in
     * your existing repository.
     */
    public List<String> getNewImageIdentifiers(List<MilestoneDTO> freshMilestones) throws Exception {
        List<String> imageIdentifiers = new ArrayList<>();
        try {
            // An identifier is included when no stored version exists, the DTO has no version, or
            // the DTO version is strictly later. With a stored 10:00, a DTO at 10:00 is left out
            // and one at 10:01 is included. On failure the partial list is returned.
            DateTime version = repository.getMilestoneVersion();
            for (MilestoneDTO milestone : freshMilestones) {
                if (version == null
                        || milestone.version == null
                        || milestone.version.isAfter(version)) {
                    imageIdentifiers.add(milestone.imageIdentifier);
                }
            }
        } catch (Exception ex) {
            logger.error("Error getNewImageIdentifiers. Cause: " + ex.getMessage());
        }
        return imageIdentifiers;
    }

    public void setMilestoneImageVersion(MilestoneIconDTO dto) throws Exception {
        try {
            repository.setVersion(dto);
        } catch (Exception ex) {
            logger.error("Error setMilestoneImageVersion. Cause: " + ex.getMessage());
        }
    }

    /**
     * Empty list on failure.
     */
    public List<MilestoneCluster> getNotDeletedClustersOrderedByName() {
        try {
            return repository.getNotDeletedClustersOrderedByName();
        }catch (Exception e){
            logger.error("Error getNotDeletedClustersOrderedByName. Cause: " + e.getMessage());
        }
        return new ArrayList<>();
    }

    public String getFirstOrDefaultMilestoneClusterNameById (String key) {
        try{
            return repository.getFirstOrDefaultMilestoneClusterNameById(key);
        }catch (Exception e){
            logger.error("Error getFirstOrDefaultMilestoneClusterNameById. Cause: " + e.getMessage());
        }
        return null;
    }

    public Milestone getFirstOrDefaultById(String key) {
        try{
            return repository.getFirstOrDefaultById(key);
        }catch (Exception e){
            logger.error("Error getFirstOrDefaultById. Cause: " + e.getMessage());
        }
        return null;
    }

    /**
     * A null list gives null, which syncWith passes on to refreshWith.
     */
    private List<Milestone> getMilestonesFromDTO(List<MilestoneDTO> milestoneDTOS){
        if(milestoneDTOS == null) return null;

        List<Milestone> milestones = new ArrayList<>();
        for (MilestoneDTO milestoneDTO : milestoneDTOS) {
            milestones.add(new Milestone(milestoneDTO));
        }
        return milestones;
    }

    /**
     * Keeps the milestones at the current level or at the next level chosen by getNextLevelValue.
     * For levels [1, 1, 2, 3] and current level 1, the next level is 2 and the result holds the
     * two level-1 items and the level-2 item.
     */
    private List<Milestone> getCurrentAndNextLevelMilestones(List<Milestone> milestones, int currentLevelMilestone){
        List<Milestone> filteredMilestones = new ArrayList<>();
        int nextLevelMilestone = getNextLevelValue(milestones,currentLevelMilestone);
        for (Milestone item : milestones) {
            if(item.getLevel() == currentLevelMilestone || item.getLevel() == nextLevelMilestone){
                filteredMilestones.add(item);
            }
        }
        return filteredMilestones;
    }

    private int getNextLevelValue(List<Milestone> milestones, int currentLevelMilestone) {
        // Takes the first milestone in list order whose level exceeds the current one, so it is
        // the smallest higher level only if the list is sorted ascending. For [1, 3, 2] and
        // current 1 it gives 3.
        Optional<Milestone> nextMilestone = FluentIterable.from(milestones).firstMatch((milestone) -> milestone.getLevel() > currentLevelMilestone);
        // With no higher level the current level is returned, so the caller's filter matches only
        // the current level.
        return nextMilestone.orNull() == null ? currentLevelMilestone : nextMilestone.get().getLevel();
    }
}
