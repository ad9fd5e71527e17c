/*
 * Shows a searchable list of estimate headers loaded from the server as a JSON array, and sends a
 * tapped estimate either to a report or PDF view or to the edit screen. onCreate builds the server
 * URLs from the stored base_url preference and reads an optional ESTIMATION_CODE extra as the
 * first search text. It then starts JobHeaderBackground, plus SearchEstimateCode when
 * Global.ExternalEstimateNumber is set. Each loader replaces EstimateHeaderArrayList and builds a
 * new adapter over it, and the click handlers index that list by position, so the list and the
 * adapter must stay in step. estimateready copies the chosen row into Global fields that
 * CreatePDFFile, MakeEstimateUpdateReady, GetWhatsappMessage and the report URL read later, so it
 * has to run before them.
 */
package app.beldafen.com.getafix;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import app.beldafen.com.getafix.Adapters.EstimateHeaderListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.PopulateStaticTableBackground;
import app.beldafen.com.getafix.modules.EstimatesHeaderClass;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every inner AsyncTask reads and writes this activity's fields, and its onPostExecute runs on the
 * UI thread, so list, adapter and Global updates never race with the click handlers.
 */
public class EstimateManageListViewActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as a Context so the anonymous listeners and inner tasks can pass
     * it to Lib, dialogs and intents.
     */
    Context thisContext;
    EstimateHeaderListViewAdapter adapter;
    FloatingActionButton createnew;
    /**
     * Backing list of the current adapter, replaced as a whole by each loader rather than changed
     * in place. It stays null until a load succeeds, and because no adapter is set before then, no
     * row can be tapped before it holds data.
     */
    ArrayList<EstimatesHeaderClass> EstimateHeaderArrayList;
    /**
     * org_id preference, compared case-insensitively against fixed literals to hide the search
     * icon, the search menu item, or to change back handling.
     */
    String _localorgid;

    ListView listView;
    EditText et_search_box;
    ImageView iv_search_button;
    LinearLayout _linerSearch;

    /**
     * Copy of SearchEntered taken on the UI thread in onPreExecute, so the background request
     * reads one stable value even if a new query is submitted meanwhile.
     */
    String search_box_contains="";
    String estimateCode = "";
    /**
     * Latest search text: seeded from the ESTIMATION_CODE extra, replaced on each SearchView
     * submit, and empty otherwise, which requests the unfiltered list.
     */
    String SearchEntered = "";
    /**
     * Stays at 1 when the extra is missing or not numeric, because parseInt throws before the
     * assignment.
     */
    Integer _estimationCode = 1;

    /**
     * Request code attached to the runtime permission request made in onCreate.
     */
    final int MULTIPLE_PERMISSION=100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;

        Lib.ChangeLanguageto(thisContext);
        // Each URL is base_url with a path appended directly, so base_url needs a trailing slash;
        // for example "X/" gives REPORTS_URL "X/reports/". When the preference is unset, the URLs
        // become bare relative paths such as "reports/".
        Lib.BASE_URL = getPrefrence(thisContext);
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";
        Lib.SETTINGS_URL = Lib.BASE_URL + "efsettings/";
        Lib.ESTIMATE_PICTURES_URL = Lib.BASE_URL + "estimates_pictures/";
        Lib.JOB_PICTURES_URL = Lib.BASE_URL + "job_pictures/";
        // The title string is looked up while the ChangeLanguageto call is in effect, and
        // ChangeLanguageBack2English follows after setContentView; every other localized lookup in
        // this class uses the same pair of calls.
        getSupportActionBar().setTitle(Lib.getString(thisContext, R.string.estimate_search));
        setContentView(R.layout.estimate_header_activity);

        Lib.ChangeLanguageBack2English(thisContext);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Lib.Debug("I am inside list activity for estimates");

        Intent intent = getIntent();
        createnew = (FloatingActionButton) findViewById(R.id.fab_createnew);
        listView = (ListView) findViewById(R.id.listview);
        et_search_box = (EditText) findViewById(R.id.et_search_box);
        _linerSearch = (LinearLayout) findViewById(R.id.ll_search_linear);

        try {

            // A missing extra gives parseInt(null), which throws NumberFormatException into the
            // catch below. For "42", SearchEntered becomes "42" and the create button is hidden
            // for this filtered view. For "0" or a negative value, SearchEntered keeps its initial
            // empty string.
            _estimationCode = Integer.parseInt(intent.getStringExtra("ESTIMATION_CODE"));
            if (_estimationCode > 0) {
                SearchEntered = _estimationCode.toString();
                createnew.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            SearchEntered = "";
        }

        _localorgid = Lib.GetPref(thisContext, "org_id", "");
        iv_search_button = (ImageView) findViewById(R.id.iv_search_button);

        // If any one of the three permissions is missing, all three are requested together in a
        // single prompt.
        if ((ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) || (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) || (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED )){
            ActivityCompat.requestPermissions(this, new String[]{(Manifest.permission.READ_PHONE_STATE), (Manifest.permission.WRITE_EXTERNAL_STORAGE), (Manifest.permission.CAMERA)}, MULTIPLE_PERMISSION);
        }

        // The flag is written before the background task starts, so the static-table population is
        // started at most once while the preference stays set, even if that task fails.
        if (Lib.GetPref(thisContext, "staticDone", "").equalsIgnoreCase("")) {
            Lib.SetPref(thisContext, "staticDone", "Yes");
            new PopulateStaticTableBackground("MENU",thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        // A new estimate starts from a customer, so the button opens the customer list and closes
        // this screen.
        createnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Lib.ChangeLanguageto(thisContext);
                Lib.PutToast(thisContext, getString(R.string.select_customer_to_create_estimate));
                Lib.ChangeLanguageBack2English(thisContext);

                Intent intent = new Intent(thisContext, CustomerManageListViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(intent);
                finish();

            }
        });

        // This lookup opens one estimate by its external number. The normal list load further down
        // also starts when online, and whichever loader finishes last decides what the list shows.
        if ((!Global.ExternalEstimateNumber.equals(""))) {

            new SearchEstimateCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        }



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The dialog is built in code: a ScrollView wrapping a vertical LinearLayout with
                // one button per action.
                final Dialog dialog = new Dialog(thisContext);
                ScrollView s = new ScrollView(thisContext);
                LinearLayout ll = new LinearLayout(thisContext);
                // One LayoutParams instance is shared by all four buttons, so each gets the same
                // full width and a 2 px top margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 2, 0, 0);

                // Only rows whose is_estimate_freezed is exactly "Y" (case-sensitive) get the
                // action dialog; every other value goes straight to the else branch and is
                // prepared for editing.
                if (EstimateHeaderArrayList.get(position).getIs_estimate_freezed().equals("Y")) {
                    ll.setOrientation(LinearLayout.VERTICAL);

                    s.addView(ll);
                    dialog.setContentView(s);

                    Lib.ChangeLanguageto(thisContext);
                    dialog.setTitle(R.string.estimate_details);
                    dialog.setCancelable(true);

                    Button reportBtn = new Button(thisContext);
                    reportBtn.setText(R.string.estimate_report);
                    Lib.ChangeLanguageBack2English(thisContext);
                    reportBtn.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                    reportBtn.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                    reportBtn.setLayoutParams(layoutParams);
                    ll.addView(reportBtn);

                    Button pdfBtn = new Button(thisContext);
                    Lib.ChangeLanguageto(thisContext);
                    pdfBtn.setText(R.string.showpdf_estimate);
                    Lib.ChangeLanguageBack2English(thisContext);
                    pdfBtn.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                    pdfBtn.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                    pdfBtn.setLayoutParams(layoutParams);
                    ll.addView(pdfBtn);

                    Button whatsapp = new Button(thisContext);
                    Lib.ChangeLanguageto(thisContext);
                    whatsapp.setText(R.string.send_whatsapp);
                    Lib.ChangeLanguageBack2English(thisContext);
                    whatsapp.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                    whatsapp.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                    whatsapp.setLayoutParams(layoutParams);
                    ll.addView(whatsapp);

                    Button btnClose = new Button(thisContext);
                    Lib.ChangeLanguageto(thisContext);
                    btnClose.setText(R.string.close);
                    Lib.ChangeLanguageBack2English(thisContext);
                    btnClose.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                    btnClose.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                    btnClose.setLayoutParams(layoutParams);
                    ll.addView(btnClose);

                    dialog.show();

                    // Hiding the WhatsApp button after show() still takes effect, because
                    // visibility changes re-layout the dialog that is already showing.
                    String customization = DDL.GetCustomizationId(thisContext);

                    if (customization.equalsIgnoreCase("CLEANSECAR")) {
                        whatsapp.setVisibility(View.GONE);
                    }

                    // estimateready must run first, because GetWhatsappMessage builds its request
                    // from Global.EstimateCodeToEdit. The activity then finishes right away, while
                    // the task finishes in the background.
                    whatsapp.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            estimateready(position);
                            new GetWhatsappMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            dialog.cancel();
                            finish();
                        }
                    });

                    // The row is checked again after estimateready: a frozen estimate gets a
                    // server-generated PDF, and otherwise the estimate is prepared for editing.
                    pdfBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            estimateready(position);

                            if (EstimateHeaderArrayList.get(position).getIs_estimate_freezed().equals("Y")) {

                                Lib.ChangeLanguageto(thisContext);
                                Lib.PutToast(thisContext, getString(R.string.job_created_forthis_estimate));
                                Lib.ChangeLanguageBack2English(thisContext);
                                Global.REPORT_ACTIVITY_TITLE = getString(R.string.estimate_report);

                                new CreatePDFFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                            } else {
                                new MakeEstimateUpdateReady().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }
                            dialog.cancel();
                        }
                    });

                    reportBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            estimateready(position);

                            if (EstimateHeaderArrayList.get(position).getIs_estimate_freezed().equals("Y")) {

                                Lib.ChangeLanguageto(thisContext);
                                Lib.PutToast(thisContext, getString(R.string.job_created_forthis_estimate));
                                Lib.ChangeLanguageBack2English(thisContext);
                                Global.REPORT_ACTIVITY_TITLE = getString(R.string.estimate_report);

                                // Uses the code that estimateready stored just above, plus the
                                // logged-in user id. ReportMainActivity reads this URL together
                                // with REPORT_ACTIVITY_TITLE from Global.
                                Global.REPORT_ACTIVITY_URL = Lib.BASE_URL + "efapi/ef_custom_estimate_view_for_client.php?estimate_code=" + Global.EstimateCodeToEdit + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");

                                Lib.StartActivity(thisContext, ReportMainActivity.class);

                            } else {
                                new MakeEstimateUpdateReady().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }

                            dialog.cancel();
                        }
                    });

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                } else {

                    // Rows that are not frozen skip the dialog: the row is copied into Global and
                    // the edit flow starts.
                    estimateready(position);

                    if (EstimateHeaderArrayList.get(position).getIs_estimate_freezed().equals("Y")) {

                        Lib.ChangeLanguageto(thisContext);
                        Lib.PutToast(thisContext, getString(R.string.job_created_forthis_estimate));
                        Lib.ChangeLanguageBack2English(thisContext);
                        Global.REPORT_ACTIVITY_TITLE = getString(R.string.estimate_report);

                        new CreatePDFFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new MakeEstimateUpdateReady().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }


            }
        });

        // Returning true consumes the long press, so holding a row does nothing and no click
        // follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                return true;

            }
        });


        try {

            // The catch guards the comparison in case _localorgid is null, since GetPref's
            // behaviour on a missing key is not shown here.
            if (_localorgid.equalsIgnoreCase("DEVELOPMENT")) {
                iv_search_button.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

        // The icon reruns the load with SearchEntered, the last submitted query, not with the text
        // in et_search_box.
        iv_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!( Lib.isInternetAvailable(thisContext))) {
                    Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
                } else {
                    new JobHeaderBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });


        // When offline at startup, no loader runs and the list keeps no adapter, so nothing can be
        // tapped until a search succeeds.
        if (!( Lib.isInternetAvailable(thisContext))) {

            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
            Lib.ChangeLanguageBack2English(thisContext);

        } else {

            new JobHeaderBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // The SearchView is the action view of the inflated action_search item, so the menu layout
        // must declare it as a SearchView action view or this cast fails.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // hide the search field only for VOGO customer
        try {
            if (_localorgid.equalsIgnoreCase("VOGO")) {
                menu.findItem(R.id.action_search).setVisible(false);
            }
        } catch (Exception e) {

        }

        searchView.setQueryHint(getResources().getString(R.string.estimate_search_hint));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Links the SearchView to this activity's searchable configuration through the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Removes the default width cap so the expanded search field can use the whole action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);


        // Submitting a query stores it in SearchEntered before the loader starts, because
        // JobHeaderBackground copies that field in onPreExecute. Returning false when offline lets
        // the SearchView fall back to its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                callSearch(query);
                SearchEntered = query;

                if (!( Lib.isInternetAvailable(thisContext))) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return false;
                }

                new JobHeaderBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                return true;
            }

            // Typing does not filter anything; the list only changes when a query is submitted.
            @Override
            public boolean onQueryTextChange(String newText) {

                callSearch(newText);
                return true;
            }

            public void callSearch(String query) {
            }
        });

        return true;
    }


    @Override
    public void onBackPressed() {

        // For the listed org id, finishAffinity closes this task's activities and System.exit ends
        // the process; other orgs just close this screen.
        try {

            if (_localorgid.equalsIgnoreCase("VOGO")) {
                finishAffinity();
                System.exit(0);
                finish();

            } else {
                finish();
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * Copies the row at position into Global so that later screens and tasks read one consistent
     * estimate. position must index the same list the adapter shows, which holds because both
     * loaders create the adapter from EstimateHeaderArrayList. Global.EstimateHeaderArrayToEdit
     * becomes a new single-element list on every call.
     */
    void estimateready(int position) {


        Global.EstimateHeaderArrayToEdit = new ArrayList<>();
        Global.EstimateHeaderArrayToEdit.clear();

        // Argument order must match the EstimatesHeaderClass constructor, which is the same order
        // the loaders use when building rows from JSON.
        Global.EstimateHeaderArrayToEdit.add(new EstimatesHeaderClass(
                EstimateHeaderArrayList.get(position).getBusiness_login_id(), EstimateHeaderArrayList.get(position).getEstimation_code(), EstimateHeaderArrayList.get(position).getCustomer_code(), EstimateHeaderArrayList.get(position).getEstimate_date(),
                EstimateHeaderArrayList.get(position).getCarscratch_mark(), EstimateHeaderArrayList.get(position).getCarcondition_compliant(), EstimateHeaderArrayList.get(position).getFuel_indicator_value(),
                EstimateHeaderArrayList.get(position).getOdometer_value(), EstimateHeaderArrayList.get(position).getEstimated_cost(), EstimateHeaderArrayList.get(position).getEstimated_delivery_datetime(),
                EstimateHeaderArrayList.get(position).getCustomer_signature_image(), EstimateHeaderArrayList.get(position).getCustomer_approval_isdone(), EstimateHeaderArrayList.get(position).getCustomer_carimage1(),
                EstimateHeaderArrayList.get(position).getCustomer_carimage2(), EstimateHeaderArrayList.get(position).getCustomer_carimage3(), EstimateHeaderArrayList.get(position).getCustomer_carimage4(),
                EstimateHeaderArrayList.get(position).getIs_images_updated(), EstimateHeaderArrayList.get(position).getImage_update_datetime(), EstimateHeaderArrayList.get(position).getCreated_on(),
                EstimateHeaderArrayList.get(position).getLast_modified_on(), EstimateHeaderArrayList.get(position).getCreated_by(), EstimateHeaderArrayList.get(position).getLast_modified_by(),
                EstimateHeaderArrayList.get(position).getFullname(), EstimateHeaderArrayList.get(position).getEmail(), EstimateHeaderArrayList.get(position).getPrimaryphone(),
                EstimateHeaderArrayList.get(position).getRegistration_no1(), EstimateHeaderArrayList.get(position).getCarmodel1(), EstimateHeaderArrayList.get(position).getCarcolor1(),
                EstimateHeaderArrayList.get(position).getIs_estimate_freezed(), EstimateHeaderArrayList.get(position).getJob_type(), EstimateHeaderArrayList.get(position).getInternal_comments(),
                EstimateHeaderArrayList.get(position).getInternal_reference_number()));

        Global.EstimateCodeToEdit = EstimateHeaderArrayList.get(position).getEstimation_code();
        Global.EstimateCarRegistrationNo = EstimateHeaderArrayList.get(position).getRegistration_no1();
        Global.CustomerCodeToEdit = EstimateHeaderArrayList.get(position).getCustomer_code();
        Global.CustomerEmail = EstimateHeaderArrayList.get(position).getEmail();
        Global.CustomerPhone = EstimateHeaderArrayList.get(position).getPrimaryphone();
        // Turns backslash-escaped apostrophes into plain ones: a job type stored as Joe\'s becomes
        // Joe's.
        Global.JobType = EstimateHeaderArrayList.get(position).getJob_type().replace("\\'", "'");
        Global.InternalComments = EstimateHeaderArrayList.get(position).getInternal_comments();
        Global.InternalReferenceNumber = EstimateHeaderArrayList.get(position).getInternal_reference_number();
        Lib.Debug("XXXXXXXXXXXXXXXXX Position = " + position);
        // Tells the edit screens to update an existing estimate rather than create a new one.
        Global.EstimateEditMode = "UPDATE";

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            // The action-bar up arrow closes this screen instead of navigating to a declared
            // parent.
            case android.R.id.home:

                Lib.Debug("Inside getitem id home seleccted");
                finish();
                return true;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns the field itself, not a copy, so the adapter and the click handlers share one list
     * object until a loader replaces the field.
     */
    private  ArrayList<EstimatesHeaderClass> generateData() {

        return EstimateHeaderArrayList;
    }

    /**
     * Loads the estimate list for the logged-in user, filtered by the last submitted search text,
     * and rebuilds the list view from the JSON array returned.
     */
    class JobHeaderBackground extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
            search_box_contains=SearchEntered;

        }

        @Override
        protected String doInBackground(Void... arg0) {
            String ret = "";

            // Only the search text is URI-encoded: "ab c" is sent as "ab%20c", and an empty search
            // sends an empty search_box parameter. The user id is appended as stored.
            String myurl = Lib.BASE_URL + "efapi/custom_manage_estimate_listview_query.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&search_box=" + Uri.encode(search_box_contains);


            Lib.Debug(" PROCESS STARTED URL=" + myurl);
            // Runs on the worker thread; the JSON text returned is parsed later in onPostExecute
            // on the UI thread.
            ret = Lib.PerformGetCallV2(myurl);

            Lib.Debug("PROCESS ENDED Result=" + ret);

            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String ret) {


            Lib.Debug("inside onPostExecute");
            // The list is replaced before parsing starts. If any row lacks one of the keys read
            // below, getString throws JSONException and the whole load is abandoned; the previous
            // list is then put back, so it still matches the adapter set earlier.
            ArrayList<EstimatesHeaderClass> previousList = EstimateHeaderArrayList;
            // A response that is not a JSON array, such as empty text or an error page, also fails
            // here and leaves the previous list in place without showing the not-found message.
            EstimateHeaderArrayList = new ArrayList<>();

            try {
                JSONArray jsonArray;

                jsonArray = new JSONArray(ret);

                for (int i = 0; i < jsonArray.length(); i++) {

                    // The server key internal_remarks fills the constructor's internal-comments
                    // slot, which estimateready later reads through getInternal_comments.
                    EstimateHeaderArrayList.add(new EstimatesHeaderClass(
                            jsonArray.getJSONObject(i).getString("business_login_id"), jsonArray.getJSONObject(i).getString( "estimation_code"), jsonArray.getJSONObject(i).getString( "customer_code"),
                            jsonArray.getJSONObject(i).getString( "estimate_date"), jsonArray.getJSONObject(i).getString( "carscratch_mark"), jsonArray.getJSONObject(i).getString( "carcondition_compliant"),
                            jsonArray.getJSONObject(i).getString( "fuel_indicator_value"), jsonArray.getJSONObject(i).getString( "odometer_value"), jsonArray.getJSONObject(i).getString( "estimated_cost"),
                            jsonArray.getJSONObject(i).getString( "estimated_delivery_datetime"),jsonArray.getJSONObject(i).getString( "customer_signature_image"), jsonArray.getJSONObject(i).getString( "customer_approval_isdone"),
                            jsonArray.getJSONObject(i).getString( "customer_carimage1"), jsonArray.getJSONObject(i).getString( "customer_carimage2"), jsonArray.getJSONObject(i).getString( "customer_carimage3"),
                            jsonArray.getJSONObject(i).getString( "customer_carimage4"), jsonArray.getJSONObject(i).getString( "is_images_updated"), jsonArray.getJSONObject(i).getString("image_update_datetime"),
                            jsonArray.getJSONObject(i).getString( "created_on"), jsonArray.getJSONObject(i).getString( "last_modified_on"), jsonArray.getJSONObject(i).getString( "created_by"),
                            jsonArray.getJSONObject(i).getString( "last_modified_by"), jsonArray.getJSONObject(i).getString( "fullname"), jsonArray.getJSONObject(i).getString( "email"),
                            jsonArray.getJSONObject(i).getString( "primaryphone"), jsonArray.getJSONObject(i).getString( "registration_no1"), jsonArray.getJSONObject(i).getString( "carmodel1"),
                            jsonArray.getJSONObject(i).getString( "carcolor1"), jsonArray.getJSONObject(i).getString( "is_estimate_freezed"), jsonArray.getJSONObject(i).getString( "job_type"),
                           ""+ jsonArray.getJSONObject(i).getString("internal_remarks"),
                            jsonArray.getJSONObject(i).getString( "internal_reference_number")
                    ));


                }

                // A new adapter is created on every load instead of refreshing the old one, so the
                // list view always shows the list object that this load just built.
                adapter = new EstimateHeaderListViewAdapter(thisContext, generateData());
                Lib.Debug("7");
                listView.setAdapter(adapter);

                // A valid but empty array such as [] gives a count of 0 and shows the not-found
                // snackbar.
                if (adapter.getCount() == 0) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.Snackbar(thisContext, getString(R.string.estimaterecord_not_found));
                    Lib.ChangeLanguageBack2English(thisContext);
                }

            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                EstimateHeaderArrayList = previousList;
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the estimate whose code is Global.ExternalEstimateNumber, shows it in the list, and
     * then opens it the way a tap on the first row would.
     */
    class SearchEstimateCode extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... arg0) {
            String ret = "";

            // The estimate number is appended without encoding, so it must already be safe to
            // place in a URL.
            String myurl = Lib.BASE_URL + "efapi/custom_manage_estimate_listview_query_estimatecode.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&estimation_code=" + Global.ExternalEstimateNumber;

            Lib.Debug(" PROCESS STARTED URL=" + myurl);
            ret = Lib.PerformGetCallV2(myurl);

            Lib.Debug("PROCESS ENDED Result=" + ret);

            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String ret) {


            Lib.Debug("inside onPostExecute");
            // Unlike JobHeaderBackground, this loader does not keep the previous list, so a failed
            // parse leaves the field as this new empty list.
            EstimateHeaderArrayList = new ArrayList<>();

            try {
                JSONArray jsonArray;

                jsonArray = new JSONArray(ret);

                for (int i = 0; i < jsonArray.length(); i++) {

                    EstimateHeaderArrayList.add(new EstimatesHeaderClass(
                            jsonArray.getJSONObject(i).getString("business_login_id"), jsonArray.getJSONObject(i).getString( "estimation_code"), jsonArray.getJSONObject(i).getString( "customer_code"),
                            jsonArray.getJSONObject(i).getString( "estimate_date"), jsonArray.getJSONObject(i).getString( "carscratch_mark"), jsonArray.getJSONObject(i).getString( "carcondition_compliant"),
                            jsonArray.getJSONObject(i).getString( "fuel_indicator_value"), jsonArray.getJSONObject(i).getString( "odometer_value"), jsonArray.getJSONObject(i).getString( "estimated_cost"),
                            jsonArray.getJSONObject(i).getString( "estimated_delivery_datetime"),jsonArray.getJSONObject(i).getString( "customer_signature_image"), jsonArray.getJSONObject(i).getString( "customer_approval_isdone"),
                            jsonArray.getJSONObject(i).getString( "customer_carimage1"), jsonArray.getJSONObject(i).getString( "customer_carimage2"), jsonArray.getJSONObject(i).getString( "customer_carimage3"),
                            jsonArray.getJSONObject(i).getString( "customer_carimage4"), jsonArray.getJSONObject(i).getString( "is_images_updated"), jsonArray.getJSONObject(i).getString("image_update_datetime"),
                            jsonArray.getJSONObject(i).getString( "created_on"), jsonArray.getJSONObject(i).getString( "last_modified_on"), jsonArray.getJSONObject(i).getString( "created_by"),
                            jsonArray.getJSONObject(i).getString( "last_modified_by"), jsonArray.getJSONObject(i).getString( "fullname"), jsonArray.getJSONObject(i).getString( "email"),
                            jsonArray.getJSONObject(i).getString( "primaryphone"), jsonArray.getJSONObject(i).getString( "registration_no1"), jsonArray.getJSONObject(i).getString( "carmodel1"),
                            jsonArray.getJSONObject(i).getString( "carcolor1"), jsonArray.getJSONObject(i).getString( "is_estimate_freezed"), jsonArray.getJSONObject(i).getString( "job_type"),
                            ""+ jsonArray.getJSONObject(i).getString("internal_remarks"),
                            jsonArray.getJSONObject(i).getString( "internal_reference_number")
                    ));


                }

                adapter = new EstimateHeaderListViewAdapter(thisContext, generateData());
                Lib.Debug("7");
                listView.setAdapter(adapter);

                if (adapter.getCount() == 0) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.Snackbar(thisContext, getString(R.string.estimaterecord_not_found));
                    Lib.ChangeLanguageBack2English(thisContext);
                }

                // With zero rows, get(0) throws IndexOutOfBoundsException, which the final catch
                // swallows, so the Global fields keep their old values after the not-found
                // snackbar. JobType is copied here without the apostrophe unescaping that
                // estimateready applies.
                Global.EstimateCodeToEdit = EstimateHeaderArrayList.get(0).getEstimation_code();
                Global.EstimateCarRegistrationNo = EstimateHeaderArrayList.get(0).getRegistration_no1();
                Global.CustomerEmail = EstimateHeaderArrayList.get(0).getEmail();
                Global.CustomerPhone = EstimateHeaderArrayList.get(0).getPrimaryphone();
                Global.JobType = EstimateHeaderArrayList.get(0).getJob_type();
                Global.InternalComments = EstimateHeaderArrayList.get(0).getInternal_comments();
                Global.InternalReferenceNumber = EstimateHeaderArrayList.get(0).getInternal_reference_number();
                Lib.Debug("XXXXXXXXXXXXXXXXX Position = "+0);
                Global.EstimateEditMode = "UPDATE";

                try{
                    // clear the cached car scratch mark bitmap
                    if (_localorgid.equalsIgnoreCase("DEVELOPMENT")) {
                        Global.CarScratchMarkBitmap = null;
                    }

                }
                catch(Exception e) {
                }
            } catch (JSONException e) {
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
            } catch (Exception e) {
            }

            // The isEmpty check means the estimate opens automatically only when the lookup
            // returned at least one row; the routing on the frozen flag matches the list tap.
            if (!Global.ExternalEstimateNumber.equals("") && !EstimateHeaderArrayList.isEmpty()) {

                if (EstimateHeaderArrayList.get(0).getIs_estimate_freezed().equals("Y")) {

                    Lib.ChangeLanguageto(thisContext);
                    Lib.PutToast(thisContext, getString(R.string.job_created_forthis_estimate));
                    Lib.ChangeLanguageBack2English(thisContext);
                    Global.REPORT_ACTIVITY_TITLE = getString(R.string.estimate_report);

                    new CreatePDFFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                } else {
                    new MakeEstimateUpdateReady().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }

            }

        }
    }



    /**
     * Returns the saved server base URL, or an empty string when it was never saved.
     */
    public static String getPrefrence(Context context)
    {
        return Lib.GetPref(context, "base_url", "");
    }


    /**
     * Asks the server to generate the estimate PDF, then opens it in ReportMainActivity through a
     * web document viewer URL.
     */
    class CreatePDFFile extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            // Paired with LoadStop in onPostExecute, so the loading indicator covers the whole
            // request.
            Lib.LoadStart(thisContext);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String ret = "";

            // The estimate code comes from Global.EstimateCodeToEdit, so estimateready or
            // SearchEstimateCode must have set it before this task starts.
            String myurl = Lib.BASE_URL + "efapi/ef_custom_create_estimate_pdf_for_client.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&estimate_code=" + Global.EstimateCodeToEdit;

            Lib.Debug(" PROCESS STARTED URL=" + myurl);
            ret = Lib.PerformGetCallV2(myurl);

            Lib.Debug("PROCESS ENDED Result=" + ret);

            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String ret) {

            Lib.LoadStop(thisContext);

            // The server response is not checked; the viewer URL is always built and the report
            // opened. The PDF path depends only on the user id, not on the estimate code.
            Global.REPORT_ACTIVITY_URL = "https://docs.google.com/viewer?url=" + Lib.BASE_URL + "reports/estimate_out/temp_estimate_view_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + ".pdf";

            Lib.StartActivity(thisContext, ReportMainActivity.class);

            return;

        }
    }

    /**
     * Runs Lib.MakeEstimateUpdateReady for Global.EstimateCodeToEdit on a worker thread, then
     * opens the car scratch-mark edit screen, whatever result comes back.
     */
    class MakeEstimateUpdateReady extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
            Lib.LoadStart(thisContext);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            String ret = "";

            ret = Lib.MakeEstimateUpdateReady(thisContext, Global.EstimateCodeToEdit);


            return ret;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String ret) {


            Lib.LoadStop(thisContext);
            Intent intent = new Intent(thisContext, EstimateEditCarScratchMarkerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is added because the start goes through the stored Context
            // rather than through an activity call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(intent);

            return;

        }
    }


    /**
     * Asks the server for a WhatsApp message and phone number for the current estimate, then hands
     * them to the WhatsApp app through a VIEW intent.
     */
    class GetWhatsappMessage extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... arg0) {
            String ret = "";

            String myurl = Lib.BASE_URL + "account/ef_send_estimate_via_whatsapp.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&estimate_id=" + Global.EstimateCodeToEdit + "&ismobile=YES";

            Lib.Debug(" PROCESS STARTED URL=" + myurl);
            ret = Lib.PerformGetCallV2(myurl);

            Lib.Debug("PROCESS ENDED Result=" + ret);

            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String ret) {


            Lib.Debug("inside onPostExecute");
            EstimateHeaderArrayList = new ArrayList<>();

            try {
                JSONObject json;

                // The response must be a JSON object with string keys text and phone. Anything
                // else throws into the outer catch, which shows the exception text in a toast.
                json = new JSONObject(ret);

                String Message = json.getString("text");
                String Mobile = json.getString("phone");

                // Turns CRLF pairs into single newlines: "a\r\nb" becomes "a\nb", so the message
                // does not carry extra carriage returns.
                String myMessage = Message.replaceAll("\r\n", "\n");

                PackageManager pm = thisContext.getPackageManager();

                Intent sendIntent = new Intent("android.intent.action.VIEW");

                // The target package comes from the whatsapp preference and falls back to
                // com.whatsapp, which allows a different app package to be set.
                String whatsappType = Lib.GetPref(thisContext, "whatsapp", "com.whatsapp");

                try {

                    // URLEncoder uses form encoding, so spaces in the message become "+"; the
                    // phone number is inserted unencoded.
                    String url = "https://api.whatsapp.com/send?phone=" + Mobile + "&text=" + URLEncoder.encode(myMessage, "UTF-8");

                    sendIntent.setPackage(whatsappType);
                    sendIntent.setData(Uri.parse(url));
                    // If no app in the chosen package handles the intent, startActivity throws
                    // ActivityNotFoundException, and the inner catch shows the generic failure
                    // toast.
                    thisContext.startActivity(sendIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Toast.makeText(thisContext, "Unable to send WhatsApp Message" + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


}
