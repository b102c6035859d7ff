package com.vallenor.library.features.multicampus.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A multicampus church (by its master campus id) whose campus has been chosen once. The id "*"
 * stands for every multicampus church (migrated legacy setting).
 */
@Entity(tableName = "InitializedMulticampus")
public class InitializedMulticampus {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "master_church_id")
    public String masterChurchId;

    public InitializedMulticampus(@NonNull String masterChurchId) {
        this.masterChurchId = masterChurchId;
    }
}
