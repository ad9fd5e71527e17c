package app.beldafen.com.getafix;

import android.content.Context;

import app.beldafen.com.getafix.Common.Lib;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Only saves the token locally under KEY_FIREBASE_TOKEN_ID. Nothing in this class sends it to
     * the server.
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

		Lib.Debug("Token="+registrationId);

		Lib.Vibrate(context, 2);

	}
}
