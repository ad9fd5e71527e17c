/*
 * Shows the logged-in business's invoices in a list and filters them with a search box in the
 * action bar, with each fetch done by an InvoiceHeaderBackground task on the thread pool. onResume
 * starts a fetch with currentQuery, and each submitted or typed search starts another. The task
 * last stored in latestTask is the only one whose result rebuilds InvoiceHeaderArrayList and the
 * adapter, so a late answer to an older query is dropped. Tapping a row copies it into
 * Global.InvoiceHeaderArrayToEdit and Global.InvoiceJobCodeToEdit, then opens
 * InvoiceEditScreenActivity unless DDL.GetInvoiceAllowed answers "No".
 */
package app.beldafen.com.getafix;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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

import app.beldafen.com.getafix.Adapters.InvoiceHeaderListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.InvoiceHeaderClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class InvoiceManageListViewActivity extends AppCompatActivity {

    /**
     * The activity itself, set in onCreate and used as the Context by the listeners and the
     * background tasks.
     */
    Context thisContext;
    /**
     * Rows shown in the list, replaced by a new list on each accepted task result. The adapter is
     * rebuilt from the same list each time it is replaced, so a clicked position always indexes
     * the rows on screen.
     */
    ArrayList<InvoiceHeaderClass> InvoiceHeaderArrayList;
    InvoiceHeaderListViewAdapter adapter;
    ListView listView;
    /**
     * Most recently started fetch; onPostExecute compares itself to this to decide whether its
     * result is still wanted.
     */
    InvoiceHeaderBackground latestTask;
    /**
     * Last search text seen by the SearchView listener, starting empty; onResume fetches with it
     * so a reload keeps the current filter.
     */
    String currentQuery = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.invoice_header_activity);
        Lib.ChangeLanguageBack2English(thisContext);
        getSupportActionBar().setTitle(Lib.getString(thisContext,R.string.invoice_search));
        // Enabling the up button makes taps on it arrive in onOptionsItemSelected as
        // android.R.id.home, which closes this screen.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Lib.Debug ("Calling jobeditscreen.class now");
                try {
                    // A fresh list is made on every tap, so after the add below it holds exactly
                    // one entry, the tapped row. That row is rebuilt as a new InvoiceHeaderClass
                    // from its getters, so the edit screen works on a separate object, not the one
                    // held by the adapter.
                    Global.InvoiceHeaderArrayToEdit = new ArrayList<InvoiceHeaderClass>();

                    Global.InvoiceHeaderArrayToEdit.clear();
                    // The getter order here must match the constructor's parameter order, the same
                    // order the JSON keys are read in onPostExecute.
                    Global.InvoiceHeaderArrayToEdit.add(new InvoiceHeaderClass(InvoiceHeaderArrayList.get(position).getBusiness_login_id(),
                            InvoiceHeaderArrayList.get(position).getEstimation_code(),
                            InvoiceHeaderArrayList.get(position).getJob_code(),
                            InvoiceHeaderArrayList.get(position).getCustomer_code(),
                            InvoiceHeaderArrayList.get(position).getJob_createion_date(),
                            InvoiceHeaderArrayList.get(position).getJob_completion_date(),
                            InvoiceHeaderArrayList.get(position).getJob_status(),
                            InvoiceHeaderArrayList.get(position).getJob_assigned_to(),
                            InvoiceHeaderArrayList.get(position).getJob_image1(),
                            InvoiceHeaderArrayList.get(position).getJob_image2(),
                            InvoiceHeaderArrayList.get(position).getJob_image3(),
                            InvoiceHeaderArrayList.get(position).getJob_image4(),
                            InvoiceHeaderArrayList.get(position).getComments(),
                            InvoiceHeaderArrayList.get(position).getTotal_job_amount(),
                            InvoiceHeaderArrayList.get(position).getFullname(),
                            InvoiceHeaderArrayList.get(position).getEmail(),
                            InvoiceHeaderArrayList.get(position).getPrimaryphone(),
                            InvoiceHeaderArrayList.get(position).getRegistration_no1(),
                            InvoiceHeaderArrayList.get(position).getCarmodel1(),
                            InvoiceHeaderArrayList.get(position).getCarcolor1(),
                            InvoiceHeaderArrayList.get(position).getInvoice_number(),
                            InvoiceHeaderArrayList.get(position).getInvoice_status(),
                            InvoiceHeaderArrayList.get(position).getInvoice_date(),
                            InvoiceHeaderArrayList.get(position).getInvoice_paid(),
                            InvoiceHeaderArrayList.get(position).getInvoice_prepared_by(),
                            InvoiceHeaderArrayList.get(position).getInvoice_tax_method(),
                            InvoiceHeaderArrayList.get(position).getInvoice_discount_type(),
                            InvoiceHeaderArrayList.get(position).getInvoice_discount_amt_percent(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_vat_percentage(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_service_tax_percentage(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_swachh_bharat_cesss_percentage(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_krishi_kalyan_cess_percentage(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_total_service_tax(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_total_swachh_bharat_cess(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_total_krishi_kalyan_cess(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_discounted_amount(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_standard_total_amount(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_nonstandard_total_amount(),
                            InvoiceHeaderArrayList.get(position).getInvoice_o_net_invoice_amount(),
                            InvoiceHeaderArrayList.get(position).getInvoice_sent_to_customer(),
                            InvoiceHeaderArrayList.get(position).getTemplate_name(),
                            InvoiceHeaderArrayList.get(position).getPayment_method()

                    ));

                    // The job code is stored before the permission check, so it is set even when
                    // editing is then refused.
                    Global.InvoiceJobCodeToEdit = InvoiceHeaderArrayList.get(position).getJob_code();
                    // Only an answer equal to "No" in any letter case blocks editing; "no" blocks,
                    // while "yes" or "" go through. A null answer makes this call throw, which
                    // lands in the catch below.
                    if (!DDL.GetInvoiceAllowed(thisContext).equalsIgnoreCase("No")){
                        Intent i =   new Intent(thisContext, InvoiceEditScreenActivity.class);
                        // The activity is started through thisContext with FLAG_ACTIVITY_NEW_TASK,
                        // and the customer code travels as an intent extra beside the globals set
                        // above.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("customerCode",InvoiceHeaderArrayList.get(position).getCustomer_code());
                        thisContext.startActivity(i);
                    }else {
                        Lib.PopError(thisContext, getString(R.string.not_allowed_invoice));
                    }


                } catch (Exception e) {
                    // Any failure while copying the row or starting the edit screen ends here with
                    // a generic message, and the globals keep whatever was set before the failure.
                    Lib.Snackbar(thisContext, "Something went wrong!");
                }


            }
        });

        //---------------------------------------Long Click Listner---------------------------------------

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
                // Returning true marks the long press as handled, so releasing it does not also
                // fire the item click above.
                return true;
            }
        });

    }

    //------------------------------Search Box--------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The search item is looked up by R.id.action_search below, so this menu resource must
        // contain that item or the SearchView cast gets null.
        getMenuInflater().inflate(R.menu.menu_estimate_manage_listview, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getResources().getString(R.string.invoice_search_hint));
        // Ties the SearchView to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lifts the SearchView's default width cap so it can take the whole action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // reload the invoice list from the server when query submitted
                callSearch(query);
                // Unlike text changes, a submit is checked for connectivity first. Offline,
                // returning false leaves the submit unhandled, so the SearchView falls back to its
                // default submit action.
                if (Lib.isInternetAvailable(thisContext)) {
                    // Replacing latestTask means any fetch still running for an earlier query will
                    // have its result ignored.
                    latestTask = new InvoiceHeaderBackground();
                    latestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                } else {
                    Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
                    return false;
                }

                return true;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // currentQuery is updated before the fetch starts, so a later onResume reloads
                // with the newest text even if this fetch's result is dropped.
                callSearch(query);
                    // Every text change starts its own request, with no connectivity check.
                    // Requests run in parallel on the thread pool; only the most recently started
                    // request updates the list.
                    latestTask = new InvoiceHeaderBackground();
                    latestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,query);

                return true;
            }
            // Only records the text; the two callers above start the fetch themselves.
            public void callSearch(String query) {
                currentQuery = query;
            }
        });

        return true;
    }
    //--------------------------------------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up button closes this activity and returns to whatever screen started it.
            case android.R.id.home:
                Lib.Debug("Inside getitem id home seleccted");
                    finish();
                    return true;

            default:
                // Other menu items, including the search item, fall through to the default
                // handling.
                return super.onOptionsItemSelected(item);
        }


    }

    //----------------If User comes back on this activity, reload .
    @Override
    public void onResume() {
        // This also runs on return from InvoiceEditScreenActivity, so changes made there show
        // after the reload.
        super.onResume();


        //--------------Check availability of internet connection--------------------------
        if (!Lib.isInternetAvailable(thisContext)) {
            // When offline no fetch starts, and the list keeps whatever it last showed.
            Lib.PutToast(thisContext, "Please Enable Internet Connection");
        } else {
             // onResume also follows onCreate, so this is the first load as well. It reloads
             // with the current search text, which is empty on the first load.
             latestTask = new InvoiceHeaderBackground();
             latestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,currentQuery);

        }
        //--------------------------------------------------------------------------------

    }
    //-----------------------------------------------------------------------------------


    private ArrayList<InvoiceHeaderClass> generateData() {
        // Returns the field itself, not a copy, so the adapter reads the same list the click
        // handler indexes.
        return InvoiceHeaderArrayList;
    }

    //----------------- Background Process by AsyncTask.--------------------------------------------------------
    class InvoiceHeaderBackground extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
                // Only logs; nothing here touches the UI, which keeps quick successive searches
                // cheap to start.
                Lib.Debug("On preExceute...");
        }
        @Override
        protected String doInBackground(String... params) {
            // Callers must pass one argument: the search text, "" for all invoices.
            String mysearch = params[0];
            // URL-encodes the search text as UTF-8, with null treated as empty; for example "A
            // B&C" becomes "A+B%26C", so spaces and ampersands cannot break the query string.
            try {
                mysearch = URLEncoder.encode(mysearch == null ? "" : mysearch, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The JVM always supports UTF-8, so this fallback to an empty search, which
                // returns the unfiltered list, is not expected to run.
                mysearch = "";
            }
            // The user id read from preference KEY_USER_ID is appended without encoding; with id
            // 42 and search "ford" the query string ends "?business_login_id=42&search_box=ford".
            String WEB_SERVICE_URL = Lib.BASE_URL+"efapi/custom_invoice_header_query.php?business_login_id="+
                    Lib.GetPref(thisContext, "KEY_USER_ID", "")+
                    "&search_box=" + mysearch;

            String strReturn = "";
            Lib.Debug(" PROCESS STARTED URL=" + WEB_SERVICE_URL);

            // The request blocks this worker thread until it returns; the raw response text is
            // handed to onPostExecute on the UI thread.
            strReturn = Lib.PerformGetCallV2(WEB_SERVICE_URL);

            Lib.Debug("PROCESS ENDED Result=" + strReturn);

            return strReturn;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }
        @Override
        protected void onPostExecute(String result) {

            //--------------------------Action after progress background---------------------------------
            Lib.Debug("inside onPostExecute");
            // For example, typing "f" then "fo" starts two tasks; if the "f" reply comes back
            // last, latestTask already points at the "fo" task, so the "f" reply is dropped. Both
            // this check and every assignment to latestTask run on the UI thread, so they cannot
            // interleave.
            if (this != latestTask) {
                return;
            }
            // The old list is replaced before parsing, so if parsing fails part way the list holds
            // only the rows read before the error.
            InvoiceHeaderArrayList = new ArrayList<InvoiceHeaderClass>();
            try {

                // The response must be a JSON array; an empty body or any non-array text throws
                // here and the catch shows an empty list.
                JSONArray array = new JSONArray(result);
                Lib.Debug("2");
                Lib.Debug("3");
                for (int i = 0; i < array.length(); i++) {

                    // Every key is read with getString, so a row missing any key throws and stops
                    // the loop at that row. Note that the keys "invoice_template" and
                    // "invoice_payment_method" fill the template-name and payment-method positions
                    // of the constructor.
                    InvoiceHeaderArrayList.add(new InvoiceHeaderClass(array.getJSONObject(i).getString("business_login_id"),
                            array.getJSONObject(i).getString("estimation_code"),
                            array.getJSONObject(i).getString("job_code"),
                            array.getJSONObject(i).getString("customer_code"),
                            array.getJSONObject(i).getString("job_createion_date"),
                            array.getJSONObject(i).getString("job_completion_date"),
                            array.getJSONObject(i).getString("job_status"),
                            array.getJSONObject(i).getString("job_assigned_to"),
                            array.getJSONObject(i).getString("job_image1"),
                            array.getJSONObject(i).getString("job_image2"),
                            array.getJSONObject(i).getString("job_image3"),
                            array.getJSONObject(i).getString("job_image4"),
                            array.getJSONObject(i).getString("comments"),
                            array.getJSONObject(i).getString("total_job_amount"),
                            array.getJSONObject(i).getString("fullname"),
                            array.getJSONObject(i).getString("email"),
                            array.getJSONObject(i).getString("primaryphone"),
                            array.getJSONObject(i).getString("registration_no1"),
                            array.getJSONObject(i).getString("carmodel1"),
                            array.getJSONObject(i).getString("carcolor1"),
                            array.getJSONObject(i).getString("invoice_number"),
                            array.getJSONObject(i).getString("invoice_status"),
                            array.getJSONObject(i).getString("invoice_date"),
                            array.getJSONObject(i).getString("invoice_paid"),
                            array.getJSONObject(i).getString("invoice_prepared_by"),
                            array.getJSONObject(i).getString("invoice_tax_method"),
                            array.getJSONObject(i).getString("invoice_discount_type"),
                            array.getJSONObject(i).getString("invoice_discount_amt_percent"),
                            array.getJSONObject(i).getString("invoice_o_vat_percentage"),
                            array.getJSONObject(i).getString("invoice_o_service_tax_percentage"),
                            array.getJSONObject(i).getString("invoice_o_swachh_bharat_cesss_percentage"),
                            array.getJSONObject(i).getString("invoice_o_krishi_kalyan_cess_percentage"),
                            array.getJSONObject(i).getString("invoice_o_total_service_tax"),
                            array.getJSONObject(i).getString("invoice_o_total_swachh_bharat_cess"),
                            array.getJSONObject(i).getString("invoice_o_total_krishi_kalyan_cess"),
                            array.getJSONObject(i).getString("invoice_o_discounted_amount"),
                            array.getJSONObject(i).getString("invoice_o_standard_total_amount"),
                            array.getJSONObject(i).getString("invoice_o_nonstandard_total_amount"),
                            array.getJSONObject(i).getString("invoice_o_net_invoice_amount"),
                            array.getJSONObject(i).getString("invoice_sent_to_customer"),
                            array.getJSONObject(i).getString("invoice_template"),
                            array.getJSONObject(i).getString("invoice_payment_method")

                    ));


                }
                Lib.Debug("6");
                // A new adapter is made for every accepted result instead of updating the old one,
                // since the list object itself has been replaced.
                adapter = new InvoiceHeaderListViewAdapter(
                        thisContext, generateData());
                Lib.Debug("7");
                listView.setAdapter(adapter);
                //-----------------------------------------
                if (adapter.getCount()==0){
                    Lib.Debug("8");
                    Lib.Snackbar(thisContext,getString(R.string.no_records_to_display));
                }
                //-----------------------------------------
                Lib.LoadStop(thisContext);

            } catch (Exception e) {

                // On a parse failure the rows parsed before the error are still shown, and the
                // same empty-list message appears when there are none.
                adapter = new InvoiceHeaderListViewAdapter(
                        thisContext, generateData());
                listView.setAdapter(adapter);
                //-----------------------------------------
                if (adapter.getCount()==0){
                    Lib.Snackbar(thisContext,getString(R.string.no_records_to_display));
                }
                //-----------------------------------------


                Lib.Debug("Bombed:" + e);
                e.printStackTrace();
                // The loading indicator is stopped on both the success and the failure path.
                Lib.LoadStop(thisContext);
            }
            //-----------------------------------------------------------------------------------------
        }

    }

}
