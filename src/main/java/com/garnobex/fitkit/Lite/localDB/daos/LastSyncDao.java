/*
 * Declares access to the stored last-sync record. It offers one read returning that record, one
 * insert, and seven updates. Each update writes a single string column of the row chosen by rowId.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import com.garnobex.fitkit.Lite.localDB.entities.LastSync;

public interface LastSyncDao {
    LastSync getLastSyncData();

    void insertLastSyncData(LastSync lastSync);

    void updateLastGpLogsDate(String gpHistory,int rowId);

    void updateLastMyPredictionDate(String myPred,int rowId);

    void updateLastSessionDate(String sessions,int rowId);

    void updateGpRewardsExl(String gpRewardsExl,int rowId);

    void updateGpRewardsRef(String gpRewardsRef,int rowId);

    void updateGpRewards(String gpRewards,int rowId);

    void updateGpRewardsWheel(String wheeldate,int rowId);

}
