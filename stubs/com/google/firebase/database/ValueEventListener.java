// Stand-in for the Firebase Realtime Database SDK: told of the value at a path and of each change.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
