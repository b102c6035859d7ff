/*
 * Models one feed entry and lets the same object act as a list entry, as a tap target that opens
 * it inside its area, as a video media source and as a Parcelable. Subclasses such as Note and
 * Video override getAreaType and extend the parcel by writing their own fields after the ones
 * written here. The setOnce setters keep the first non-blank value across repeated calls, while
 * the plain setters overwrite. The church travels through a parcel as its id only and is resolved
 * again when read.
 */
package com.vallenor.library.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibApplication;
import com.vallenor.library.media.Media;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An entry of an XML (Atom-like) feed: title, summary, content text, dates and the image, audio,
 * video and alternate (web page) links. Subclasses add the fields of their feed type.
 */
public class RecentEntry implements Entry, ClickTarget, Parcelable, Media.MediaProvider {

    /**
     * Entries that can be shared (share menu of the news feed and of their detail screen).
     */
    public interface SharableItem {
    }

    /**
     * Set only in the constructors; getArguments reads its id directly, and the parcel keeps only
     * that id.
     */
    private final Church church;
    private String id;
    private String areaId;
    private String title;
    private String summary;
    private String contentText;
    private Date updated;
    private Date date;
    private String imageURL;
    private String audioURL;
    private String videoURL;
    private String alternateURL;

    public RecentEntry(@NonNull Church church) {
        this.church = church;
    }

    protected RecentEntry(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Subclasses read their
        // own fields after calling this constructor, so the base order must not change.
        church = churchFromId(in.readString());
        id = in.readString();
        areaId = in.readString();
        title = in.readString();
        summary = in.readString();
        contentText = in.readString();
        updated = readDate(in);
        date = readDate(in);
        imageURL = in.readString();
        audioURL = in.readString();
        videoURL = in.readString();
        alternateURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the church id is written; a null church writes null and is read back as a null
        // church.
        dest.writeString(church != null ? church.getId() : null);
        dest.writeString(id);
        dest.writeString(areaId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(contentText);
        // Dates are written as epoch milliseconds, with -1 for null, and readDate decodes them.
        dest.writeLong(updated != null ? updated.getTime() : -1);
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(imageURL);
        dest.writeString(audioURL);
        dest.writeString(videoURL);
        dest.writeString(alternateURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    /**
     * The current church when the ids match, otherwise the (cached) church built for that id.
     */
    private static Church churchFromId(String churchId) {
        if (churchId == null) return null;
        LibApplication app = LibApplication.getInstance();
        Church current = app.getCurrentChurch();
        // When the ids match, the current church object is reused, so there is one instance for
        // the church in use; any other id goes to createChurch.
        if (current != null && churchId.equals(current.getId())) return current;
        return app.createChurch(churchId);
    }

    /**
     * Turns an "app link" (for example {@code app://<areaId>} url-encoded in a push message) into
     * the URL it stands for: the decoded text, or null when blank.
     */
    public static String decodeAppLinkUrl(String url) {
        if (StringUtils.isBlank(url)) return null;
        return Uri.decode(url.trim());
    }

    ////
    // Entry
    ////

    @NonNull
    @Override
    public String getId() {
        // An entry without an id reports an empty string, and that empty string is then what the
        // arguments, the go-to id and the log parameters carry.
        return id != null ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public Church getChurch() {
        return church;
    }

    @Nullable
    @Override
    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Publication date; the update date when the feed gives none.
     */
    @Nullable
    @Override
    public Date getDate() {
        // Falls back to the update date and is null only when both dates are missing.
        return date != null ? date : updated;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Nullable
    @Override
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * Sets the content text only if none is set yet.
     */
    public void setOnceContentText(String contentText) {
        // Blank counts as unset. With content "" the new text is taken; with content "Hello" the
        // new text is ignored. The other setOnce setters follow the same rule.
        if (StringUtils.isBlank(this.contentText)) this.contentText = contentText;
    }

    /**
     * The content text, or the summary when there is no content.
     */
    public String getContentOrSummary() {
        // Blank content, such as spaces only, falls through to the summary, which may itself be
        // null.
        return StringUtils.isNotBlank(contentText) ? contentText : summary;
    }

    public Spanned getContentOrSummaryHTML() {
        String text = getContentOrSummary();
        // Null becomes an empty string, so fromHtml always gets text.
        return Utils.fromHtml(text != null ? text : "");
    }

    @Nullable
    @Override
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setOnceImageURL(String imageURL) {
        if (StringUtils.isBlank(this.imageURL)) this.imageURL = imageURL;
    }

    @Override
    public boolean hasImageURL() {
        return StringUtils.isNotBlank(getImageURL());
    }

    public String getAudioURL() {
        return audioURL;
    }

    public void setOnceAudioURL(String audioURL) {
        if (StringUtils.isBlank(this.audioURL)) this.audioURL = audioURL;
    }

    public boolean hasAudioURL() {
        return StringUtils.isNotBlank(audioURL);
    }

    @Nullable
    @Override
    public String getVideoURL() {
        return videoURL;
    }

    public void setOnceVideoURL(String videoURL) {
        if (StringUtils.isBlank(this.videoURL)) this.videoURL = videoURL;
    }

    @Override
    public boolean hasVideoURL() {
        return StringUtils.isNotBlank(videoURL);
    }

    public String getAlternateURL() {
        return alternateURL;
    }

    public void setAlternateURL(String alternateURL) {
        this.alternateURL = alternateURL;
    }

    public void setOnceAlternateURL(String alternateURL) {
        if (StringUtils.isBlank(this.alternateURL)) this.alternateURL = alternateURL;
    }

    public boolean hasAlternateURL() {
        return StringUtils.isNotBlank(alternateURL);
    }

    /**
     * Extras that open this entry: church, area and entry ids.
     */
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        // church must be non-null here, since its id is read without a check.
        args.putString(LibApplication.XTRA_CHURCH_ID, church.getId());
        args.putString(LibApplication.XTRA_AREA_ID, areaId);
        // Uses getId, so a missing id is sent as an empty string rather than null.
        args.putString(LibApplication.XTRA_ENTRY_ID, getId());
        return args;
    }

    /**
     * Parameters logged when the entry is shown: its id and title.
     */
    @NonNull
    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getId());
        // When there is no title, the title key is left out rather than logged as null.
        if (title != null) params.put("title", title);
        return params;
    }

    ////
    // ClickTarget: a tap shows the entry inside its area
    ////

    @NonNull
    @Override
    public String getAreaType() {
        // Base entries report the home area type; Note and Video override this with their own
        // types.
        return "home";
    }

    @NonNull
    @Override
    public String getGotoItemId() {
        return getId();
    }

    @NonNull
    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.AreaItem;
    }

    @Nullable
    @Override
    public String getGotoUrl() {
        // The alternate web-page link serves as the go-to URL, and isUseExternalBrowser keeps it
        // out of an external browser.
        return alternateURL;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return false;
    }

    ////
    // Media.MediaProvider
    ////

    @Override
    public Media getMedia() {
        // Only a non-blank video URL yields media; an entry with only audio returns null.
        return hasVideoURL() ? new Media(videoURL, title) : null;
    }

    @Override
    public Bundle getMediaArguments() {
        // Media screens are opened with the same extras as the entry itself.
        return getArguments();
    }

    public static final Creator<RecentEntry> CREATOR = new Creator<RecentEntry>() {
        @Override
        public RecentEntry createFromParcel(Parcel in) {
            // Always builds a base RecentEntry; subclasses declare their own CREATOR so that their
            // extra fields are read too.
            return new RecentEntry(in);
        }

        @Override
        public RecentEntry[] newArray(int size) {
            return new RecentEntry[size];
        }
    };
}
