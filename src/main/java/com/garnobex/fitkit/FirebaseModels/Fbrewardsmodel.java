/*
 * A serializable record of one reward, with every field held as a String and exposed through
 * getter/setter pairs. Because no constructor is declared, Java supplies a public no-argument one,
 * so an instance can be built empty and filled through its setters. Most getters return the stored
 * value unchanged, null included. getAiostatus, getAioids and getImg substitute a default for null
 * instead. repeatgap and repeatdur start at "0", while every other field starts as null.
 */
package com.garnobex.fitkit.FirebaseModels;

import java.io.Serializable;

public class Fbrewardsmodel implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read or set them directly without
     * going through the accessors. All are Strings, which keeps the class serializable without
     * extra work.
     */
    String goal,ref,tenure,status,claimexpiry,enddate,startdate,id,voucher, rt, rp, flr;
    /**
     * repeatgap and repeatdur are the only fields given initial values ("0"). A reward that is
     * never given these values still reports "0" rather than null.
     */
    String claimdays,created,img,excomp,value,group, repeatmax,repeatgap = "0",repeatdur = "0",activecount;
    String vendorids,name,startdateforreward,corporateids,lastscan,gfmembership,membership,tnc,repeat,limit,excorp,exgf,exvend,details;
    String createdby,city,modifiedby,companyids,clubbed,modified,active,rewardenddate,colorli,claimprocess;
    String aioids;
    String txnid,aiostatus;
    String rewardlink;


    public String getFlr() {
        return flr;
    }

    public void setFlr(String flr) {
        this.flr = flr;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getColorli() {
        return colorli;
    }

    public void setColorli(String colorli) {
        this.colorli = colorli;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRewardlink() {
        return rewardlink;
    }

    public void setRewardlink(String rewardlink) {
        this.rewardlink = rewardlink;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastscan() {
        return lastscan;
    }

    /**
     * getLastscan and setLastscan are split around the rewardenddate pair; both still act on the
     * single lastscan field.
     */
    public String getRewardenddate() {
        return rewardenddate;
    }

    public void setRewardenddate(String rewardenddate) {
        this.rewardenddate = rewardenddate;
    }

    public void setLastscan(String lastscan) {
        this.lastscan = lastscan;
    }

    public String getClaimprocess() {
        return claimprocess;
    }

    public void setClaimprocess(String claimprocess) {
        this.claimprocess = claimprocess;
    }

    /**
     * Returns "0" in place of null. Callers therefore get "0" both when the value was never set
     * and when setAiostatus(null) was called.
     */
    public String getAiostatus() {
        if(aiostatus != null)
            return aiostatus;
        return "0";
    }

    public void setAiostatus(String aiostatus) {
        this.aiostatus = aiostatus;
    }

    /**
     * Null becomes "", so callers can test emptiness or split on the result without a null check.
     */
    public String getAioids() {
        if(aioids != null)
            return aioids;
        return "";
    }

    public void setAioids(String aioids) {
        this.aioids = aioids;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    /**
     * description is declared below its accessors. Java allows this, and it behaves like the other
     * fields.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    String description;
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Unlike getAiostatus, this does not default null. The "0" comes only from the field
     * initialiser, so setRepeatgap(null) makes this return null.
     */
    public String getRepeatgap() {
        return repeatgap;
    }

    public void setRepeatgap(String repeatgap) {
        this.repeatgap = repeatgap;
    }

    /**
     * Same as repeatgap: the "0" is an initial value only, and passing null to the setter replaces
     * it.
     */
    public String getRepeatdur() {
        return repeatdur;
    }

    public void setRepeatdur(String repeatdur) {
        this.repeatdur = repeatdur;
    }

    public String getRepeatmax() {
        return repeatmax;
    }

    public void setRepeatmax(String repeatmax) {
        this.repeatmax = repeatmax;
    }

    public String getExcomp() {
        return excomp;
    }

    public void setExcomp(String excomp) {
        this.excomp = excomp;
    }

    public String getActivecount() {
        return activecount;
    }

    public void setActivecount(String activecount) {
        this.activecount = activecount;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getModifiedby() {
        return modifiedby;
    }

    public void setModifiedby(String modifiedby) {
        this.modifiedby = modifiedby;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getVendorids() {
        return vendorids;
    }

    public void setVendorids(String vendorids) {
        this.vendorids = vendorids;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCorporateids() {
        return corporateids;
    }

    public void setCorporateids(String corporateids) {
        this.corporateids = corporateids;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExgf() {
        return exgf;
    }

    public void setExgf(String exgf) {
        this.exgf = exgf;
    }

    public String getMembership() {
        return membership;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExcorp() {
        return excorp;
    }

    public void setExcorp(String excorp) {
        this.excorp = excorp;
    }

    public String getGfmembership() {
        return gfmembership;
    }

    public void setGfmembership(String gfmembership) {
        this.gfmembership = gfmembership;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getExvend() {
        return exvend;
    }

    public void setExvend(String exvend) {
        this.exvend = exvend;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getCompanyids() {
        return companyids;
    }

    public void setCompanyids(String companyids) {
        this.companyids = companyids;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getClubbed() {
        return clubbed;
    }

    public void setClubbed(String clubbed) {
        this.clubbed = clubbed;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getClaimexpiry() {
        return claimexpiry;
    }

    public void setClaimexpiry(String claimexpiry) {
        this.claimexpiry = claimexpiry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getClaimdays() {
        return claimdays;
    }

    public void setClaimdays(String claimdays) {
        this.claimdays = claimdays;
    }

    public String getStartdateforreward() {
        return startdateforreward;
    }

    public void setStartdateforreward(String startdateforreward) {
        this.startdateforreward = startdateforreward;
    }

    /**
     * Null becomes "0", the same default getAiostatus uses, so a missing image reads as "0" rather
     * than null or "".
     */
    public String getImg() {
        if(img != null)
            return img;
        return "0";
    }

    public void setImg(String img) {
        this.img = img;
    }
}
