/*
 * Loads the logged-in user's jobs from the server as a JSON array and keeps each job's header and
 * detail rows in two lists. Each job is shown as one three-line text row. Every load runs in
 * JobHeaderBackground with the current search text; onResume, a submitted search and a cleared
 * search box each start one. A tapped row is copied into Global and the job editor is started. A
 * job named by a starting extra is opened the same way when a load containing it arrives.
 * SearchEntered is shared by the UI callbacks and the task, which uses it to drop replies for
 * searches that are no longer current.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.PopulateStaticTableBackground;
import app.beldafen.com.getafix.modules.JobDetailClass;
import app.beldafen.com.getafix.modules.JobHeaderClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the jobs of the logged-in user (KEY_USER_ID) loaded from the server and searches them.
 * Tapping a row hands that job to JobEditScreenActivity through Global. Started with the extra
 * ESTIMATION_CODE (dashboards, login) or Job_code (customer screen), it searches for that job and
 * opens it.
 */
public class JobManageListViewActivity extends AppCompatActivity {

    Context thisContext;
    ListView listView;
    /**
     * Headers and their detail rows, index for index as the list shows them.
     */
    ArrayList<JobHeaderClass> JobHeaderArrayList = new ArrayList<>();
    /**
     * Both lists are replaced by new ones on each finished load, never cleared in place, so a
     * position always refers to the rows currently shown.
     */
    ArrayList<ArrayList<JobDetailClass>> JobDetailArrayList = new ArrayList<>();
    /**
     * The search text of the latest requested load; "" asks the server for all jobs.
     */
    String SearchEntered = "";
    /**
     * Both open codes stay non-empty only until the first load for the current search finishes,
     * and that load empties them whether or not it found a match.
     */
    String openJobCode = "";
    String openEstimationCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        // The layout is inflated between ChangeLanguageto and ChangeLanguageBack2English, so its
        // strings resolve while that switch is in effect.
        Lib.ChangeLanguageto(thisContext);
        // This screen can be the first one after login, so the endpoint roots are set here as in
        // EstimateManageListViewActivity.
        Lib.BASE_URL = Lib.GetPref(thisContext, "base_url", "");
        // The URLs are built by plain concatenation, so base_url must end in a slash: "x/" gives
        // "x/reports/", while an unstored base leaves bare relative paths such as "reports/".
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";
        Lib.SETTINGS_URL = Lib.BASE_URL + "efsettings/";
        Lib.ESTIMATE_PICTURES_URL = Lib.BASE_URL + "estimates_pictures/";
        Lib.JOB_PICTURES_URL = Lib.BASE_URL + "job_pictures/";
        setContentView(R.layout.job_manage_listview);
        Lib.ChangeLanguageBack2English(thisContext);

        getSupportActionBar().setTitle("Search Jobs");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        try {
            // A missing or non-numeric code throws and leaves nothing to open.
            if (Integer.parseInt(intent.getStringExtra("ESTIMATION_CODE")) > 0) {
                openEstimationCode = intent.getStringExtra("ESTIMATION_CODE");
            }
        } catch (Exception e) {
            openEstimationCode = "";
        }
        if (intent.getStringExtra("Job_code") != null) {
            openJobCode = intent.getStringExtra("Job_code");
        }
        // A job code wins as the first search: with Job_code "J7" and ESTIMATION_CODE "12" the
        // first load searches "J7", though either code can still match when the results arrive.
        SearchEntered = openJobCode.equals("") ? openEstimationCode : openJobCode;

        // The job editor reads the static tables (statuses, employees), so they are loaded once.
        if (Lib.GetPref(thisContext, "staticDone", "").equalsIgnoreCase("")) {
            // The flag is written before the task starts, so a later onCreate does not start a
            // second load.
            Lib.SetPref(thisContext, "staticDone", "Yes");
            new PopulateStaticTableBackground("MENU", thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        listView = (ListView) findViewById(R.id.lv_jobs);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The adapter's rows are added in the same order as both lists, so the tapped
                // position indexes the header and its details directly.
                openJob(position);
            }
        });
    }

    /**
     * Publishes the job at position through Global and opens the job editor.
     */
    void openJob(int position) {
        // Same gate as the invoice list: only "No", in any case, refuses.
        if (DDL.GetJobsEditEnabled(thisContext).equalsIgnoreCase("No")) {
            Lib.PopError(thisContext, getString(R.string.not_allowed));
            return;
        }
        Global.JobHeaderArrayToEdit = new ArrayList<JobHeaderClass>();
        // The editor receives a one-item header list holding the shared header object.
        Global.JobHeaderArrayToEdit.add(JobHeaderArrayList.get(position));
        // A copy, because the editor adds and removes rows in this list.
        Global.JobDetailArrayToEdit = new ArrayList<JobDetailClass>(JobDetailArrayList.get(position));
        Global.JobCodeToEdit = JobHeaderArrayList.get(position).getJob_code();
        Lib.MakeJobEditReady(thisContext);

        Intent i = new Intent(thisContext, JobEditScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        thisContext.startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Job code, name, phone or registration no");
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable info comes from this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored before the internet check, so an offline submit still
                // becomes the current search, and any reply still arriving for the older query is
                // then dropped.
                SearchEntered = query;
                if (!Lib.isInternetAvailable(thisContext)) {
                    Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
                    // Returning false lets the SearchView run its default action for the query.
                    return false;
                }
                new JobHeaderBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SearchEntered);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box shows all jobs again.
                if (newText.equals("") && !SearchEntered.equals("")) {
                    SearchEntered = "";
                    new JobHeaderBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SearchEntered);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and on every return from the job editor, so the list shows saved changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Offline, the previous list stays on screen unchanged.
        if (!Lib.isInternetAvailable(thisContext)) {
            Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
        } else {
            new JobHeaderBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SearchEntered);
        }
    }

    class JobHeaderBackground extends AsyncTask<String, Integer, String> {

        // The search this load was made for.
        String query = "";

        @Override
        protected String doInBackground(String... params) {
            // The query is recorded before the request so onPostExecute can compare it with
            // SearchEntered.
            query = params[0];
            // Only the search text is URL-encoded, so "a b" is sent as "a%20b"; the user id goes
            // in as stored.
            String myurl = Lib.BASE_URL + "efapi/custom_manage_job_listview_query.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&search_box=" + Uri.encode(params[0]);
            Lib.Debug(" PROCESS STARTED URL=" + myurl);
            String ret = Lib.PerformGetCallV2(myurl);
            Lib.Debug("PROCESS ENDED Result=" + ret);
            return ret;
        }

        @Override
        protected void onPostExecute(String ret) {
            // A reply for a search that is no longer current is dropped.
            if (!query.equals(SearchEntered)) {
                // For example, submitting "ab" and then "abc" drops the "ab" reply, because
                // SearchEntered is then "abc".
                return;
            }
            // Fresh lists are built before parsing, so a parse that fails partway leaves the lists
            // and the rows matching each other.
            JobHeaderArrayList = new ArrayList<>();
            JobDetailArrayList = new ArrayList<>();
            ArrayList<String> rows = new ArrayList<>();
            try {
                // A reply that is not a JSON array throws before any job is read, so the list is
                // emptied and the no-records message shows.
                JSONArray jsonArray = new JSONArray(ret);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing key throws and ends the load at that job; the jobs read so far
                    // are shown.
                    JSONObject o = jsonArray.getJSONObject(i);
                    JobHeaderClass h = new JobHeaderClass(o.getString("business_login_id"), o.getString("estimation_code"),
                            o.getString("estimated_cost"), o.getString("job_code"), o.getString("customer_code"),
                            o.getString("job_createion_date"), o.getString("job_completion_date"), o.getString("job_status"),
                            o.getString("ticket_status"), o.getString("job_assigned_to"), o.getString("job_bay_name"),
                            o.getString("job_bay_started"), o.getString("job_bay_ended"), o.getString("job_image1"),
                            o.getString("job_image2"), o.getString("job_image3"), o.getString("job_image4"),
                            o.getString("is_images_updated"), o.getString("comments"), o.getString("fullname"),
                            o.getString("email"), o.getString("primaryphone"), o.getString("registration_no1"),
                            o.getString("vin"), o.getString("carmodel1"), o.getString("carcolor1"),
                            o.getString("statement_payment_status"), o.getString("template"),
                            o.getString("total_job_amount"), o.getString("service_code"));

                    // The details are read before the header is added, so a job whose details fail
                    // to parse is left out entirely and the two lists stay aligned.
                    JSONArray d = o.getJSONArray("details");
                    ArrayList<JobDetailClass> details = new ArrayList<>();
                    for (int j = 0; j < d.length(); j++) {
                        JSONObject r = d.getJSONObject(j);
                        // edit_delete and spareImageFileName only mark changes made in the editor,
                        // so stored rows start with "" and null.
                        details.add(new JobDetailClass(r.getString("business_login_id"), r.getString("job_code"),
                                r.getString("job_type"), r.getString("service_type"), r.getString("service_desc"),
                                r.getString("partno"), r.getDouble("service_base_amount"), r.getDouble("service_charge_amount"),
                                r.getDouble("quantity"), r.getDouble("unit_price"), r.getDouble("tax_percentage"),
                                r.getDouble("amount"), r.getString("service_status"), r.getString("service_done_by"),
                                r.getString("comments"), r.getString("hsn_code"), r.getString("cgst"), r.getString("sgst"),
                                r.getString("igst"), r.getString("id"), "", r.getString("part_requested_image_1"),
                                r.getDouble("discount"), null));
                    }
                    JobHeaderArrayList.add(h);
                    JobDetailArrayList.add(details);
                    // Row text is code and name, then registration and model, then status,
                    // creation date and total amount.
                    rows.add(h.getJob_code() + "  " + h.getFullname() + "\n" + h.getRegistration_no1() + "  " + h.getCarmodel1()
                            + "\n" + h.getJob_status() + "  " + h.getJob_createion_date() + "  " + h.getTotal_job_amount());
                }
            } catch (Exception e) {
                Lib.Debug("Bombed:" + e);
            }

            // The adapter is replaced on every load, so its positions always match the indices of
            // both lists.
            listView.setAdapter(new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, rows));
            if (rows.isEmpty()) {
                Lib.Snackbar(thisContext, getString(R.string.no_records_to_display));
            }

            // The job asked for by the starting extra opens once.
            if (!openJobCode.equals("") || !openEstimationCode.equals("")) {
                for (int i = 0; i < JobHeaderArrayList.size(); i++) {
                    // Either code may match. Rows are checked in list order and the first match is
                    // opened.
                    if ((!openJobCode.equals("") && openJobCode.equals(JobHeaderArrayList.get(i).getJob_code()))
                            || (!openEstimationCode.equals("") && openEstimationCode.equals(JobHeaderArrayList.get(i).getEstimation_code()))) {
                        openJob(i);
                        // The search is reset after opening, so returning from the editor reloads
                        // all jobs rather than the single searched job.
                        SearchEntered = "";
                        break;
                    }
                }
                // Both codes are cleared even without a match, so later loads never open a job on
                // their own.
                openJobCode = "";
                openEstimationCode = "";
            }
        }
    }
}
