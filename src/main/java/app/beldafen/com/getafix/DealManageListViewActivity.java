/*
 * Lists deals or reminders in one ListView, fetched from the server as JSON arrays by two
 * AsyncTasks. The field nav_selection records the chosen tab, and both the bottom navigation and
 * onResume read it to pick which task to start. Each task builds the request in doInBackground
 * from stored login preferences. In onPostExecute it first checks that nav_selection still names
 * its tab, then parses the rows, stores them in a static list and sets a new adapter. Tapping a
 * deal row opens SalesActivity, and the toolbar search reruns the deal query with the submitted
 * text.
 */
package app.beldafen.com.getafix;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.beldafen.com.getafix.Adapters.DealsListViewAdapter;
import app.beldafen.com.getafix.Adapters.RemindersListViewAdapter;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.DealDetailClass;
import app.beldafen.com.getafix.modules.ReminderDetailClass;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DealManageListViewActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    FloatingActionButton floatingActionButton;
    /**
     * Static, so the lists outlive this activity instance and are shared by every instance. The
     * row-click handler reads Deallist by position, which relies on the adapter having been built
     * from this same list.
     */
    public static ArrayList<DealDetailClass> Deallist;
    public static ArrayList<ReminderDetailClass> Reminderlist;
    BottomNavigationView bottomNavigationView;
    DealsListViewAdapter adapter;
    RemindersListViewAdapter reminder_adapter;
    Context ctx;

    ListView listview;
    /**
     * Tab marker, either "deals" or "reminders". It decides which task onResume starts, whether
     * row taps open a deal, and whether a finished task may update the list.
     */
    String nav_selection = "deals";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_deal_manage_list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Reports URLs are built from this value in onNavigationItemSelected, so it must be set
        // here before any drawer item can be tapped.
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";

        listview = (ListView) findViewById(R.id.listview);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);

        // The add button only becomes visible when the stored cluster_id matches "VOGO", ignoring
        // case. Its visibility is otherwise left as the layout defines it.
        if (Lib.GetPref(ctx, "cluster_id", "").equalsIgnoreCase("VOGO")) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }

        getSupportActionBar().setTitle("Search Deals");
        try {
            // The empty string becomes an empty search_box parameter. onResume runs right after
            // onCreate and starts a second deal load, and whichever result arrives last sets the
            // adapter.
            new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();

        View header = navigationView.getHeaderView(0);
        TextView header_name = (TextView) header.findViewById(R.id.header_name);
        TextView header_email = (TextView) header.findViewById(R.id.header_email);
        header_name.setText(Lib.GetPref(ctx, "KEY_USER_NAME", "UserID"));
        header_email.setText(Lib.GetPref(ctx, "KEY_USER_EMAIL", "UserEmail"));

        Lib.Debug("out3");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only deal rows open the sales screen
                if (nav_selection.equalsIgnoreCase("deals")) {

                    Intent intent = new Intent(ctx, SalesActivity.class);
                    intent.putExtra("deal_code", Deallist.get(position).getDeal_code());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }

            }
        });


        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.nav_deals:
                        // Switching tabs sets nav_selection before starting the task, so a task
                        // still running for the other tab discards its result when it finishes.
                        getSupportActionBar().setTitle("Search Deals");
                        try {
                            listview.setEnabled(true);
                            nav_selection = "deals";
                            new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.nav_reminders:
                        getSupportActionBar().setTitle("Search Reminders");
                        try {
                            nav_selection = "reminders";
                            new ReminderListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

                // Returning true lets the bottom bar mark the tapped item as selected.
                return true;
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, WebviewActivity.class);
                // The create-deal form opens in WebviewActivity. The URL passes the last login id
                // and the user id, and REDIRECTING_URL gives the deal page base, which ends with
                // "deal_code=".
                intent.putExtra("LOADING_URL", Lib.BASE_URL + "/account/efs_create_deals.php?lead_context=DIRECT_DEAL&mode=INSERT&source=MOBILE&actual_user_id=" + Lib.GetPref(ctx, "KEY_LAST_LOGIN_ID", "") + "&business_login_id=" + Lib.GetPref(ctx, "KEY_USER_ID", ""));
                intent.putExtra("REDIRECTING_URL", Lib.BASE_URL + "account/efs_deals.php?deal_code=");
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Assumes current activity is the searchable activity
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                // Submitting always starts the deal task. If the reminders tab is active, its
                // onPostExecute drops the result because nav_selection is not "deals".
                new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                callSearch(newText);
                return true;
            }

            public void callSearch(String query) {

            }

        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private ArrayList<DealDetailClass> generateData() {

        // Returns the shared static list itself rather than a copy, so the adapter and Deallist
        // refer to the same rows.
        return Deallist;
    }

    private ArrayList<ReminderDetailClass> generateReminderData() {

        return Reminderlist;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();

        Context ctx = this;
        // Logout clears the same two preferences as the dashboard and finishes this screen before
        // login opens.
        if (id == R.id.nav_logout) {
            Lib.SetPref(ctx, "staticDone", "");
            Lib.SetPref(ctx, "getafixlandingpage", "");
            Lib.StartActivity(ctx, LoginOrganisation.class);
            finish();
        } else if (id == R.id.nav_reports) {
            Global.REPORT_ACTIVITY_TITLE = "Reports menu";
            Global.Estimate_done_by = Lib.GetPref(ctx, "Employee Selected", "Select Employee");
            // The estimator name is encoded with Uri.encode, so a stored value of "Select
            // Employee" is sent as "Select%20Employee".
            Global.REPORT_ACTIVITY_URL = Lib.REPORTS_URL + "reports_main_menu.php?business_login_id=" + Lib.GetPref(ctx, "KEY_USER_ID", "") + "&estimator=" + Uri.encode(Global.Estimate_done_by);

            Lib.StartActivity(ctx, ReportMainActivity.class);
        } else if (id == R.id.nav_share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out repair app at: " + Lib.PlayStoreAppleURLtoShare);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_help) {

            Lib.Pop(ctx, "Your App version is : " + Lib.GetVersionCode(ctx) + "\n Server: " + Lib.BASE_URL);

        }


        // Returning false leaves no drawer item shown as selected.
        return false;
    }

    /**
     * The selected list is reloaded every time the screen returns to the foreground, including on
     * return from the sales or web screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (nav_selection.equalsIgnoreCase("reminders")) {
                new ReminderListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //start async
    class DealListingBackground extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... s_name) {

            // Callers must pass at least one argument. The term is percent-encoded before it is
            // appended to the query string.
            String search_box = s_name[0];
            // For example, a search for "ac repair" is sent as search_box=ac%20repair, and the
            // empty string from onCreate or onResume sends search_box= with no value.
            String call_url = Lib.BASE_URL + "efapi/custom_deal_listing.php?business_login_id=" + Lib.GetPref(ctx, "KEY_USER_ID", "") + "&deal_owner=" + Lib.GetPref(ctx, "KEY_LAST_LOGIN_ID", "")+"&search_box="+Uri.encode(search_box);

            Lib.Debug(" PROCESS STARTED URL=" + call_url);

            // The request runs on the pool thread. The raw response string goes to onPostExecute
            // unchanged, and parsing happens on the main thread there.
            String res = Lib.PerformGetCallV2(call_url);
            Lib.Debug("PROCESS ENDED Result=" + res);
            System.out.println("DEAL LISTING : = " + res);
            return res;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // A deal result that arrives after the user has switched to reminders is dropped so it
            // cannot replace the reminder adapter. The loading stop call still runs on this path.
            if (!nav_selection.equalsIgnoreCase("deals")) {
                Lib.LoadStop(ctx);
                return;
            }
            // Rows are parsed into a new list, and Deallist is replaced only after every row has
            // been read. A parse failure therefore leaves the previous list in place.
            ArrayList<DealDetailClass> newDeallist = new ArrayList<>();
            DealDetailClass dealDetailClass = null;
            JSONArray myarr = null;
            try {
                myarr = new JSONArray(result);
                Lib.Debug("2");
                Lib.Debug("3=" + myarr.length());
                // An empty array such as "[]" skips the loop. The adapter then has zero rows and
                // the "no records" snackbar is shown.
                if (myarr.length() != 0) {
                    //fill all detail
                    for (int i = 0; i < myarr.length(); i++) {
                        Lib.Debug("s" + i);
                        // getString throws JSONException when any of the eleven keys is missing in
                        // a row, which ends parsing for the whole response.
                        dealDetailClass = new DealDetailClass(myarr.getJSONObject(i).getString("business_login_id"),
                                myarr.getJSONObject(i).getString("deal_code"),
                                myarr.getJSONObject(i).getString("lead_code"),
                                myarr.getJSONObject(i).getString("pipeline_name"),
                                myarr.getJSONObject(i).getString("pipeline_stage"),
                                myarr.getJSONObject(i).getString("lead_context"),
                                myarr.getJSONObject(i).getString("organisation"),
                                myarr.getJSONObject(i).getString("deal_title"),
                                myarr.getJSONObject(i).getString("deal_value"),
                                myarr.getJSONObject(i).getString("deal_owner"),
                                myarr.getJSONObject(i).getString("status")

                        );

                        newDeallist.add(dealDetailClass);

                    }

                }
                Lib.Debug("out");
                Deallist = newDeallist;
                // A new adapter is built on every load instead of updating the old one, so the
                // ListView always shows the list that was just parsed.
                adapter = new DealsListViewAdapter(ctx,
                        generateData());
                Lib.Debug("out2");
                listview.setAdapter(adapter);
                Lib.Debug("out3");
                if (adapter.getCount() == 0) {

                    {
                        Lib.Snackbar(ctx, getString(R.string.no_records_to_display));

                    }

                }
                Lib.Debug("out4");

                Lib.LoadStop(ctx);

            } catch (JSONException e) {
                Lib.SnackError(ctx, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(ctx);

            }
            Lib.Debug("I am leaving now!");
        }

    }
    //start async
    class ReminderListingBackground extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... s_name) {

            String search_box = s_name[0];
            // This query names the user as actual_user_id, while the deal query names it as
            // deal_owner. Both use KEY_LAST_LOGIN_ID.
            String call_url = Lib.BASE_URL + "efapi/custom_reminders_listing.php?business_login_id=" + Lib.GetPref(ctx, "KEY_USER_ID", "") + "&actual_user_id=" + Lib.GetPref(ctx, "KEY_LAST_LOGIN_ID", "")+"&search_box="+search_box;

            Lib.Debug(" PROCESS STARTED URL=" + call_url);

            String res = Lib.PerformGetCallV2(call_url);
            Lib.Debug("PROCESS ENDED Result=" + res);
            System.out.println("REMINDERS LISTING : = " + res);
            return res;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // A reminder result that arrives after the user has switched back to deals is dropped
            // so the deal list stays on screen.
            if (!nav_selection.equalsIgnoreCase("reminders")) {
                Lib.LoadStop(ctx);
                return;
            }
            // Unlike the deal task, this replaces Reminderlist before parsing. A JSONException
            // partway through leaves it holding only the rows read so far, while the ListView
            // keeps its previous adapter.
            Reminderlist = new ArrayList<>();
            ReminderDetailClass reminderDetailClass = null;
            JSONArray myarr = null;
            try {
                myarr = new JSONArray(result);
                Lib.Debug("2");
                Lib.Debug("3=" + myarr.length());
                for (int i = 0; i < myarr.length(); i++) {
                    Lib.Debug("s" + i);
                    // Each row needs all seven keys. A missing key throws JSONException and ends
                    // the loop.
                    reminderDetailClass = new ReminderDetailClass(myarr.getJSONObject(i).getString("business_login_id"),
                            myarr.getJSONObject(i).getString("deal_code"),
                            myarr.getJSONObject(i).getString("task_type"),
                            myarr.getJSONObject(i).getString("task_desc"),
                            myarr.getJSONObject(i).getString("start_datetime"),
                            myarr.getJSONObject(i).getString("end_datetime"),
                            myarr.getJSONObject(i).getString("status")

                    );

                    Reminderlist.add(reminderDetailClass);

                }

                Lib.Debug("out");
                reminder_adapter = new RemindersListViewAdapter(ctx,
                        generateReminderData());
                Lib.Debug("out2");
                listview.setAdapter(reminder_adapter);
                Lib.Debug("out3");
                // A zero count, for example from an empty array, shows the same "no records"
                // snackbar as the deal list.
                if (reminder_adapter.getCount() == 0) {

                    {
                        Lib.Snackbar(ctx, getString(R.string.no_records_to_display));

                    }

                }
                Lib.Debug("out4");

                Lib.LoadStop(ctx);

            } catch (JSONException e) {
                Lib.SnackError(ctx, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(ctx);

            }
            Lib.Debug("I am leaving now!");
        }

    }

}
