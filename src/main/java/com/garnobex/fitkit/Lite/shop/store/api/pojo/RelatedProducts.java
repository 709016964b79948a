package com.garnobex.fitkit.Lite.shop.store.api.pojo;

// Ecwid product field; its members are not used by the app
public class RelatedProducts {
}
