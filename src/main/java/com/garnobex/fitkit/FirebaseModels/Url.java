/*
 * Holds a single domain string, with a public no-argument constructor plus getter and setter.
 */
package com.garnobex.fitkit.FirebaseModels;

public class Url {
    String domain;

    public Url(){}

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
