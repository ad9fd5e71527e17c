/*
 * Fetches the signed-in business's customers from a server query and shows them in a list.
 * Building the view and creating the activity each start a background task. The task sends a GET
 * request with the user id from preferences and a search term, then parses the JSON array reply on
 * the main thread. Up to ten entries become CustomerClass objects in the CustomerArrayList field,
 * which a new adapter binds to listView; an empty array shows a snackbar instead. onPostExecute
 * writes to listView, so the view must exist before a reply is handled.
 */
package app.beldafen.com.getafix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.beldafen.com.getafix.Adapters.ManageCustomerListViewAdapter;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.CustomerClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which stores the two strings, and onCreate, which reads
     * them back; both sides must use the same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    String search_box_contains = "";

    Button btnLoadMore;

    public CustomerFragment() {
        // Required empty public constructor
    }
    /**
     * Null until the first non-empty reply is parsed, then replaced by a fresh list on each one;
     * generateData hands out this same reference.
     */
    ArrayList<CustomerClass> CustomerArrayList;
    Boolean isEdit = false;
    /**
     * Assigned in onCreateView and read by the task's onPostExecute, which sets its adapter.
     */
    ListView listView;
    ManageCustomerListViewAdapter adapter;
    String RegNo = "";


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CustomerFragment.
     */
    public static CustomerFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle rather than constructor parameters because the framework
        // recreates fragments through the empty constructor and then restores the saved arguments.
        CustomerFragment fragment = new CustomerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the empty constructor and no setArguments call,
        // leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_customer, container, false);

        Button btnAdd = (Button)view.findViewById(R.id.btn_more);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,10,40,10);
        listView = (ListView) view.findViewById(R.id.listview);

        // load the customer list with an empty search
        CustomerSearchBackground customerSearchBackground = new CustomerSearchBackground();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the default serial executor; the empty string arrives in doInBackground as params[0].
        customerSearchBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts a second search with the same empty term, so two requests can be in flight; each
        // reply that parses to a non-empty array replaces the adapter, so the last one to finish
        // decides what is shown.
        CustomerSearchBackground customerSearchBackground = new CustomerSearchBackground();
        customerSearchBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }

    /**
     * Returns the field itself, so the adapter receives the same list object the fragment holds.
     */
    private ArrayList<CustomerClass> generateData(){
        return CustomerArrayList;
    }

    /**
     * Inner rather than static so it can call getContext, getString and isAdded and reach listView
     * and adapter on the enclosing fragment.
     */
    class CustomerSearchBackground extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            String search_box = "";
            // Callers must pass at least one string; execute with no arguments would make this
            // index throw.
            search_box = params[0];

            // The user id comes from preferences under KEY_USER_ID, defaulting to empty, and the
            // search term is appended unchanged; for a term "ab" the query ends in
            // "&search_box=ab".
            String URL = Lib.BASE_URL + "efapi/custom_customer_query.php?business_login_id=" + Lib.GetPref(getContext(),"KEY_USER_ID","") + "&search_box=" + search_box;

            Lib.Debug(" PROCESS STARTED URL=" + URL);
            // Blocking network call made here on the worker thread; its string result is what
            // onPostExecute receives on the main thread.
            String response = Lib.PerformGetCallV2(URL);

            Lib.Debug("PROCESS ENDED Result=" + response);
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String s1) {
            Lib.Debug("inside onPostExecute");
            // the user may have left before the reply came; a detached fragment has no context
            if (!isAdded()) return;

            // A new list per reply, so entries from an earlier search are never mixed into this
            // one.
            CustomerArrayList = new ArrayList<CustomerClass>();
            try {
                // A reply that is not JSON array text throws JSONException, caught below, and
                // nothing new is shown.
                JSONArray jsonArray = new JSONArray(s1);
                Lib.Debug("2");
                Lib.Debug("3");
                // With no entries the existing adapter and listView are left untouched, so a
                // previous result stays visible.
                if (jsonArray.length() == 0) {
                    Lib.Snackbar(getContext(), getString(R.string.no_customers));
                } else {
                    // at most the first 10 customers are shown
                    for (int i = 0; i < 10 && i < jsonArray.length(); i++) {
                        CustomerClass cc;
                        // Each field is read with getString, which throws JSONException if a key
                        // is missing, abandoning the whole batch; the argument order must match
                        // the CustomerClass constructor's parameter order. With 25 entries the
                        // loop runs i from 0 to 9 and adds 10 customers; with 3 it adds 3.
                        CustomerArrayList.add(cc = new CustomerClass(jsonArray.getJSONObject(i).getString("business_login_id"),
                                jsonArray.getJSONObject(i).getString("customer_code"),
                                jsonArray.getJSONObject(i).getString("cust_category"),
                                jsonArray.getJSONObject(i).getString("title"),
                                jsonArray.getJSONObject(i).getString("fullname"),
                                jsonArray.getJSONObject(i).getString("first_name"),
                                jsonArray.getJSONObject(i).getString("last_name"), jsonArray.getJSONObject(i).getString("email"),
                                jsonArray.getJSONObject(i).getString("primaryphone"), jsonArray.getJSONObject(i).getString("sendoaryphone"),
                                jsonArray.getJSONObject(i).getString("address1"), jsonArray.getJSONObject(i).getString("address2"),
                                jsonArray.getJSONObject(i).getString("city"),
                                jsonArray.getJSONObject(i).getString("state"), jsonArray.getJSONObject(i).getString("country"),
                                jsonArray.getJSONObject(i).getString("pincode"), jsonArray.getJSONObject(i).getString("comments"),
                                jsonArray.getJSONObject(i).getString("carmake1"), jsonArray.getJSONObject(i).getString("carmodel1"),
                                jsonArray.getJSONObject(i).getString("registration_no1"), jsonArray.getJSONObject(i).getString("carcolor1"),
                                jsonArray.getJSONObject(i).getString("vin"), jsonArray.getJSONObject(i).getString("chassis"), jsonArray.getJSONObject(i).getString("carmake2"),
                                jsonArray.getJSONObject(i).getString("carmodel2"), jsonArray.getJSONObject(i).getString("registration_no2"),
                                jsonArray.getJSONObject(i).getString("carcolor2"), jsonArray.getJSONObject(i).getString("fuel_type"),
                                jsonArray.getJSONObject(i).getString("insurance_issuer"), jsonArray.getJSONObject(i).getString("insurance_policy_no"),
                                jsonArray.getJSONObject(i).getString("insurance_policy_fromdt"), jsonArray.getJSONObject(i).getString("insurance_policy_todt"),
                                jsonArray.getJSONObject(i).getString("emission_test_issue_date"), jsonArray.getJSONObject(i).getString("emission_test_expiry_date"),
                                jsonArray.getJSONObject(i).getString("anniversary"), jsonArray.getJSONObject(i).getString("dob"),
                                jsonArray.getJSONObject(i).getString("state_code"), jsonArray.getJSONObject(i).getString("gst_number"),
                                jsonArray.getJSONObject(i).getString("pan_number"),jsonArray.getJSONObject(i).getString("company_code"),
                                jsonArray.getJSONObject(i).getString("customer_type"), jsonArray.getJSONObject(i).getString("tc_number"),
                                jsonArray.getJSONObject(i).getString("emirate_id"), jsonArray.getJSONObject(i).getString("registration_date"),
                                jsonArray.getJSONObject(i).getString("trn_number"), jsonArray.getJSONObject(i).getString("vehicle_year"),
                                jsonArray.getJSONObject(i).getString("variant"), jsonArray.getJSONObject(i).getString("package_code"),
                                jsonArray.getJSONObject(i).getString("package_start_date"), jsonArray.getJSONObject(i).getString("package_end_date")));
                    }
                    Lib.Debug("6");

                    // A new adapter is built for each reply rather than updating the old one, so
                    // listView always reflects only the latest parsed list.
                    adapter = new ManageCustomerListViewAdapter(getContext(), generateData());
                    System.out.println("GENERATED DATA : " + generateData());
                    Lib.Debug("7");
                    listView.setAdapter(adapter);
                }
                Lib.Debug("8");
                // Reached after both the empty and the filled branch, so the loading call runs
                // whichever way the array turned out.
                Lib.LoadStop(getContext());

                Lib.Debug("9");
            } catch (JSONException jse) {
                // Mirrors the call on the success path so a parse failure also reaches LoadStop.
                Lib.LoadStop(getContext());
                Lib.Debug("Bombed:" + jse);
                jse.printStackTrace();
            }
        }
    }
}
