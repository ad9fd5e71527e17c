/*
 * Drives the main dashboard screen. On creation it builds the server URLs from the saved base URL,
 * asks for phone-state, storage and camera permissions, registers the push token with the server,
 * and wires the navigation drawer and the shortcut tiles to the customer, estimate, job, invoice
 * and treatment screens. Refresh runs from onCreate, onResume and the swipe gesture, and starts
 * GetDashboardStatistics. That task fetches the job counts, writes them to Global, the three
 * labels and the ring chart, then compares the server's app version with the installed one. A
 * customer search task fills the static lists of DashboardListViewAdapter and lets the user pick a
 * customer to start a new estimate. The background tasks share st_business_login_id and read
 * Lib.BASE_URL, so onCreate must set the URL before Refresh runs.
 */
package app.beldafen.com.getafix.mmm;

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
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.beldafen.com.getafix.Adapters.DashboardListViewAdapter;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.PopulateStaticTableBackground;
import app.beldafen.com.getafix.CustomerManageListViewActivity;
import app.beldafen.com.getafix.EstimateEditCarScratchMarkerActivity;
import app.beldafen.com.getafix.EstimateManageListViewActivity;
import app.beldafen.com.getafix.GetAFixPreferenceActivity;
import app.beldafen.com.getafix.InvoiceManageListViewActivity;
import app.beldafen.com.getafix.JobManageListViewActivity;
import app.beldafen.com.getafix.LoginOrganisation;
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.ReportMainActivity;
import app.beldafen.com.getafix.mmmTreatmentListing;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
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

/**
 * Handles drawer taps itself through onNavigationItemSelected. Every AsyncTask below is a
 * non-static inner class, so each one reaches the views and shared fields of the current instance.
 */
public class Dashboardmmm extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the activity itself at the start of onCreate and used as the Context for preferences,
     * intents and dialogs, including inside the background tasks.
     */
    Context thisContext;
    ProgressDialog dialog;
    /**
     * Overwritten from the KEY_USER_ID preference just before each request by the search submit,
     * GetDashboardStatistics and UpdateFireBaseInfoToServer, so it holds whichever user id was
     * read last, possibly on a pool thread.
     */
    String st_business_login_id;
    TextView tv_pending, tv_pending_db, tv_progress_db, tv_completed_db;
    RelativeLayout new_customer_button, btn_manageestimate, btn_managejobs, btn_manageinvoice;
    /**
     * Filled from the keys of the push-registration reply. isokay starts empty so the equals check
     * in that task's onPostExecute cannot meet null when the reply lacks a result key.
     */
    String isokay = "", code, errormessage;
    /**
     * Ring chart with a range of 0 to 100. It is seeded with three equal segments in onCreate and
     * redrawn from the job counts each time the statistics reply arrives.
     */
    FitChart fitChart;
    Thread dashboard_infinite;
    // Refresh
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult;
     * results carrying any other code are ignored there.
     */
    final int MULTIPLE_PERMISSION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because every helper call and listener below takes it as its Context.
        thisContext = this;

        // The layout is inflated between the two language calls, the same bracket used later
        // around menu inflation and the statistics labels.
        Lib.ChangeLanguageto(this);

        setContentView(R.layout.mmm_activity_dashboard);

        Lib.ChangeLanguageBack2English(thisContext);

        // Every server address is plain concatenation onto the stored base_url, which defaults to
        // empty. A stored base of b/ gives b/reports/, b/efsettings/ and so on, so the stored
        // value needs its trailing slash.
        Lib.BASE_URL = getPrefrence(thisContext);
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";
        Lib.SETTINGS_URL = Lib.BASE_URL + "efsettings/";
        Lib.ESTIMATE_PICTURES_URL = Lib.BASE_URL + "estimates_pictures/";
        Lib.JOB_PICTURES_URL = Lib.BASE_URL + "job_pictures/";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Cleared on each creation; the search dialog fills them again when a customer is chosen.
        Global.CustomerEmail = "";
        Global.CustomerPhone = "";

        // Asks for all three permissions at once if any one is missing. The answer arrives in
        // onRequestPermissionsResult with request code MULTIPLE_PERMISSION.
        if (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MULTIPLE_PERMISSION);
        } else {
            // The static tables are populated only when all three permissions were already
            // granted, and only while staticDone is empty. It is set to Yes before the task starts
            // and cleared again only by logout in the drawer, so a launch that shows the
            // permission request skips this step until a later creation.
            if (Lib.GetPref(thisContext, "staticDone", "").equalsIgnoreCase("")) {
                Lib.SetPref(thisContext, "staticDone", "Yes");
                new PopulateStaticTableBackground("MENU", thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }

        getSupportActionBar().setTitle(Lib.getString(thisContext, R.string.dashboard));

        Lib.GetPref(thisContext, "KEY_IS_FIRST_TIME", "N");

        // KEY_IS_FIRST_TIME flips from its default N to Y on the first creation, so this branch
        // runs once until the preference is cleared.
        if (Lib.GetPref(thisContext, "KEY_IS_FIRST_TIME", "N").equals("N")) {
            Lib.Debug("I am calling now FireBase");
            Lib.SetPref(thisContext, "KEY_IS_FIRST_TIME", "Y");
        }

        FirebaseMessaging.getInstance().subscribeToTopic("GetAFix");

        // The token is null until it is available, so the check below skips a null or empty token.
        String KEY_FIREBASE_TOKEN_ID = FirebaseInstanceId.getInstance().getToken();
        Lib.Debug("in Dashboard activity token =" + KEY_FIREBASE_TOKEN_ID);
        Lib.Debug("in Dashboard activity KEY_FIREBASE_REGISTRATION =" + Lib.GetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO"));

        // Registration runs only while KEY_FIREBASE_REGISTRATION is still NO, its default. The
        // token is stored first because UpdateFireBaseInfoToServer reads it back from preferences
        // rather than from this local.
        if (KEY_FIREBASE_TOKEN_ID != null && !KEY_FIREBASE_TOKEN_ID.equals("") && Lib.GetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO").equals("NO")) {
            Lib.SetPref(thisContext, "KEY_FIREBASE_TOKEN_ID", KEY_FIREBASE_TOKEN_ID);
            new UpdateFireBaseInfoToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        // The button is hidden straight after lookup, so its listener fires only if some other
        // code shows the button again.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Use this to create Job", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's home icon; syncState makes the icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ExplosionField.attach2Window(this);

        // When Global.ExternalEstimateNumber holds a value on creation, the estimate list opens on
        // top of the dashboard at once; the value is not cleared here.
        if (!Global.ExternalEstimateNumber.equals("")) {
            Intent intent = new Intent(thisContext, EstimateManageListViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(intent);
        }

        View header = navigationView.getHeaderView(0);

        TextView header_name = header.findViewById(R.id.header_name);
        TextView header_email = header.findViewById(R.id.header_email);

        new_customer_button = findViewById(R.id.new_customer_button);
        btn_manageestimate = findViewById(R.id.btn_manageestimate);
        btn_managejobs = findViewById(R.id.btn_managejobs);
        btn_manageinvoice = findViewById(R.id.btn_manageinvoice);
        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);

        Lib.ChangeLanguageto(thisContext);
        Lib.ChangeLanguageBack2English(thisContext);

        // DASHBOARD FIT CHART

        fitChart = (FitChart) findViewById(R.id.fitChart);
        fitChart.setMinValue(0f);
        fitChart.setMaxValue(100f);

        // Three equal 33-point segments fill 99 of the 100-point range until the first statistics
        // reply replaces them.
        Collection<FitChartValue> values = new ArrayList<>();
        Resources resources = getResources();
        values.add(new FitChartValue(33f, resources.getColor(R.color.brightred)));
        values.add(new FitChartValue(33f, resources.getColor(R.color.amber)));
        values.add(new FitChartValue(33f, resources.getColor(R.color.brightgreen)));

        fitChart.setValues(values);

        tv_pending = findViewById(R.id.tv_pending);
        tv_pending_db = findViewById(R.id.tv_pending_db);
        tv_progress_db = findViewById(R.id.tv_progress_db);
        tv_completed_db = findViewById(R.id.tv_completed_db);

        // The drawer header shows the saved name and email, or the literal placeholders UserID and
        // UserEmail when nothing is stored.
        header_name.setText(Lib.GetPref(thisContext, "KEY_USER_NAME", "UserID"));
        header_email.setText(Lib.GetPref(thisContext, "KEY_USER_EMAIL", "UserEmail"));

        // Each tile starts its list screen with FLAG_ACTIVITY_NEW_TASK through the activity
        // Context, and the dashboard stays on the back stack beneath it.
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

        // The treatments of the dealership and department chosen in DealerSelection.
        findViewById(R.id.btn_treatments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lib.StartActivity(thisContext, mmmTreatmentListing.class);
            }
        });

        tv_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Lib.isProduction();
        // Onresume runs right after onCreate and calls Refresh too, so a fresh launch sends the
        // statistics request twice.
        Refresh();

        // Pull-to-refresh reruns the same tasks as onCreate and onResume.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Refresh();
                    }
                }
        );

        Lib.ShowAllPrefs(thisContext);
    }

    /**
     * The tasks go to the shared thread pool so they run side by side instead of waiting on the
     * serial default executor.
     */
    public void Refresh() {

        new GetDashboardStatistics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        new GetVersionCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the LoadStart in CustomerSearchBackground, so the indicator is stopped
        // whenever the dashboard returns to the foreground. The counts are then reloaded so edits
        // made on other screens appear.
        Lib.LoadStop(thisContext);
        Lib.Debug("Resume is firing");
        Refresh();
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MULTIPLE_PERMISSION) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            String resultstring = "";
            if (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                resultstring += "\n" + getString(R.string.needs_readphone_permission) + "\n";
            }

            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Each later denial wraps the text so far in a fresh leading newline. With only
                // storage and camera denied the result is two newlines, the storage text, a
                // newline, the camera text and a final newline.
                resultstring = "\n" + resultstring + getString(R.string.needs_write_permision) + "\n";
            }

            if (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                resultstring = "\n" + resultstring + getString(R.string.needs_readphonecontacts_permission) + "\n";
            }

            if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                resultstring = "\n" + resultstring + getString(R.string.camera_permission_required) + "\n";
            }

            if ((perms.get(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)) {
                resultstring = "\n" + resultstring + getString(R.string.needs_permission_Send_sms_automatically) + "\n";
            }

            // An empty string means none of the checked permissions was denied.
            if (resultstring.equals("")) {
                // All Permissions Granted
                Lib.PutToast(thisContext, getString(R.string.thanks));
            } else {
                // Permission Denied
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(thisContext);
                builder.setTitle(getString(R.string.needs_permission));
                // The dialog cannot be dismissed by back or an outside tap. OK opens this app's
                // details page in the system settings and finishes the dashboard, so the next
                // visit runs onCreate and its permission check again.
                builder.setCancelable(false);
                builder.setMessage(resultstring + "\nClick OK to go to SETTINGS and Click on the \"PERMISSIONS\" or \"APP PERMISSIONS\" to give permissions ");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        Lib.ChangeLanguageto(thisContext);
        // Menu inflation is bracketed by the same language calls as the layout.
        getMenuInflater().inflate(R.menu.main, menu);
        Lib.ChangeLanguageBack2English(thisContext);

        ((MenuItemImpl) menu.findItem(R.id.action_search)).setVisible(false);
        // The search item was hidden on the line above and its view is set to GONE here, yet the
        // view still gets this activity's searchable configuration and the query listener.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setVisibility(View.GONE);
        searchView.setQueryHint(getResources().getString(R.string.customer_search_hint));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);

                // On submit, the search URL is built from the saved user id and the URI-encoded
                // query, so spaces or ampersands in the text cannot split the query string. Typing
                // alone sends no request.
                st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");

                String url = Lib.BASE_URL + "efapi/custom_customer_search.php?business_login_id=" + st_business_login_id + "&search_box=" + Uri.encode(query);
                new CustomerSearchBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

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

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the dashboard only when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Lib.StartActivity(thisContext, GetAFixPreferenceActivity.class);

            return true;
        }

        // Notifications open in the shared report screen, which takes its title and URL from
        // Global rather than from intent extras.
        if (id == R.id.action_notification) {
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

        // Each branch opens a screen, shows a dialog or starts an external intent. The drawer is
        // then closed in every case, and true marks the item as handled.
        if (id == R.id.nav_customer) {
            Lib.StartActivity(thisContext, CustomerManageListViewActivity.class);
        } else if (id == R.id.nav_estimates) {
            Lib.StartActivity(thisContext, EstimateManageListViewActivity.class);
        } else if (id == R.id.nav_jobs) {
            Lib.StartActivity(thisContext, JobManageListViewActivity.class);
        } else if (id == R.id.nav_invoice) {
            Lib.StartActivity(thisContext, InvoiceManageListViewActivity.class);
        } else if (id == R.id.nav_help) {
            // Shows the installed version next to the current server base, so the server in use
            // can be read off the screen.
            Lib.Pop(thisContext, "Your App version is : " + Lib.GetVersionCode(thisContext) + "\n Server: " + Lib.BASE_URL);
        } else if (id == R.id.nav_rate) {
            // Opens the store page for Lib.APP_PACKAGE_NAME through the market scheme; with no app
            // to handle it, the exception text appears as a toast instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Lib.APP_PACKAGE_NAME)));
            } catch (ActivityNotFoundException anfe) {
                Lib.PutToast(thisContext, anfe.toString());
            }
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out repair app at: " + Lib.PlayStoreAppleURLtoShare);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else if (id == R.id.nav_logout) {
            // Clearing staticDone makes the next dashboard creation with all permissions granted
            // run PopulateStaticTableBackground again. Finish removes the dashboard so back from
            // the login screen cannot return to it.
            Lib.SetPref(thisContext, "staticDone", "");
            Lib.StartActivity(thisContext, LoginOrganisation.class);
            finish(); /// Donot remove this!!
        } else if (id == R.id.nav_reports) {
            // Reports use the same report screen, passing the user id and the selected employee.
            // The employee defaults to the label Select Employee and is URI-encoded because it can
            // contain spaces.
            Global.REPORT_ACTIVITY_TITLE = "Reports menu";
            Global.Estimate_done_by = Lib.GetPref(thisContext, "Employee Selected", "Select Employee");
            Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "reports_main_menu.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&estimator=" + Uri.encode(Global.Estimate_done_by);
            Lib.StartActivity(thisContext, ReportMainActivity.class);
        } else if (id == R.id.nav_feedback) {
            // Opens a chooser for a prefilled email whose subject carries the user id.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GetAFix Feedback: " + Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Type your feedback here: ");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns the saved base_url preference, or empty when none is stored; onCreate builds every
     * server URL from it.
     */
    public static String getPrefrence(Context thisContext) {
        return Lib.GetPref(thisContext, "base_url", "");
    }

    /**
     * Runs one customer search. The URL is the only argument, the loading indicator is shown
     * before the request, and a non-empty reply becomes a pick-a-customer dialog for a new
     * estimate.
     */
    class CustomerSearchBackground extends AsyncTask<String, Integer, String> {

        String localuserid;
        String localorgid;
        String localpassword;

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... UrlStrings) {
            // Only the first URL is used; the blocking request runs here on the pool thread.
            return Lib.PerformGetCallV2(UrlStrings[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);

            try {

                // The reply must be a JSON array of customer objects. Anything else throws, is
                // caught at the bottom and only prints a stack trace, with no dialog shown.
                JSONArray JA = new JSONArray(result);

                // The adapter's static lists are cleared only when results arrived, so an empty
                // reply keeps the previous search's entries and only shows the no-customer toast.
                if (JA.length() > 0) {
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

                    // All ten lists are filled in the same order, one entry per customer, so a
                    // position in one list names the same customer in every other. A missing key
                    // throws partway through a row and ends the whole dialog step.
                    for (int i = 0; i < JA.length(); i++) {

                        JA.getJSONObject(i).getString("fullname");
                        DashboardListViewAdapter.listItemsFirstRow.add(JA.getJSONObject(i).getString("fullname"));
                        // The second row joins code, phone, registration and car make with
                        // hyphens, for example C1-555-AB12-Make.
                        DashboardListViewAdapter.listItemsSecondRow.add(JA.getJSONObject(i).getString("customer_code") + "-" +
                                JA.getJSONObject(i).getString("primaryphone") + "-" +
                                JA.getJSONObject(i).getString("registration_no1") + "-" +
                                JA.getJSONObject(i).getString("carmake1"));

                        DashboardListViewAdapter.mobileno.add(JA.getJSONObject(i).getString("primaryphone"));
                        DashboardListViewAdapter.registration_no.add(JA.getJSONObject(i).getString("registration_no1"));
                        DashboardListViewAdapter.customer_code.add(JA.getJSONObject(i).getString("customer_code"));

                        DashboardListViewAdapter.CustomerEmail.add(JA.getJSONObject(i).getString("email"));
                        DashboardListViewAdapter.InsuranceIssuer.add(JA.getJSONObject(i).getString("insurance_issuer"));
                        DashboardListViewAdapter.InsurancePolicyNo.add(JA.getJSONObject(i).getString("insurance_policy_no"));
                        DashboardListViewAdapter.InsuranceFromDate.add(JA.getJSONObject(i).getString("insurance_policy_fromdt"));
                        DashboardListViewAdapter.InsuranceToDate.add(JA.getJSONObject(i).getString("insurance_policy_todt"));
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(thisContext);
                    // The adapter gets the activity Context through a static setter before it is
                    // constructed.
                    DashboardListViewAdapter.setContext(thisContext);
                    dialog.setAdapter(new DashboardListViewAdapter(), null);
                    dialog.setTitle(R.string.create_new_estimate);

                    Lib.Debug("Load stopping again");
                    Lib.LoadStop(thisContext);

                    // The names array is in the same order as the parallel lists, so the tapped
                    // position which indexes all of them.
                    dialog.setSingleChoiceItems(DashboardListViewAdapter.listItemsFirstRow.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Copies the row at position which from each parallel list into Global
                            // before branching, so both branches leave the same customer selected
                            // with EstimateEditMode set to NEW.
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

                                // A blank email or phone sends the user to the customer list with
                                // IsEdit and the registration number as extras. Otherwise
                                // MakeEstimateAdditionReady runs before the scratch-marker screen
                                // opens, and either way the dialog is then dismissed.
                                if (Global.CustomerEmail.equalsIgnoreCase("") || Global.CustomerPhone.equalsIgnoreCase("")) {

                                    Toast.makeText(thisContext, "Customer data is incomplete please enter Email Id & Phone number", Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(thisContext, CustomerManageListViewActivity.class);
                                    intent.putExtra("IsEdit", true);
                                    intent.putExtra("RegNo", Global.EstimateCarRegistrationNo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    thisContext.startActivity(intent);

                                    dialog.dismiss();
                                } else {

                                    Lib.MakeEstimateAdditionReady(thisContext);
                                    Intent intent = new Intent(thisContext, EstimateEditCarScratchMarkerActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    thisContext.startActivity(intent);

                                    dialog.dismiss();
                                }

                            } catch (Exception e) {
                                // An exception before dismiss, for example from starting an
                                // activity, shows this toast and leaves the dialog open for
                                // another pick.
                                Toast.makeText(thisContext, "Customer Data is incomplete", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Reached when the reply is an empty array.
                    Lib.PutToast(Dashboardmmm.this, getString(R.string.no_customer_found));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }
    }

    /**
     * Fetches the dashboard counts for the saved user. On the UI thread it writes them to Global,
     * the three labels and the chart, then offers an update when the server's version string
     * differs from the installed one.
     */
    class GetDashboardStatistics extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... UrlStrings) {

            // The user id is read afresh on every run, so a change of login between refreshes is
            // picked up.
            st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");

            return Lib.PerformGetCallV2(Lib.BASE_URL + "efapi/get_client_dashboard_statistics.php?business_login_id=" + st_business_login_id);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            String pendingval = "";
            String progressval = "";
            String completedval = "";

            // Replaced only by a row in the reply. With an empty array the labels and chart keep
            // their old values and the installed version is compared with this default.
            String apparum = "3.9";

            try {
                // A reply that is not a JSON array, or a count that is not an integer, jumps to
                // the catch at the bottom. Both the label update for that row and the version
                // check are then skipped.
                JSONArray JA = new JSONArray(result);

                // With several rows each one overwrites the previous, so the labels, chart and
                // version all come from the last row.
                for (int i = 0; i < JA.length(); i++) {
                    pendingval = JA.getJSONObject(i).getString("jobs_open_count");
                    progressval = JA.getJSONObject(i).getString("work_in_progress");
                    completedval = JA.getJSONObject(i).getString("jobs_complete_count");
                    apparum = JA.getJSONObject(i).getString("app_version_number");

                    // The counts arrive as strings, such as 5, 2 and 3, and are parsed to integers
                    // before the segment sizes are computed.
                    Global.pending_value = Integer.parseInt(pendingval);
                    Global.progress_value = Integer.parseInt(progressval);
                    Global.completed_value = Integer.parseInt(completedval);

                    Lib.ChangeLanguageto(thisContext);

                    tv_pending_db.setText(getResources().getString(R.string.todo) + " " + pendingval);
                    tv_progress_db.setText(getResources().getString(R.string.doing) + " " + progressval);
                    tv_completed_db.setText(getResources().getString(R.string.done) + " " + completedval);

                    Lib.ChangeLanguageBack2English(thisContext);

                    // Fit Chart Start
                    fitChart.setMinValue(0f);
                    fitChart.setMaxValue(100f);

                    Collection<FitChartValue> Chartvalues = new ArrayList<>();
                    Resources resources = getResources();

                    if (Global.pending_value == null) {
                        Global.pending_value = 0;
                    }

                    if (Global.progress_value == null) {
                        Global.progress_value = 0;
                    }

                    if (Global.completed_value == null) {
                        Global.completed_value = 0;
                    }

                    // Each segment passes its own count followed by all three counts to
                    // Lib.GetPercent, and the three results become the segment sizes on the 0 to
                    // 100 chart.
                    int pend = Lib.GetPercent(Global.pending_value, Global.pending_value, Global.progress_value, Global.completed_value);
                    int prog = Lib.GetPercent(Global.progress_value, Global.pending_value, Global.progress_value, Global.completed_value);
                    int compl = Lib.GetPercent(Global.completed_value, Global.pending_value, Global.progress_value, Global.completed_value);

                    // When all three results are 0, the chart falls back to 33, 33 and 34, which
                    // sum to the full 100.
                    if (pend == 0 && prog == 0 && compl == 0) {
                        Chartvalues.add(new FitChartValue(33f, resources.getColor(R.color.brightred)));
                        Chartvalues.add(new FitChartValue(33f, resources.getColor(R.color.amber)));
                        Chartvalues.add(new FitChartValue(34f, resources.getColor(R.color.brightgreen)));
                        fitChart.setValues(Chartvalues);
                    } else {
                        Chartvalues.add(new FitChartValue(pend, resources.getColor(R.color.brightred)));
                        Chartvalues.add(new FitChartValue(prog, resources.getColor(R.color.amber)));
                        Chartvalues.add(new FitChartValue(compl, resources.getColor(R.color.brightgreen)));
                        fitChart.setValues(Chartvalues);
                    }

                    // Fit Chart End

                    tv_pending_db.startAnimation(Lib.inFromLeftAnimation());
                    tv_progress_db.startAnimation(Lib.inFromLeftAnimation());
                    tv_completed_db.startAnimation(Lib.inFromLeftAnimation());
                }

                // The version check has its own try, so a failure there, for example while reading
                // the installed version, is dropped without touching the counts already shown.
                try {
                    String currentappversion = Lib.GetVersionNumber(thisContext);
                    // This is a plain string comparison, so any difference shows the prompt, not
                    // only a newer server version; 3.9 against an installed 3.10 also triggers it.
                    if (!currentappversion.equals(apparum)) {
                        SweetAlertDialog edit_dialog = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE);
                        edit_dialog.setTitleText("New Update Available")
                                .setContentText("Please Download the latest update from Playstore")
                                .setConfirmText("Take me there")
                                .setCancelText(getString(R.string.no))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // Tries the store app through the market scheme first and
                                        // falls back to the web store page when no app handles
                                        // that scheme.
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
                                        // Cancel only closes the dialog; the prompt returns on the
                                        // next refresh while the versions still differ.
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {

                }

            } catch (JSONException | NumberFormatException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts this device's push token to the server and records the outcome in
     * KEY_FIREBASE_REGISTRATION, which onCreate checks before starting this task.
     */
    class UpdateFireBaseInfoToServer extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... UrlStrings) {

            String url = Lib.BASE_URL + "gcm/register.php";
            HashMap<String, String> postDataParams = new HashMap<>();

            // Gathers the device id, user id, stored token and channel info into form fields for
            // Lib.PerformPostCall. The token is the one onCreate saved just before starting the
            // task.
            String imiecode = Lib.GetIMIECode(thisContext);
            st_business_login_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");

            String KEY_FIREBASE_TOKEN_ID = Lib.GetPref(thisContext, "KEY_FIREBASE_TOKEN_ID", "");
            Lib.Debug("What is stored" + KEY_FIREBASE_TOKEN_ID);
            Lib.Debug("Actual token = " + FirebaseInstanceId.getInstance().getToken());

            String channel_info = Lib.GetChannelInfo(thisContext);

            postDataParams.put("business_login_id", st_business_login_id);
            postDataParams.put("imie", imiecode);

            postDataParams.put("token", KEY_FIREBASE_TOKEN_ID);
            postDataParams.put("mobileinfo", channel_info);

            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postDataParams.toString());

            String result = Lib.PerformPostCall(url, postDataParams);
            Lib.Debug("Result = " + result);

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // Copies the result, code and errormessage keys of the JSON reply into the activity
            // fields. A value that cannot be read is skipped and the loop moves on to the next
            // key.
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);
                Iterator<String> keys = jsonObj.keys();
                while( keys.hasNext() ) {
                    String key = (String)keys.next();
                    Object value = null;
                    try {
                        value = jsonObj.get(key);
                        Lib.Debug("Key=" +key + " Value = " + value.toString());
                        if (key.equals("result"))               isokay = value.toString();
                        if (key.equals("code"))                 code = value.toString();
                        if (key.equals("errormessage"))         errormessage = value.toString();
                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a result of exactly OK marks the registration done, which stops onCreate from
            // posting again. Any other outcome, including a reply that is not JSON, leaves it at
            // NO, so the next creation tries again.
            if (isokay.equals("OK")) {
                Lib.SetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "YES");
            } else {
                Lib.SetPref(thisContext, "KEY_FIREBASE_REGISTRATION", "NO");
            }
        }
    }

}
