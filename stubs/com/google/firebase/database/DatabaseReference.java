/* Stand-in for Firebase Realtime Database (see FirebaseDatabase): a path in the tree. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        // Calls the listener with the current value inside this call, as
        // addListenerForSingleValueEvent also does; Firebase delivers it asynchronously on the
        // main thread.
        listener.onDataChange(new DataSnapshot(database.read(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.read(path)));
    }
}
