// Stand-in for the Firebase Realtime Database SDK: a path in the FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> below = new ArrayList<>(path);
        below.add(key);
        return new DatabaseReference(database, below);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    /** Writes a String or a Map at this path, as the dam's side does when it posts new figures. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
