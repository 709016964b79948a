package com.garnobex.fitkit.Lite.leapNear.models;

import android.graphics.drawable.Drawable;

public class Medal {
    int id;
    String name, desc, url;
    Drawable drawable;
    boolean collected;

    public Medal(int id, String name, String desc, String url, Drawable drawable, boolean collected) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.url = url;
        this.drawable = drawable;
        this.collected = collected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isCollected() {
        return collected;
    }
}
