// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.data;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.SessionReadResponse;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FitStore {
    private static final List<DataPoint> points = new ArrayList<>();
    private static final List<Session> sessions = new ArrayList<>();
    private static final Set<OnDataPointListener> listeners = new HashSet<>();

    private FitStore() {
    }

    public static synchronized void reset() {
        points.clear();
        sessions.clear();
        listeners.clear();
    }

    public static synchronized void insert(DataSet dataSet) {
        points.addAll(dataSet.getDataPoints());
        points.sort(Comparator.comparingLong(FitStore::start));
    }

    public static synchronized void insertSession(Session session) {
        sessions.add(session);
    }

    public static synchronized boolean addListener(OnDataPointListener listener) {
        return listeners.add(listener);
    }

    public static synchronized boolean removeListener(OnDataPointListener listener) {
        return listeners.remove(listener);
    }

    public static synchronized DataReadResponse read(DataReadRequest request) {
        long start = request.getStartTime(MILLISECONDS);
        long end = request.getEndTime(MILLISECONDS);
        long length = request.getBucketDuration(MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        List<DataSet> dataSets = new ArrayList<>();
        if (request.getBucketType() == Bucket.TYPE_TIME) {
            for (long t = start; t < end; t += length) {
                buckets.add(new Bucket(aggregateAll(request, t, Math.min(t + length, end))));
            }
        } else if (request.getBucketType() == Bucket.TYPE_ACTIVITY_SEGMENT) {
            for (DataPoint p : matching(DataType.TYPE_ACTIVITY_SEGMENT, start, end, true)) {
                long s = Math.max(start, start(p));
                long e = Math.min(end, end(p));
                if (e - s >= length) buckets.add(new Bucket(aggregateAll(request, s, e)));
            }
        } else {
            dataSets = aggregateAll(request, start, end);
        }
        return new DataReadResponse(buckets, dataSets);
    }

    public static synchronized DataSet dailyTotal(DataType type) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return aggregate(type, start, day.getTimeInMillis());
    }

    public static synchronized SessionReadResponse readSessions(SessionReadRequest request) {
        long start = request.getStartTime(MILLISECONDS);
        long end = request.getEndTime(MILLISECONDS);
        Map<Session, List<DataSet>> result = new LinkedHashMap<>();
        for (Session session : sessions) {
            long s = session.getStartTime(MILLISECONDS);
            long e = session.getEndTime(MILLISECONDS);
            if (e == 0) e = Long.MAX_VALUE;
            if (request.getSessionName() != null && !request.getSessionName().equals(session.getName())) continue;
            if (request.getSessionId() != null && !request.getSessionId().equals(session.getIdentifier())) continue;
            if (s > end || e < start) continue;
            List<DataSet> sets = new ArrayList<>();
            for (DataType type : request.getDataTypes()) {
                DataSet set = DataSet.create(derived(type, "merged"));
                for (DataPoint p : points) {
                    if (p.getDataType() == type && start(p) <= e && end(p) >= s) set.add(p);
                }
                sets.add(set);
            }
            result.put(session, sets);
        }
        return new SessionReadResponse(result);
    }

    private static List<DataSet> aggregateAll(DataReadRequest request, long start, long end) {
        List<DataSet> sets = new ArrayList<>();
        for (DataType type : request.getAggregatedDataTypes()) sets.add(aggregate(type, start, end));
        for (DataSource source : request.getAggregatedDataSources()) sets.add(aggregate(source.getDataType(), start, end));
        return sets;
    }

    private static DataSet aggregate(DataType input, long start, long end) {
        DataType output = input.aggregateType();
        boolean summary = output == DataType.AGGREGATE_ACTIVITY_SUMMARY;
        DataSource source = derived(output, "aggregated");
        Map<String, List<DataPoint>> groups = new LinkedHashMap<>();
        for (DataPoint p : matching(input, start, end, summary)) {
            String key = p.getOriginalDataSource().getStreamIdentifier()
                    + (summary ? "#" + p.getValue(Field.FIELD_ACTIVITY).asInt() : "");
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
        }
        DataSet set = DataSet.create(source);
        Field f = input.getFields().get(0);
        for (List<DataPoint> group : groups.values()) {
            long s = Long.MAX_VALUE;
            long e = Long.MIN_VALUE;
            double sum = 0;
            for (DataPoint p : group) {
                long ps = Math.max(start, start(p));
                long pe = Math.min(end, end(p));
                s = Math.min(s, ps);
                e = Math.max(e, pe);
                sum += summary ? pe - ps : f.getFormat() == Field.FORMAT_INT32 ? p.getValue(f).asInt() : p.getValue(f).asFloat();
            }
            DataPoint out = new DataPoint(source, group.get(0).getOriginalDataSource(), s, e);
            if (summary) {
                out.getValue(Field.FIELD_ACTIVITY).setInt(group.get(0).getValue(Field.FIELD_ACTIVITY).asInt());
                out.getValue(Field.FIELD_DURATION).setInt((int) sum);
                out.getValue(Field.FIELD_NUM_SEGMENTS).setInt(group.size());
            } else if (f.getFormat() == Field.FORMAT_INT32) {
                out.getValue(f).setInt((int) Math.round(sum));
            } else {
                out.getValue(f).setFloat((float) sum);
            }
            set.add(out);
        }
        return set;
    }

    private static List<DataPoint> matching(DataType type, long start, long end, boolean overlap) {
        List<DataPoint> found = new ArrayList<>();
        for (DataPoint p : points) {
            if (p.getDataType() != type) continue;
            if (overlap ? start(p) < end && end(p) > start : start(p) >= start && start(p) < end) found.add(p);
        }
        return found;
    }

    private static DataSource derived(DataType type, String stream) {
        return new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED)
                .setAppPackageName("com.google.android.gms").setStreamName(stream).build();
    }

    private static long start(DataPoint p) {
        return p.getStartTime(MILLISECONDS);
    }

    private static long end(DataPoint p) {
        return p.getEndTime(MILLISECONDS);
    }
}
