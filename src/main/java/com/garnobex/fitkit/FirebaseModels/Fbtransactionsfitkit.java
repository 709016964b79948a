/*
 * Holds login-related strings: an auth value, a comma-joined id list, a device id, a last-login
 * value and a notification id. Every getter wraps its field in String.valueOf, so an unset field
 * comes back as the text "null" instead of a null reference. The list constructor flattens the ids
 * into one comma-separated string.
 */
package com.garnobex.fitkit.FirebaseModels;

import java.util.ArrayList;

public class Fbtransactionsfitkit {

    String ids;
    String auth;
    String deviceid,lastlogin,notifid;

    public Fbtransactionsfitkit(){}

    public String getNotifid() {
        return String.valueOf(notifid);
    }

    public void setNotifid(String notifid) {
        this.notifid = notifid;
    }

    public String getLastlogin() {
        return String.valueOf(lastlogin);
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public String getDeviceid() {
        return String.valueOf(deviceid);
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAuth() {
        return String.valueOf(auth);
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIds() {
        return String.valueOf(ids);
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
    public Fbtransactionsfitkit(String auth, ArrayList<String> ids, String deviceid, String lastlogin, String notifid ) {
        // Starting from "" keeps += from producing a leading "null".
        this.ids = "";
        this.auth = auth;
        // For example, ["a","b"] builds "a,b," and the trim below leaves "a,b"; an empty list
        // leaves "".
        for(String s:ids){
            this.ids += s+",";
        }

        // drop the trailing comma
        if (!this.ids.isEmpty())
            this.ids = this.ids.substring(0, this.ids.length() -1);
        this.deviceid = deviceid;
        this.lastlogin = lastlogin;
        this.notifid = notifid;
    }
}
