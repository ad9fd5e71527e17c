// Stand-in for com.google.firebase:firebase-iid (FirebaseInstanceIdService). The served SDK needs a
// FirebaseApp made from the project's google-services credentials, which this project does not have.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told through onTokenRefresh() after FirebaseInstanceId.refreshToken() has issued a new token: the
 * system starts the service with an intent of action com.google.firebase.INSTANCE_ID_EVENT.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
