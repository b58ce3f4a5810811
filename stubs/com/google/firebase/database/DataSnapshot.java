/* Stand-in for Firebase Realtime Database (see FirebaseDatabase): the value at a path, as read. */
package com.google.firebase.database;

import java.util.Map;

public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.find(value, FirebaseDatabase.segments(path)) != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> type) {
        return (T) value;
    }
}
