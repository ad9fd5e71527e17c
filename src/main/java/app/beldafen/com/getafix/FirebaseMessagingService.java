/*
 * Handles each incoming Firebase data message. It reloads the server base URL, reads the message
 * fields, optionally vibrates and plays a sound, then posts a notification. Tapping the
 * notification opens ReportMainActivity with the message in its extras. showNotification also
 * writes the report title, message and notifications-page URL into Global.
 */
package app.beldafen.com.getafix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String CHANNEL_ID = "getafix_notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Context context = getApplicationContext();
        // REPORTS_URL is derived from BASE_URL, and showNotification builds its URL from
        // REPORTS_URL, so this order matters.
        Lib.BASE_URL = Lib.GetPref(context, "base_url", "");
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";

        String message = "", title="", messageType, tickerText;
        String vibrate="", sound;

        // A missing key becomes the text "null". A "vibrate" value that is "0" or not a number
        // skips the vibration.
        message = "" + remoteMessage.getData().get("message");
        title = "" + remoteMessage.getData().get("title");
        messageType = remoteMessage.getData().get("messagetype");
        tickerText = remoteMessage.getData().get("tickertext");
        vibrate = "" + remoteMessage.getData().get("vibrate");
        sound = "" + remoteMessage.getData().get("sound");

        Lib.Debug("7");

        if(!vibrate.equals("0")) {
            try {
                Lib.Vibrate(this, Integer.parseInt(vibrate));
            } catch (NumberFormatException e) {
                Lib.Debug("Invalid vibrate value: " + vibrate);
            }
        }

        Lib.Debug("7.1");

        //Sound
        if(sound.equals("1")){
            Lib.PlayNotificationSound(this);
        }

        Lib.Debug("8");

        showNotification(message, title, context);


    }

    private void showNotification(String message, String title, Context context) {
        Lib.Debug("*************Message = " + message);

        Global.REPORT_ACTIVITY_TITLE = getString(R.string.notification);
        Global.REPORT_ACTIVITY_MESSAGE = message;
        Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "efresp_view_notifications.php?business_login_id=" + Lib.GetPref(this, "KEY_USER_ID", "");

        Intent intent = new Intent(this, ReportMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Message", "" + message);
        intent.putExtra("notification", "Y");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest message.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentText(message)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.getafixnotification)
                .setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.notification), NotificationManager.IMPORTANCE_DEFAULT);
            // The channel itself is silent, so audible alerts come only from the explicit sound
            // step in onMessageReceived.
            channel.setSound(null, null);
            // Creating the channel again on later messages does not make a duplicate.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }

}
