/*
 * Lists deals or bids for the signed-in business and opens the matching web page when a row is
 * tapped. The bottom navigation bar switches tabs by setting the static nav_selection and starting
 * DealListingBackground or BidListingBackground. Each task fetches JSON over HTTP off the main
 * thread, rebuilds the static Deallist or Bidlist, and installs a new adapter on the shared
 * ListView. Row taps, search submits and onResume all read nav_selection to pick the list and the
 * task. Each task's onPostExecute drops its result if the tab has changed in the meantime.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import app.beldafen.com.getafix.Adapters.BidsListViewAdapter;
import app.beldafen.com.getafix.Adapters.DealsListViewAdapter;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.BidDetailClass;
import app.beldafen.com.getafix.modules.DealDetailClass;
import app.beldafen.com.getafix.modules.ReminderDetailClass;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BidManageListViewActivity extends AppCompatActivity
{


    BidsListViewAdapter adapter;
    DealsListViewAdapter deals_adapter;
    String deal_code;

    ListView listview;
    /**
     * Static, so it outlives this instance; onDestroy clears it only while it still holds this
     * activity's own view.
     */
    public static BottomNavigationView bottomNavigationView;
   /**
    * Bidlist and Deallist are replaced, not appended to, by each listing task, and the click
    * handler indexes them by row position, so they must stay in step with the adapter currently on
    * listview.
    */
   public static ArrayList<BidDetailClass> Bidlist;
    public static ArrayList<DealDetailClass> Deallist;
    public static ArrayList<ReminderDetailClass>Reminderlist;
    FloatingActionButton floatingActionButton;

    Context thisContext;

    /**
     * Static, so the value carries across instances; every reader compares it case-insensitively
     * against "Deals" or "All Bids".
     */
    public static String nav_selection="Deals";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and inner tasks can reach the activity as a Context.
        thisContext = BidManageListViewActivity.this;

        setContentView(R.layout.activity_bid_manage_list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar returns the toolbar installed just above, so these calls depend on
        // coming after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        listview = (ListView) findViewById(R.id.listview);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        getSupportActionBar().setTitle("Search Deals");
        try {
            // Reset because the static may still read "All Bids" from an earlier instance, so a
            // fresh screen always opens on the deals tab.
            nav_selection="Deals";
            System.out.println("NAV SELECTION : "+nav_selection);
            // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of
            // queuing behind them on the serial default executor; the empty argument is sent as an
            // empty search_box.
            new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            e.printStackTrace();
        }



        Lib.Debug("out3");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {




                // The tab decides what position refers to: on the deals tab it indexes Deallist,
                // which holds only rows whose pipeline_stage is "Evaluation complete"; otherwise
                // it indexes Bidlist.
                if(nav_selection.equalsIgnoreCase("Deals"))
                {
                    // Creating a bid asks for confirmation first; "No" only dismisses the dialog.
                    new SweetAlertDialog(BidManageListViewActivity.this.thisContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Create New Bid?")
                            .setContentText("Do you want to create new Bid?")
                            .setConfirmText("Yes")
                            .setCancelText("No")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    Intent intent = new Intent(BidManageListViewActivity.this.thisContext, WebviewActivity.class);

                                    // The query carries the last-login id as actual_user_id, the
                                    // stored user id as business_login_id and the tapped deal's
                                    // code; a missing preference is sent as an empty value.
                                    intent.putExtra("LOADING_URL", Lib.BASE_URL + "/account/ef_vogo_bidding_entry.php?" + "source=MOBILE" + "&actual_user_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_LAST_LOGIN_ID", "")
                                            + "&business_login_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_USER_ID", "") + "&deal_code=" + Deallist.get(position).getDeal_code());
                                    intent.putExtra("REDIRECTING_URL", Lib.BASE_URL + "/account/ef_vogo_bidding_entry.php");
                                    BidManageListViewActivity.this.startActivity(intent);
                                    sDialog.cancel();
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
                else
                {
                    // Bid rows open directly without a dialog, and REDIRECTING_URL is left empty
                    // for them.
                    Intent intent = new Intent(BidManageListViewActivity.this.thisContext, WebviewActivity.class);

                    intent.putExtra("LOADING_URL", Lib.BASE_URL + "/account/ef_bid_completion_details.php?" + "source=MOBILE" + "&actual_user_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_LAST_LOGIN_ID", "")
                            + "&business_login_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext,
                            "KEY_USER_ID","") + "&bid_code=" +Bidlist.get(position).getBid_code());
                    intent.putExtra("REDIRECTING_URL", "");
                    BidManageListViewActivity.this.startActivity(intent);
                }



            }
        });

        // Each tab switch sets the title and nav_selection before starting the fetch, so the guard
        // in that task's onPostExecute accepts the result.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected( MenuItem item) {
                        switch (item.getItemId()){
                            // The nav_bids item shows the deals tab; nav_all_bids shows the bid
                            // list.
                            case R.id.nav_bids:
                                getSupportActionBar().setTitle("Search Deals");
                                try {
                                    listview.setEnabled(true);
                                    BidManageListViewActivity.nav_selection="Deals";
                                    new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case R.id.nav_all_bids:
                                getSupportActionBar().setTitle("Search Bids");
                                try {

                                    BidManageListViewActivity.nav_selection="All Bids";
                                    new BidListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                        }
                        // Returning true marks the tapped item as the selected one in the bar.
                        return true;
                    }
                });





    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);
        // The search action view is taken from the menu inflated just above, so this must follow
        // inflate.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Integer.MAX_VALUE lets the expanded search box use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);

                // search the list of the currently selected tab
                if (nav_selection.equalsIgnoreCase("All Bids"))
                    new BidListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                else
                    new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                // Returning true tells SearchView the submit was handled, so it does not launch
                // the default search intent.
                return true;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                // Typing alone does not refetch; only a submitted query reaches the server.
                return true;
            }

            public void callSearch(String search_val) {
            }


        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; Home/Up closes the screen.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private ArrayList<BidDetailClass> generateData() {
        return Bidlist;
    }
    private ArrayList<DealDetailClass> generateDealsData() {
        return Deallist;
    }
    private ArrayList<ReminderDetailClass> generateReminderData() {
        return Reminderlist;
    }


    /**
     * Fetches the current login's deals and keeps only those whose pipeline_stage is "Evaluation
     * complete". params[0] is the search text, URL-encoded into search_box; for example, "a b" is
     * sent as search_box=a%20b.
     */
    class DealListingBackground extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            String search_val=params[0];

            // deal_owner uses the last-login id and business_login_id uses the stored user id;
            // both default to an empty string.
            String url = Lib.BASE_URL + "efapi/custom_deal_listing.php?deal_owner=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_LAST_LOGIN_ID", "") + "&business_login_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_USER_ID", "")+"&search_box="+Uri.encode(search_val);
            Lib.Debug(" PROCESS STARTED URL="+url);

            // Runs on a worker thread; the raw response body is passed unchanged to onPostExecute.
            String result = Lib.PerformGetCallV2(url);

            Lib.Debug("PROCESS ENDED Result=" + result);
            System.out.println("DEAL LISTING : = "+result);
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // A deals response that arrives after the user has switched to bids is discarded, so
            // it cannot overwrite the bid list on screen.
            if (!nav_selection.equalsIgnoreCase("Deals"))
                return;
            // A fresh list replaces the old one before parsing, so if parsing fails Deallist ends
            // up empty rather than stale.
            BidManageListViewActivity.Deallist = new ArrayList<>();
            try {
                JSONArray jArr = new JSONArray(result);

                Lib.Debug("2");
                Lib.Debug("3=" + jArr.length());
                if (jArr.length() != 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        Lib.Debug("s" + i);

                        // getString throws JSONException when a row lacks any of the named keys,
                        // which aborts the whole parse into the catch below; the stage match
                        // ignores case.
                        if((jArr.getJSONObject(i).getString("pipeline_stage")).equalsIgnoreCase("Evaluation complete"))
                        {
                            Deallist.add(new DealDetailClass(jArr.getJSONObject(i).getString("business_login_id") ,jArr.getJSONObject(i).getString("deal_code"), jArr.getJSONObject(i).getString("lead_code"), jArr.getJSONObject(i).getString("pipeline_name"), jArr.getJSONObject(i).getString("pipeline_stage"), jArr.getJSONObject(i).getString("lead_context"),jArr.getJSONObject(i).getString("organisation"),jArr.getJSONObject(i).getString("deal_title"),jArr.getJSONObject(i).getString("deal_value"),jArr.getJSONObject(i).getString("deal_owner"),jArr.getJSONObject(i).getString("status")
                            ));
                        }




                    }


                }

                Lib.Debug("out");
                // Pass results to ListViewAdapter Class
                deals_adapter = new DealsListViewAdapter(BidManageListViewActivity.this.thisContext,generateDealsData());

                Lib.Debug("out2");

                listview.setAdapter(deals_adapter);
                Lib.Debug("out3");
                // An empty response array, or one with no "Evaluation complete" rows, leaves the
                // count at zero and shows the no-records message.
                if (deals_adapter.getCount() == 0) {
                    Lib.Snackbar(thisContext,getString(R.string.no_records_to_display));
                }
                Lib.Debug("out4");
                Lib.LoadStop(thisContext);
            } catch (JSONException e) {
                // Without this, the previous adapter would keep showing rows while the static list
                // is already the new empty one that row taps index. LoadStop runs on both the
                // success and the failure path.
                listview.setAdapter(null);
                Lib.SnackError(thisContext, "Bombed:" + e.toString());
                e.printStackTrace();
                Lib.LoadStop(thisContext);
            }
            Lib.Debug("I am leaving now!");
        }
    }
    /**
     * Follows the same flow as DealListingBackground but calls the bid listing endpoint, keeps
     * every returned row and also passes the last-login id as actual_user_id.
     */
    class BidListingBackground extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            String search_val=params[0];
            System.out.println("ARGUMENTS : "+params[0]);

            String url = Lib.BASE_URL + "efapi/ef_bid_mobile_listing_header.php?deal_owner=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_LAST_LOGIN_ID", "") + "&business_login_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_USER_ID", "") +"&actual_user_id=" + Lib.GetPref(BidManageListViewActivity.this.thisContext, "KEY_LAST_LOGIN_ID", "")+"&search_box="+Uri.encode(search_val);
            Lib.Debug(" PROCESS STARTED URL="+url);

            String result = Lib.PerformGetCallV2(url);

            Lib.Debug("PROCESS ENDED Result=" + result);
            System.out.println("DEAL LISTING : = "+result);
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // Dropped when the user has left the bids tab before the response arrived.
            if (!nav_selection.equalsIgnoreCase("All Bids"))
                return;
            BidManageListViewActivity.Bidlist = new ArrayList<>();
            try {
                JSONArray jArr = new JSONArray(result);

                Lib.Debug("2");
                Lib.Debug("3=" + jArr.length());
                if (jArr.length() != 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        // Each row must have deal_code, bid_code, description, bid_status and
                        // amount; a single missing key sends the whole parse to the catch block.
                        Bidlist.add(new BidDetailClass(jArr.getJSONObject(i).getString("deal_code") , jArr.getJSONObject(i).getString("bid_code"), jArr.getJSONObject(i).getString("description"), jArr.getJSONObject(i).getString("bid_status"),jArr.getJSONObject(i).getString("amount")));
                        Lib.Debug("s" + i);


                    }


                }

                Lib.Debug("out");
                // Pass results to ListViewAdapter Class
                adapter = new BidsListViewAdapter(BidManageListViewActivity.this.thisContext,generateData());

                Lib.Debug("out2");

                listview.setAdapter(adapter);
                Lib.Debug("out3");
                // Zero rows shows the no-records message instead of a silent empty list.
                if (adapter.getCount() == 0) {
                    Lib.Snackbar(thisContext,getString(R.string.no_records_to_display));
                }
                Lib.Debug("out4");
                Lib.LoadStop(thisContext);
            } catch (JSONException e) {
                listview.setAdapter(null);
                Lib.SnackError(thisContext, "Bombed:" + e.toString());
                e.printStackTrace();
                Lib.LoadStop(thisContext);
            }
            Lib.Debug("I am leaving now!");
        }
    }




    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            System.out.println("NAV SELECTION : "+nav_selection);
            // Refetches the current tab every time the screen comes back, for example after
            // WebviewActivity closes, so the list shows what the server returns now. The earlier
            // search text is not reapplied; an empty search_box is sent.
            if(nav_selection.equalsIgnoreCase("All Bids"))
                new BidListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            else
                new DealListingBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        // A newer instance may already have stored its own view in the static field, so only this
        // activity's view is cleared; clearing it also stops the static from keeping this
        // destroyed activity reachable.
        if (bottomNavigationView == findViewById(R.id.bottomNavigationView))
            bottomNavigationView = null;
        super.onDestroy();
    }
}
