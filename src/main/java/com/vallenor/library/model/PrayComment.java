/*
 * Holds one immutable prayer-wall comment and carries it between Android components as a
 * Parcelable.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A comment on a prayer request of the prayer wall: who wrote it, the text and when.
 */
public class PrayComment implements Parcelable {

    private final String author;
    private final String text;
    private final Date date;

    public PrayComment(String author, String text, Date date) {
        this.author = author;
        this.text = text;
        this.date = date;
    }

    protected PrayComment(Parcel in) {
        author = in.readString();
        text = in.readString();
        // A date is written as epoch milliseconds and a missing date as -1, so -1 is read back as
        // no date. The reads must follow the write order: author, text, then time.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(text);
        // This pairs with the reading constructor: the field order in both must stay identical, or
        // later fields are read from the wrong bytes.
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrayComment> CREATOR = new Creator<PrayComment>() {
        @Override
        public PrayComment createFromParcel(Parcel in) {
            return new PrayComment(in);
        }

        @Override
        public PrayComment[] newArray(int size) {
            return new PrayComment[size];
        }
    };
}
