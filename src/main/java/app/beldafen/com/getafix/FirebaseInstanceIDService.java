package app.beldafen.com.getafix;

import android.content.Context;

import app.beldafen.com.getafix.Common.Lib;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Saves the token locally under KEY_FIREBASE_TOKEN_ID and marks it unregistered, so the
     * dashboard sends it to the server (gcm/register) on its next start.
     */
    @Override
    public void onTokenRefresh() {
		// You will receive a new token here.
		
		FirebaseInstanceId instanceID = com.google.firebase.iid.FirebaseInstanceId.getInstance();
		String registrationId = instanceID.getToken();
		
		registerToken(registrationId);
		
	}
	private void registerToken(String registrationId) {

		Context context = getApplicationContext();
		Lib.SetPref(context, "KEY_FIREBASE_TOKEN_ID", registrationId);
		Lib.SetPref(context, "KEY_FIREBASE_REGISTRATION", "NO");

		Lib.Debug("Token="+registrationId);

		Lib.Vibrate(context, 2);

	}
}
