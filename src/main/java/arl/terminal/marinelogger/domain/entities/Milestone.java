/*
 * Holds one milestone and its icon, built either from stored columns or from a transfer object. A
 * milestone built from a transfer object carries its own lists of configuration fields and
 * clusters, and has no icon or version yet. A milestone loaded from the database starts with both
 * lists null. Once MilestoneDao has set the session, the first call to getConfigurationFields
 * loads the rows and keeps them, while clusters are never loaded. The bitmap methods decode the
 * stored icon, or fall back to a bundled drawable when none is stored.
 */
package arl.terminal.marinelogger.domain.entities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.domain.entities.dto.ConfigurationFieldDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneClusterDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Milestone {

    /**
     * Edge length in pixels of the scaled icon. Scaling to a square stretches any icon that is not
     * square.
     */
    private static final int COMPRESSED_SIZE = 96;

    private String id;
    private String name;
    private String colour;
    private Integer level;
    private BehaviourType behaviourType;
    private String imageIdentifier;
    /** Icon PNG bytes; null until the icon is downloaded. */
    private byte[] image;
    private DateTime version;
    private String parentId;

    private List<ConfigurationField> configurationFields;
    private List<MilestoneCluster> clusters;

    /**
     * Set by MilestoneDao when the entity is attached. Being transient keeps it out of Java
     * serialization.
     */
    private transient DaoSession daoSession;

    public Milestone(String id, String name, String colour, Integer level, BehaviourType behaviourType,
            String imageIdentifier, byte[] image, DateTime version, String parentId) {
        this.id = id;
        this.name = name;
        this.colour = colour;
        this.level = level;
        this.behaviourType = behaviourType;
        this.imageIdentifier = imageIdentifier;
        this.image = image;
        this.version = version;
        this.parentId = parentId;
    }

    /** The icon and its version are not in the DTO; the sync sets them from the icon list. */
    public Milestone(MilestoneDTO dto) {
        // The behaviour code from the transfer object is resolved to the enum here, and the icon
        // and version start as null.
        this(dto.id, dto.name, dto.colour, dto.level, BehaviourType.resolve(dto.behaviourType),
                dto.imageIdentifier, null, null, dto.parentId);
        // Both lists are made non-null even when the transfer object has none. As a result,
        // getConfigurationFields never queries the database for a milestone built this way.
        configurationFields = new ArrayList<>();
        if (dto.configurationFields != null) {
            for (ConfigurationFieldDTO field : dto.configurationFields) {
                configurationFields.add(new ConfigurationField(field));
            }
        }
        clusters = new ArrayList<>();
        if (dto.clusters != null) {
            for (MilestoneClusterDTO cluster : dto.clusters) {
                clusters.add(new MilestoneCluster(cluster));
            }
        }
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColour() {
        return colour;
    }

    public Integer getLevel() {
        return level;
    }

    public BehaviourType getBehaviourType() {
        return behaviourType;
    }

    public String getImageIdentifier() {
        return imageIdentifier;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public DateTime getVersion() {
        return version;
    }

    public void setVersion(DateTime version) {
        this.version = version;
    }

    public String getParentId() {
        return parentId;
    }

    public List<MilestoneCluster> getClusters() {
        return clusters;
    }

    public List<ConfigurationField> getConfigurationFields() {
        // Loads only once: after the first query the list is kept, even when it is empty, so rows
        // written later are not seen by this object. Without a session and without a list, this
        // returns null.
        if (configurationFields == null && daoSession != null) {
            configurationFields = daoSession.getConfigurationFieldDao()._queryMilestone_ConfigurationFields(id);
        }
        return configurationFields;
    }

    /** The fields of the given cluster and those bound to no cluster, in field order. */
    public List<ConfigurationField> getConfigurationFieldsForCluster(String clusterId) {
        // Example: with field A in no cluster, B in c1 and C in c2, asking for c1 gives [A, B].
        // Asking for a null clusterId gives only A, because equals(null) is false.
        List<ConfigurationField> fields = new ArrayList<>();
        if (getConfigurationFields() != null) {
            // Iterates the field directly, relying on the getConfigurationFields call just above
            // to have filled it.
            for (ConfigurationField field : configurationFields) {
                if (field.getMilestoneClusterId() == null || field.getMilestoneClusterId().equals(clusterId)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public Bitmap getBitmap(Resources resources) {
        // Without stored bytes, the bundled drawable is decoded instead. BitmapFactory returns
        // null for bytes it cannot decode.
        return image == null
                ? BitmapFactory.decodeResource(resources, R.drawable.cl_logo_256)
                : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public Bitmap getBitmapCompressed(Resources resources) {
        Bitmap bitmap = getBitmap(resources);
        // A failed decode is passed on as null, because createScaledBitmap would fail if given a
        // null bitmap.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, COMPRESSED_SIZE, COMPRESSED_SIZE, true);
    }
}
