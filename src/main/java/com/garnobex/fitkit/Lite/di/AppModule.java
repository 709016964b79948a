/*
 * Dagger module that supplies the app's networking and storage objects, each scoped as a
 * singleton. A Retrofit client built from the base URL in Constants produces RemoteApi. A Room
 * database built from the Application is the source of all eight DAOs, so each DAO provider
 * depends on the database provider.
 */
package com.garnobex.fitkit.Lite.di;

import android.app.Application;

import androidx.room.Room;

import com.garnobex.fitkit.CustomFunctions.Constants;
import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.daos.SessionDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {

    @Singleton
    @Provides
    public Retrofit provideRetrofit() {
        // Gson converts JSON bodies to and from the Java types the API declares.
        return new Retrofit.Builder()
                .baseUrl(Constants.GET_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Singleton
    @Provides
    public RemoteApi provideRemoteApi(Retrofit retrofit) {
        // Retrofit implements the RemoteApi interface, so its endpoints resolve against the base
        // URL above.
        return retrofit.create(RemoteApi.class);
    }

    @Singleton
    @Provides
    public AppDatabase provideAppDatabase(Application app)
    {
        // With no migration for a new schema version, Room drops and recreates the tables, erasing
        // local data. The database file name must stay unchanged, or a new, empty file is opened
        // instead.
        return Room.databaseBuilder(app, AppDatabase.class, "Garnobex_Rewards_DB").fallbackToDestructiveMigration().build();
    }

    /**
     * This DAO and every one below come from the same AppDatabase instance, so they all share its
     * connection and tables.
     */
    @Singleton
    @Provides
    public ChallengeDao provideChallengeDao(AppDatabase appDatabase)
    {
        return appDatabase.ChallengeDao();
    }

    @Singleton
    @Provides
    public GpDao provideGpDao(AppDatabase appDatabase)
    {
        return appDatabase.gpDao();
    }

    @Singleton
    @Provides
    public PawDao providePawDao(AppDatabase appDatabase)
    {
        return appDatabase.pawDao();
    }

    @Singleton
    @Provides
    public LastSyncDao provideLastSyncDao(AppDatabase appDatabase)
    {
        return appDatabase.lastSyncDao();
    }

    @Singleton
    @Provides
    public ShopDao provideShopDao(AppDatabase appDatabase){
        return appDatabase.shopDao();
    }

    @Singleton
    @Provides
    public SessionDao provideSessionDao(AppDatabase appDatabase){
        return appDatabase.sessionDao();
    }

    @Singleton
    @Provides
    public RewardDao provideRewardDao(AppDatabase appDatabase){
        return appDatabase.rewardDao();
    }

    @Singleton
    @Provides
    public GPTDao provideGPTDao(AppDatabase appDatabase){
        return appDatabase.gptDao();
    }
}
