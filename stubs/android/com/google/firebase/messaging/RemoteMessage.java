// Stand-in for com.google.firebase:firebase-messaging (RemoteMessage). The served SDK needs a
// FirebaseApp made from the project's google-services credentials, which this project does not have.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A pushed message: its data is the string pairs of the bundle it is made from. */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            data.put(key, bundle.getString(key));
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
