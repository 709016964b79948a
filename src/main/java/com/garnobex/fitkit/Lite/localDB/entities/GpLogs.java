package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

// One GP history entry (description, time key, points), cached in Room.
@Entity(tableName = "GPLogs")
public class GpLogs {
    @ColumnInfo(name = "desc") private String d;
    @PrimaryKey @NonNull @ColumnInfo(name = "time") private String t;
    @ColumnInfo(name = "points") private String g;

    public GpLogs() {
    }

    @Ignore
    public GpLogs(String d, @NonNull String t, String g) {
        this.d = d;
        this.t = t;
        this.g = g;
    }

    public String getD() { return d; }
    public void setD(String d) { this.d = d; }
    public String getT() { return t; }
    public void setT(String t) { this.t = t; }
    public String getG() { return g; }
    public void setG(String g) { this.g = g; }
}
