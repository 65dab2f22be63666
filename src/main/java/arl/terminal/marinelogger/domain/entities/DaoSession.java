/*
 * Builds one DAO per entity from a shared map of configurations, giving each DAO its own cloned
 * configuration with the requested identity scope. Each DAO is registered under its entity class
 * so the base session's generic calls can find it. The constructor runs once per session, and the
 * getters then hand out the same DAO objects for the session's whole life. Each DAO receives this
 * session; MilestoneDao keeps it so that loaded milestones can fetch their fields on demand.
 */
package arl.terminal.marinelogger.domain.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each on its own copy of the master's configuration.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The fields are final and set only in the constructor, so each session holds exactly one DAO
     * per entity.
     */
    private final ConfigurationFieldDao configurationFieldDao;
    private final LogPhotoDao logPhotoDao;
    private final MilestoneDao milestoneDao;
    private final MilestoneClusterDao milestoneClusterDao;
    private final MilestoneClusterRelationDao milestoneClusterRelationDao;
    private final MilestoneLogDao milestoneLogDao;
    private final MilestoneLogAdditionalFieldDao milestoneLogAdditionalFieldDao;
    private final PortCallDao portCallDao;
    private final SettingDao settingDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        configurationFieldDao = new ConfigurationFieldDao(config(daoConfigMap, ConfigurationFieldDao.class, type), this);
        logPhotoDao = new LogPhotoDao(config(daoConfigMap, LogPhotoDao.class, type), this);
        milestoneDao = new MilestoneDao(config(daoConfigMap, MilestoneDao.class, type), this);
        milestoneClusterDao = new MilestoneClusterDao(config(daoConfigMap, MilestoneClusterDao.class, type), this);
        milestoneClusterRelationDao = new MilestoneClusterRelationDao(config(daoConfigMap, MilestoneClusterRelationDao.class, type), this);
        milestoneLogDao = new MilestoneLogDao(config(daoConfigMap, MilestoneLogDao.class, type), this);
        milestoneLogAdditionalFieldDao = new MilestoneLogAdditionalFieldDao(config(daoConfigMap, MilestoneLogAdditionalFieldDao.class, type), this);
        portCallDao = new PortCallDao(config(daoConfigMap, PortCallDao.class, type), this);
        settingDao = new SettingDao(config(daoConfigMap, SettingDao.class, type), this);

        // Registration maps each entity class to its DAO. The base session uses this map for
        // entity-level calls such as insert or delete, so an entity class left out here cannot be
        // used through those calls.
        registerDao(ConfigurationField.class, configurationFieldDao);
        registerDao(LogPhoto.class, logPhotoDao);
        registerDao(Milestone.class, milestoneDao);
        registerDao(MilestoneCluster.class, milestoneClusterDao);
        registerDao(MilestoneClusterRelation.class, milestoneClusterRelationDao);
        registerDao(MilestoneLog.class, milestoneLogDao);
        registerDao(MilestoneLogAdditionalField.class, milestoneLogAdditionalFieldDao);
        registerDao(PortCall.class, portCallDao);
        registerDao(Setting.class, settingDao);
    }

    /**
     * The configuration is cloned before its scope is set, so sessions built from the same map do
     * not share one identity scope. The map must hold an entry for every DAO class; otherwise get
     * returns null and clone throws a NullPointerException.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ConfigurationFieldDao getConfigurationFieldDao() {
        return configurationFieldDao;
    }

    public LogPhotoDao getLogPhotoDao() {
        return logPhotoDao;
    }

    public MilestoneDao getMilestoneDao() {
        return milestoneDao;
    }

    public MilestoneClusterDao getMilestoneClusterDao() {
        return milestoneClusterDao;
    }

    public MilestoneClusterRelationDao getMilestoneClusterRelationDao() {
        return milestoneClusterRelationDao;
    }

    public MilestoneLogDao getMilestoneLogDao() {
        return milestoneLogDao;
    }

    public MilestoneLogAdditionalFieldDao getMilestoneLogAdditionalFieldDao() {
        return milestoneLogAdditionalFieldDao;
    }

    public PortCallDao getPortCallDao() {
        return portCallDao;
    }

    public SettingDao getSettingDao() {
        return settingDao;
    }
}
