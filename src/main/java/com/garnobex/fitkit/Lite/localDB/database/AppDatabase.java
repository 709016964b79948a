package com.garnobex.fitkit.Lite.localDB.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.garnobex.fitkit.Lite.GFPoints.pointsHistorymodel;
import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.daos.SessionDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.localDB.entities.GPReward;
import com.garnobex.fitkit.Lite.localDB.entities.GpLogs;
import com.garnobex.fitkit.Lite.localDB.entities.LastSync;
import com.garnobex.fitkit.Lite.localDB.entities.MyChallenge;
import com.garnobex.fitkit.Lite.localDB.entities.MyPrediction;
import com.garnobex.fitkit.Lite.localDB.entities.MyReward;
import com.garnobex.fitkit.Lite.localDB.entities.Session;

// The app's Room database "Garnobex_Rewards_DB"; the implementation is AppDatabase_Impl.
@Database(entities = {MyChallenge.class, GpLogs.class, MyPrediction.class, LastSync.class, GPReward.class,
        Session.class, MyReward.class, pointsHistorymodel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ChallengeDao ChallengeDao();

    public abstract GpDao gpDao();

    public abstract PawDao pawDao();

    public abstract LastSyncDao lastSyncDao();

    public abstract ShopDao shopDao();

    public abstract SessionDao sessionDao();

    public abstract RewardDao rewardDao();

    public abstract GPTDao gptDao();
}
