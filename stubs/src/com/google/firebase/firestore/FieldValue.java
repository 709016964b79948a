// Stand-in for Cloud Firestore com.google.firebase.firestore.FieldValue: only increment(long).
package com.google.firebase.firestore;

public abstract class FieldValue {
    abstract Object apply(Object current);

    public static FieldValue increment(final long l) {
        return new FieldValue() {
            @Override
            Object apply(Object current) {
                if (current instanceof Long) {
                    return (Long) current + l;
                }
                if (current instanceof Double) {
                    return (Double) current + l;
                }
                return l;
            }
        };
    }
}
