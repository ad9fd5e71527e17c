/*
 * Reacts to phone state broadcasts and, when caller lookup is turned on, opens
 * IncomingCallActivity for a ringing call. The number is not read from the broadcast's extras.
 * Instead, a short-lived call state listener copies it into the _incomingNumber field. Both
 * removing that listener and starting the activity are delayed by two seconds, so the listener has
 * that window to fill the field first.
 */
package app.beldafen.com.getafix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.beldafen.com.getafix.Common.Lib;

public class IncomingBroadcastReciever  extends BroadcastReceiver {
    /**
     * This field is shared by the listener and the delayed launch. If the listener never fires it
     * stays null, and the launch then passes the text "null".
     */
    String _incomingNumber;
    @Override
    public void onReceive(final Context _context, Intent intent){
        Log.d("incoming: onReceive: ", "flag1");
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        try {
            final TelephonyManager telephony = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);

            final PhoneStateListener callStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {

                    super.onCallStateChanged(state, incomingNumber);

                    System.out.println("incomingNumber : "+incomingNumber);
                    _incomingNumber = incomingNumber;
                }
            };

            telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Listening stops after the same two seconds as the launch delay below, so the
                    // number is captured only in that window.
                    telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }, 2000L);


            // The outer check admits both ringing and off-hook states. The launch inside also
            // needs the "RINGING" state and the "T" flag that the settings toggle writes. A null
            // state makes equals throw, and the catch below logs it.
            if( (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))  )
            {
                Log.d("Ringing", "Phone is ringing");
                if(Lib.GetPref(_context,"caller_id_enable","F").equals("T") && state.equals("RINGING"))
                {
                    // delay so the listener can deliver the incoming number first
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            Intent activityIntent = new Intent(_context, IncomingCallActivity.class);
                            activityIntent.putExtras(activityIntent);
                            activityIntent.putExtra("phone_number", "" + _incomingNumber);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            _context.startActivity(activityIntent);

                        }
                    }, 2000L);

                }
            }

        }
        catch (Exception e) {
            Log.e("incoming: onReceive: ", "failed to handle phone state", e);
        }
    }
}
