package com.garnobex.fitkit.Lite.localDB.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

// Dates of the last sync of each cached data set; a single row with rowid 1.
@Entity(tableName = "UserDataLastSync")
public class LastSync {
    @PrimaryKey private int rowid;
    private String gpHistory;
    private String myPred;
    private String sessions;
    private String reward;
    private String gpRewardsExl;
    private String gpRewardsRef;
    private String gpRewards;
    private String wheeldate;

    public LastSync() {
    }

    // the parameter order is the one the callers use
    @Ignore
    public LastSync(int rowid, String wheeldate, String gpRewards, String gpRewardsRef, String gpRewardsExl,
                    String gpHistory, String myPred, String sessions, String reward) {
        this.rowid = rowid;
        this.wheeldate = wheeldate;
        this.gpRewards = gpRewards;
        this.gpRewardsRef = gpRewardsRef;
        this.gpRewardsExl = gpRewardsExl;
        this.gpHistory = gpHistory;
        this.myPred = myPred;
        this.sessions = sessions;
        this.reward = reward;
    }

    public int getRowid() { return rowid; }
    public void setRowid(int rowid) { this.rowid = rowid; }
    public String getGpHistory() { return gpHistory; }
    public void setGpHistory(String gpHistory) { this.gpHistory = gpHistory; }
    public String getMyPred() { return myPred; }
    public void setMyPred(String myPred) { this.myPred = myPred; }
    public String getSessions() { return sessions; }
    public void setSessions(String sessions) { this.sessions = sessions; }
    public String getReward() { return reward; }
    public void setReward(String reward) { this.reward = reward; }
    public String getGpRewardsExl() { return gpRewardsExl; }
    public void setGpRewardsExl(String gpRewardsExl) { this.gpRewardsExl = gpRewardsExl; }
    public String getGpRewardsRef() { return gpRewardsRef; }
    public void setGpRewardsRef(String gpRewardsRef) { this.gpRewardsRef = gpRewardsRef; }
    public String getGpRewards() { return gpRewards; }
    public void setGpRewards(String gpRewards) { this.gpRewards = gpRewards; }
    public String getWheeldate() { return wheeldate; }
    public void setWheeldate(String wheeldate) { this.wheeldate = wheeldate; }
}
