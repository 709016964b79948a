// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {
    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        FitStore.insert(dataSet);
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(FitStore.read(request));
    }

    public Task<DataSet> readDailyTotalFromLocalDevice(DataType dataType) {
        return Tasks.forResult(FitStore.dailyTotal(dataType));
    }
}
