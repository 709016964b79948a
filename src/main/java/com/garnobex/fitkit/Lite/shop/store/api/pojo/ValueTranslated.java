package com.garnobex.fitkit.Lite.shop.store.api.pojo;

import com.google.gson.annotations.SerializedName;

public class ValueTranslated {

    @SerializedName("en")
    public String en;

    public ValueTranslated(String en) {
        this.en = en;
    }

    public ValueTranslated() {
    }
}
