// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;
import java.util.concurrent.TimeUnit;

public final class SensorRequest {
    private final DataType dataType;

    private SensorRequest(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit unit) {
            return this;
        }

        public Builder setFastestRate(long interval, TimeUnit unit) {
            return this;
        }

        public Builder setMaxDeliveryLatency(long interval, TimeUnit unit) {
            return this;
        }

        public Builder setTimeout(long timeout, TimeUnit unit) {
            return this;
        }

        public SensorRequest build() {
            if (dataType == null) throw new IllegalStateException("Must call setDataSource() or setDataType()");
            return new SensorRequest(dataType);
        }
    }
}
