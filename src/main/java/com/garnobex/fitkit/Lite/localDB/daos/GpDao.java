/*
 * Room data-access interface for point logs in the GpLogs table, where the time column is the
 * lookup key. It inserts with replace, reads or updates the rows matching one time value, and
 * deletes or reads the rows at or after a given time.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garnobex.fitkit.Lite.localDB.entities.GpLogs;

import java.util.List;

@Dao
public interface GpDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGpLog(GpLogs... gpLogs);

    @Query("SELECT * FROM GpLogs WHERE time=:currentDate")
    List<GpLogs> getGpLog(String currentDate);


    /**
     * Changes only the points column; if no row has that time, nothing happens.
     */
    @Query("UPDATE GpLogs SET points=:point WHERE time=:currentDate")
    void updateGpLog(String point, String currentDate);

    @Query("DELETE FROM GpLogs WHERE time >= :date")
    void deleteGpLogs(String date);


    // logs at or after the given time, newest first
    @Query("SELECT * FROM GpLogs WHERE time >= :sevenDaysAgo ORDER BY time DESC")
    List<GpLogs> getGpLogs(String sevenDaysAgo);
}
