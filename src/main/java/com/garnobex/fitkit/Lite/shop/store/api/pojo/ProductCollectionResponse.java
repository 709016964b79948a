package com.garnobex.fitkit.Lite.shop.store.api.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// Ecwid "search products" result
public class ProductCollectionResponse {

    @SerializedName("items")
    public ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }
}
