/*
 * Stand-in for the Firebase Realtime Database, which no registry serves and whose server can't be
 * reached here: one in-memory tree of values for the process, addressed by '/'-separated paths.
 * Setting a value replaces what stood at its path; value listeners hear the value at their path at
 * once and again after every change that touches it, until they are removed.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> root = new HashMap<>();
    private final Map<ValueEventListener, List<String>> watchers = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp set up first; Firebase's getInstance throws while no default app is
     * initialized.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(path));
    }

    /**
     * Accepts any characters; Firebase rejects paths holding '.', '#', '$', '[' or ']'.
     */
    static List<String> segments(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    synchronized Object read(List<String> path) {
        return copy(find(root, path));
    }

    void write(List<String> path, Object value) {
        Map<ValueEventListener, List<String>> listeners;
        synchronized (this) {
            Map<String, Object> parent = root;
            for (String part : path.subList(0, path.size() - 1)) {
                Object child = parent.get(part);
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    parent.put(part, child);
                }
                parent = asMap(child);
            }
            String key = path.get(path.size() - 1);
            if (value == null) {
                parent.remove(key);
            } else {
                parent.put(key, copy(value));
            }
            listeners = new LinkedHashMap<>(watchers);
        }
        for (Map.Entry<ValueEventListener, List<String>> watch : listeners.entrySet()) {
            List<String> watched = watch.getValue();
            int shared = Math.min(watched.size(), path.size());
            if (watched.subList(0, shared).equals(path.subList(0, shared))) {
                // Listeners run synchronously on the writing thread; Firebase delivers change
                // events later on the main thread.
                watch.getKey().onDataChange(new DataSnapshot(read(watched)));
            }
        }
    }

    synchronized void watch(List<String> path, ValueEventListener listener) {
        watchers.put(listener, path);
    }

    synchronized void unwatch(ValueEventListener listener) {
        watchers.remove(listener);
    }

    static Object find(Object node, List<String> path) {
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }
}
