/*
 * Room data-access interface for the MyChallenge table. It empties the table, inserts or replaces
 * rows, and fetches the rows whose s is 0 and whose e is in a given id array.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garnobex.fitkit.Lite.localDB.entities.MyChallenge;

import java.util.List;

@Dao
public interface ChallengeDao {

    @Query("DELETE FROM MyChallenge")
    void deleteChallenges();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMyChallenge(MyChallenge... myChallenges);

    @Query("SELECT * FROM MyChallenge WHERE s=0 and e IN (:exIds)")
    List<MyChallenge> getMyExpChallenges(String[] exIds);
}
