/*
 * Drives the app's home dashboard: onCreate builds the server URLs from the stored base_url
 * preference, may forward straight to the estimate or job list when launched with an estimation
 * code, requests runtime permissions, uploads the messaging token once, and wires the drawer,
 * buttons and search box. Server work runs in AsyncTask subclasses on the thread-pool executor and
 * reports back in onPostExecute on the main thread: GetDashboardStatistics fills the count labels
 * and ring chart and then compares app and server versions, UpdateFireBaseInfoToServer records
 * upload success in a preference, and CustomerSearchBackground fills DashboardListViewAdapter's
 * static lists and shows a pick dialog. Refresh runs once from onCreate and again on each swipe.
 * Screens exchange state through static fields on Global and Lib and through preferences such as
 * KEY_USER_ID, which every request reads to build its URL or body.
 */
package app.beldafen.com.getafix;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.beldafen.com.getafix.Adapters.DashboardListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.PopulateStaticTableBackground;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.txusballesteros.widgets.FitChart;
import com.txusballesteros.widgets.FitChartValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;

public class DashboardMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Set once in onCreate to this activity and used in place of this inside the anonymous
     * listeners and inner AsyncTask classes, where this would mean the listener or task object.
     */
    Context thisContext;
    RelativeLayout new_customer_button, btn_managejobs, btn_manageestimate, btn_manageinvoice;
    EditText et_search_box;
    /**
     * Reassigned from the KEY_USER_ID preference right before each use (search button, search
     * submit, token upload, statistics request), so every URL or POST body gets the login id
     * current at that moment.
     */
    String st_business_login_id;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The three _db labels receive the to-do, doing and done counts in
     * GetDashboardStatistics.onPostExecute, each as a localized word, a space and the number.
     */
    TextView tv_pending_db, tv_progress_db, tv_completed_db, tv_pending;
    ImageButton btn_search_customer;
    /**
     * Ring chart on a 0 to 100 scale; onCreate shows an even placeholder and
     * GetDashboardStatistics replaces it with percentages once counts arrive.
     */
    FitChart fitChart;
    /**
     * Request code for the permission request in onCreate. It must stay equal to the case
     * label in onRequestPermissionsResult.
     */
    final int MULTIPLE_PERMISSION = 100;

    private FirebaseAnalytics mFirebaseAnalytics;
    Thread dashboard_infinite;
    ProgressDialog dialog;

    /**
     * Starts as "" so the equals("OK") test in UpdateFireBaseInfoToServer.onPostExecute works even
     * when no "result" key was read; it is written only when a reply has that key, so a later
     * reply without it leaves the earlier value in place.
     */
    String isokay = "";
    String errormessage;
    String code;

    /**
     * These five come from the launching intent's extras and are null when an extra is absent;
     * _estimationCode and _mode choose the redirect in onCreate.
     */
    String _sourceSystem;
    String _estimationCode;
    String _org_id;
    String _mode;
    String _passcode;
    /**
     * Read from the org_id preference, not the intent, with "" as default so equalsIgnoreCase is
     * never called on null; one fixed org id compared against it hides menu items and dashboard
     * buttons and skips the static table load.
     */
    String _localorgid;

    /**
     * Order matters here: Lib.BASE_URL and the derived URLs are set before any task or listener
     * builds a request from them, and the views are looked up before Refresh near the end starts
     * GetDashboardStatistics, whose onPostExecute writes to the _db labels and fitChart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // setContentView runs between Lib.ChangeLanguageto and Lib.ChangeLanguageBack2English; the
        // same pair wraps the search hint, the menu inflation, the search button's error texts and
        // the count labels, so a new string lookup meant to behave like these needs the same
        // wrapping.
        Lib.ChangeLanguageto(DashboardMainActivity.this);
        setContentView(R.layout.activity_main);
        Lib.ChangeLanguageBack2English(DashboardMainActivity.this);
        // The derived URLs are plain concatenations, so base_url must end in a slash: with a base
        // B ending in "/", REPORTS_URL becomes B + "reports/". With the preference unset, BASE_URL
        // is "" and each derived URL is a bare relative path such as "reports/".
        Lib.BASE_URL = getPrefrence(thisContext);
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";
        Lib.SETTINGS_URL = Lib.BASE_URL + "efsettings/";
        Lib.ESTIMATE_PICTURES_URL = Lib.BASE_URL + "estimates_pictures/";
        Lib.JOB_PICTURES_URL = Lib.BASE_URL + "job_pictures/";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Cleared on every creation; the pick dialog in CustomerSearchBackground sets both again
        // and tests them for "" before starting an estimate.
        Global.CustomerEmail = "";
        Global.CustomerPhone = "";
        DDL.PopulateCarMakesTest(thisContext);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent incomingIntent = getIntent();
        _sourceSystem = incomingIntent.getStringExtra("SOURCE_SYSTEM");
        _estimationCode = incomingIntent.getStringExtra("ESTIMATION_CODE");
        _org_id = incomingIntent.getStringExtra("ORG_ID");
        _mode = incomingIntent.getStringExtra("MODE");
        _passcode = incomingIntent.getStringExtra("PASSCODE");
        _localorgid = Lib.GetPref(thisContext, "org_id", "");
        String userID = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
        String versionNumber = Lib.GetVersionNumber(thisContext);
        // One analytics SELECT_CONTENT event per creation, with the org id as item id and the
        // login id as item name; the same two values plus the version string are attached to crash
        // reports as custom keys.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, _localorgid);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userID);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        FirebaseCrashlytics.getInstance().setCustomKey("org_id", _localorgid);
        FirebaseCrashlytics.getInstance().setCustomKey("user", userID);
        FirebaseCrashlytics.getInstance().setCustomKey("version", versionNumber);
        FirebaseCrashlytics.getInstance().log("Higgs-Boson detected! Bailing out Error " + _localorgid + " USER " + userID + " VERSION " + versionNumber);
        // Redirect on launch extras. ESTIMATION_CODE "42" with MODE "new" opens
        // EstimateManageListViewActivity, "42" with any other MODE opens
        // JobManageListViewActivity, and "0" or a negative code opens neither. A missing or
        // non-numeric code makes parseInt throw and a missing MODE makes equalsIgnoreCase throw;
        // both are swallowed, so a plain launch falls through. finish() does not return from
        // onCreate, so the remaining setup still runs.
        try{
        if (Integer.parseInt(_estimationCode) > 0 && _mode.equalsIgnoreCase("NEW")) {
            Intent intent = new Intent(thisContext, EstimateManageListViewActivity.class);
            intent.putExtra("ESTIMATION_CODE", _estimationCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(intent);
            finish();
        } else if (Integer.parseInt(_estimationCode) > 0 && !_mode.equalsIgnoreCase("NEW")) {
            Intent intent = new Intent(thisContext, JobManageListViewActivity.class);
            intent.putExtra("ESTIMATION_CODE", _estimationCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(intent);
            finish();
        }
        } catch (Exception ex) {

        }
        // Permissions are gathered in groups: each group is added whole when any of its members is
        // missing, and the answers come back through onRequestPermissionsResult.
        ArrayList<String> neededPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Added together whenever any one of the three is missing (write storage is checked
            // only below API 33); the result arrives in onRequestPermissionsResult with code 100.
            neededPermissions.add(Manifest.permission.READ_PHONE_STATE);
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            neededPermissions.add(Manifest.permission.CAMERA);
        }
        // From API 33 the three media read permissions form a second group; for example images
        // granted but video denied still adds all three.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if ((ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
            ) {
                neededPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                neededPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                neededPermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
        }
        // All missing permissions are sent in a single request.
        if (!neededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[0]), MULTIPLE_PERMISSION);
        }
        // Fills the static tables once per session: staticDone is set to "Yes" before the task
        // starts, so later creations skip it, and nav_logout resets it to "" so the next login
        // fills them again. The fixed org id compared here skips the load entirely.
        if (!_localorgid.equalsIgnoreCase("VOGO")) {
            if (Lib.GetPref(thisContext, "staticDone", "").equalsIgnoreCase("")) {
                Lib.SetPref(thisContext, "staticDone", "Yes");
                new PopulateStaticTableBackground("MENU", thisContext)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        }

        getSupportActionBar().setTitle(Lib.getString(DashboardMainActivity.this,R.string.dashboard));

        // KEY_IS_FIRST_TIME defaults to "N"; the first creation only logs and sets it to "Y", so
        // this block runs once until the preference is cleared.
        if (Lib.GetPref(thisContext, "KEY_IS_FIRST_TIME", "N").equals("N")) {
            Lib.Debug("I am calling now FireBase");
            Lib.SetPref(thisContext, "KEY_IS_FIRST_TIME", "Y");
        }

        FirebaseMessaging.getInstance().subscribeToTopic("GetAFix");
        // A null token is treated as "", so registration waits until a token is available.
        String registeredtoken = FirebaseInstanceId.getInstance().getToken();
        if (registeredtoken == null) registeredtoken = "";
        Lib.Debug("in Dashboard activity token =" + registeredtoken);
        // regToken is read only for the log line; the check below reads the preference again.
        String regToken = Lib.GetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO");
        Lib.Debug("in Dashboard activity KEY_FIREBASE_REGISTRATION =" + regToken);
        // The upload runs only when a token exists and KEY_FIREBASE_REGISTRATION is "NO" or unset.
        // The token is stored in KEY_FIREBASE_TOKEN_ID first because UpdateFireBaseInfoToServer
        // sends that stored copy; its onPostExecute writes "YES" on an OK reply, which stops later
        // launches from uploading, or "NO", which makes the next onCreate try again.
        if (!registeredtoken.equals("")) {
            if (Lib.GetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO").equals("NO")) {
                Lib.SetPref(thisContext, "KEY_FIREBASE_TOKEN_ID", registeredtoken);
                new UpdateFireBaseInfoToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        }

        // The button is hidden at once; its snackbar listener only takes effect if something later
        // shows the button.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Use this to create Job", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
        });

        // The toggle ties the toolbar's home icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ExplosionField.attach2Window(this);

        // For the fixed org id five navigation items are hidden. findItem returns null for an id
        // absent from the menu; the catch swallows the resulting exception, which also stops the
        // remaining items from being hidden.
        Menu menu = navigationView.getMenu();
        try {
            if (_localorgid.equalsIgnoreCase("VOGO")) {
                menu.findItem(R.id.nav_customer).setVisible(false);
                menu.findItem(R.id.nav_estimates).setVisible(false);
                menu.findItem(R.id.nav_jobs).setVisible(false);
                menu.findItem(R.id.nav_invoice).setVisible(false);
                menu.findItem(R.id.nav_reports).setVisible(false);
            }
        } catch (Exception e) {
        }

        // A non-empty Global.ExternalEstimateNumber opens the estimate list on top of the
        // dashboard; unlike the extras redirect above, the dashboard is not finished, so back
        // returns to it.
        if (!Global.ExternalEstimateNumber.equals("")) {
            Intent intent = new Intent(thisContext, EstimateManageListViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(intent);

        }

        // Header views come from the navigation view's first header; the logo is swapped only for
        // one fixed cluster_id value, and the name and email below fall back to the literal texts
        // "UserID" and "UserEmail" when their preferences are unset.
        View hView = navigationView.getHeaderView(0);
        TextView nav_user = (TextView) hView.findViewById(R.id.header_name);
        TextView nav_email = (TextView) hView.findViewById(R.id.header_email);
        ImageView nav_image = (ImageView) hView.findViewById(R.id.imageView);
        if (Lib.GetPref(thisContext, "cluster_id", "").equalsIgnoreCase("3MSERVICES")) {
            nav_image.setImageDrawable(getResources().getDrawable(R.drawable.mmmlogo));
        }

        new_customer_button = (RelativeLayout) findViewById(R.id.new_customer_button);
        btn_manageestimate = (RelativeLayout) findViewById(R.id.btn_manageestimate);
        btn_managejobs = (RelativeLayout) findViewById(R.id.btn_managejobs);
        btn_manageinvoice = (RelativeLayout) findViewById(R.id.btn_manageinvoice);
        et_search_box = (EditText) findViewById(R.id.et_search_box);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Lib.ChangeLanguageto(thisContext);
        // Two nested small tags make Html.fromHtml render the hint at a reduced size.
        et_search_box.setHint(Html.fromHtml("<small><small>" + getString(R.string.dashboard_customer_hint) + "</small></small>"));
        Lib.ChangeLanguageBack2English(thisContext);
        fitChart = (FitChart) findViewById(R.id.fitChart);
        // Placeholder ring before any counts load: three 33 segments on the 0 to 100 scale,
        // replaced in GetDashboardStatistics.onPostExecute.
        fitChart.setMinValue(0f);
        fitChart.setMaxValue(100f);
        Collection<FitChartValue> values = new ArrayList<>();
        Resources r = getResources();
        values.add(new FitChartValue(33f, r.getColor(R.color.brightred)));
        values.add(new FitChartValue(33f, r.getColor(R.color.amber)));
        values.add(new FitChartValue(33f, r.getColor(R.color.brightgreen)));
        fitChart.setValues(values);

        btn_search_customer = (ImageButton) findViewById(R.id.btn_search_customer);

        tv_pending = (TextView) findViewById(R.id.tv_pending);
        tv_pending_db = (TextView) findViewById(R.id.tv_pending_db);
        tv_progress_db = (TextView) findViewById(R.id.tv_progress_db);
        tv_completed_db = (TextView) findViewById(R.id.tv_completed_db);

        nav_user.setText(Lib.GetPref(thisContext, "KEY_USER_NAME", "UserID"));
        nav_email.setText(Lib.GetPref(thisContext, "KEY_USER_EMAIL", "UserEmail"));

        // The same org id check as for the menu hides the four dashboard buttons; their listeners
        // are still attached below but a gone view cannot be tapped.
        try {
            if (_localorgid.equalsIgnoreCase("VOGO")) {
                new_customer_button.setVisibility(View.GONE);
                btn_manageestimate.setVisibility(View.GONE);
                btn_managejobs.setVisibility(View.GONE);
                btn_manageinvoice.setVisibility(View.GONE);

            }
        } catch (Exception e) {
        }
        // Each dashboard button opens its list screen with FLAG_ACTIVITY_NEW_TASK, the same flag
        // the redirects in onCreate use, and starts it through thisContext, which is this
        // activity.
        new_customer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisContext, CustomerManageListViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(intent);
            }
        });

        btn_manageestimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisContext, EstimateManageListViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(intent);
            }
        });
        btn_managejobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisContext, JobManageListViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(intent);
            }
        });
        btn_manageinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisContext, InvoiceManageListViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(intent);
            }
        });

        tv_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The search button needs a connection and a non-empty box; blank input marks the box with
        // an error and starts no request. Otherwise the text goes through Uri.encode before it is
        // appended, so "AB 12&x" becomes "AB%2012%26x" and stays inside the search_box parameter.
        // CustomerSearchBackground receives the finished URL as its only parameter.
        btn_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Lib.isInternetAvailable(thisContext)) {
                    Lib.PutToast(thisContext, getString(R.string.enable_connection));
                }else{

                    st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
                    String search_str = et_search_box.getText().toString();
                    String url = "";
                    if (search_str.equals("")) {
                        Lib.ChangeLanguageto(thisContext);
                        Lib.SnackError(thisContext, getString(R.string.enter_criteria));
                        et_search_box.setError(getString(R.string.enter_customer_critiria));
                        Lib.ChangeLanguageBack2English(thisContext);
                    } else {
                        url = Lib.BASE_URL + "efapi/custom_customer_search.php?business_login_id=" + st_business_login_id + "&search_box=" + Uri.encode(search_str);

                        new CustomerSearchBackground()
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                    }

                }
            }
        });


        Lib.isProduction();
        // Refresh is called once directly for the first load, then attached to the swipe gesture
        // for reloads.
        Refresh();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Refresh();
                    }
                });
        Lib.ShowAllPrefs(thisContext);
        // FieldVisibility also runs inside Refresh, so onCreate starts it twice.
        new FieldVisibilityRequest.FieldVisibility().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
    }

    /**
     * Queues the statistics request, GetVersionCode and the field visibility request on the shared
     * thread pool and returns at once. setRefreshing(false) runs right after queuing, so the swipe
     * spinner stops before any reply arrives; results land later in each task's onPostExecute on
     * the main thread.
     */
    public void Refresh() {
        new GetDashboardStatistics()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);

        new GetVersionCode()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        new FieldVisibilityRequest.FieldVisibility().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lib.LoadStop is the counterpart of the Lib.LoadStart call in
        // CustomerSearchBackground.onPreExecute and is called here each time the dashboard returns
        // to the foreground.
        Lib.LoadStop(thisContext);
        Lib.Debug("Resume is firing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lib.Debug("onDestroy is firing");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Lib.Debug("onPause is firing");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Lib.Debug("onStop is firing");
    }


    /**
     * Only request code 100 is handled. perms starts with every permission checked below marked
     * granted and is then overwritten by the real answers, so a permission that was not part of
     * this request never adds to the message. An interrupted request arrives with empty arrays and
     * so counts as all granted. The loop relies on permissions and grantResults having equal
     * length.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        switch (permsRequestCode) {

            case 100:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_MEDIA_VIDEO, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_MEDIA_AUDIO, PackageManager.PERMISSION_GRANTED);
                }

                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Worked case below API 33 with phone state and camera denied: the first check
                // sets "\n" + phone text + "\n", then the camera check wraps it as "\n" + previous
                // + camera text + "\n". Each later denial prepends another newline, so the reasons
                // stack in check order.
                String message = "";
                if (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    message = "\n" + getString(R.string.needs_readphone_permission) + "\n";
                }
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        message = "\n" + message + getString(R.string.needs_write_permision) + "\n";
                    }
                }
                // From API 33 the write storage check is skipped and each media permission is
                // checked separately, appending its text to the end of the message instead of
                // wrapping it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        message += "Needs Write external storage permission to store camera bitmaps.\n";
                    }
                    if (perms.get(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        message += "Needs Write external storage permission to store camera bitmaps.\n";
                    }
                    if (perms.get(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        message += "Needs Write external storage permission to store camera bitmaps.\n";
                    }
                }
                if (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    message = "\n" + message + getString(R.string.needs_readphonecontacts_permission) + "\n";
                }
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    message = "\n" + message + getString(R.string.camera_permission_required) + "\n";
                }
                if (perms.get(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    message = "\n" + message + getString(R.string.needs_permission_Send_sms_automatically) + "\n";
                }

                // With no denials a thanks toast appears. Otherwise the dialog cannot be cancelled
                // by back or an outside touch; OK opens this app's system details page and
                // finishes the dashboard.
                if (message.equals("")) {
                    Lib.PutToast(thisContext, getString(R.string.thanks));
                } else {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(thisContext);
                    dialog.setTitle(getString(R.string.needs_permission));
                    dialog.setCancelable(false);
                    dialog.setMessage(message + "\nClick OK to go to SETTINGS and Click on the \"PERMISSIONS\" or \"APP PERMISSIONS\" to give permissions ");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(myAppSettings);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
        }
    }

    /**
     * The search action is hidden and its view set to GONE, yet its listener is still wired: a
     * submit runs the same encoded customer search as the dashboard button, without the connection
     * or empty-text checks. Returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Lib.ChangeLanguageto(thisContext);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        Lib.ChangeLanguageBack2English(thisContext);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setVisibility(View.GONE);
        searchView.setQueryHint(getResources().getString(R.string.customer_search_hint));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // setSearchableInfo links the view to this activity's searchable configuration through
        // SearchManager; the MAX_VALUE width lets an expanded view take the full toolbar.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);

                st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");

                String url = Lib.BASE_URL + "efapi/custom_customer_search.php?business_login_id=" + st_business_login_id + "&search_box=" + Uri.encode(query);

                new CustomerSearchBackground()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                callSearch(query);
                return true;
            }

            public void callSearch(String query) {
            }

        });

        return true;

    }

    /**
     * Back first closes an open drawer; only a back press with the drawer closed reaches the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Settings opens the preference screen. Notifications sets Global.REPORT_ACTIVITY_TITLE
        // and Global.REPORT_ACTIVITY_URL and then starts ReportMainActivity; Lib.BASE_URL is
        // reloaded from the preference, but the URL uses REPORTS_URL, which keeps the value built
        // in onCreate.
        if (id == R.id.action_settings) {
            Lib.StartActivity(thisContext, GetAFixPreferenceActivity.class);
            return true;
        } else if (id == R.id.action_notification) {

            Global.REPORT_ACTIVITY_TITLE = "Notifications";
            Lib.BASE_URL = Lib.GetPref(thisContext, "base_url", "");
            Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "efresp_view_notifications.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");
            Lib.StartActivity(thisContext, ReportMainActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        try {
            if (_localorgid.equalsIgnoreCase("VOGO")) {
                menu.findItem(R.id.nav_customer).setVisible(false);
                menu.findItem(R.id.nav_estimates).setVisible(false);
                menu.findItem(R.id.nav_jobs).setVisible(false);
                menu.findItem(R.id.nav_invoice).setVisible(false);
            }
        } catch (Exception e) {
        }

        if (id == R.id.nav_customer) {
            Lib.StartActivity(thisContext, CustomerManageListViewActivity.class);
        } else if (id == R.id.nav_estimates) {
            Lib.StartActivity(thisContext, EstimateManageListViewActivity.class);
        } else if (id == R.id.nav_jobs) {
            Lib.StartActivity(thisContext, JobManageListViewActivity.class);
        } else if (id == R.id.nav_invoice) {
            Lib.StartActivity(thisContext, InvoiceManageListViewActivity.class);
        } else if (id == R.id.nav_help) {
            // Help shows a popup with the version code and the current Lib.BASE_URL.
            Lib.Pop(thisContext, "Your App version is : " + Lib.GetVersionCode(thisContext) + "\n Server: " + Lib.BASE_URL);
        } else if (id == R.id.nav_rate) {
            try {
                // The market URI needs a store app; without one startActivity throws
                // ActivityNotFoundException and its text appears as a toast. The URI is printed to
                // standard output in both cases.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Lib.APP_PACKAGE_NAME)));
            } catch (ActivityNotFoundException anfe) {
                Lib.PutToast(thisContext, anfe.toString());
            }
            System.out.println("======> " + Uri.parse("market://details?id=" + Lib.APP_PACKAGE_NAME));
        } else if (id == R.id.nav_share) {
            // Share sends a text/plain ACTION_SEND intent, and the system lets the user pick the
            // receiving app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out repair app at: " + Lib.PlayStoreAppleURLtoShare);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_logout) {
            // Logout clears staticDone so the next onCreate reloads the static tables, clears the
            // landing page preference, opens LoginOrganisation and finishes the dashboard. Other
            // preferences such as KEY_USER_ID and KEY_FIREBASE_REGISTRATION keep their values.
            Lib.SetPref(thisContext, "staticDone", "");
            Lib.SetPref(thisContext, "getafixlandingpage", "");
            Lib.StartActivity(thisContext, LoginOrganisation.class);
            finish();
        } else if (id == R.id.nav_reports) {
            // The reports URL carries the login id and the chosen employee, encoded; with no
            // employee chosen the preference default "Select Employee" is sent as
            // "Select%20Employee". The same value is kept in Global.Estimate_done_by.
            Global.REPORT_ACTIVITY_TITLE = "Reports menu";
            Global.Estimate_done_by = Lib.GetPref(thisContext, "Employee Selected", "Select Employee");
            Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "reports_main_menu.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&estimator=" + Uri.encode(Global.Estimate_done_by);
            Lib.StartActivity(thisContext, ReportMainActivity.class);

        } else if (id == R.id.nav_feedback) {
            // Feedback builds a mailto intent with the login id in the subject and wraps it in a
            // chooser titled "Send email...", which lists the installed apps that accept mailto.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@support.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GetAFix Feedback: " + Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Type your feedback here: ");
            startActivity(Intent.createChooser(emailIntent,"Send email..."));

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns the base_url preference, or "" when unset; onCreate builds every server URL from it.
     */
    public static String getPrefrence(Context MainContext) {
        return Lib.GetPref(MainContext, "base_url", "");
    }


    /**
     * Uploads the messaging token. doInBackground POSTs business_login_id, imie, token and
     * mobileinfo to gcm/register.php; the token sent is the copy onCreate stored in
     * KEY_FIREBASE_TOKEN_ID, while the live token fetched here is only logged. onPostExecute turns
     * the reply into the KEY_FIREBASE_REGISTRATION flag.
     */
    class UpdateFireBaseInfoToServer extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> postdataparams = new HashMap<String, String>();

            String url = Lib.BASE_URL + "gcm/register.php";

            String strImei = Lib.GetIMIECode(DashboardMainActivity.this);

            st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            String st_token = Lib.GetPref(thisContext, "KEY_FIREBASE_TOKEN_ID", "");
            Lib.Debug("What is stored" + st_token);
            String st_token_actual = FirebaseInstanceId.getInstance().getToken();
            Lib.Debug("Actual token = " + st_token_actual);
            String strMobileInfo = Lib.GetChannelInfo(thisContext);
            postdataparams.put("business_login_id", st_business_login_id);
            postdataparams.put("imie", strImei);
            postdataparams.put("token", st_token);
            postdataparams.put("mobileinfo", strMobileInfo);
            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postdataparams.toString());
            String result = Lib.PerformPostCall(url, postdataparams);
            Lib.Debug("Result = " + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        /**
         * The reply is parsed as one JSON object and its keys scanned: result, code and
         * errormessage go to the activity fields, other keys are only logged. Text that is not a
         * JSON object throws JSONException, which is printed, and the decision below then uses
         * whatever isokay already held.
         */
        @Override
        protected void onPostExecute(String result) {

            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                Iterator i = obj.keys();
                String key = "";
                while (i.hasNext()) {
                    key = i.next().toString();
                    Object value;
                    try {
                        value = obj.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());
                        if (key.equals("result")) {
                            isokay = value.toString();
                        } else if (key.equals("code")) {
                            code = value.toString();
                        } else if (key.equals("errormessage")) {
                            errormessage = value.toString();
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only an exact, case-sensitive "OK" stores "YES"; anything else stores "NO", which
            // lets the next onCreate try the upload again.
            if (isokay.equals("OK")) {
                Lib.SetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "YES");
            } else {
                Lib.SetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO");
            }
        }

    }

    /**
     * Fetches the dashboard counts with a GET on get_client_dashboard_statistics.php for the
     * current login id. The reply is a JSON array and each element rewrites labels and chart, so
     * with several elements the last one stays on screen. The version check runs after the parsing
     * whether or not it succeeded.
     */
    class GetDashboardStatistics extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            String url = Lib.BASE_URL + "efapi/get_client_dashboard_statistics.php?business_login_id=" + st_business_login_id;
            Lib.Debug("URL=" + url);
            return Lib.PerformGetCallV2(url);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            String jobs_open_count = "";
            String work_in_progress = "";
            String completed_count = "";
            // Server version used when the reply has no rows or fails before this field is read:
            // "3.9" compares as 30900, so an app version below that still sees the update dialog.
            String app_version_number = "3.9";
            try {
                JSONArray arr = new JSONArray(result);
                for (int i = 0; i < arr.length(); i++) {
                    jobs_open_count = arr.getJSONObject(i).getString("jobs_open_count");
                    work_in_progress = arr.getJSONObject(i).getString("work_in_progress");
                    completed_count = arr.getJSONObject(i).getString("jobs_complete_count");
                    app_version_number = arr.getJSONObject(i).getString("app_version_number");
                    // A non-numeric count throws NumberFormatException, caught below, before any
                    // label is touched, so the labels keep their earlier text.
                    Global.pending_value = Integer.parseInt(jobs_open_count);
                    Global.progress_value = Integer.parseInt(work_in_progress);
                    Global.completed_value = Integer.parseInt(completed_count);
                    Lib.ChangeLanguageto(thisContext);
                    tv_pending_db.setText(("") + getResources().getString(R.string.todo) +" " +jobs_open_count);
                    tv_progress_db.setText(getResources().getString(R.string.doing) + " " + work_in_progress);
                    tv_completed_db.setText(getResources().getString(R.string.done) + " " + completed_count);
                    Lib.ChangeLanguageBack2English(thisContext);
                    fitChart.setMinValue(0f);
                    fitChart.setMaxValue(100f);
                    Collection<FitChartValue> values = new ArrayList<>();
                    Resources r = getResources();
                    if (Global.pending_value == null) {
                        Global.pending_value = 0;
                    }
                    if (Global.progress_value == null) {
                        Global.progress_value = 0;
                    }
                    if (Global.completed_value == null) {
                        Global.completed_value = 0;
                    }
                    int percent_pending = Lib.GetPercent(Global.pending_value, Global.pending_value, Global.progress_value, Global.completed_value);
                    int percent_progress = Lib.GetPercent(Global.progress_value, Global.pending_value, Global.progress_value, Global.completed_value);
                    int percent_completed = Lib.GetPercent(Global.completed_value, Global.pending_value, Global.progress_value, Global.completed_value);

                    // If all three percentages are 0, for example with no jobs at all, the chart
                    // shows the 33, 33 and 34 placeholder, which sums to 100 on the 0 to 100
                    // scale.
                    if ((percent_pending == 0) && (percent_progress == 0) && (percent_completed == 0)) {
                        values.add(new FitChartValue(33f, r.getColor(R.color.brightred)));
                        values.add(new FitChartValue(33f, r.getColor(R.color.amber)));
                        values.add(new FitChartValue(34f, r.getColor(R.color.brightgreen)));

                        fitChart.setValues(values);
                    } else {
                        values.add(new FitChartValue(percent_pending, r.getColor(R.color.brightred)));
                        values.add(new FitChartValue(percent_progress, r.getColor(R.color.amber)));
                        values.add(new FitChartValue(percent_completed, r.getColor(R.color.brightgreen)));
                        fitChart.setValues(values);
                    }
                    // Each label replays an animation after being updated; every startAnimation
                    // gets its own object from a separate Lib.inFromLeftAnimation call.
                    tv_pending_db.startAnimation(Lib.inFromLeftAnimation());
                    tv_progress_db.startAnimation(Lib.inFromLeftAnimation());
                    tv_completed_db.startAnimation(Lib.inFromLeftAnimation());

                }

            } catch (JSONException | NumberFormatException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }
            // Versions compare as major * 10000 + minor * 100 + patch
            try {
                // Worked numbers: app "3.10.2" gives 31002 against server "3.9" at 30900, so no
                // dialog; app "3.8" gives 30800 and does get it. A version with one part or more
                // than three parts stays 0 and so ranks below any two or three part version.
                int appversion = 0;

                String[] myVersionNumbers = Lib.GetVersionNumber(thisContext).split("\\.");
                if (myVersionNumbers.length == 3) {
                    appversion = (Integer.parseInt(myVersionNumbers[0]) * 10000) +
                            (Integer.parseInt(myVersionNumbers[1]) * 100) +
                            (Integer.parseInt(myVersionNumbers[2]));
                } else if (myVersionNumbers.length == 2) {
                    appversion = (Integer.parseInt(myVersionNumbers[0]) * 10000) +
                            (Integer.parseInt(myVersionNumbers[1]) * 100);
                }

                int serverversion = 0;
                String[] serverVersionNumbers = app_version_number.split("\\.");
                if (serverVersionNumbers.length == 3) {
                    serverversion = (Integer.parseInt(serverVersionNumbers[0]) * 10000) +
                            (Integer.parseInt(serverVersionNumbers[1]) * 100) +
                            (Integer.parseInt(serverVersionNumbers[2]));
                } else if (serverVersionNumbers.length == 2) {
                    serverversion = (Integer.parseInt(serverVersionNumbers[0]) * 10000) +
                            (Integer.parseInt(serverVersionNumbers[1]) * 100);
                }
                // Strict less-than, so equal versions show nothing.
                if (appversion < serverversion) {
                    // The confirm button tries the store app URI and falls back to the web store
                    // page when no app handles it; cancel only closes the dialog.
                    new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("New Update Available")
                            .setContentText("Please Download the latest update from Playstore")
                            .setConfirmText("Take me there")
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.beldafen.com.getafix")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.beldafen.com.getafix")));
                                    }
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                // Any parse failure in the version strings, such as a part containing letters,
                // lands here and shows the same update dialog as an older app version would.
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("New Update Available")
                        .setContentText("Please Download the latest update from Playstore")
                        .setConfirmText("Take me there")
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.beldafen.com.getafix")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.beldafen.com.getafix")));
                                }
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
        }

    }

    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return "";
        }
    }

    /**
     * Runs one customer search: the URL arrives as params[0], onPreExecute calls Lib.LoadStart and
     * onPostExecute calls Lib.LoadStop before parsing. A non-empty JSON array refills
     * DashboardListViewAdapter's static lists and shows them in a pick dialog; an empty array or
     * an unparsable reply shows the no-customer toast.
     */
    class CustomerSearchBackground extends AsyncTask<String, Integer, String> {
        String localuserid;
        String localpassword;
        String localorgid;

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(DashboardMainActivity.this.thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = Lib.PerformGetCallV2(params[0]);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(DashboardMainActivity.this.thisContext);
            Lib.Debug("on PostExecute:" + result);
            try {
                JSONArray arr = new JSONArray(result);
                if (arr.length() > 0) {
                    // The static lists are cleared only when rows came back, so an empty search
                    // keeps the previous lists; the click handler below reads these same static
                    // lists by index.
                    DashboardListViewAdapter.listItemsFirstRow.clear();
                    DashboardListViewAdapter.listItemsSecondRow.clear();
                    DashboardListViewAdapter.mobileno.clear();
                    DashboardListViewAdapter.registration_no.clear();
                    DashboardListViewAdapter.customer_code.clear();
                    DashboardListViewAdapter.CustomerEmail.clear();
                    DashboardListViewAdapter.InsuranceIssuer.clear();
                    DashboardListViewAdapter.InsurancePolicyNo.clear();
                    DashboardListViewAdapter.InsuranceFromDate.clear();
                    DashboardListViewAdapter.InsuranceToDate.clear();

                    // Every list gets exactly one entry per row, in the same order, so one index
                    // picks the matching name, code, phone, email and insurance fields. Adding to
                    // one list and not the others would shift the index used by the click handler.
                    // A missing key throws part way through, leaves the lists unequal, and the
                    // outer catch prints the trace and shows the no-customer message.
                    for (int i = 0; i < arr.length(); i++) {
                        String fullName = arr.getJSONObject(i).getString("fullname");
                        DashboardListViewAdapter.listItemsFirstRow.add(arr.getJSONObject(i).getString("fullname"));
                        // The second line of each row joins four fields with "-": code C7, phone
                        // 5550100, registration AB12 and make Sedan give "C7-5550100-AB12-Sedan".
                        DashboardListViewAdapter.listItemsSecondRow.add(arr.getJSONObject(i).getString("customer_code") + "-" + arr.getJSONObject(i).getString("primaryphone") +
                                "-" + arr.getJSONObject(i).getString("registration_no1") +
                                "-" + arr.getJSONObject(i).getString("carmake1"));
                        DashboardListViewAdapter.mobileno.add(arr.getJSONObject(i).getString("primaryphone"));
                        DashboardListViewAdapter.registration_no.add(arr.getJSONObject(i).getString("registration_no1"));
                        DashboardListViewAdapter.customer_code.add(arr.getJSONObject(i).getString("customer_code"));
                        DashboardListViewAdapter.CustomerEmail.add(arr.getJSONObject(i).getString("email"));
                        DashboardListViewAdapter.InsuranceIssuer.add(arr.getJSONObject(i).getString("insurance_issuer"));
                        DashboardListViewAdapter.InsurancePolicyNo.add(arr.getJSONObject(i).getString("insurance_policy_no"));
                        DashboardListViewAdapter.InsuranceFromDate.add(arr.getJSONObject(i).getString("insurance_policy_fromdt"));
                        DashboardListViewAdapter.InsuranceToDate.add(arr.getJSONObject(i).getString("insurance_policy_todt"));
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);

                    // setContext runs before the adapter is constructed, so the adapter is built
                    // after its context is in place.
                    DashboardListViewAdapter.setContext(thisContext);

                    alertDialog.setAdapter(new DashboardListViewAdapter(), null);
                    alertDialog.setTitle(R.string.create_new_estimate);
                    Lib.Debug("Load stopping again");
                    Lib.LoadStop(thisContext);
                    alertDialog.setSingleChoiceItems(DashboardListViewAdapter.listItemsFirstRow.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row index and picks the same position from each
                            // static list; EstimateEditMode "NEW" marks the estimate flow as a new
                            // estimate.
                            Global.CustomerCodeForEstimate = DashboardListViewAdapter.customer_code.get(which);
                            Global.EstimateEditMode = "NEW";
                            Global.EstimateCarRegistrationNo = DashboardListViewAdapter.registration_no.get(which);
                            Global.CustomerEmail = DashboardListViewAdapter.CustomerEmail.get(which);
                            Global.CustomerPhone = DashboardListViewAdapter.mobileno.get(which);
                            Global.InsuranceIssuer = DashboardListViewAdapter.InsuranceIssuer.get(which);
                            Global.InsurancePolicyNo = DashboardListViewAdapter.InsurancePolicyNo.get(which);
                            Global.InsuranceFromDate = DashboardListViewAdapter.InsuranceFromDate.get(which);
                            Global.InsuranceToDate = DashboardListViewAdapter.InsuranceToDate.get(which);

                            try {
                                // An estimate starts only when both email and phone are non-empty:
                                // Lib.MakeEstimateAdditionReady runs, the search box is cleared
                                // and the scratch marker screen opens. Otherwise the customer
                                // screen opens with IsEdit true and the car's registration in
                                // RegNo so the missing details can be entered. Any exception shows
                                // a toast and leaves the dialog open.
                                if (!Global.CustomerEmail.equalsIgnoreCase("") && !Global.CustomerPhone.equalsIgnoreCase("")) {
                                    Lib.MakeEstimateAdditionReady(thisContext);
                                    et_search_box.setText("");
                                    Intent intent = new Intent(thisContext, EstimateEditCarScratchMarkerActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    thisContext.startActivity(intent);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(thisContext, "Customer data is incomplete please enter Email Id & Phone number", Toast.LENGTH_LONG).show();
                                    et_search_box.setText("");
                                    Intent intent = new Intent(thisContext, CustomerManageListViewActivity.class);
                                    intent.putExtra("IsEdit", true);
                                    intent.putExtra("RegNo", Global.EstimateCarRegistrationNo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    thisContext.startActivity(intent);
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                Toast.makeText(thisContext, "Customer Data is incomplete", Toast.LENGTH_LONG).show();

                            }

                        }
                    });

                    alertDialog.show();

                } else {

                    Lib.PutToast(DashboardMainActivity.this, getString(R.string.no_customer_found));
                }


            } catch (Exception e) {
                e.printStackTrace();
                Lib.PutToast(DashboardMainActivity.this, getString(R.string.no_customer_found));
            }
        }
    }

}
