/*
 * Declares reward storage: inserting MyReward values, querying by an array of ed strings, and
 * deleting rewards.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import com.garnobex.fitkit.Lite.localDB.entities.MyReward;

import java.util.List;

public interface RewardDao {
    void insertMyReward(MyReward... myRewards);

    List<MyReward> getMyExpRewards(String[] ed);

    void deleteRewards();
}
