/*
 * Acts as the app's main dashboard screen after login: it builds service URLs from the stored base
 * URL, may forward straight to the estimate or job list when launched with an estimation code, and
 * asks for phone-state, storage and camera permissions. It registers the Firebase messaging token
 * with the backend once, and loads job counts into a ring chart and three text views on
 * swipe-to-refresh. Two inner AsyncTasks do the network calls on the thread pool and update the
 * activity's fields and views in onPostExecute. The drawer, the bottom bar and the options menu
 * open the other screens or report pages, passing data through Global and the Lib URL fields.
 */
package app.beldafen.com.getafix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.PopulateStaticTableBackground;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;

/**
 * Registered as the drawer's item listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected below.
 */
public class DemoActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The fields from viewPager to dialog are views and launch values; viewPager, tabLayout,
     * tv_pending and dialog are declared but not assigned in this class.
     */
    ViewPager viewPager;
    TabLayout tabLayout;
    Context thisContext;
    /**
     * Shared between onCreate, which draws the placeholder ring, and
     * GetDashboardStatistics.onPostExecute, which redraws it with live percentages.
     */
    FitChart fitChart;
    TextView tv_pending,tv_pending_db,tv_progress_db,tv_completed_db;
    SwipeRefreshLayout mSwipeRefreshLayout;
    WebView wv_webview;
    /**
     * The underscore fields are filled from the launching intent and preferences in onCreate;
     * st_business_login_id is re-read from KEY_USER_ID by both background tasks.
     */
    String st_business_login_id,_sourceSystem,_estimationCode,_org_id,_mode,_localorgid,_passcode;
    ProgressDialog dialog;
    /**
     * Request code passed to requestPermissions; a permission result callback would see 100.
     */
    final int MULTIPLE_PERMISSION = 100;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lib URL fields are static, so the base URL must be read and the derived URLs built
        // before any menu handler or task concatenates onto them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        thisContext=this;
        Lib.ChangeLanguageBack2English(thisContext);
        // With a base URL of "X/", REPORTS_URL becomes "X/reports/" and SETTINGS_URL becomes
        // "X/efsettings/". An empty preference yields bare suffixes such as "reports/".
        Lib.BASE_URL=getPrefrence(thisContext);
        Lib.REPORTS_URL = Lib.BASE_URL+"reports/";
        Lib.SETTINGS_URL= Lib.BASE_URL+"efsettings/";
        Lib.ESTIMATE_PICTURES_URL= Lib.BASE_URL+"estimates_pictures/";
        Lib.JOB_PICTURES_URL= Lib.BASE_URL+"job_pictures/";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Clears customer contact details left in Global by earlier screens.
        Global.CustomerEmail = "";
        Global.CustomerPhone = "";
       // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Launch extras decide whether the dashboard forwards at once; any of them may be null
        // when the activity is opened normally.
        final Intent i = getIntent();
        _sourceSystem = i.getStringExtra("SOURCE_SYSTEM");
        _estimationCode= i.getStringExtra("ESTIMATION_CODE");
        _org_id =  i.getStringExtra("ORG_ID");
        _mode = i.getStringExtra("MODE");
        _passcode = i.getStringExtra("PASSCODE");

        // The local org id comes from preferences, unlike _org_id from the intent; it feeds
        // analytics, Crashlytics and the VOGO check below.
        _localorgid = Lib.GetPref(thisContext, "org_id", "");
        final String st_user = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
        final String st_current_version = Lib.GetVersionNumber(thisContext);

        // Sends a select_content event with the org id as item_id and the last login id as
        // item_name.
        Bundle params = new Bundle();
        params.putString("item_id", _localorgid);
        params.putString("item_name", st_user);
        mFirebaseAnalytics.logEvent("select_content", params);



        // Tags later crash reports with org, user and app version so they can be grouped.
        FirebaseCrashlytics.getInstance().setCustomKey("org_id", _localorgid);
        FirebaseCrashlytics.getInstance().setCustomKey("user", st_user);
        FirebaseCrashlytics.getInstance().setCustomKey("version", st_current_version);
        FirebaseCrashlytics.getInstance().log("Higgs-Boson detected! Bailing out Error " + _localorgid + " USER " + st_user + " VERSION " + st_current_version);
        // parseInt on a null or non-numeric code throws, and a null MODE makes equalsIgnoreCase
        // throw. The empty catch swallows both, so a plain launch falls through to the dashboard.
        try {
        // A positive code with MODE "NEW" (any case) opens the estimate list. Any other mode opens
        // the job list. For example, code "42" with mode "edit" goes to JobManageListViewActivity.
        if (Integer.parseInt(_estimationCode) > 0 && _mode.equalsIgnoreCase("NEW")){
            Intent ii = new Intent(thisContext, EstimateManageListViewActivity.class);
            ii.putExtra("ESTIMATION_CODE", _estimationCode);
            ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(ii);
            finish();
        }else if (Integer.parseInt(_estimationCode) > 0 && !_mode.equalsIgnoreCase("NEW")){
            Intent ii2 = new Intent(thisContext, JobManageListViewActivity.class);
            ii2.putExtra("ESTIMATION_CODE", _estimationCode);
            ii2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(ii2);
            finish();
        }

        }catch (Exception ecr){

        }

        // Seeding runs only when all three permissions are already granted; otherwise they are
        // requested together and seeding waits for a later launch.
        if (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            // The static tables are populated once per login. staticDone is set before the task
            // starts and is cleared again on logout. The VOGO org never triggers it.
            if (!_localorgid.equalsIgnoreCase("VOGO") && Lib.GetPref(thisContext, "staticDone", "").equalsIgnoreCase("")) {
                Lib.SetPref(thisContext, "staticDone", "Yes");
                new PopulateStaticTableBackground("MENU", thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, MULTIPLE_PERMISSION);
        }


        getSupportActionBar().setTitle("Dashboard");

        // Flips KEY_IS_FIRST_TIME from the default "N" to "Y" on the first launch; nothing else
        // happens here besides a debug line.
        String st_is_first_time = Lib.GetPref(thisContext,"KEY_IS_FIRST_TIME","N");
        if (st_is_first_time.equals("N"))
        {
            Lib.Debug("I am calling now FireBase");
            Lib.SetPref(thisContext,"KEY_IS_FIRST_TIME","Y");
        }
        FirebaseMessaging.getInstance().subscribeToTopic("GetAFix");

        // The token can be null before Firebase has issued one, so it is normalised to "" and
        // registration is skipped until a later launch.
        String st_token=FirebaseInstanceId.getInstance().getToken();
        if (st_token == null) st_token = "";
        Lib.Debug("in Dashboard activity token length ="+st_token.length());
        String registration_status = Lib.GetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO");
        Lib.Debug("in Dashboard activity KEY_FIREBASE_REGISTRATION ="+registration_status);
        // Registers only when a token exists and the server has not accepted one yet.
        // UpdateFireBaseInfoToServer reads the token back from KEY_FIREBASE_TOKEN_ID, so it must
        // be stored first.
        if(!st_token.equals("") && registration_status.equals("NO")) {
            Lib.SetPref(thisContext, "KEY_FIREBASE_TOKEN_ID", st_token);
            new UpdateFireBaseInfoToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        // Draws a neutral three-way split until real counts arrive from a refresh; the ring's
        // scale is 0 to 100.
        fitChart = (FitChart) findViewById(R.id.fitChart);
        //Set minimum and maximum values
        fitChart.setMinValue(0f);
        fitChart.setMaxValue(100f);
        Collection<FitChartValue> values = new ArrayList<>();
        Resources resources = getResources();
        values.add(new FitChartValue(33f, resources.getColor(R.color.brightred)));
        values.add(new FitChartValue(33f, resources.getColor(R.color.amber)));
        values.add(new FitChartValue(33f, resources.getColor(R.color.brightgreen)));

        fitChart.setValues(values);

        // Only the three *_db text views are written later; tv_pending is looked up but never
        // updated here.
        st_business_login_id = Lib.GetPref(thisContext,"KEY_USER_ID","");
        tv_pending = (TextView) findViewById(R.id.tv_pending);
        tv_pending_db = (TextView) findViewById(R.id.tv_pending_db);
        tv_progress_db = (TextView) findViewById(R.id.tv_progress_db);
        tv_completed_db = (TextView) findViewById(R.id.tv_completed_db);

        // setInitialScale(170) zooms the chart page to 170 percent. The client keeps navigation
        // inside the WebView instead of handing links to a browser.
        wv_webview = (WebView) findViewById(R.id.wv_webview);
        wv_webview.getSettings().setLightTouchEnabled(true);
        wv_webview.loadUrl("http://203.0.113.10/development/efaccount/dashboard_estimate_created_barchart.php");
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.setInitialScale(170);
        wv_webview.setWebViewClient(new WebViewClient());



        // The toggle ties the toolbar's home button to the drawer, and syncState aligns the icon
        // with the drawer's current open or closed state.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ExplosionField.attach2Window(this);
        navigationView.getMenu();
        // Bottom navigation bar...
        BottomNavigationView bottomNavigationView = (BottomNavigationView )findViewById(R.id.bottom_navigation_view);
        // Each bottom tab starts its list screen without finishing the dashboard and returns true,
        // so the tapped item shows as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected( MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.bottom_navigation_item_customer:
                                startActivity(new Intent(DemoActivity.this, CustomerManageListViewActivity.class));
                                break;
                            case R.id.bottom_navigation_item_estimates:
                                startActivity(new Intent(DemoActivity.this, EstimateManageListViewActivity.class));
                                break;
                            case R.id.bottom_navigation_item_jobs:
                                startActivity(new Intent(DemoActivity.this, JobManageListViewActivity.class));
                                break;
                            case R.id.bottom_navigation_item_invoice:
                                startActivity(new Intent(DemoActivity.this, InvoiceManageListViewActivity.class));
                                break;
                        }
                        return true;
                    }
                });
        // Pulling down is the only path in this class that starts GetDashboardStatistics, so
        // counts stay on the placeholder until the first refresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

    }
    /**
     * Starts the statistics task and hides the spinner straight away; the task finishes later on
     * its own and updates the views from onPostExecute.
     */
    public void Refresh()
    {
        new GetDashboardStatistics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Settings opens the preference screen, and notifications opens the shared report viewer with
     * a title and URL placed in Global.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Lib.StartActivity(thisContext, GetAFixPreferenceActivity.class);
            return true;
        } else if(id == R.id.action_notification)
            {
                Global.REPORT_ACTIVITY_TITLE = "Notifications";
                // Resets BASE_URL from preferences, but REPORTS_URL keeps the value built in
                // onCreate, so the notification URL uses that earlier value.
                Lib.BASE_URL = Lib.GetPref(thisContext,"base_url","");
                Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL+"efresp_view_notifications.php?business_login_id="+Lib.GetPref(thisContext,"KEY_USER_ID","");
                Lib.StartActivity(thisContext, ReportMainActivity.class);
                return true;
            }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One branch per drawer item; every path, including unknown ids, closes the drawer and returns
     * true.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        NavigationView nv = findViewById(R.id.nav_view);
        nv.getMenu();
        if (id == R.id.nav_customer) {
            Lib.StartActivity(thisContext, CustomerManageListViewActivity.class);
        } else if (id == R.id.nav_estimates) {
            Lib.StartActivity(thisContext, EstimateManageListViewActivity.class);
        } else if (id == R.id.nav_jobs) {
            Lib.StartActivity(thisContext, JobManageListViewActivity.class);
        } else if (id == R.id.nav_invoice) {
            Lib.StartActivity(thisContext, InvoiceManageListViewActivity.class);
        }  else if (id == R.id.nav_help) {
            // Shows the version code and the current base URL so the user can see which server the
            // app is pointed at.
            Lib.Pop(thisContext,"Your App version is : "+ Lib.GetVersionCode(thisContext)+"\n Server: " + Lib.BASE_URL);

        } else if (id == R.id.nav_rate) {
            // Opens the Play Store app for this package; on devices with no handler for market:
            // URIs, only a toast with the exception text is shown.
            final String appPackageName = Lib.APP_PACKAGE_NAME;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                Lib.PutToast(thisContext, anfe.toString());
            }
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out repair app at: " + Lib.PlayStoreAppleURLtoShare );
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_logout) {
            // Clearing staticDone makes the next login re-run the static table seeding in
            // onCreate.
            Lib.SetPref(thisContext, "staticDone", "");
            Lib.StartActivity(thisContext, LoginOrganisation.class);
            finish();
        } else if (id == R.id.nav_reports) {
            // The reports page gets the user id and the employee chosen in preferences,
            // URI-encoded so names with spaces or ampersands survive in the query string.
            Global.REPORT_ACTIVITY_TITLE = "Reports menu";
            Global.Estimate_done_by = Lib.GetPref(thisContext,"Employee Selected","Select Employee");
            Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "reports_main_menu.php?business_login_id="+Lib.GetPref(thisContext,"KEY_USER_ID","")+"&estimator="+Uri.encode(Global.Estimate_done_by);
            Lib.StartActivity(thisContext, ReportMainActivity.class);

        } else if (id == R.id.nav_feedback) {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject
            // carries the user id.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","feedback@mail.example", null));
            email.putExtra(Intent.EXTRA_SUBJECT, "GetAFix Feedback: " + Lib.GetPref(thisContext,"KEY_USER_ID",""));
            email.putExtra(Intent.EXTRA_TEXT, "Type your feedback here: ");
            startActivity(Intent.createChooser(email, "Send email..."));
        }

        // Runs after every branch, including logout, where finish() has already been called.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Instance fields written by UpdateFireBaseInfoToServer.onPostExecute. isokay starts as "", so
     * an unparsable reply leaves it not "OK" on a first run.
     */
    String isokay="";
    String code;
    String errormessage;


    /**
     * Static so it can be called with any Context; returns "" when no base URL has been saved.
     */
    public static String getPrefrence(Context context) {
        return Lib.GetPref(context, "base_url", "");
    }


    /**
     * Posts the stored token with the user id, device id and device info to the gcm/register.php
     * endpoint, then records whether the server accepted it.
     */
    class UpdateFireBaseInfoToServer extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String result = "Default here";
            // BASE_URL was set in onCreate before this task was started, so the URL is complete
            // here.
            String st_url=Lib.BASE_URL+"gcm/register.php";

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            String st_imei = Lib.GetIMIECode(thisContext);
            st_business_login_id = Lib.GetPref(thisContext,"KEY_USER_ID","");
            String st_firebase_token = Lib.GetPref(thisContext,"KEY_FIREBASE_TOKEN_ID","");
            // Logs only whether a token is stored or present, never the token itself.
            Lib.Debug("What is stored"+("".equals(st_firebase_token) ? " nothing" : " a token"));
            Lib.Debug("Actual token present = "+(FirebaseInstanceId.getInstance().getToken() != null));
            String st_devicemodel = Lib.GetChannelInfo(thisContext);


            // The keys business_login_id, imie, token and mobileinfo are the POST field names the
            // server reads.
            postDataParams.put("business_login_id",st_business_login_id);
            postDataParams.put("imie",st_imei);
            postDataParams.put("token",st_firebase_token);
            postDataParams.put("mobileinfo",st_devicemodel);


            Lib.Debug("URL="+st_url);
            Lib.Debug("postdataparams=" + postDataParams.keySet());
            // Runs on the background thread; the reply string is handed to onPostExecute on the
            // main thread.
            result = Lib.PerformPostCall(st_url, postDataParams);
            Lib.Debug("Result = "+result);


            return result;

        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        /**
         * Scans every key of the JSON reply and copies result, code and errormessage into the
         * activity fields. A bad value for one key is skipped without stopping the loop.
         */
        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject jsonRootObject = new JSONObject(result);

                Iterator<?> keys = jsonRootObject.keys();

                while( keys.hasNext()) {
                    String key = (String) keys.next();

                    try {
                        {
                            Object ob = jsonRootObject.get(key);

                            Lib.Debug("Key="+key+" Value = "+ob.toString());
                            if(key.equals("result")) {
                                isokay = ob.toString();
                            }else if(key.equals("code")) {
                                code = ob.toString();
                            }else if(key.equals("errormessage")) {
                                errormessage = ob.toString();
                            }
                        }

                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {e.printStackTrace();}

            // "OK" marks the token as registered. Anything else, including a parse failure, stores
            // NO, so the next onCreate tries again while a token is present.
            if(isokay.equals("OK"))
            {
                Lib.SetPref(thisContext,"KEY_FIREBASE_REGISTRATION","YES");
            }
            else
            {
                Lib.SetPref(thisContext,"KEY_FIREBASE_REGISTRATION","NO");
            }

        }

        @Override
        protected void onPreExecute() {
        }
    }


    /**
     * Fetches the user's job counts and the latest app version, fills the three labels and the
     * ring chart, then may prompt for an update.
     */
    class GetDashboardStatistics extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            String result = "";
            // The login id is appended to the query string without encoding.
            st_business_login_id = Lib.GetPref(thisContext,"KEY_USER_ID","");
            String st_url=Lib.BASE_URL+"efapi/get_client_dashboard_statistics.php?business_login_id="+st_business_login_id;
            // The result is parsed as a JSON array in onPostExecute.
            result = Lib.PerformGetCallV2(st_url);

            return result;

        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        /**
         * A parse failure or a non-numeric count ends in the outer catch, leaving the views as
         * they were.
         */
        @Override
        protected void onPostExecute(String result) {


            try {



                // Each element is expected to hold string fields for open, in-progress and
                // complete counts plus app_version_number. A missing key throws JSONException.
                JSONArray jsonArray = new JSONArray(result);

                // Extract data from each object
                String st_app_version = "3.9";

                // Every element overwrites the Globals, the labels and the chart, so with several
                // rows only the last one is left showing.
                for (int i = 0; i < jsonArray.length(); i++) {

                    String st_pending = jsonArray.getJSONObject(i).getString("jobs_open_count");
                    String st_progress = jsonArray.getJSONObject(i).getString("work_in_progress");
                    String st_completed = jsonArray.getJSONObject(i).getString("jobs_complete_count");
                    // If the array is empty, the loop never runs and the version stays at the
                    // default "3.9" for the update check below.
                    st_app_version = jsonArray.getJSONObject(i).getString("app_version_number");


                    // These Globals are read later by other code; parseInt throws
                    // NumberFormatException on empty or decimal strings.
                    Global.pending_value = Integer.parseInt(st_pending);
                    Global.progress_value = Integer.parseInt(st_progress);
                    Global.completed_value = Integer.parseInt(st_completed);


                    Lib.ChangeLanguageto(thisContext);
                    tv_pending_db.setText(getResources().getString(R.string.todo)+" "+st_pending);
                    tv_progress_db.setText(getResources().getString(R.string.doing)+" "+st_progress);
                    tv_completed_db.setText(getResources().getString(R.string.done)+" "+st_completed);
                    Lib.ChangeLanguageBack2English(thisContext);

                    //Set minimum and maximum values
                    fitChart.setMinValue(0f);
                    fitChart.setMaxValue(100f);




                    // A fresh collection each pass, because setValues replaces the chart's
                    // segments with this set.
                    Collection<FitChartValue> values = new ArrayList<>();
                    Resources resources = getResources();

                    if (Global.pending_value == null)
                    {
                        Global.pending_value = 0;
                    }
                    if (Global.progress_value  == null)
                    {
                        Global.progress_value  = 0;
                    }
                    if (Global.completed_value == null)
                    {
                        Global.completed_value = 0;
                    }
                    // Each call passes one count followed by all three counts, giving the red,
                    // amber and green segment sizes in that order.
                    int st_p1 = Lib.GetPercent(Global.pending_value,Global.pending_value,Global.progress_value,Global.completed_value);
                    int st_p2 = Lib.GetPercent(Global.progress_value,Global.pending_value,Global.progress_value,Global.completed_value);
                    int st_p3 = Lib.GetPercent(Global.completed_value,Global.pending_value,Global.progress_value,Global.completed_value);

                    // When all three percentages are zero, for example with zero jobs, a 33/33/34
                    // split is drawn so the ring is still full.
                    if (st_p1 == 0 && st_p2 == 0 && st_p3 == 0)
                    {
                        values.add(new FitChartValue(33f, resources.getColor(R.color.brightred)));
                        values.add(new FitChartValue(33f, resources.getColor(R.color.amber)));
                        values.add(new FitChartValue(34f, resources.getColor(R.color.brightgreen)));

                        fitChart.setValues(values);
                    } else {
                        values.add(new FitChartValue(st_p1, resources.getColor(R.color.brightred)));
                        values.add(new FitChartValue(st_p2, resources.getColor(R.color.amber)));
                        values.add(new FitChartValue(st_p3, resources.getColor(R.color.brightgreen)));

                        fitChart.setValues(values);
                    }
                    // Slides the three labels in from the left each time new counts are shown.
                    tv_pending_db.startAnimation(Lib.inFromLeftAnimation());
                    tv_progress_db.startAnimation(Lib.inFromLeftAnimation());
                    tv_completed_db.startAnimation(Lib.inFromLeftAnimation());
                }


                // A failure here, such as a version string that does not parse as a float, is
                // swallowed so the counts stay on screen.
                try {
                    float cur_version=0.0f;
                    cur_version = Float.parseFloat(Lib.GetVersionNumber(thisContext));
                    // Versions compare as floats, so an installed "3.8" against a server "3.9"
                    // shows the dialog, and equal values do not.
                    if (cur_version < Float.parseFloat(st_app_version)){
                        // Confirm opens the store listing for this package, and cancel only
                        // dismisses the dialog.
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
                                            // Tries the Play Store app first; if no app handles
                                            // market: URIs, the web store page opens instead.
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
                }catch (Exception ecx){

                }


            } catch (JSONException | NumberFormatException e) {
                // Covers a malformed reply or non-numeric counts; the spinner was already hidden
                // by Refresh.
                Lib.Debug("Bombed:"+e);
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

}
