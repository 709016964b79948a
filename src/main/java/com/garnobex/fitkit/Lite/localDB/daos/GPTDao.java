/*
 * Room data-access interface for the GPTransaction table of pointsHistorymodel rows. Writes
 * replace on conflict, and both reads return LiveData sorted by t descending, the second one paged
 * by limit and offset.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.garnobex.fitkit.Lite.GFPoints.pointsHistorymodel;

import java.util.List;

@Dao
public interface GPTDao {


    @Insert(onConflict = REPLACE)
    public void insertGpt(pointsHistorymodel... gpTransaction);


    @Insert(onConflict = REPLACE)
    public void insertAll(List<pointsHistorymodel> gptList);

    /**
     * Delete and update find the stored row by its key column only.
     */
    @Delete
    public void delete(pointsHistorymodel history);

    @Update
    public void update(pointsHistorymodel history);


    @Query("SELECT * FROM GPTransaction ORDER BY t DESC")
    public LiveData<List<pointsHistorymodel>> getRewards();

    /**
     * Example: limit 20 and offset 40 gives the 41st to 60th rows in t-descending order.
     */
    @Query("SELECT * FROM GPTransaction ORDER BY t DESC LIMIT :limit OFFSET :offset")
    public LiveData<List<pointsHistorymodel>> rewardsByDate(int limit, int offset);

    @Query("Delete FROM GPTransaction")
    public void deleteGPTransactions();

}
