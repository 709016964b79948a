/*
 * A String-only record of one reward's progress, with getters and setters for most fields. It is
 * built either field by field through the no-argument constructor and setters, or all at once
 * through the long constructor. The two paths differ in start state: the long constructor sets
 * lastscan to "", while the empty one leaves every field null.
 */
package com.garnobex.fitkit.FirebaseModels;

public class FbtransactionReward {

    String goal;
    String tenure;
    String sessioncount;
    String status;
    String claimexpiry;
    String claimdays;
    String enddate;
    String startdate;
    String sessids;
    /**
     * serstatus and sessids are filled by the constructor's serStatus and sIds parameters; the
     * names differ only in case and spelling.
     */
    String serstatus, ref, group;


    String name, voucher, lastscan;
    String vendorids, companyids;
    String timestamp;

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClaimdays(String claimdays) {
        this.claimdays = claimdays;
    }

    public void setLastscan(String lastscan) {
        this.lastscan = lastscan;
    }

    public void setVendorids(String vendorids) {
        this.vendorids = vendorids;
    }

    public void setCompanyids(String companyids) {
        this.companyids = companyids;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getSessids() {
        return sessids;
    }

    public void setSessids(String sessids) {
        this.sessids = sessids;
    }

    public String getSerstatus() {
        return serstatus;
    }

    public void setSerstatus(String serstatus) {
        this.serstatus = serstatus;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    /**
     * Maps the parameters onto fields with different names: currentcount goes to sessioncount,
     * claimexpirydate to claimexpiry, claimmaxdaysafterredeem to claimdays, sIds to sessids and
     * serStatus to serstatus. voucher is left null.
     */
    public FbtransactionReward(String goal, String tenure, String currentcount, String status, String claimexpirydate, String claimmaxdaysafterredeem, String startdate, String enddate, String txnid, String sIds, String serStatus, String timestamp, String rewardid, String ref, String group, String name, String vendorids, String companyids) {
        this.goal = goal;
        this.tenure = tenure;
        this.sessioncount = currentcount;
        this.status = status;
        this.claimexpiry = claimexpirydate;
        this.claimdays = claimmaxdaysafterredeem;
        this.enddate = enddate;
        this.startdate = startdate;
        this.sessids = sIds;
        this.serstatus = serStatus;
        this.ref = ref;
        this.group = group;
        this.name = name;
        // lastscan starts as "" rather than null, so code reading it after this constructor can
        // compare strings without a null check.
        this.lastscan = "";
        this.vendorids = vendorids;
        this.companyids = companyids;
    }


    /**
     * Leaves every field null, lastscan included. This differs from the full constructor, so
     * setLastscan is needed if code expects "".
     */
    public FbtransactionReward() {
    }

    public String getGoal() {
        return goal;
    }

    public String getTenure() {
        return tenure;
    }

    public String getStatus() {
        return status;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getName() {
        return name;
    }

    public String getVoucher() {
        return voucher;
    }

    public String getLastscan() {
        return lastscan;
    }

    public String getVendorids() {
        return vendorids;
    }

    public String getCompanyids() {
        return companyids;
    }

    public void setSessioncount(String sessioncount) {
        this.sessioncount = sessioncount;
    }

    public String getClaimexpiry() {
        return claimexpiry;
    }

    public String getClaimdays() {
        return claimdays;
    }

    public void setClaimexpiry(String claimexpiry) {
        this.claimexpiry = claimexpiry;
    }

    public String getSessioncount() {
        return sessioncount;
    }
}
