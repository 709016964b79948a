// Stand-in for Firebase Realtime Database (in-memory, in-process).
package com.google.firebase.database;

public class MutableData {
    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return Values.toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.toClass(node, valueType);
    }

    public void setValue(Object value) {
        node = Values.toNode(value, null);
    }
}
