// Stand-in for the Firebase Realtime Database SDK: the stand-in never cancels a listener, so never makes one.
package com.google.firebase.database;

public class DatabaseError {
}
