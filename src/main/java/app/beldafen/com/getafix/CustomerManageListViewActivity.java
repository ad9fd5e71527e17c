/*
 * Shows customer records fetched from the server as a searchable list and passes a tapped record
 * to the customer editor through static fields on Global. A CustomerSearchBackground task builds
 * the query URL from Lib.BASE_URL and the stored user id, and performs the GET off the main
 * thread. On the main thread it then parses the JSON array into CustomerClass objects, which
 * replace both CustomerArrayList and the list adapter. Searches start from a submitted toolbar
 * query, from onCreate when the IsEdit extra is true, and again on each onResume. onCreate sets
 * Lib.BASE_URL and its derived URLs from preferences, and every search task reads that value.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.beldafen.com.getafix.Adapters.ManageCustomerListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.CustomerClass;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class CustomerManageListViewActivity extends AppCompatActivity {
    /**
     * Last submitted query, which onResume reruns. It starts empty, so the first resume without
     * IsEdit searches with an empty search_box parameter.
     */
    String search_box_contains = "";
    /**
     * Rows currently on screen, indexed by tap position. Each non-empty search replaces the list
     * rather than appending to it, and it stays null until the first such search.
     */
    ArrayList<CustomerClass> CustomerArrayList;
    ManageCustomerListViewAdapter adapter;
    ListView listView;
    Context thisContext;
    /**
     * Filled from the IsEdit intent extra. When true, both onCreate and onResume search by RegNo
     * instead of the search box text.
     */
    Boolean isEdit = false;
    String RegNo = "";
    FloatingActionButton fab_addcustomer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // The title string is read between ChangeLanguageto and ChangeLanguageBack2English. The
        // screen uses the same pairing around every localized string it shows.
        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.manage_customer_activity);
        getSupportActionBar().setTitle(Lib.getString(thisContext, R.string.customer_search));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Lib.ChangeLanguageBack2English(thisContext);

        // Every server URL below is the base_url preference plus a fixed suffix, for example base
        // plus job_pictures/. They must be set here before any search task reads Lib.BASE_URL.
        Lib.BASE_URL = getPrefrence(thisContext);
        Lib.REPORTS_URL = Lib.BASE_URL + "reports/";
        Lib.SETTINGS_URL = Lib.BASE_URL + "efsettings/";
        Lib.ESTIMATE_PICTURES_URL = Lib.BASE_URL + "estimates_pictures/";
        Lib.JOB_PICTURES_URL = Lib.BASE_URL + "job_pictures/";


        String org_id = Lib.GetPref(thisContext, "org_id", "");
        String org_name = Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", "");
        Lib.GetVersionNumber(thisContext);
        Bundle params = new Bundle();
        params.putString("item_id", org_id);
        params.putString("item_name", org_name);


        listView = (ListView) findViewById(R.id.listview);
        fab_addcustomer = (FloatingActionButton) findViewById(R.id.fab_addcustomer);

        Intent mIntent = getIntent();
        // With IsEdit true the RegNo search starts here, and onResume, which follows onCreate,
        // starts it again. Otherwise the list stays empty until onResume's search or a submitted
        // query returns rows.
        isEdit = mIntent.getBooleanExtra("IsEdit", false);
        if (isEdit) {
            RegNo = mIntent.getStringExtra("RegNo");
            new CustomerSearchBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RegNo);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Lib.Debug("Calling jobeditscreen.class now");
                boolean isDone = false;
                // The tapped row is copied field by field into a new one-element
                // Global.CustomerArrayToEdit for the editor started below. The field order must
                // match the CustomerClass constructor used in onPostExecute.
                Global.CustomerArrayToEdit = new ArrayList<CustomerClass>();
                Global.CustomerArrayToEdit.clear();
                // Any exception here leaves isDone false, so the editor is not opened and a
                // connection toast shows instead. One case is CustomerArrayList still being null
                // before any search returned rows.
                try {
                    Global.CustomerArrayToEdit.add(new CustomerClass(CustomerArrayList.get(position).getBusiness_login_id(),
                            CustomerArrayList.get(position).getCustomer_code(),
                            CustomerArrayList.get(position).getCust_category(),
                            CustomerArrayList.get(position).getTitle(),
                            CustomerArrayList.get(position).getFullname(),
                            CustomerArrayList.get(position).getFirstname(),
                            CustomerArrayList.get(position).getLastname(),
                            CustomerArrayList.get(position).getEmail(),
                            CustomerArrayList.get(position).getPrimaryphone(),
                            CustomerArrayList.get(position).getSendoaryphone(),
                            CustomerArrayList.get(position).getAddress1(),
                            CustomerArrayList.get(position).getAddress2(),
                            CustomerArrayList.get(position).getCity(),
                            CustomerArrayList.get(position).getState(),
                            CustomerArrayList.get(position).getCountry(),
                            CustomerArrayList.get(position).getPincode(),
                            CustomerArrayList.get(position).getComments(),
                            CustomerArrayList.get(position).getCarmake1(),
                            CustomerArrayList.get(position).getCarmodel1(),
                            CustomerArrayList.get(position).getRegistration_no1(),
                            CustomerArrayList.get(position).getCarcolor1(),

                            CustomerArrayList.get(position).getVin(),
                            CustomerArrayList.get(position).getChassis(),
                            CustomerArrayList.get(position).getCarmake2(),
                            CustomerArrayList.get(position).getCarmodel2(),
                            CustomerArrayList.get(position).getRegistration_no2(),
                            CustomerArrayList.get(position).getCarcolor2(),
                            CustomerArrayList.get(position).getFuel_type(),
                            CustomerArrayList.get(position).getInsuranceIssuer(),
                            CustomerArrayList.get(position).getInsuranceNo(),
                            CustomerArrayList.get(position).getInsuranceFrom(),
                            CustomerArrayList.get(position).getInsuranceTo(),
                            CustomerArrayList.get(position).getEmissionFrom(),
                            CustomerArrayList.get(position).getEmissionTo(),
                            CustomerArrayList.get(position).getAnniversary(),
                            CustomerArrayList.get(position).getDOB(),
                            CustomerArrayList.get(position).getState_code(),
                            CustomerArrayList.get(position).getGst_number(),
                            CustomerArrayList.get(position).getPan_number(),
                            CustomerArrayList.get(position).getCompany_code(),
                            CustomerArrayList.get(position).getCustomer_type(),
                            CustomerArrayList.get(position).getTc_number(),
                            CustomerArrayList.get(position).getEmirate_id(),
                            CustomerArrayList.get(position).getRegistration_date(),
                            CustomerArrayList.get(position).getTrn_number(),
                            CustomerArrayList.get(position).getVehicleYear(),
                            CustomerArrayList.get(position).getVariant(),
                            CustomerArrayList.get(position).getPackage_name(),
                            CustomerArrayList.get(position).getPackage_from(),
                            CustomerArrayList.get(position).getPackage_to()

                    ));
                    // These statics mirror single fields of the same row. The add button later
                    // resets CustomerCodeToEdit to empty and sets the mode to NEW.
                    Global.CustomerCodeToEdit = CustomerArrayList.get(position).getCustomer_code();
                    Global.CustomerEmail = CustomerArrayList.get(position).getEmail();
                    Global.CustomerPhone = CustomerArrayList.get(position).getPrimaryphone();
                    Global.InsuranceFromDate = CustomerArrayList.get(position).getInsuranceFrom();
                    Global.InsurancePolicyNo = CustomerArrayList.get(position).getInsuranceNo();
                    Global.InsuranceIssuer = CustomerArrayList.get(position).getInsuranceIssuer();
                    Global.InsuranceToDate = CustomerArrayList.get(position).getInsuranceTo();
                    Global.CustomerEditMode = "UPDATE";

                    isDone = true;
                } catch (Exception e) {
                    // The mode is set to UPDATE on this path as well, though no editor is started
                    // after it.
                    Global.CustomerEditMode = "UPDATE";
                    isDone = false;
                }

                if (isDone == true) {
                    Intent intent = new Intent(thisContext, CustomerEditAcvitity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisContext.startActivity(intent);
                } else {
                    Lib.PutToast(thisContext, "Check Internet Connection");
                }


            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {
                // Returning true consumes the long press, so the list does not also run the click
                // handler for it.
                return true;
            }
        });

        fab_addcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Customization = "";
                // If the lookup throws, Customization stays empty, and the add flow below goes
                // ahead.
                try {
                    Customization = DDL.GetCustomizationId(thisContext);
                } catch (Exception e) {
                }

                // The check ignores case, so a CLEANSECAR customization in any letter case blocks
                // adding customers with the not_allowed error.
                if (Customization.equalsIgnoreCase("CLEANSECAR")) {
                    Lib.PopError(thisContext, getString(R.string.not_allowed));
                } else {
                    // This resets the shared edit state that an earlier row tap may have left, so
                    // no previous customer code carries into a new record.
                    Global.CustomerEditMode = "NEW";
                    Global.CustomerCodeToEdit = "";
                    Intent intent = new Intent(thisContext, CustomerEditAcvitity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisContext.startActivity(intent);

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = false;
        // The action-bar Up button, android.R.id.home, closes this screen. Other items get the
        // default handling and its result.
        switch (item.getItemId()) {
            case android.R.id.home:
                Lib.Debug("Inside getitem id home seleccted");
                finish();
                isDone = true;
                break;
            default:
                isDone = super.onOptionsItemSelected(item);
        }
        return isDone;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no connection, no search runs and the list already on screen is left as it is.
        if (!Lib.isInternetAvailable(thisContext)) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.please_enable_internetconnection));
            Lib.ChangeLanguageBack2English(thisContext);
        } else {

            // Refetches on every resume, including each return from the editor. The IsEdit screen
            // always repeats its RegNo search; the others repeat the last submitted query.
            if (isEdit) {
                // onResume also runs after onCreate, so an IsEdit screen issues its RegNo search
                // twice on first open.
                new CustomerSearchBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RegNo);
            } else
                new CustomerSearchBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, search_box_contains);
        }

        // The add button shakes on every resume, whether or not a search was started.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        fab_addcustomer.startAnimation(shake);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_estimate_manage_listview resource must give action_search a SearchView action
        // view, or the cast below fails.
        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);
        {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                    menu.findItem(R.id.action_search));
            // Integer.MAX_VALUE lets the expanded search view take the whole toolbar width instead
            // of the default cap.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            Lib.ChangeLanguageto(thisContext);
            searchView.setQueryHint(getResources().getString(R.string.customer_search_hint));
            Lib.ChangeLanguageBack2English(thisContext);
            // Get the SearchView and set the searchable configuration
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            // Only submitting starts a search. Text changes go to callSearch, which has an empty
            // body, so typing alone never refilters the list.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    callSearch(newText);
                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    callSearch(query);
                    // The query is stored before the task starts, so a later onResume reruns this
                    // same query.
                    search_box_contains = query;
                    new CustomerSearchBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                    return true;
                }

                public void callSearch(String query) {
                }

            });

        }
        return true;
    }

    /**
     * One instance runs one search per execute call: the query goes to doInBackground and the
     * server reply to onPostExecute. All tasks run on THREAD_POOL_EXECUTOR, so overlapping
     * searches can finish in any order, and the last non-empty one to parse sets the list.
     */
    class CustomerSearchBackground extends AsyncTask<String, Integer, String> {


        /**
         * process start
         **/
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {


            // Only the first argument is read, and each caller in this class passes exactly one
            // string.
            String search_box = arg0[0];

            // Uri.encode percent-escapes the query, for example a space becomes %20, so characters
            // such as & cannot split the query string.
            String url = Lib.BASE_URL + "efapi/custom_customer_query.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&search_box=" + Uri.encode(search_box);
            Lib.Debug(" PROCESS STARTED URL=" + url);
            // This call blocks, so it runs on the background thread. Its result goes unchanged to
            // onPostExecute.
            String value = Lib.PerformGetCallV2(url);
            Lib.Debug("PROCESS ENDED Result=" + value);
            return value;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String json_string) {
            Lib.Debug("inside onPostExecute");

            // Parsing fills a local list. The field and the adapter receive it together only after a
            // non-empty array has parsed completely, so taps always index the list on screen.
            ArrayList<CustomerClass> newList = new ArrayList<CustomerClass>();

            try {

                // A reply that is not a JSON array, such as an HTML error page, throws
                // JSONException here and leaves the current list unchanged.
                JSONArray JArray = new JSONArray(json_string);
                Lib.Debug("2");
                int PH = JArray.length();

                Lib.Debug("3");
                // An empty array keeps the previous list and adapter on screen and only shows the
                // no_customers snackbar.
                if (PH != 0) {
                    // Every listed key must exist in each object, because getString throws when
                    // one is missing. A single missing key abandons the whole parse, and the old
                    // list stays on screen.
                    for (int i = 0; i < JArray.length(); i++) {
                        newList.add(new CustomerClass(

                                JArray.getJSONObject(i).getString("business_login_id"),
                                JArray.getJSONObject(i).getString("customer_code"),
                                JArray.getJSONObject(i).getString("cust_category"),
                                JArray.getJSONObject(i).getString("title"),
                                JArray.getJSONObject(i).getString("fullname"),
                                JArray.getJSONObject(i).getString("first_name"),
                                JArray.getJSONObject(i).getString("last_name"),
                                JArray.getJSONObject(i).getString("email"),
                                JArray.getJSONObject(i).getString("primaryphone"),
                                JArray.getJSONObject(i).getString("sendoaryphone"),
                                JArray.getJSONObject(i).getString("address1"),
                                JArray.getJSONObject(i).getString("address2"),
                                JArray.getJSONObject(i).getString("city"),
                                JArray.getJSONObject(i).getString("state"),
                                JArray.getJSONObject(i).getString("country"),
                                JArray.getJSONObject(i).getString("pincode"),
                                JArray.getJSONObject(i).getString("comments"),
                                JArray.getJSONObject(i).getString("carmake1"),
                                JArray.getJSONObject(i).getString("carmodel1"),
                                JArray.getJSONObject(i).getString("registration_no1"),
                                JArray.getJSONObject(i).getString("carcolor1"),
                                JArray.getJSONObject(i).getString("vin"),
                                JArray.getJSONObject(i).getString("chassis"),
                                JArray.getJSONObject(i).getString("carmake2"),
                                JArray.getJSONObject(i).getString("carmodel2"),
                                JArray.getJSONObject(i).getString("registration_no2"),
                                JArray.getJSONObject(i).getString("carcolor2"),
                                JArray.getJSONObject(i).getString("fuel_type"),
                                JArray.getJSONObject(i).getString("insurance_issuer"),
                                JArray.getJSONObject(i).getString("insurance_policy_no"),
                                JArray.getJSONObject(i).getString("insurance_policy_fromdt"),
                                JArray.getJSONObject(i).getString("insurance_policy_todt"),
                                JArray.getJSONObject(i).getString("emission_test_issue_date"),
                                JArray.getJSONObject(i).getString("emission_test_expiry_date"),
                                JArray.getJSONObject(i).getString("anniversary"),
                                JArray.getJSONObject(i).getString("dob"),
                                JArray.getJSONObject(i).getString("state_code"),
                                JArray.getJSONObject(i).getString("gst_number"),
                                JArray.getJSONObject(i).getString("pan_number"),
                                JArray.getJSONObject(i).getString("company_code"),
                                JArray.getJSONObject(i).getString("customer_type"),
                                JArray.getJSONObject(i).getString("tc_number"),
                                JArray.getJSONObject(i).getString("emirate_id"),
                                JArray.getJSONObject(i).getString("registration_date"),
                                JArray.getJSONObject(i).getString("trn_number"),
                                JArray.getJSONObject(i).getString("vehicle_year"),
                                JArray.getJSONObject(i).getString("variant"),
                                JArray.getJSONObject(i).getString("package_code"),
                                JArray.getJSONObject(i).getString("package_start_date"),
                                JArray.getJSONObject(i).getString("package_end_date")

                        ));


                    }
                    Lib.Debug("6");
                    CustomerArrayList = newList;
                    // generateData returns the field just assigned, so the adapter and the click
                    // handler index the same list instance.
                    adapter = new ManageCustomerListViewAdapter(thisContext, generateData());
                    Lib.Debug("7");
                    listView.setAdapter(adapter);


                } else {
                    Lib.Snackbar(thisContext, getString(R.string.no_customers));
                }
                Lib.Debug("8");
                // LoadStop runs after a filled list, after an empty result and in the
                // JSONException handler.
                Lib.LoadStop(thisContext);
                Lib.Debug("9");

            } catch (JSONException e) {
                Lib.LoadStop(thisContext);
                Lib.Debug("Bombed:" + e);
                e.printStackTrace();

            }//end of try catch
        }

    }
    /**
     * Returns the field itself, not a copy, so the adapter shares the list with the click handler.
     */
    private ArrayList<CustomerClass> generateData() {
        return CustomerArrayList;
    }

    /**
     * Reads the stored base_url preference, or an empty string when it has never been set.
     */
    public static String getPrefrence(Context context) {
        return Lib.GetPref(context, "base_url", "");
    }
}
