package arl.terminal.marinelogger.domain.services;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import arl.terminal.marinelogger.FlavorSettings;
import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.db.LogPhotoDBRepository;
import arl.terminal.marinelogger.db.MilestoneDBRepository;
import arl.terminal.marinelogger.db.MilestoneLogDBRepository;
import arl.terminal.marinelogger.db.PortCallDBRepository;
import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.domain.entities.Comment;
import arl.terminal.marinelogger.domain.entities.LogPhoto;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.domain.entities.MilestoneLogAdditionalField;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneDTO;
import arl.terminal.marinelogger.domain.entities.dto.MilestoneIconDTO;

import com.arl.shipping.android.cloud.CloudServer;
import com.arl.shipping.android.sync.SyncState;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One sync with the cloud server: uploads the confirmed unsent logs with their unsent photos (when
 * the account may sync to the cloud), stores the server's settings,
 * port calls, milestones and new icons, trims old logs, then broadcasts the outcome.
 */
public class SyncService {
    private static final Logger logger = LoggerFactory.getLogger(SyncService.class);

    /** The server sends and takes times and intervals as ISO text. */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, (JsonSerializer<DateTime>) (v, t, c) -> new JsonPrimitive(v.toString()))
            .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (j, t, c) -> DateTime.parse(j.getAsString()))
            .registerTypeAdapter(Period.class, (JsonDeserializer<Period>) (j, t, c) -> Period.parse(j.getAsString()))
            .create();

    private final Context context;

    public SyncService(Context context) {
        this.context = context;
    }

    /** False, with the error broadcast, when the server fails or the milestones cannot be stored. */
    public boolean sync() {
        MarineLoggerApplication application = MarineLoggerApplication.getInstance();
        CloudServer server = application.getArlComponent().cloudServer();
        MilestoneLogService milestoneLogService = new MilestoneLogService(new MilestoneLogDBRepository(), new LogPhotoDBRepository());
        LogPhotoService logPhotoService = new LogPhotoService(new LogPhotoDBRepository());
        MilestoneService milestoneService = new MilestoneService(new MilestoneDBRepository());
        // Only the milestone store step or the catch sets this. Upload, settings and port call
        // steps that return normally do not change it.
        boolean isSynced;
        try {
            List<LogUpload> logs = new ArrayList<>();
            List<PhotoUpload> photos = new ArrayList<>();
            // Only an account that may sync to the cloud uploads; a free one keeps its logs on the device.
            if (!application.isFreeVersion()) {
                for (MilestoneLog log : milestoneLogService.getNotSyncedMilestoneLogs()) {
                    logs.add(new LogUpload(log));
                    // The list includes photos already sent; only unsent ones whose file exists
                    // are uploaded.
                    for (LogPhoto photo : log.getPhotos()) {
                        File picture = new File(photo.getPath());
                        // A photo whose file is missing is not sent, so it stays unsent.
                        if (!photo.getIsSent() && picture.exists()) {
                            // The whole file is read into memory and later sent as Base64, about
                            // 4/3 its size: a 3 MB picture becomes about 4 MB of text.
                            photos.add(new PhotoUpload(photo, Files.toByteArray(picture)));
                        }
                    }
                }
            }
            // With no logs there are no photos either, because photos are gathered only through
            // logs.
            if (!logs.isEmpty()) {
                // The logs are marked sent after their photos went up, so a failed photo upload sends both again.
                String[] sentLogIds = gson.fromJson(server.post("milestoneLogs", gson.toJson(logs)), String[].class);
                if (!photos.isEmpty()) {
                    // Only the photo ids the server returns are marked sent; any others go up
                    // again on the next sync.
                    logPhotoService.setAsSent(gson.fromJson(server.post("logPhotos", gson.toJson(photos)), String[].class));
                }
                // Marks the log ids the server returned, which may differ from the ids that were
                // sent.
                milestoneLogService.setAsSent(sentLogIds);
            }

            // Settings and port calls are fetched even when nothing was uploaded, including on a
            // free account.
            new SettingsService(new SettingsDBRepository()).add(gson.fromJson(server.get("settings"), Setting.class));
            List<PortCall> portCalls = gson.fromJson(server.get("portCalls"), new TypeToken<List<PortCall>>() { }.getType());
            new PortCallService(new PortCallDBRepository()).refreshWith(portCalls);

            List<MilestoneDTO> milestones = gson.fromJson(server.get("milestones"), new TypeToken<List<MilestoneDTO>>() { }.getType());
            List<String> newImageIdentifiers = milestoneService.getNewImageIdentifiers(milestones);
            // A false result here is the only failure that does not throw. Icons are still
            // processed and old logs still trimmed after it.
            isSynced = milestoneService.syncWith(milestones);
            // Every icon is downloaded, but only those whose identifier is new are stored.
            for (MilestoneIconDTO icon : gson.fromJson(server.get("icons"), MilestoneIconDTO[].class)) {
                if (newImageIdentifiers.contains(icon.imageIdentifier)) {
                    milestoneService.setMilestoneImageVersion(icon);
                }
            }

            // Trimming runs only when every earlier step returned without throwing.
            milestoneLogService.deleteOldMilestoneLogs();
        } catch (Exception ex) {
            // Any exception, including a malformed server response, ends the sync here. Steps
            // already done are not undone.
            logger.error("Error in sync(). Cause: " + ex.getMessage());
            isSynced = false;
        }
        // Status and broadcast are sent both on success and after a caught exception, so listeners
        // always hear an outcome.
        application.setSyncStatus(isSynced ? SyncState.synced : SyncState.sync_error);
        context.sendBroadcast(new Intent(isSynced ? FlavorSettings.getIntentSyncSuccess() : FlavorSettings.getIntentSyncError()));
        return isSynced;
    }

    /** A log as the server takes it: its fields and comments; its photos go up as PhotoUploads. */
    private static class LogUpload {
        String id, portCallId, milestoneClusterId, milestoneId, parentGroupLogId, previousVersionId;
        boolean isRemoved;
        DateTime occurred, finishTimestamp;
        /**
         * Gson leaves null values out of the JSON by default, so a log without a location or
         * finish time sends no such keys.
         */
        Double locationLongitude, locationLatitude;
        /**
         * Gson writes every non-transient field of these objects as it stands.
         */
        List<MilestoneLogAdditionalField> fields;
        List<Comment> comments;

        LogUpload(MilestoneLog log) {
            id = log.getId();
            portCallId = log.getPortCallId();
            milestoneClusterId = log.getMilestoneClusterId();
            milestoneId = log.getMilestoneId();
            parentGroupLogId = log.getParentGroupLogId();
            previousVersionId = log.getPreviousVersionId();
            isRemoved = log.getIsRemoved();
            occurred = log.getOccurred();
            finishTimestamp = log.getFinishTimestamp();
            locationLongitude = log.getLocationLongitude();
            locationLatitude = log.getLocationLatitude();
            fields = log.getAdditionalFields();
            comments = log.getCommentList();
        }
    }

    /** A photo as the server takes it: its ids, description and the picture file's bytes as Base64 text. */
    private static class PhotoUpload {
        String id, milestoneLogId, description, picture;

        PhotoUpload(LogPhoto photo, byte[] bytes) {
            id = photo.getId();
            milestoneLogId = photo.getMilestoneLogId();
            description = photo.getDescription();
            // NO_WRAP keeps the Base64 on one line, without a line break every 76 characters.
            picture = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }
}
