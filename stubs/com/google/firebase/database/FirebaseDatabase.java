// Stand-in for the Firebase Realtime Database SDK and its server: one tree of values per process,
// read from stubs/database.json when first used, with listeners told of each change.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private Object root;
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    private FirebaseDatabase() {
        try {
            root = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "database.json")), "UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/database.json", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    DataSnapshot read(List<String> path) {
        DataSnapshot snapshot = new DataSnapshot(root);
        for (String key : path) snapshot = snapshot.child(key);
        return snapshot;
    }

    void listen(List<String> path, ValueEventListener listener) {
        listeners.put(listener, path);
        listener.onDataChange(read(path));
    }

    void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    void write(List<String> path, Object value) {
        try {
            root = with(root, path, value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Each listener at, above or below the written path sees its new value.
        for (Map.Entry<ValueEventListener, List<String>> entry : new ArrayList<>(listeners.entrySet())) {
            List<String> at = entry.getValue();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common)))
                entry.getKey().onDataChange(read(at));
        }
    }

    // The node with value put at path below it, objects made on the way; a null value removes the key.
    private static Object with(Object node, List<String> path, Object value) throws JSONException {
        if (path.isEmpty()) return value;
        JSONObject object = node instanceof JSONObject ? (JSONObject) node : new JSONObject();
        String key = path.get(0);
        return object.put(key, with(object.opt(key), path.subList(1, path.size()), value));
    }
}
