/*
 * Declares the insert, the bounded delete and the bounded read of Session rows in SessionHistory,
 * with column i used as the lower bound.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garnobex.fitkit.Lite.localDB.entities.Session;

import java.util.List;

@Dao
public interface SessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSession(Session... session);

    // removes every session from the given start onward
    @Query("DELETE FROM SessionHistory WHERE i>=:sd")
    void deleteSessions(String sd);

    /**
     * Returns rows whose i is at or above sd, bound included; with no ORDER BY, the row order is
     * not fixed.
     */
    @Query("SELECT * FROM SessionHistory WHERE i>=:sd")
    List<Session> getSessions(String sd);
}
