/*
 * Room entity holding one downloadable item per URL together with its fetch2 download state and
 * its playback position. Download status is stored as the fetch2 Status int value and mapped,
 * through static tables built once at class load, to an icon code and label
 * (getStatusIconAndLabel) and, for failed downloads, to an error text chosen by errorCode
 * (getErrorMessage). getLocalFile derives the on-disk path from title, itemId and the URL's
 * extension, and the two play checks classify progress against duration.
 */
package com.vallenor.library.downloadManager.db;

import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.vallenor.library.R;
import com.vallenor.library.util.FileUtils;
import com.vallenor.library.util.room.DateTypeConverter;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The url primary key allows one row per URL; the two indices serve lookups by church and area,
 * and by church, area and item.
 */
@Entity(tableName = "DownloadItem",
        indices = {
                @Index(value = {"church_id", "area_id"}),
                @Index(value = {"church_id", "area_id", "item_id"})})
public class DownloadItem {

    private static final boolean DEBUG = false;
    private static final String TAG = DownloadItem.class.getSimpleName();

    // Shared entries for actions not tied to a stored status; downloadStatusIcon is also the value
    // mapped to Status.NONE, so a newly built item's getStatusIconAndLabel() returns this very
    // object.
    private static final StatusData downloadStatusIcon;
    private static final StatusData deleteStatusIcon;
    private static final StatusData stopStatusIcon;
    // Keyed by Status.getValue(), the same int kept in downloadStatus.
    private static final Map<Integer, StatusData> statusIcon;
    // Keyed by fetch2 Error.getValue(), the same int kept in errorCode; read only by
    // getErrorMessage.
    private static final Map<Integer, String> errorMessages;

    static {
        downloadStatusIcon = new StatusData(0xf019, R.string.download_item_status_download, "Download");
        deleteStatusIcon = new StatusData(0xf1f8, R.string.download_item_status_delete, "Delete");
        stopStatusIcon = new StatusData(0xf04d, R.string.download_item_status_stop, "Stop");

        statusIcon = new HashMap<>();
        statusIcon.put(Status.QUEUED.getValue(), new StatusData(0xF017, R.string.download_item_status_enqueued, "Enqueued"));
        statusIcon.put(Status.ADDED.getValue(), new StatusData(0xF017, R.string.download_item_status_added, "Added"));
        // Labels carry positional format specifiers for a caller to fill: DOWNLOADING and PAUSED
        // use %1$s and %2$s, COMPLETED only %2$s and FAILED only %3$s, so a format call given
        // three arguments can serve every label.
        statusIcon.put(Status.DOWNLOADING.getValue(), new StatusData(0xf019, R.string.download_item_status_downloading, "Downloading. Progress: %1$s of %2$s"));
        statusIcon.put(Status.PAUSED.getValue(), new StatusData(0xf04c, R.string.download_item_status_paused, "Paused. Progress: %1$s of %2$s"));
        statusIcon.put(Status.COMPLETED.getValue(), new StatusData(0xf00c, R.string.download_item_status_completed, "Downloaded. File size %2$s"));
        statusIcon.put(Status.FAILED.getValue(), new StatusData(0xf12a, R.string.download_item_status_failed, "Error/Failed: %3$s"));
        // DELETED, CANCELLED, REMOVED and FAILED share one icon code; only the label and string
        // resource tell them apart.
        statusIcon.put(Status.DELETED.getValue(), new StatusData(0xf12a, R.string.download_item_status_delete, "Deleted"));
        statusIcon.put(Status.CANCELLED.getValue(), new StatusData(0xf12a, R.string.download_item_status_cancelled, "Cancelled"));
        statusIcon.put(Status.REMOVED.getValue(), new StatusData(0xf12a, R.string.download_item_status_removed, "Removed"));
        statusIcon.put(Status.NONE.getValue(), downloadStatusIcon);

        errorMessages = new HashMap<>();
        errorMessages.put(com.tonyodev.fetch2.Error.UNKNOWN.getValue(), "Unknown");
        errorMessages.put(com.tonyodev.fetch2.Error.NONE.getValue(), "None");
        errorMessages.put(com.tonyodev.fetch2.Error.FILE_NOT_CREATED.getValue(), "File Not Created");
        errorMessages.put(com.tonyodev.fetch2.Error.CONNECTION_TIMED_OUT.getValue(), "Connection Timed Out");
        errorMessages.put(com.tonyodev.fetch2.Error.UNKNOWN_HOST.getValue(), "Unknown Host");
        errorMessages.put(com.tonyodev.fetch2.Error.HTTP_NOT_FOUND.getValue(), "HTTP Not Found");
        errorMessages.put(com.tonyodev.fetch2.Error.WRITE_PERMISSION_DENIED.getValue(), "Write Permission Denied");
        errorMessages.put(com.tonyodev.fetch2.Error.NO_STORAGE_SPACE.getValue(), "No storage Space");
        errorMessages.put(com.tonyodev.fetch2.Error.NO_NETWORK_CONNECTION.getValue(), "No Network Connection");
        errorMessages.put(com.tonyodev.fetch2.Error.EMPTY_RESPONSE_FROM_SERVER.getValue(), "Empty Response From Server");
        errorMessages.put(com.tonyodev.fetch2.Error.REQUEST_ALREADY_EXIST.getValue(), "Request Already Exist");
        errorMessages.put(com.tonyodev.fetch2.Error.DOWNLOAD_NOT_FOUND.getValue(), "Download Not Found");
        errorMessages.put(com.tonyodev.fetch2.Error.FETCH_DATABASE_ERROR.getValue(), "Fetch Database Error");
        errorMessages.put(com.tonyodev.fetch2.Error.REQUEST_WITH_ID_ALREADY_EXIST.getValue(), "Request With Id Already Exist");
        errorMessages.put(com.tonyodev.fetch2.Error.REQUEST_NOT_SUCCESSFUL.getValue(), "Request Not Successful");
        errorMessages.put(com.tonyodev.fetch2.Error.UNKNOWN_IO_ERROR.getValue(), "Unknown Io Error");
        errorMessages.put(com.tonyodev.fetch2.Error.FILE_NOT_FOUND.getValue(), "File Not Found");
        errorMessages.put(com.tonyodev.fetch2.Error.FETCH_FILE_SERVER_URL_INVALID.getValue(), "Fetch File Server Url Invalid");
        errorMessages.put(com.tonyodev.fetch2.Error.INVALID_CONTENT_HASH.getValue(), "Invalid Content Hash");
        errorMessages.put(com.tonyodev.fetch2.Error.FAILED_TO_UPDATE_REQUEST.getValue(), "Failed To Update Request");
        errorMessages.put(com.tonyodev.fetch2.Error.FAILED_TO_ADD_COMPLETED_DOWNLOAD.getValue(), "Failed To Add Completed Download");
        errorMessages.put(com.tonyodev.fetch2.Error.FETCH_FILE_SERVER_INVALID_RESPONSE.getValue(), "Fetch File Server Invalid Response");
        errorMessages.put(com.tonyodev.fetch2.Error.REQUEST_DOES_NOT_EXIST.getValue(), "Request Does Not Exist");
        errorMessages.put(com.tonyodev.fetch2.Error.ENQUEUE_NOT_SUCCESSFUL.getValue(), "Enqueue Not Successful");
        errorMessages.put(com.tonyodev.fetch2.Error.COMPLETED_NOT_ADDED_SUCCESSFULLY.getValue(), "Completed Not Added Successfully");
        errorMessages.put(com.tonyodev.fetch2.Error.ENQUEUED_REQUESTS_ARE_NOT_DISTINCT.getValue(), "Enqueued Requests Are Not Distinct");
        errorMessages.put(com.tonyodev.fetch2.Error.FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE.getValue(), "Failed To Rename Incomplete Download File");
        errorMessages.put(com.tonyodev.fetch2.Error.FAILED_TO_RENAME_FILE.getValue(), "Failed To Rename File");
        errorMessages.put(com.tonyodev.fetch2.Error.FILE_ALLOCATION_FAILED.getValue(), "File Allocation Failed");

    }

    // Primary key, so a second item with the same URL is the same row.
    @PrimaryKey
    @ColumnInfo(name = "url")
    @NonNull
    private String url;

    @ColumnInfo(name = "church_id")
    @NonNull
    private String churchId;

    @ColumnInfo(name = "area_id")
    @NonNull
    private String areaId;

    @ColumnInfo(name = "item_id")
    @NonNull
    public String itemId;

    @ColumnInfo(name = "title")
    @NonNull
    private String title;

    // -1 from the constructor until an ID is set.
    @ColumnInfo(name = "download_manager_id")
    private int downloadManagerId;

    @ColumnInfo(name = "added_date")
    @TypeConverters(DateTypeConverter.class)
    @NonNull
    private Date addedDate;

    // Holds a fetch2 Status int value, starting at NONE.
    @ColumnInfo(name = "download_status")
    private int downloadStatus;
    // -1 from the constructor until a size is set.
    @ColumnInfo(name = "size")
    private long size;
    @ColumnInfo(name = "downloaded_bytes")
    private long downloadedBytes;

    @ColumnInfo(name = "last_update")
    @TypeConverters(DateTypeConverter.class)
    @NonNull
    private Date lastUpdate;

    @ColumnInfo(name = "is_playing")
    private boolean isPlaying;

    @ColumnInfo(name = "play_duration")
    private long playDuration;

    @ColumnInfo(name = "play_progress")
    private long playProgress;

    @ColumnInfo(name = "last_play_update")
    @TypeConverters(DateTypeConverter.class)
    public Date lastPlayUpdate;

    // Not set by the constructor, so it starts at 0; it only yields a message while downloadStatus
    // is FAILED, and equals ignores it.
    @ColumnInfo(name = "errorCode")
    private int errorCode;

    // Sets defaults: status NONE, no download ID or size (-1), zero bytes, added and last-update
    // time of now, not playing, play duration and progress -1 and no play update time.
    public DownloadItem(@NonNull String url, @NonNull String churchId, @NonNull String areaId,
                        @NonNull String itemId, @NonNull String title) {
        this.url = url;
        this.churchId = churchId;
        this.areaId = areaId;
        this.itemId = itemId;
        this.title = title;
        this.downloadManagerId = -1;
        this.addedDate = new Date();
        this.downloadStatus = Status.NONE.getValue();
        this.size = -1;
        this.downloadedBytes = 0;
        this.lastUpdate = null;
        // lastUpdate and addedDate refer to the same Date instance until one of them is replaced.
        this.lastUpdate = addedDate;

        this.isPlaying = false;
        this.playDuration = -1;
        this.playProgress = -1;
        this.lastPlayUpdate = null;

    }

    public static StatusData getDeleteStatusIconAndLabel() {
        return deleteStatusIcon;
    }

    public static StatusData getDownloadIconAndLabel() {
        return downloadStatusIcon;
    }

    // Returns the static map itself, shared by every item, not a copy.
    public static Map<Integer, StatusData> getStatusIcon() {
        return statusIcon;
    }

    public static StatusData getStopStatusIconAndLabel() {
        return stopStatusIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadItem that = (DownloadItem) o;
        // Compares every column except errorCode; lastPlayUpdate is compared with a null check
        // because the constructor leaves it null.
        return downloadManagerId == that.downloadManagerId &&
                downloadStatus == that.downloadStatus &&
                size == that.size &&
                downloadedBytes == that.downloadedBytes &&
                isPlaying == that.isPlaying &&
                playDuration == that.playDuration &&
                playProgress == that.playProgress &&
                url.equals(that.url) &&
                churchId.equals(that.churchId) &&
                areaId.equals(that.areaId) &&
                itemId.equals(that.itemId) &&
                title.equals(that.title) &&
                addedDate.equals(that.addedDate) &&
                lastUpdate.equals(that.lastUpdate) &&
                (
                        (lastPlayUpdate == null && that.lastPlayUpdate == null) ||
                                (lastPlayUpdate != null && lastPlayUpdate.equals(that.lastPlayUpdate))
                );
    }

    @NonNull
    public Date getAddedDate() {
        return addedDate;
    }

    @NonNull
    public String getAreaId() {
        return areaId;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    public int getDownloadManagerId() {
        return downloadManagerId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        // Null unless the status is FAILED, and also null when errorCode is not a key of
        // errorMessages.
        if (downloadStatus == Status.FAILED.getValue())
            return errorMessages.get(errorCode);
        else
            return null;
    }

    @NonNull
    public String getItemId() {
        return itemId;
    }

    @NonNull
    public Date getLastPlayUpdate() {
        return lastPlayUpdate;
    }

    @NonNull
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public File getLocalFile() {
        // A directory "examplechurchapp" under the public Downloads folder, created on demand on
        // each call.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "examplechurchapp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String[] split = url.split("\\.");
        String ending = "";
        if (split.length > 1) {
            ending = "." + split[split.length - 1];
        }
        // The name is title, underscore, itemId, then the extension, e.g. title "Sunday", itemId
        // "42" gives "Sunday_42.mp3", which is then passed through satinizeFilename.
        String name = FileUtils.INSTANCE.satinizeFilename(title + "_" + itemId + ending);
        File localFile = new File(dir, name);

        return localFile;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public long getSize() {
        return size;
    }

    public StatusData getStatusIconAndLabel() {
        // Null for any status value that is not one of the ten keys in statusIcon.
        return statusIcon.get(downloadStatus);
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes only url and churchId; equals compares both, so equal items always have equal
        // hashes.
        return Objects.hash(url, churchId);
    }

    public boolean isPlayComplete() {
        // A duration of zero or less, including the -1 default, gives no ratio, so play is never
        // complete.
        if (playDuration > 0) {
            float progress = (float) playProgress / (float) playDuration;
            // Strictly above 90%: with duration 600000, progress 550000 gives about 0.917 and
            // counts as complete, while 540000 gives exactly 0.9 and does not.
            return progress > 0.9f;
        }
        return false;
    }

    public boolean isPlayInProgress() {
        // Needs a positive duration and progress above 30 * 1000 = 30000; progress 20000 is never
        // in progress whatever the duration.
        if (playDuration > 0 && playProgress > 30 * 1000) {
            float progress = (float) playProgress / (float) playDuration;
            // With duration 600000, progress 60000 gives 0.1 and counts as in progress; a ratio of
            // exactly 0.9 is neither in progress nor complete.
            return progress < 0.9f;
        }
        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setAddedDate(@NonNull Date addedDate) {
        this.addedDate = addedDate;
    }

    public void setDownloadManagerId(int downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    // Stores the enum's int value, the same form the int overload and statusIcon use.
    public void setDownloadStatus(com.tonyodev.fetch2.Status downloadStatus) {
        this.downloadStatus = downloadStatus.getValue();
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLastPlayUpdate(@NonNull Date lastPlayUpdate) {
        this.lastPlayUpdate = lastPlayUpdate;
    }

    public void setLastUpdate(@NonNull Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // Pairs an icon code with a string resource ID and a fallback label; the field named status
    // holds the string resource ID passed as the second argument, not a download status.
    public static class StatusData {
        public final int iconCode;
        public final String iconString;
        public final int status;
        public final String label;

        public StatusData(int iconCode, int status, String label) {
            this.iconCode = iconCode;
            // Character.toChars turns the code point into one or two chars, so iconString is the
            // single character for iconCode.
            this.iconString = new String(Character.toChars(iconCode));
            this.status = status;
            this.label = label;
        }
    }

}
