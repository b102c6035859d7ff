package com.vallenor.library.features.alerts.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Read and archived state of one alert of one church. church_id "*" marks legacy rows migrated
 * from the preferences, which stood for every church; those rows carry only the ids, so read
 * defaults to true and archived to false.
 */
@Entity(tableName = "ReadAlert", primaryKeys = {"alert_id", "church_id"})
public class ReadAlert {
    @NonNull
    @ColumnInfo(name = "alert_id")
    public String alertId;

    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @ColumnInfo(name = "read", defaultValue = "1")
    public boolean read;

    @ColumnInfo(name = "archived", defaultValue = "0")
    public boolean isArchived;

    public ReadAlert(@NonNull String alertId, @NonNull String churchId, boolean read, boolean archived) {
        this.alertId = alertId;
        this.churchId = churchId;
        this.read = read;
        this.isArchived = archived;
    }

    @NonNull
    public String getAlertId() {
        return alertId;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setArchived(boolean archived) {
        this.isArchived = archived;
    }
}
