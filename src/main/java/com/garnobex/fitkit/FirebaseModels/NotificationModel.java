/*
 * Holds one notification's end date, description and id as Strings. The cenddate and nid fields
 * are exposed as getEnddate/setEnddate and getNId/setNId.
 */
package com.garnobex.fitkit.FirebaseModels;

public class NotificationModel {
    String cenddate, description, nid;
    public String getNId() {
        return nid;
    }

    public void setNId(String NId) {
        this.nid = NId;
    }

    public String getEnddate() {
        return cenddate;
    }
    public void setEnddate(String enddate) {
        this.cenddate = enddate;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }


    //Constructor for the class
    NotificationModel(String enddate, String desciption, String NId){
        this.cenddate = enddate;
        this.description = desciption;
        this.nid = NId;
    }

    public NotificationModel() {
    }
}
