package com.vallenor.library.features.notes.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Fill-in notes typed into a sermon-notes page, stored as the page's JSON under the page URL.
 */
@Entity(tableName = "Note")
public class SavedNote {

    @PrimaryKey
    @ColumnInfo(name = "url")
    @NonNull
    public String url;

    @ColumnInfo(name = "note")
    public String note;

    public SavedNote(@NonNull String url, String note) {
        this.url = url;
        this.note = note;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public String getNote() {
        return note;
    }
}
