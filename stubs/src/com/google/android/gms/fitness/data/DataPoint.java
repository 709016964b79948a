// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final DataSource originalDataSource;
    private final Value[] values;
    private long startMillis;
    private long endMillis;

    DataPoint(DataSource dataSource, DataSource originalDataSource, long startMillis, long endMillis) {
        this.dataSource = dataSource;
        this.originalDataSource = originalDataSource;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        values = new Value[dataSource.getDataType().getFields().size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(dataSource.getDataType().getFields().get(i).getFormat());
        }
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        int i = getDataType().getFields().indexOf(field);
        if (i < 0) throw new IllegalArgumentException(field + " not a field of " + getDataType());
        return values[i];
    }

    public static final class Builder {
        private final DataPoint point;

        private Builder(DataSource dataSource) {
            point = new DataPoint(dataSource, dataSource, 0, 0);
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            point.startMillis = unit.toMillis(startTime);
            point.endMillis = unit.toMillis(endTime);
            return this;
        }

        public Builder setField(Field field, int value) {
            point.getValue(field).setInt(value);
            return this;
        }

        public Builder setField(Field field, float value) {
            point.getValue(field).setFloat(value);
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
