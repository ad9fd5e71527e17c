/*
 * Drives login end to end under Robolectric: accepting or refusing the legal terms, looking up an
 * organisation id, logging in as users whose landing pages differ, the messages of refused logins,
 * the login screen's password, language and sign-up controls, and the splash screen's automatic
 * login from saved or launch-supplied credentials. Each test starts from startApp or the login
 * helper and follows the chain of started activities with next. After each step it checks the
 * shared preferences read through Lib.GetPref. Later logins in one test rely on the org_id and
 * base_url that the first one stored.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.mmm.DealerSelection;

/** Terms, organisation, login with each landing page and its refusals, and the splash's auto-login. */
public class LoginJobsTest extends AppTestBase {

    /** Types into the login screen, as the organisation screen opens it, and taps login. */
    private LoginActivity typeLogin(String user, String pwd) {
        // Starts a fresh LoginActivity on every call rather than reusing one, so it depends on the
        // organisation preferences already saved earlier in the test.
        LoginActivity l = launch(new Intent(app, LoginActivity.class));
        ((EditText) l.findViewById(R.id.userid)).setText(user);
        ((EditText) l.findViewById(R.id.organisationID)).setText(pwd);
        l.findViewById(R.id.buttonlogin).performClick();
        return l;
    }

    /** The next activity the app started, past the system's permission requests. */
    private Intent nextStarted() {
        Intent i;
        // Started activities are recorded in order; permission-request intents are skipped, so the
        // result is the first real screen, or null when nothing else was started.
        do i = shadowOf(app).getNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    @Test
    public void termsDisagreeClosesAgreeIsRemembered() {
        // On a first start the launched screen is the terms screen, as its bt_disagree and
        // bt_agree buttons show.
        Activity terms = startApp();
        terms.findViewById(R.id.bt_disagree).performClick();
        assertTrue(terms.isFinishing());
        // Disagreeing finishes the screen without starting anything, and the preference keeps its
        // default N.
        assertNull(nextStarted());
        assertEquals("N", Lib.GetPref(app, "KEY_LEGEL_TERMS_ACCEPTED", "N"));

        startApp().findViewById(R.id.bt_agree).performClick();
        assertEquals("Y", Lib.GetPref(app, "KEY_LEGEL_TERMS_ACCEPTED", "N"));
        next(SplashScreenActivity.class);
        // With Y stored, a second start finishes the terms screen at once and goes straight on to
        // the splash screen.
        Activity again = startApp();
        assertTrue(again.isFinishing());
        next(SplashScreenActivity.class);
    }

    @Test
    public void organisationLookUpStoresBaseUrlOrRefusesUnknownId() {
        startApp().findViewById(R.id.bt_agree).performClick();
        next(SplashScreenActivity.class);
        LoginOrganisation org = next(LoginOrganisation.class);
        ((EditText) org.findViewById(R.id.organisationID)).setText("NOSUCHORG");
        // An unknown id gives the wrong_organisation_id toast, which is waited for, and leaves
        // base_url unset, so the same screen can be used again.
        org.findViewById(R.id.next).performClick();
        waitUntil("refusal", () -> app.getString(R.string.wrong_organisation_id).equals(lastToast()));
        assertEquals("", Lib.GetPref(app, "base_url", ""));

        ((EditText) org.findViewById(R.id.organisationID)).setText("GARAGE1");
        org.findViewById(R.id.next).performClick();
        next(LoginActivity.class);
        assertEquals("GARAGE1", Lib.GetPref(app, "org_id", ""));
        // A known id moves on to the login screen and saves both the id and the base URL the
        // server holds for it.
        assertEquals(server.store.baseUrl, Lib.GetPref(app, "base_url", ""));
    }

    @Test
    public void eachLoginLandsOnItsPage() {
        // The typed id garage1_ravi is kept as KEY_ACTUAL_USER_ID, while KEY_USER_ID holds the
        // business login garage1, which later URLs pass as business_login_id.
        login("GARAGE1", "garage1_ravi", "ravi123", DashboardMainActivity.class);
        assertEquals("garage1", Lib.GetPref(app, "KEY_USER_ID", ""));
        assertEquals("garage1_ravi", Lib.GetPref(app, "KEY_ACTUAL_USER_ID", ""));
        assertEquals("Ravi Kumar", Lib.GetPref(app, "KEY_USER_NAME", ""));
        assertEquals("ravi@garage1.example", Lib.GetPref(app, "KEY_USER_EMAIL", ""));
        typeLogin("garage1_sales", "sales123");
        next(DealManageListViewActivity.class);
        typeLogin("garage1_cabana", "cabana123");
        next(DealManageListViewActivity.class);
        typeLogin("garage1_rdst", "rdst123");
        next(DashboardRDSTActivity.class);
        typeLogin("garage1_oegold", "oegold123");
        next(JobManageListViewActivity.class);
        // The oegold user lands on the job list and stores the cluster id OEGOLDCOPY.
        assertEquals("OEGOLDCOPY", Lib.GetPref(app, "cluster_id", ""));
        typeLogin("garage1_both", "both123");
        next(SalesModuleActivity.class);
        typeLogin("garage1_lead", "lead123");
        next(DealerSelection.class);
        assertEquals("Demo Motors Indiranagar", Lib.GetPref(app, "dealer_name", ""));
        assertEquals("Team Leader", Lib.GetPref(app, "group_name", ""));
        // The VOGO dashboard is reached with org_id set to VOGOAUTO before typing, so the landing
        // page follows the organisation as well as the user.
        Lib.SetPref(app, "org_id", "VOGOAUTO");
        typeLogin("garage1_vogo", "vogo123");
        next(DashboardVOGOActivity.class);
    }

    @Test
    public void refusalsShowTheirMessages() {
        // The first login stores the organisation, so the three refusals below can each be typed
        // on a fresh login screen.
        login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        typeLogin("garage1", "wrong");
        waitUntil("wrong password", () -> "Invalid Password".equals(lastToast()));
        typeLogin("garage1_old", "old123");
        waitUntil("disabled", () -> "Account/Username has been Disabled".equals(lastToast()));
        typeLogin("garage1_tech", "tech123");
        waitUntil("technician", () -> "You are Not authorised to Login".equals(lastToast()));
        // None of the refused logins started a screen.
        assertNull(nextStarted());
    }

    @Test
    public void loginScreenShowsPasswordPicksLanguageAndOpensSignUp() throws Exception {
        startApp().findViewById(R.id.bt_agree).performClick();
        next(SplashScreenActivity.class);
        LoginOrganisation org = next(LoginOrganisation.class);
        ((EditText) org.findViewById(R.id.organisationID)).setText("GARAGE1");
        org.findViewById(R.id.next).performClick();
        LoginActivity l = next(LoginActivity.class);
        EditText pwd = l.findViewById(R.id.organisationID);
        // The password starts masked; ticking cb_show_password removes the
        // PasswordTransformationMethod.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) l.findViewById(R.id.cb_show_password)).setChecked(true);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        l.findViewById(R.id.language).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The language picker is a dialog whose custom area holds a GridView with one cell per
        // entry of Lib.LanguageSupported.
        GridView grid = (GridView) ((android.view.ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(Lib.LanguageSupported.length, grid.getAdapter().getCount());
        // Item 1 is Hindi: picking it labels the button and closes the dialog, and after login
        // KEY_USER_LANGUAGE holds hi and KEY_LAST_LANGUAGE holds Hindi.
        shadowOf(grid).performItemClick(1);
        assertEquals("Hindi", ((TextView) l.findViewById(R.id.language)).getText().toString());
        assertFalse(d.isShowing());

        // The sign-up link opens the account register page under the organisation's base URL in
        // ReportMainActivity's WebView.
        l.findViewById(R.id.link_signup).performClick();
        ReportMainActivity signUp = next(ReportMainActivity.class);
        String url = shadowOf((WebView) signUp.findViewById(R.id.wv_report)).getLastLoadedUrl();
        assertEquals(server.store.baseUrl + "efsettings/efresp_account_register.php", url);

        ((EditText) l.findViewById(R.id.userid)).setText("garage1");
        // The login screen l stays alive behind the report screen, so it is filled in and
        // submitted directly.
        pwd.setText("garage123");
        l.findViewById(R.id.buttonlogin).performClick();
        next(DashboardMainActivity.class);
        assertEquals("hi", Lib.GetPref(app, "KEY_USER_LANGUAGE", ""));
        assertEquals("Hindi", Lib.GetPref(app, "KEY_LAST_LANGUAGE", ""));
    }

    @Test
    public void splashLogsInWithSavedCredentials() {
        // The first login leaves saved credentials; the next start passes the accepted terms, and
        // the splash then logs in by itself and lands on the RDST dashboard again.
        login("GARAGE1", "garage1_rdst", "rdst123", DashboardRDSTActivity.class);
        startApp();
        next(SplashScreenActivity.class);
        next(DashboardRDSTActivity.class);
        assertEquals("garage1", Lib.GetPref(app, "KEY_USER_ID", ""));
    }

    @Test
    public void vogoLaunchStoresDecodedCredentialsAndLogsIn() {
        // The launch carries the user id and password Base64-encoded with NO_WRAP; the splash
        // stores them decoded as the last login even before the terms are accepted.
        Intent launch = new Intent(app, SplashScreenActivity.class)
                .putExtra("SOURCE_SYSTEM", "VOGO").putExtra("ORG_ID", "VOGOAUTO").putExtra("MODE", "")
                .putExtra("UID", Base64.encodeToString("garage1_vogo".getBytes(), Base64.NO_WRAP))
                .putExtra("PASSCODE", Base64.encodeToString("vogo123".getBytes(), Base64.NO_WRAP));
        launch(launch);
        assertEquals("garage1_vogo", Lib.GetPref(app, "KEY_LAST_LOGIN_ID", ""));
        assertEquals("vogo123", Lib.GetPref(app, "KEY_LAST_LOGIN_PWD", ""));
        next(LegalTermsConditions.class).findViewById(R.id.bt_agree).performClick();
        // After agreeing, the organisation and login screens pass by themselves, using VOGOAUTO
        // from the launch.
        next(LoginOrganisation.class);
        next(LoginActivity.class);
        next(DashboardVOGOActivity.class);
        assertEquals("VOGOAUTO", Lib.GetPref(app, "org_id", ""));

        // Terms accepted and a login saved: the launch's own credentials log in, not the saved ones.
        launch(launch.putExtra("UID", Base64.encodeToString("garage1".getBytes(), Base64.NO_WRAP))
                .putExtra("PASSCODE", Base64.encodeToString("garage123".getBytes(), Base64.NO_WRAP)));
        // The second launch's garage1 credentials replace the saved last-login id, and the user
        // name follows that account.
        next(DashboardVOGOActivity.class);
        assertEquals("garage1", Lib.GetPref(app, "KEY_LAST_LOGIN_ID", ""));
        assertEquals("Demo Garage Owner", Lib.GetPref(app, "KEY_USER_NAME", ""));
    }
}
