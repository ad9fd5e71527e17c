// Stand-in for com.google.firebase:firebase-messaging (FirebaseMessaging). The served SDK needs a
// FirebaseApp made from the project's google-services credentials, which this project does not have.
// There is no push server, so a subscription is only logged.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribed to " + topic);
    }
}
