// Stand-in for the push-token service: one random token per install, kept in the app's data.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    /** The push token. */
    public String getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("push_token", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        return prefs.getString("token", null);
    }
}
