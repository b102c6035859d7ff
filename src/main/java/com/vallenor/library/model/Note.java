package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fill-in sermon-notes page of a notes feed. The page is the alternate URL; data holds the
 * user's fill-ins (the page's JSON) as stored in Room.
 */
public class Note extends RecentEntry {

    @Nullable
    private String data;

    public Note(Church church) {
        super(church);
    }

    protected Note(Parcel in) {
        super(in);
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);
    }

    @NonNull
    @Override
    public String getAreaType() {
        return "note";
    }

    /**
     * The stored fill-ins, or null when the user has typed none.
     */
    @Nullable
    public String getData() {
        return data;
    }

    public void setData(@Nullable String data) {
        this.data = data;
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
