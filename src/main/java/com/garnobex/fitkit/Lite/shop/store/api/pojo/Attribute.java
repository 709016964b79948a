package com.garnobex.fitkit.Lite.shop.store.api.pojo;

import com.google.gson.annotations.SerializedName;

public class Attribute {

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("nameTranslated")
    public NameTranslated nameTranslated;
    @SerializedName("value")
    public String value;
    @SerializedName("valueTranslated")
    public ValueTranslated valueTranslated;
    @SerializedName("show")
    public String show;
    @SerializedName("type")
    public String type;

    public Attribute() {
    }

    public Attribute(int id, String name, NameTranslated nameTranslated, String value, ValueTranslated valueTranslated, String show, String type) {
        this.id = id;
        this.name = name;
        this.nameTranslated = nameTranslated;
        this.value = value;
        this.valueTranslated = valueTranslated;
        this.show = show;
        this.type = type;
    }
}
