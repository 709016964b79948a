/*
 * Holds one English string under the JSON key "en"; Item and its attributes use it for translated
 * names, and the no-argument constructor leaves it null.
 */
package com.garnobex.fitkit.Lite.shop.store.api.pojo;

import com.google.gson.annotations.SerializedName;

public class NameTranslated {

    @SerializedName("en")
    public String en;

    public NameTranslated(String en) {
        this.en = en;
    }

    public NameTranslated() {
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

}
