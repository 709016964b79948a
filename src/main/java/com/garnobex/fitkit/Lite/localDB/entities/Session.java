package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// A session of the user (check-in i, check-out o, ...), cached in Room.
@Entity(tableName = "SessionHistory")
public class Session {
    @PrimaryKey @NonNull private String i;
    private String o;
    private String c;
    private String v;
    private String r;
    private String a;
    private String l;

    public Session(@NonNull String i, String o, String c, String v, String r, String a, String l) {
        this.i = i;
        this.o = o;
        this.c = c;
        this.v = v;
        this.r = r;
        this.a = a;
        this.l = l;
    }

    public String getI() { return i; }
    public String getO() { return o; }
    public String getC() { return c; }
    public String getV() { return v; }
    public String getR() { return r; }
    public String getA() { return a; }
    public String getL() { return l; }
}
