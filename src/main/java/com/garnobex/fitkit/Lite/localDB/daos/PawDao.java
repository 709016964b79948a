/*
 * Declares MyPrediction storage: a varargs insert, list lookups by prediction date or by date plus
 * paw, an update taking four strings, and deletion by prediction date.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import com.garnobex.fitkit.Lite.localDB.entities.MyPrediction;

import java.util.List;

public interface PawDao {
    void insertMyPrediction(MyPrediction... myPredictions);

    List<MyPrediction> getMyPredictions(String predDate);

    void updateMyPrediction(String predDate,String paw,String mypred,String csrpred);

    List<MyPrediction> getMyPrediction(String predDate,String paw);

    void deleteMyPrediction(String predDate);
}
