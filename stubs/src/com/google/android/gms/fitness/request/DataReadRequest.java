// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> aggregatedDataTypes;
    private final List<DataSource> aggregatedDataSources;
    private final int bucketType;
    private final long bucketDurationMillis;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder b) {
        aggregatedDataTypes = Collections.unmodifiableList(b.dataTypes);
        aggregatedDataSources = Collections.unmodifiableList(b.dataSources);
        bucketType = b.bucketType;
        bucketDurationMillis = b.bucketDurationMillis;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
    }

    public List<DataType> getAggregatedDataTypes() {
        return aggregatedDataTypes;
    }

    public List<DataSource> getAggregatedDataSources() {
        return aggregatedDataSources;
    }

    public int getBucketType() {
        return bucketType;
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketDurationMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataSource> dataSources = new ArrayList<>();
        private int bucketType;
        private long bucketDurationMillis;
        private long startMillis;
        private long endMillis;

        public Builder aggregate(DataType inputDataType) {
            dataTypes.add(inputDataType);
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputDataType) {
            dataSources.add(dataSource);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            return bucket(Bucket.TYPE_TIME, duration, unit);
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return bucket(Bucket.TYPE_ACTIVITY_SEGMENT, minDuration, unit);
        }

        private Builder bucket(int type, int duration, TimeUnit unit) {
            if (bucketType != 0) throw new IllegalArgumentException("Bucketing strategy already set to " + bucketType);
            if (duration <= 0) throw new IllegalArgumentException("Must specify a valid minimum duration: " + duration);
            bucketType = type;
            bucketDurationMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (dataTypes.isEmpty() && dataSources.isEmpty()) throw new IllegalStateException("Must add at least one data source (aggregated or detailed)");
            if (startMillis <= 0 || endMillis <= startMillis) throw new IllegalStateException("Invalid start/end time: " + startMillis + ", " + endMillis);
            return new DataReadRequest(this);
        }
    }
}
