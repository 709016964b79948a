package com.garnobex.fitkit.Lite.shop.store.firebase_model;

import com.garnobex.fitkit.Lite.shop.store.api.pojo.Item;

import java.util.ArrayList;
import java.util.List;

// Store category from RTDB lite/<cc>/StoreCategory, with the products loaded for it
public class StoreCategoryModel {

    private String key;
    private String n;      // name
    private String id;     // Ecwid category id
    private String p;      // priority
    private String f;      // "1" = featured category
    private String sd;     // start date yyyy-MM-dd
    private String ed;     // end date yyyy-MM-dd
    private String r;      // sale hours "start,end"
    private String wd;     // sale week days "1,...,7"
    private String b;      // banner image
    private String[] colors;
    private int OFFSET;    // next product offset; -2 = no more products
    private ArrayList<Item> productList = new ArrayList<>();
    private List<StoreCategoryModel> flashBannersList;
    private boolean flashSale;
    private boolean flashSaleRunning;

    public StoreCategoryModel() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String[] getColors() {
        return colors;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public int getOFFSET() {
        return OFFSET;
    }

    public void setOFFSET(int OFFSET) {
        this.OFFSET = OFFSET;
    }

    public ArrayList<Item> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Item> productList) {
        this.productList = productList;
    }

    public List<StoreCategoryModel> getFlashBannersList() {
        return flashBannersList;
    }

    public void setFlashBannersList(List<StoreCategoryModel> flashBannersList) {
        this.flashBannersList = flashBannersList;
    }

    // Marks this category as a flash sale (banner) category
    public void setFlashSale() {
        this.flashSale = true;
    }

    public void showFlashSale(boolean running) {
        this.flashSaleRunning = running;
    }

    public boolean isFlashSaleRunning() {
        return flashSaleRunning;
    }
}
