// Stands in for Google Fit (play-services-fitness), storing data points in the process.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public boolean isSet() {
        return set;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) throw new IllegalStateException("Value is not in int format");
        return intValue;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) throw new IllegalStateException("Value is not in float format");
        return floatValue;
    }

    public void setInt(int value) {
        if (format != Field.FORMAT_INT32) throw new IllegalStateException("Attempting to set an int value to a field that is not in INT32 format.");
        intValue = value;
        set = true;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) throw new IllegalStateException("Attempting to set a float value to a field that is not in FLOAT format.");
        floatValue = value;
        set = true;
    }

    @Override
    public String toString() {
        if (!set) return "unset";
        return format == Field.FORMAT_INT32 ? Integer.toString(intValue) : Float.toString(floatValue);
    }
}
