// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {
    public static final int TYPE_TIME = 1;
    public static final int TYPE_ACTIVITY_SEGMENT = 4;

    private final List<DataSet> dataSets;

    Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
