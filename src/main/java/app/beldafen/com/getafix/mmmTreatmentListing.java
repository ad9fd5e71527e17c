/*
 * Shows the logged-in user's treatment jobs, fetched from a server and filtered by a search text,
 * and lets the user open a job for editing or add a new one. Header loads run as background tasks,
 * and only the load started last replaces the shared static header list and the list adapter. A
 * row tap or the add button builds an intent for mmmAddTreatment. A make/model task then refills
 * the make and model lists in Lib and starts that intent when it finishes. For an edit, the tapped
 * header and its detail rows go into Global fields, and a separate task fills the detail rows.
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
import androidx.core.view.MenuItemCompat;

import app.beldafen.com.getafix.Adapters.ManageTreatmentListViewAdapter;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.TreatmentDetail;
import app.beldafen.com.getafix.modules.TreatmentHeader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen state is kept in instance fields, while the header and detail lists are static and so are
 * shared by every instance of this activity.
 */
public class mmmTreatmentListing extends AppCompatActivity {

    Context thisContext;
    ListView listView;
    ManageTreatmentListViewAdapter adapter;
    FloatingActionButton fab_addtreatment;
    /**
     * Holds the intent that the next make/model task should start; each tap replaces it, and a
     * task starts its captured intent only while that intent is still this same object.
     */
    Intent intentx;
    /**
     * Assigned in onPreExecute of each header load, so it always names the load started most
     * recently; every older load drops its result.
     */
    GetTreatmentHeaderListing latestHeaderListing;
    /**
     * Replaced, not cleared, by each applied header load; row taps index into it by list position,
     * which matches the rows shown because the adapter is built on this same list.
     */
    public static ArrayList<TreatmentHeader> TreatmentHeaderArrayList;
    public static ArrayList<TreatmentDetail> TreatmentDetailArrayList;
    /**
     * Read from preferences in onCreate; a tapped row whose dealership name differs from it,
     * ignoring case, is refused.
     */
    String dealershipName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // The action bar title is read between ChangeLanguageto and ChangeLanguageBack2English.
        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.activity_mmm_treatment_listing);

        getSupportActionBar().setTitle(Lib.getString(thisContext, R.string.treatment_listing));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Lib.ChangeLanguageBack2English(thisContext);

        // Every URL in Lib is derived from the stored base_url, so these must be set before any
        // background task below builds a request.
        Lib.BASE_URL = getPrefrence(thisContext);
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";
        Lib.SETTINGS_URL = Lib.BASE_URL + "efsettings/";
        Lib.ESTIMATE_PICTURES_URL = Lib.BASE_URL + "estimates_pictures/";
        Lib.JOB_PICTURES_URL = Lib.BASE_URL + "job_pictures/";

        //Getting variables from preference
        String org_id = Lib.GetPref(thisContext, "org_id", "");
        String org_name = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
        Lib.GetVersionNumber(thisContext);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", org_id);
        bundle.putString("item_name", org_name);
        listView = (ListView) findViewById(R.id.listview);
        fab_addtreatment = findViewById(R.id.fab_addtreatment);

        GetTreatmentHeaderListing getTreatmentHeaderListing = new GetTreatmentHeaderListing();
        // An empty search sends "search=" with no value. onResume also starts a load on first
        // launch, so two loads run, and only the one started last fills the list.
        getTreatmentHeaderListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

        dealershipName = Lib.GetPref(thisContext,"DEALERSHIP_NAME","");

        fab_addtreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any customer code left by an earlier edit tap, so the insert screen does
                // not receive it.
                Global.treatment_customer_code = "";
                intentx = new Intent(thisContext, mmmAddTreatment.class);
                intentx.putExtra("mode", "INSERT");
                intentx.putExtra("dealership_code",Lib.GetPref(thisContext,"DEALERSHIP_CODE",""));
                intentx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The activity is not started here. PopulateMakeModelBackground starts the intent
                // intentx holds when the task is created, so intentx must be set before this call.
                new PopulateMakeModelBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The edit buffer is replaced on every tap, so a tap refused by the dealership
                // check below leaves it empty.
                Global.TreatmentHeaderArrayToEdit = new ArrayList<TreatmentHeader>();
                Global.TreatmentHeaderArrayToEdit.clear();
                try {

                    // Uses equalsIgnoreCase, so "North" and "NORTH" count as the same dealership.
                    if(!(dealershipName.equalsIgnoreCase(TreatmentHeaderArrayList.get(position).getDealership_name()))){
                        String wrongLocationMsg = "Your Selected Dealer is "+dealershipName+". You cannot edit Jobs under Dealer "+TreatmentHeaderArrayList.get(position).getDealership_name();
                        Lib.showSnackbarWithLongText(thisContext, findViewById(android.R.id.content), wrongLocationMsg);
                        return;
                    }
                    if (TreatmentHeaderArrayList.size() == 0) {
                        return;
                    }
                    // Builds a new TreatmentHeader from the tapped row's fields, so the edit
                    // buffer holds a different object from the one in the list.
                    Global.TreatmentHeaderArrayToEdit.add(new TreatmentHeader(TreatmentHeaderArrayList.get(position).getTreatment_date(), TreatmentHeaderArrayList.get(position).getTeam_leader_login_id(), TreatmentHeaderArrayList.get(position).getDepartment(), TreatmentHeaderArrayList.get(position).getRegistration_no(), TreatmentHeaderArrayList.get(position).getVin(), TreatmentHeaderArrayList.get(position).getMake(), TreatmentHeaderArrayList.get(position).getModel(), TreatmentHeaderArrayList.get(position).getExterior_count(), TreatmentHeaderArrayList.get(position).getInterior_count(), TreatmentHeaderArrayList.get(position).getTotal_count(), TreatmentHeaderArrayList.get(position).getJob_code(), TreatmentHeaderArrayList.get(position).getCustomer_code(), TreatmentHeaderArrayList.get(position).getCreation_date(), TreatmentHeaderArrayList.get(position).getDealership_code(), TreatmentHeaderArrayList.get(position).getDealership_name(), TreatmentHeaderArrayList.get(position).getService_advisor(),TreatmentHeaderArrayList.get(position).getRo_number(),TreatmentHeaderArrayList.get(position).getFoc_comments()));
                    Global.treatment_job_code = TreatmentHeaderArrayList.get(position).getJob_code();
                    Global.treatment_customer_code = TreatmentHeaderArrayList.get(position).getCustomer_code();
                    Global.dealer_code = TreatmentHeaderArrayList.get(position).getDealership_code();

                    // The detail load and the make/model load below run at the same time on the
                    // thread pool, so the add screen can start before
                    // Global.TreatmentDetailArrayToEdit is refilled.
                    GetTreatmentDetailListing getTreatmentDetailListing = new GetTreatmentDetailListing(TreatmentHeaderArrayList.get(position).getJob_code());
                    getTreatmentDetailListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    intentx = new Intent(thisContext, mmmAddTreatment.class);
                    intentx.putExtra("dealership_code",TreatmentHeaderArrayList.get(position).getDealership_code());
                    intentx.putExtra("mode", "UPDATE");
                    intentx.putExtra("JOB_CODE",TreatmentHeaderArrayList.get(position).getJob_code());
                    // The list position is passed along with the job code.
                    intentx.putExtra("position", position);
                    intentx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    new PopulateMakeModelBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TreatmentHeaderArrayList.get(position).getDealership_code());
                } catch (Exception e) {
                    Lib.Snackbar(thisContext, "Something went wrong!" + e);
                }
            }
        });

    }

    /**
     * Takes one search string in search[0] and returns the raw server response; onPostExecute
     * turns it into TreatmentHeaderArrayList and a new adapter.
     */
    class GetTreatmentHeaderListing extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
            // onPreExecute runs on the UI thread when executeOnExecutor is called, so this
            // assignment follows the order in which loads were started, even though the pool may
            // finish the requests in another order.
            latestHeaderListing = this;
        }

        @Override
        protected String doInBackground(String... search) {
            // The user id and the search text are URL-encoded, so a query such as "a b&c" reaches
            // the server as one search value.
            String URL = Lib.BASE_URL + "efapi/efm_custom_treatment_header_listing.php?team_leader_login_id=" + Uri.encode(Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", "")) + "&search=" + Uri.encode(search[0]);

            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + Result);
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // A superseded load returns here without touching the list, the adapter or the edit
            // buffer.
            if (this != latestHeaderListing) {
                return;
            }
            // The list is replaced before parsing. If a row fails to parse, the list keeps only
            // the rows read before it, and the adapter is rebuilt on those rows.
            TreatmentHeaderArrayList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                Lib.Debug("2");

                Lib.Debug("3=" + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each field is read with getString, which throws JSONException when a key is
                    // missing; the team leader id is taken from preferences, not from the
                    // response.
                    TreatmentHeaderArrayList.add(new TreatmentHeader(jsonArray.getJSONObject(i).getString("treatment_date").toString(), Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", ""), jsonArray.getJSONObject(i).getString("department_code").toString(), jsonArray.getJSONObject(i).getString("registration_no1").toString(), jsonArray.getJSONObject(i).getString("vin").toString(), jsonArray.getJSONObject(i).getString("carmake1").toString(), jsonArray.getJSONObject(i).getString("carmodel1").toString(), jsonArray.getJSONObject(i).getString("exterior_count").toString(), jsonArray.getJSONObject(i).getString("interior_count").toString(), jsonArray.getJSONObject(i).getString("total_count").toString(), jsonArray.getJSONObject(i).getString("job_code").toString(), jsonArray.getJSONObject(i).getString("customer_code").toString(), jsonArray.getJSONObject(i).getString("creation_date").toString(), jsonArray.getJSONObject(i).getString("dealership_code").toString(), jsonArray.getJSONObject(i).getString("dealership_name").toString(), jsonArray.getJSONObject(i).getString("service_advisor").toString(),jsonArray.getJSONObject(i).getString("ro_number").toString(),jsonArray.getJSONObject(i).getString("foc_comments").toString()));
                }

                Lib.Debug("out");
                // A new adapter is built on the list object itself after every applied load,
                // rather than updating the previous adapter.
                adapter = new ManageTreatmentListViewAdapter(thisContext, generateData());
                Lib.Debug("out2");
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                Lib.Debug("out3");
                // Shows a message when the load succeeded but returned no rows.
                if (adapter.getCount() == 0) {
                    Lib.Snackbar(thisContext, getString(R.string.no_records_to_display));
                }

                Lib.Debug("out4");
                Lib.LoadStop(thisContext);
            } catch (JSONException e) {
                Lib.SnackError(thisContext, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(thisContext);
                // On a parse error the adapter is still rebuilt, so the screen shows any rows read
                // before the failure; a response that is not a JSON array leaves the list empty.
                adapter = new ManageTreatmentListViewAdapter(thisContext, generateData());
                listView.setAdapter(adapter);
            }
            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");
            // After every applied load, the edit buffer holds a copy of the first row, or stays
            // empty when the list has no rows.
            Global.TreatmentHeaderArrayToEdit = new ArrayList<TreatmentHeader>();
            Global.TreatmentHeaderArrayToEdit.clear();
            if(TreatmentHeaderArrayList.size() != 0){
                Global.TreatmentHeaderArrayToEdit.add(new TreatmentHeader(TreatmentHeaderArrayList.get(0).getTreatment_date(), TreatmentHeaderArrayList.get(0).getTeam_leader_login_id(), TreatmentHeaderArrayList.get(0).getDepartment(), TreatmentHeaderArrayList.get(0).getRegistration_no(), TreatmentHeaderArrayList.get(0).getVin(), TreatmentHeaderArrayList.get(0).getMake(), TreatmentHeaderArrayList.get(0).getModel(), TreatmentHeaderArrayList.get(0).getExterior_count(), TreatmentHeaderArrayList.get(0).getInterior_count(), TreatmentHeaderArrayList.get(0).getTotal_count(), TreatmentHeaderArrayList.get(0).getJob_code(), TreatmentHeaderArrayList.get(0).getCustomer_code(), TreatmentHeaderArrayList.get(0).getCreation_date(), TreatmentHeaderArrayList.get(0).getDealership_code(), TreatmentHeaderArrayList.get(0).getDealership_name(), TreatmentHeaderArrayList.get(0).getService_advisor(),TreatmentHeaderArrayList.get(0).getRo_number(),TreatmentHeaderArrayList.get(0).getFoc_comments()));
            }

        }
    }


    /**
     * Returns the same list object the header load filled, not a copy.
     */
    private ArrayList<TreatmentHeader> generateData() {

        return TreatmentHeaderArrayList;
    }


    /**
     * Returns the stored base_url, or the empty default when none has been saved.
     */
    public static String getPrefrence(Context context) {

        return Lib.GetPref(context, "base_url", "");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button runs the two language calls and then finishes this activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                Lib.ChangeLanguageto(thisContext);
                Lib.ChangeLanguageBack2English(thisContext);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);

        // Associate searchable configuration with the SearchView
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // With no maximum width, the expanded search view can take the full width of the action
        // bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        Lib.ChangeLanguageto(thisContext);
        searchView.setQueryHint(getResources().getString(R.string.mmm_treatment_search));
        Lib.ChangeLanguageBack2English(thisContext);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting starts two loads with the same query, this one and the one just
                // below; the one below is started last, so it applies its result.
                callSearch(query);
                GetTreatmentHeaderListing getTreatmentHeaderListing = new GetTreatmentHeaderListing();
                getTreatmentHeaderListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change starts a new header load with the current text. Only the
                // result of the load started last is applied.
                callSearch(newText);
                return true;
            }

            // Starts a header load filtered by the given text.
            public void callSearch(String query) {
                GetTreatmentHeaderListing getTreatmentHeaderListing = new GetTreatmentHeaderListing();
                getTreatmentHeaderListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});

            }

        });

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Every return to this screen reloads the list with an empty search, whatever text the
        // search view still holds.
        GetTreatmentHeaderListing getTreatmentHeaderListing = new GetTreatmentHeaderListing();
        getTreatmentHeaderListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

        System.out.println("ON RESUME MODEL LIST : " + Lib.al_listofcarodel);

    }

    /**
     * Takes one dealership code. On a successful parse it refills the make/model lists in Lib and
     * then starts the intent intentx held when the task was created, unless a later tap replaced
     * it. A parse failure shows an error and opens nothing.
     */
    class PopulateMakeModelBackground extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        String dealer_code;
        /**
         * Captured when the task object is created; both click handlers assign intentx before
         * creating the task, so this is the intent from that same tap.
         */
        Intent intentToStart = intentx;

        @Override
        protected String doInBackground(String... dealer_codes) {
            String dealer_code = dealer_codes[0];

            // The dealership code is added as given, while the user id is URL-encoded.
            String URL = Lib.BASE_URL + "efapi/efm_3m_populate_make_model.php?team_leader_login_id=" + Uri.encode(Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", "")) + "&dealership_code=" + dealer_code;
            System.out.println("DEALER URL --------->" + URL);
            Lib.Debug("URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);
            Lib.Debug("Result = " + Result);
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Makes and models are cleared, and makes are kept unique. Rows A/X and A/Y give
                // makes [A] and models [X, Y].
                Lib.al_listofcarmekes.clear();
                Lib.al_listofcarodel.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Models are not deduplicated: rows A/X and B/X give models [X, X].
                    if (!Lib.al_listofcarmekes.contains(jsonArray.getJSONObject(i).getString("make"))) {
                        Lib.al_listofcarmekes.add(jsonArray.getJSONObject(i).getString("make"));
                    }
                    Lib.al_listofcarodel.add(jsonArray.getJSONObject(i).getString("model"));
                }

                // Starts the intent intentx held when this task was created, and only if no later
                // tap has replaced it.
                if (intentToStart == intentx) {
                    thisContext.startActivity(intentToStart);
                }


            } catch (JSONException e) {
                Lib.SnackError(thisContext, "Bombed:" + e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the detail rows of the one job code given to the constructor; doInBackground ignores
     * its varargs.
     */
    class GetTreatmentDetailListing extends AsyncTask<String, Integer, String> {
        String job_code = "";
        GetTreatmentDetailListing(String job_code){
            this.job_code = job_code;
        }

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... search) {
            // The job code is added as given, while the user id is URL-encoded.
            String URL = Lib.BASE_URL + "efapi/efm_custom_treatment_detail_listing.php?team_leader_login_id=" + Uri.encode(Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", "")) + "&job_code=" + job_code;

            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String Result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + Result);
            return Result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // Both lists are replaced before parsing, and the loop below fills
            // Global.TreatmentDetailArrayToEdit.
            Global.TreatmentDetailArrayToEdit = new ArrayList<>();
            TreatmentDetailArrayList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                Lib.Debug("2");

                Lib.Debug("3=" + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Keeps is_done and treatment_category as the strings received, one
                    // TreatmentDetail per row.
                    Global.TreatmentDetailArrayToEdit.add(new TreatmentDetail(jsonArray.getJSONObject(i).getString("team_leader_login_id").toString(), jsonArray.getJSONObject(i).getString("job_code").toString(), jsonArray.getJSONObject(i).getString("treatment_code").toString(), jsonArray.getJSONObject(i).getString("treatment_name").toString(), jsonArray.getJSONObject(i).getString("is_done").toString(), jsonArray.getJSONObject(i).getString("treatment_category").toString()));
                }

                System.out.println("TREATMENT DETAIL : "+TreatmentDetailArrayList);
                Lib.Debug("out");

                Lib.Debug("out4");
                // LoadStop is called both after a successful parse and in the failure branch.
                Lib.LoadStop(thisContext);
            } catch (JSONException e) {
                Lib.SnackError(thisContext, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(thisContext);
            }
            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");
        }
    }
}
