/*
 * Adds the author to a feed entry and extends the base parcel with it, so a video passes between
 * components with all its fields.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.util.Utils;

/**
 * An entry of a videos feed. Besides the common fields it keeps the author's name.
 */
public class Video extends RecentEntry {

    @Nullable
    private String author;

    public Video(Church church) {
        super(church);
    }

    protected Video(Parcel in) {
        // The author is read after the base fields, matching writeToParcel, which writes it after
        // the super call.
        super(in);
        author = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(author);
    }

    @NonNull
    @Override
    public String getAreaType() {
        return "video";
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    public void setAuthor(@Nullable String author) {
        this.author = author;
    }

    /**
     * The summary as styled text; empty when the video has none.
     */
    public Spanned getSummaryHTML() {
        String summary = getSummary();
        // A null summary becomes an empty string before conversion.
        return Utils.fromHtml(summary != null ? summary : "");
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            // Video needs its own CREATOR so that unparcelling builds a Video carrying the author,
            // not a base entry.
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
