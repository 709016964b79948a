/*
 * Declares writes and reads of GPReward rows in GPRewards; each read filters on column a and
 * either caps the result count or bounds it by rowId.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garnobex.fitkit.Lite.localDB.entities.GPReward;

import java.util.List;

@Dao
public interface ShopDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertGpReward(GPReward...gpReward);

    @Query("DELETE FROM GPRewards")
    void deleteGpRewards();

    @Query("SELECT * FROM GPRewards WHERE a=:avail ORDER BY rowId ASC LIMIT 70")
    List<GPReward> getGpRewards(String avail);

    @Query("SELECT * FROM GPRewards WHERE a=1 ORDER BY rowId ASC LIMIT 100")
    List<GPReward> getAllGpRewards();

    @Query("SELECT * FROM GPRewards WHERE a=1 ORDER BY rowId DESC LIMIT :lim")
    List<GPReward> getRangeGpRewardsLast(int lim);

    /**
     * BETWEEN includes both ends: with 10 and 20, rows whose rowId casts to 10 through 20 are
     * returned, in no fixed order.
     */
    @Query("SELECT * FROM GPRewards WHERE a=1 AND CAST(rowId AS INTEGER) BETWEEN :lim1L AND :lim1U")
    List<GPReward> getRangeGpRewards(int lim1L, int lim1U);

}
