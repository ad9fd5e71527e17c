/*
 * Exercises the app's handling of system events: a Firebase push message delivered to the
 * messaging service, a token refresh delivered to the instance-id service, and an incoming-call
 * broadcast that opens IncomingCallActivity. deliver resolves the service from the manifest as the
 * system does, so each delivery also proves that exactly one service is declared for the action.
 * Every test logs in first. The notification page, the gcm_token row and the customer look-up each
 * rely on values that login stores. toggleCallerId switches the caller-id preference through the
 * settings screen before ring simulates a call.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.beldafen.com.getafix.Common.Lib;
import com.google.firebase.iid.FirebaseInstanceId;

/** The jobs the phone starts: a push message, a token refresh and the caller-id card. */
public class PhoneJobsTest extends AppTestBase {

    /** As the system does: the service the manifest names for the action gets the intent. */
    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) throws Exception {
        // Setting the package limits the query to this app's own manifest entries.
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        // Exactly one service must match the action; the action string is the failure message.
        assertEquals(intent.getAction(), 1, found.size());
        // serviceInfo.name is the fully qualified class name, so the class can be loaded by
        // reflection and built with the same intent.
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
        // create then startCommand runs the service lifecycle as a start would, with flags 0 and
        // start id 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private Intent push(String message, String vibrate) {
        // The extras carry the push data keys message, title, messagetype, tickertext and sound;
        // vibrate is optional so messages with and without it can both be sent.
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", message)
                .putExtra("title", "Getafix").putExtra("messagetype", "INFO").putExtra("tickertext", "New").putExtra("sound", "1");
        return vibrate == null ? i : i.putExtra("vibrate", vibrate);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheNotificationsPage() throws Exception {
        login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        deliver(push("Job J1001 is ready", "2"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Getafix", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Job J1001 is ready", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // With vibrate 2 the vibrator receives a pattern of four elements.
        assertEquals(4, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);

        // Sending the notification's PendingIntent opens the notifications report, titled with
        // R.string.notification, subtitled with the message and loading the view page for business
        // login garage1.
        posted.get(0).contentIntent.send();
        ReportMainActivity report = next(ReportMainActivity.class);
        assertEquals(app.getString(R.string.notification), report.getSupportActionBar().getTitle());
        assertEquals("Job J1001 is ready", report.getSupportActionBar().getSubtitle());
        assertEquals(Lib.GetPref(app, "base_url", "") + "reports/efresp_view_notifications.php?business_login_id=garage1",
                shadowOf((WebView) report.findViewById(R.id.wv_report)).getLastLoadedUrl());

        // A message without "vibrate" is posted all the same.
        deliver(push("Second", null));
        // Index 0 holds the second message, so it was posted even without a vibrate extra.
        assertEquals("Second", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    private Map<String, String> gcmRow() {
        // Rows of the server's gcm_token table for business garage1; null until the dashboard has
        // registered a token.
        List<Map<String, String>> rows = server.store.rows("gcm_token", "garage1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void refreshedTokenIsStoredAndRegisteredByTheDashboard() throws Exception {
        login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        // The dashboard registers the first token itself; waiting for both the row and the YES
        // flag keeps the refresh below from racing that registration.
        waitUntil("first registration", () -> gcmRow() != null && "YES".equals(Lib.GetPref(app, "KEY_FIREBASE_REGISTRATION", "")));
        // The refreshed token is what the INSTANCE_ID_EVENT service then stores as
        // KEY_FIREBASE_TOKEN_ID.
        String token = FirebaseInstanceId.refreshToken();
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals(token, Lib.GetPref(app, "KEY_FIREBASE_TOKEN_ID", ""));

        // The next start of the app logs in again and reaches the dashboard.
        startApp();
        next(SplashScreenActivity.class);
        next(DashboardMainActivity.class);
        // After the new start the dashboard sends the new token; the count check shows it updated
        // the one row instead of adding a second.
        waitUntil("registration of the new token", () -> token.equals(gcmRow().get("token")));
        assertEquals(1, server.store.rows("gcm_token", "garage1").size());
    }

    /** Turns the caller-id setting over through the dashboard's settings screen. */
    private void toggleCallerId(DashboardMainActivity d) {
        // The settings menu item opens GetAFixPreferenceActivity, whose PreferenceFragment sits in
        // android.R.id.content.
        shadowOf(d).clickMenuItem(R.id.action_settings);
        GetAFixPreferenceActivity settings = next(GetAFixPreferenceActivity.class);
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference p = f.findPreference("caller_id_enable");
        // Clicking caller_id_enable asks for confirmation in a dialog; its positive button applies
        // the change, and idling the main looper runs what that click posted.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the settings screen returns to the dashboard so the helper can be called again
        // in the same test.
        settings.finish();
    }

    /** The phone rings: the telephony state changes and the system broadcasts it. */
    private IncomingCallActivity ring(String number) {
        // The call state is set on the TelephonyManager and also broadcast with the ringing
        // number, as the system does when the phone rings.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        return next(IncomingCallActivity.class);
    }

    private String text(IncomingCallActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingPhoneShowsTheCustomerWithThatNumber() {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        toggleCallerId(d);
        Lib.BASE_URL = "";   // as in a process the ringing phone has just started
        // The number is shown without its country prefix: +919845012345 appears as 9845012345.
        IncomingCallActivity call = ring("+919845012345");
        assertEquals("Incoming call \n9845012345", text(call, R.id.text));
        // The customer look-up answers later, so the name field is waited for; the fields then
        // show name, make, model, registration and job status for that number.
        waitUntil("customer details", () -> !text(call, R.id.fullname).isEmpty());
        assertEquals("Arjun Mehta|Maruti|Swift|KA01AB1234|2. IN PROGRESS", String.join("|", text(call, R.id.fullname),
                text(call, R.id.carmake), text(call, R.id.carmodel), text(call, R.id.reg), text(call, R.id.status)));
    }

    @Test
    public void unknownNumberShowsTheNumberAloneAndTheSettingOffOpensNothing() {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        toggleCallerId(d);
        IncomingCallActivity call = ring("+919000011111");
        assertEquals("Incoming call \n9000011111", text(call, R.id.text));
        settle();   // the look-up
        // An unknown number leaves name, registration and status empty.
        assertEquals("", text(call, R.id.fullname) + text(call, R.id.reg) + text(call, R.id.status));

        // A second toggle turns the setting off, stored as F.
        toggleCallerId(d);
        assertEquals("F", Lib.GetPref(app, "caller_id_enable", ""));
        // This broadcast carries no number; three seconds of main-looper time let any delayed
        // start happen before the started activities are checked.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drains every started intent so that no IncomingCallActivity among them goes unnoticed.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertEquals(false, i.getComponent().getClassName().equals(IncomingCallActivity.class.getName()));
    }
}
