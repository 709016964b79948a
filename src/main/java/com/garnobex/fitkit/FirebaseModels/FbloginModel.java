/*
 * Holds one custauth string, set only through the constructor, with no accessors.
 */
package com.garnobex.fitkit.FirebaseModels;

public class FbloginModel {

    public FbloginModel(String custauth) {
        this.custauth = custauth;
    }

    String custauth;

}
