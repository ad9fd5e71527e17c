// Stand-in for com.google.firebase:firebase-iid (FirebaseInstanceId). The served SDK needs a
// FirebaseApp made from the project's google-services credentials, which this project does not have.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's push token: a random id made on first use and kept in the app's
 * SharedPreferences file "firebase_iid" under "token".
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        String token = prefs().getString("token", null);
        if (token == null) token = refreshToken();
        return token;
    }

    /** The issuing side of a refresh: replaces the stored token with a new one and returns it. */
    public static synchronized String refreshToken() {
        String token = UUID.randomUUID().toString();
        prefs().edit().putString("token", token).commit();
        return token;
    }

    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
