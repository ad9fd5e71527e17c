/*
 * Covers what follows the login: the dashboard's first loads into the local database, its tiles,
 * drawer and menu, the landing pages other users get, and the rows of the settings screen. Helpers
 * read the app's SQLite database through DDL, look for shown SweetAlert dialogs by title, and take
 * activity starts from Robolectric's record one by one. Tests change the backend store before the
 * app acts, then wait until the screen, the preferences or the database show the change.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The main dashboard, the other landing pages and the settings screen. */
public class DashboardJobsTest extends AppTestBase {

    private long count(String table) {
        // Opens the app's own database through DDL for each count and closes it in finally, so a
        // failing count leaves no handle open.
        SQLiteDatabase db = new DDL(app).getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /**
     * Looks through every shown dialog, not just the latest, because the dashboard's loads can
     * leave several dialogs up; a dismissed one does not count.
     */
    private boolean shown(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof SweetAlertDialog && d.isShowing() && title.equals(((SweetAlertDialog) d).getTitleText())) return true;
        return false;
    }

    private Class<?> startedClass() {
        // Skips starts that have no component. Each call takes starts off Robolectric's record,
        // and it returns null once none are left.
        Intent i;
        do i = shadowOf(app).getNextStartedActivity();
        while (i != null && i.getComponent() == null);
        return i == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page the report screen's WebView was sent to. */
    private String loaded(ReportMainActivity r) {
        // The URL the report screen's WebView last loaded, as Robolectric recorded it.
        return shadowOf((WebView) r.findViewById(R.id.wv_report)).getLastLoadedUrl();
    }

    @Test
    public void dashboardLoadsTablesCountsRulesAndToken() {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        // Waits until the employees table holds 3 rows and the GetAFix dialog shows; only then are
        // the other tables checked.
        waitUntil("static tables", () -> count("employees") == 3 && shown("GetAFix"));
        assertEquals(4, count("carcondition"));
        assertEquals(4, count("carinventory"));
        assertEquals(4, count("customer_complaints"));
        // These two tables are compared with the store's current row counts rather than with fixed
        // numbers.
        assertEquals(server.store.rows("cross_reference", "garage1").size(), count("cross_reference"));
        assertEquals(server.store.business("garage1").size(), count("business_settings"));
        TextView todo = d.findViewById(R.id.tv_pending_db);
        // The status counts come from the store's jobs: none to do, one doing, one done.
        waitUntil("statistics", () -> todo.getText().toString().equals("To do 0"));
        assertEquals("Doing 1", ((TextView) d.findViewById(R.id.tv_progress_db)).getText().toString());
        assertEquals("Done 1", ((TextView) d.findViewById(R.id.tv_completed_db)).getText().toString());
        // The dashboard has loaded the field-visibility rules into static lists: 6 rules, 4 of
        // them in the CUSTOMER category.
        assertEquals(6, FieldVisibilityRequest.fieldVisibilityArrayList.size());
        assertEquals(4, FieldVisibilityRequest.categoryMap.get("CUSTOMER").size());
        assertFalse(shown("New Update Available"));

        // Registration is done once the pref reads YES; the single token row then holds the app's
        // current token.
        waitUntil("push registration", () -> "YES".equals(Lib.GetPref(app, "KEY_FIREBASE_REGISTRATION", "")));
        List<Map<String, String>> tokens = server.store.rows("gcm_token", "garage1");
        assertEquals(1, tokens.size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get(0).get("token"));

        Map<String, String> job = new LinkedHashMap<>();
        job.put("business_login_id", "garage1");
        job.put("job_code", "J9");
        job.put("job_status", "1. OPEN");
        server.store.add("job", job);
        // Adds an open job, raises the server's app version and overwrites the stored token before
        // the app restarts.
        server.store.find("app_version", null, "platform", "android").put("app_version_number", "15.6");
        tokens.get(0).put("token", "sent before");
        startApp();
        next(SplashScreenActivity.class);
        DashboardMainActivity again = next(DashboardMainActivity.class);
        // After the restart, the to-do count includes the new job and the update prompt shows.
        waitUntil("new counts and update prompt", () -> shown("New Update Available")
                && ((TextView) again.findViewById(R.id.tv_pending_db)).getText().toString().equals("To do 1"));
        // The token row keeps the overwritten value, so no second registration replaced it.
        assertEquals("sent before", server.store.rows("gcm_token", "garage1").get(0).get("token"));
    }

    @Test
    public void customerSearchStartsAnEstimate() {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        ((EditText) d.findViewById(R.id.et_search_box)).setText("Priya");
        d.findViewById(R.id.btn_search_customer).performClick();
        waitUntil("search results", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, list.getListView().getAdapter().getCount());
        // The dashboard search sends this customer straight to a new estimate and fills the
        // estimate globals, including the customer's e-mail.
        shadowOf(list.getListView()).performItemClick(0);
        next(EstimateEditCarScratchMarkerActivity.class);
        assertEquals("C1002", Global.CustomerCodeForEstimate);
        assertEquals("NEW", Global.EstimateEditMode);
        assertEquals("priya@mail.example", Global.CustomerEmail);
    }

    @Test
    public void tilesDrawerMenuAndLogoutOpenTheirScreens() throws Exception {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        int[] tiles = {R.id.new_customer_button, R.id.btn_manageestimate, R.id.btn_managejobs, R.id.btn_manageinvoice};
        Class<?>[] lists = {CustomerManageListViewActivity.class, EstimateManageListViewActivity.class,
                JobManageListViewActivity.class, InvoiceManageListViewActivity.class};
        int[] items = {R.id.nav_customer, R.id.nav_estimates, R.id.nav_jobs, R.id.nav_invoice};
        android.view.Menu nav = ((NavigationView) d.findViewById(R.id.nav_view)).getMenu();
        while (startedClass() != null) ;
        // Each list screen opens from its dashboard tile and from its drawer item alike.
        for (int i = 0; i < 4; i++) {
            d.findViewById(tiles[i]).performClick();
            assertEquals(lists[i], startedClass());
            nav.performIdentifierAction(items[i], 0);
            assertEquals(lists[i], startedClass());
        }
        nav.performIdentifierAction(R.id.nav_reports, 0);
        ReportMainActivity reports = next(ReportMainActivity.class);
        assertEquals("Reports menu", reports.getSupportActionBar().getTitle());
        // Only the prefix is checked, up to the estimator parameter.
        assertTrue(loaded(reports).startsWith(server.store.baseUrl + "reports/reports_main_menu.php?business_login_id=garage1&estimator="));
        shadowOf(d).clickMenuItem(R.id.action_notification);
        assertEquals(server.store.baseUrl + "reports/efresp_view_notifications.php?business_login_id=garage1", loaded(next(ReportMainActivity.class)));
        shadowOf(d).clickMenuItem(R.id.action_settings);
        assertEquals(GetAFixPreferenceActivity.class, startedClass());

        nav.performIdentifierAction(R.id.nav_help, 0);
        SweetAlertDialog help = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The help dialog shows the app version and the server's base URL.
        assertEquals("Your App version is : 49\n Server: " + server.store.baseUrl, help.getContentText());

        nav.performIdentifierAction(R.id.nav_logout, 0);
        // Logout starts the organisation login and finishes the dashboard.
        assertEquals(LoginOrganisation.class, startedClass());
        assertTrue(d.isFinishing());
        // Logout clears the static-data flag and the landing page but keeps the last login id.
        assertEquals("", Lib.GetPref(app, "staticDone", "x"));
        assertEquals("", Lib.GetPref(app, "getafixlandingpage", "x"));
        assertEquals("garage1", Lib.GetPref(app, "KEY_LAST_LOGIN_ID", ""));
    }

    @Test
    public void otherLandingPagesOpenTheirScreens() throws Exception {
        // The user id decides the landing page: this user lands on the RDST dashboard.
        DashboardRDSTActivity rdst = login("GARAGE1", "garage1_rdst", "rdst123", DashboardRDSTActivity.class);
        rdst.findViewById(R.id.services_layout).performClick();
        ReportMainActivity pos = next(ReportMainActivity.class);
        assertEquals("Create New Jobcard", pos.getSupportActionBar().getTitle());
        String page = server.store.baseUrl + "account/ef_customer_posv2.php?";
        // The services tile opens the job-card page in a report screen, with this user and
        // business in the query.
        assertEquals(page + "source=MOBILE&actual_user_id=garage1_rdst&business_login_id=garage1", loaded(pos));
        rdst.findViewById(R.id.lube_layout).performClick();
        // The lube tile opens the same page with type=CUSTOMSALE.
        assertEquals(page + "&source=MOBILE&actual_user_id=garage1_rdst&type=CUSTOMSALE&business_login_id=garage1", loaded(next(ReportMainActivity.class)));
        ((NavigationView) rdst.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        next(LoginOrganisation.class);

        // Sets the organisation pref and launches the login screen directly, skipping the
        // organisation screen.
        Lib.SetPref(app, "org_id", "VOGOAUTO");
        LoginActivity l = launch(new Intent(app, LoginActivity.class));
        ((EditText) l.findViewById(R.id.userid)).setText("garage1_vogo");
        ((EditText) l.findViewById(R.id.organisationID)).setText("vogo123");
        l.findViewById(R.id.buttonlogin).performClick();
        DashboardVOGOActivity vogo = next(DashboardVOGOActivity.class);
        vogo.findViewById(R.id.deal_layout).performClick();
        next(DealManageListViewActivity.class);
        vogo.findViewById(R.id.bid_layout).performClick();
        next(BidManageListViewActivity.class);

        // The sales module is launched directly: its sales tile opens deals, and its services tile
        // opens the main dashboard.
        Activity sales = launch(new Intent(app, SalesModuleActivity.class));
        sales.findViewById(R.id.sales_layout).performClick();
        next(DealManageListViewActivity.class);
        sales.findViewById(R.id.services_layout).performClick();
        next(DashboardMainActivity.class);
    }

    /** Clicks the settings row of the key as the user does. */
    private void tap(GetAFixPreferenceActivity s, String key) {
        // The settings screen holds a platform PreferenceFragment in the content view. Its
        // ListView's adapter items are the Preference objects themselves.
        android.preference.PreferenceFragment f = (android.preference.PreferenceFragment)
                s.getFragmentManager().findFragmentById(android.R.id.content);
        android.widget.ListView list = f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == f.findPreference(key)) shadowOf(list).performItemClick(i);
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the setting's work is done before the next
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsDoWhatTheySay() throws Exception {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        waitUntil("static tables", () -> count("employees") == 3);
        shadowOf(d).clickMenuItem(R.id.action_settings);
        GetAFixPreferenceActivity s = next(GetAFixPreferenceActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Copies the first employee under a new code, so the refresh has one more row to bring in,
        // taking the count from 3 to 4.
        Map<String, String> emp = new LinkedHashMap<>(server.store.rows("employee", "garage1").get(0));
        emp.put("emp_code", "E04");
        server.store.add("employee", emp);
        tap(s, "refresh_static_data");
        yes();
        waitUntil("refreshed tables", () -> count("employees") == 4);

        tap(s, "caller_id_enable");
        yes();
        // Each toggle confirmed with Yes is stored in the app's preferences.
        assertEquals("T", Lib.GetPref(app, "caller_id_enable", ""));
        tap(s, "whatsapp");
        yes();
        assertEquals("com.whatsapp.w4b", Lib.GetPref(app, "whatsapp", ""));
        tap(s, "scratch_image_type");
        // The second entry of the image-type list stores "bike" as the default scratch-mark image.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("bike", Lib.GetPref(app, "default_scratch_mark_image", ""));

        // startBackend empties this folder for each test. The file name carries garage1 and
        // estimate 1001, and the upload stores that name on the estimate.
        java.io.File shot = new java.io.File(Lib.EstimatePATH, "carscratchmark_garage1_1001.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            // A 4x4 PNG is enough for the upload to send a real image file.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(s, "sync_to_server");
        // The result dialog's text lists one estimate photo and no job photos.
        waitUntil("upload", () -> shown("GetAFix") && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog   // not its progress dialog
                && "Estimates 1\nJobs 0".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        assertEquals("carscratchmark_garage1_1001.png",
                server.store.find("estimate", "garage1", "estimation_code", "1001").get("carscratch_mark"));
        tap(s, "clean_photos");
        // Cleaning deletes the photos but keeps their folder.
        assertFalse(shot.exists());
        assertTrue(new java.io.File(Lib.EstimatePATH).isDirectory());

        tap(s, "reset_database");
        // Resetting deletes the database file and the last login id, then starts the terms screen.
        assertFalse(new java.io.File(Lib.DBPATH, "efdb").exists());
        assertEquals("", Lib.GetPref(app, "KEY_LAST_LOGIN_ID", ""));
        assertEquals(LegalTermsConditions.class, startedClass());
    }
}
