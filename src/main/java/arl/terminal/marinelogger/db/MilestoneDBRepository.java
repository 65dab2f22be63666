/*
 * Keeps the local milestone catalogue: milestones, their configuration fields, clusters, and the
 * links between milestones and clusters. refreshWith replaces all four tables in one transaction
 * and carries stored icon images and versions over by image identifier. setVersion then writes
 * downloaded icons onto matching milestones, and getMilestoneVersion reports the newest icon
 * version stored.
 */
package arl.terminal.marinelogger.db;

import android.util.Base64;

import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.ConfigurationField;
import arl.terminal.marinelogger.domain.entities.DaoSession;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.entities.MilestoneClusterDao;
import arl.terminal.marinelogger.domain.entities.MilestoneClusterRelation;
import arl.terminal.marinelogger.domain.entities.MilestoneDao;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneIconDTO;
import arl.terminal.marinelogger.domain.repository.IMilestoneRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class MilestoneDBRepository implements IMilestoneRepository {

    /**
     * Subquery that selects the milestones linked to one cluster through the relation table. T is
     * the alias greenDAO gives the milestone table in raw queries, and the ? takes the cluster id.
     */
    private static final String IN_CLUSTER =
            "T.\"id\" IN (SELECT \"milestoneId\" FROM MilestonesClustersRelations WHERE \"milestoneClusterId\" = ?)";

    private DaoSession session() {
        return DatabaseManager.getInstance().getDaoSession();
    }

    @Override
    public List<Milestone> getMilestonesByClusterId(String milestoneClusterId) {
        // There is no ORDER BY, so the order is whatever SQLite returns.
        return session().getMilestoneDao().queryRaw("WHERE " + IN_CLUSTER, milestoneClusterId);
    }

    @Override
    public List<Milestone> getMilestonesByParentId(String parentId, String milestoneClusterId) {
        // The parent id is bound first and the cluster id second, matching the order of the two
        // placeholders.
        return session().getMilestoneDao().queryRaw("WHERE T.\"parentId\" = ? AND " + IN_CLUSTER,
                parentId, milestoneClusterId);
    }

    /**
     * Stored icons are kept for the new milestones with the same image identifier, since the
     * icons come in a separate list and only when they are newer.
     */
    @Override
    public boolean refreshWith(List<Milestone> milestones) {
        DaoSession session = session();
        session.runInTx(() -> {
            // Keyed by image identifier: when several old milestones share one, the last loaded
            // wins, and a null identifier is a valid HashMap key.
            Map<String, Milestone> icons = new HashMap<>();
            for (Milestone old : session.getMilestoneDao().loadAll()) {
                icons.put(old.getImageIdentifier(), old);
            }
            // Clusters and relations are cleared as well, so a cluster that no new milestone
            // references is gone after the refresh.
            session.getMilestoneDao().deleteAll();
            session.getConfigurationFieldDao().deleteAll();
            session.getMilestoneClusterDao().deleteAll();
            session.getMilestoneClusterRelationDao().deleteAll();
            for (Milestone milestone : milestones) {
                Milestone icon = icons.get(milestone.getImageIdentifier());
                if (icon != null) {
                    milestone.setImage(icon.getImage());
                    // The version is carried along with the image, so getMilestoneVersion reflects
                    // the icons actually stored.
                    milestone.setVersion(icon.getVersion());
                }
                session.getMilestoneDao().insert(milestone);
                for (ConfigurationField field : milestone.getConfigurationFields()) {
                    // Each field gets the milestone's id before insert, which links it to that
                    // milestone.
                    field.setMilestoneId(milestone.getId());
                    session.getConfigurationFieldDao().insert(field);
                }
                for (MilestoneCluster cluster : milestone.getClusters()) {
                    // insertOrReplace is used because several milestones can list the same
                    // cluster; a plain insert would hit its key a second time.
                    session.getMilestoneClusterDao().insertOrReplace(cluster);
                    session.getMilestoneClusterRelationDao().insert(
                            new MilestoneClusterRelation(null, milestone.getId(), cluster.getId()));
                }
            }
        });
        // The method always returns true; a failure inside the transaction comes out as an
        // exception instead.
        return true;
    }

    @Override
    public Milestone getFirstOrDefaultById(String id) {
        return session().getMilestoneDao().load(id);
    }

    @Override
    public List<Milestone> getAllMilestones() {
        return session().getMilestoneDao().loadAll();
    }

    @Override
    public Boolean IsExistDurationMilestoneInApplication() {
        // True when at least one stored milestone has the Durational behaviour code, 1.
        return session().getMilestoneDao().queryBuilder()
                .where(MilestoneDao.Properties.BehaviourType.eq(BehaviourType.Durational.getValue())).count() > 0;
    }

    @Override
    public DateTime getMilestoneVersion() {
        // Linear scan that keeps the latest non-null version; for example, versions at 10:00, null
        // and 12:00 give 12:00. When no milestone has a version, the result is null.
        DateTime version = null;
        for (Milestone milestone : getAllMilestones()) {
            if (milestone.getVersion() != null && (version == null || milestone.getVersion().isAfter(version))) {
                version = milestone.getVersion();
            }
        }
        return version;
    }

    @Override
    public void setVersion(MilestoneIconDTO icon) {
        MilestoneDao dao = session().getMilestoneDao();
        // Every milestone sharing the image identifier gets the icon, so one download covers all
        // of them.
        List<Milestone> milestones = dao.queryBuilder()
                .where(MilestoneDao.Properties.ImageIdentifier.eq(icon.imageIdentifier)).list();
        for (Milestone milestone : milestones) {
            // The icon arrives as Base64 text; malformed text makes Base64.decode throw
            // IllegalArgumentException.
            milestone.setImage(Base64.decode(icon.image, Base64.DEFAULT));
            milestone.setVersion(icon.version);
        }
        // All matches are written in one batch; when nothing matched, the update writes nothing.
        dao.updateInTx(milestones);
    }

    @Override
    public List<MilestoneCluster> getNotDeletedClustersOrderedByName() {
        // Sorted ascending by name using SQLite's default binary collation, so uppercase names
        // come before lowercase ones.
        return session().getMilestoneClusterDao().queryBuilder()
                .where(MilestoneClusterDao.Properties.IsDeleted.eq(false))
                .orderAsc(MilestoneClusterDao.Properties.Name).list();
    }

    @Override
    public String getFirstOrDefaultMilestoneClusterNameById(String id) {
        MilestoneCluster cluster = session().getMilestoneClusterDao().load(id);
        // An unknown id gives null instead of throwing.
        return cluster == null ? null : cluster.getName();
    }
}
