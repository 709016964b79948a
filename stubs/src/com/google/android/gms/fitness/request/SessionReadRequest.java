// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {
    private final String sessionName;
    private final String sessionId;
    private final long startMillis;
    private final long endMillis;
    private final List<DataType> dataTypes;

    private SessionReadRequest(Builder b) {
        sessionName = b.sessionName;
        sessionId = b.sessionId;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
        dataTypes = Collections.unmodifiableList(b.dataTypes);
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public static final class Builder {
        private String sessionName;
        private String sessionId;
        private long startMillis;
        private long endMillis;
        private final List<DataType> dataTypes = new ArrayList<>();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            startMillis = unit.toMillis(startTime);
            endMillis = unit.toMillis(endTime);
            return this;
        }

        public Builder setSessionName(String sessionName) {
            this.sessionName = sessionName;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        public Builder enableServerQueries() {
            return this;
        }

        public SessionReadRequest build() {
            if (startMillis <= 0 || endMillis <= startMillis) throw new IllegalArgumentException("Invalid start/end time");
            return new SessionReadRequest(this);
        }
    }
}
