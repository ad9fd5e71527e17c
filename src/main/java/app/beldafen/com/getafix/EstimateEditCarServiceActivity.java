/*
 * Shows the customer's car services as groups of checkable rows, one group per service type, and
 * keeps the chosen ones for the rest of the estimate or job flow. onCreate blocks on a web fetch
 * of the services, groups them by type in first-seen order, pre-checks any whose description
 * matches a service kept in Lib.carServicestemp, and hands the groups to the expandable adapter,
 * while a second fetch fills the shared serviceDetail list in the background. The previous, next,
 * back and save paths each run avrajji first, which rebuilds Lib.carServicestemp from the checked
 * rows and sets Global.TotalEstimatedAmount to their amounts plus the carnonstandard_temp total.
 * Global.CarServiceCalledFrom picks the mode: "JOB" removes the next button, hides the first menu
 * item, asks before back and writes every service to carservice_temp when the previous button
 * closes the screen.
 */
package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beldafen.com.getafix.Adapters.ExpListViewAdapterWithCheckboxAdapter;
import app.beldafen.com.getafix.Adapters.SummaryListViewAdapter;
import app.beldafen.com.getafix.Adapters.ViewHolder.CarServiceViewHolder;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.CarService;
import app.beldafen.com.getafix.modules.ServiceDetails;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

public class EstimateEditCarServiceActivity extends AppCompatActivity  {


    Button bt_prev_button;
    Button bt_next_button;
    ImageView bt_nonstandard_add;
    TextView  title_nonStandard;
    FloatingActionButton checkList;
    /**
     * Set only in JOB mode; onCreateOptionsMenu reads it to hide the first menu item.
     */
    boolean hideCart=false;

    /**
     * Both static contexts are set to the most recently created instance of this activity; the
     * inner tasks, listeners and dialogs use thisContext.
     */
    public static Context ctx;
    public static Context thisContext;
    /**
     * The groups shown in the list, one CarService per distinct service type; replaced with a
     * fresh list in each onCreate and read by avrajji and populatedatatotemp.
     */
    public static List<CarService> carServices;

    public static  ExpListViewAdapterWithCheckboxAdapter listAdapter;
    public static RecyclerView expListView;
    /**
     * Filled by GetAllServices with one map per detail row, keyed by spare_labour, service_code,
     * quantity, part_no and description; public and static, so it can be read outside this
     * activity.
     */
    public static ArrayList<HashMap<String, String>> serviceDetail=  new ArrayList<HashMap<String, String>>();



    HashMap<String, List<String>> listDataChild;
    ArrayList<String> listDataHeader;
    ArrayList<String> SriCheckBox;

    float dX;
    float dY;
    int lastAction;

    private int lastExpandedPosition = -1;
    /**
     * True only in JOB mode, where onBackPressed asks for confirmation before closing.
     */
    private boolean enablebackbutton =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        thisContext = this;
        // The title string is resolved while Lib.ChangeLanguageto is in effect, and the language
        // is switched back right after, so only strings fetched in between follow it.
        Lib.ChangeLanguageto(EstimateEditCarServiceActivity.this);



        setContentView(R.layout.activity_car_service);
        Lib.Debug("On Create"+carServices);
        // The title shows the car registration number held in Global.EstimateCarRegistrationNo.
        setTitle(getString(R.string.car_services)+" [ "+ Global.EstimateCarRegistrationNo+" ]");
        Lib.ChangeLanguageBack2English(EstimateEditCarServiceActivity.this);


        bt_prev_button = (Button) findViewById(R.id.bt_prev_button);
        bt_next_button = (Button) findViewById(R.id.bt_next_button);
        bt_nonstandard_add = (ImageView) findViewById(R.id.bt_nonstandard_add);
        title_nonStandard = (TextView) findViewById(R.id.textViewTitle);
        // The heading of the non-standard section is replaced for two cluster ids, compared
        // without regard to case; any other value, including the empty default, keeps the layout
        // text.
        String cluster_id=Lib.GetPref(thisContext, "cluster_id","");
        if (cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH")){
            title_nonStandard.setText("Detailing and Non Detailing");
        }

        Lib.Debug("...4" +Global.CarServiceCalledFrom );
        carServices=new ArrayList<CarService>();
        // A null mode becomes empty so the equals checks here, in the button listeners and in
        // get_ef_business_carservices never run on null.
        if(Global.CarServiceCalledFrom==null)
        Global.CarServiceCalledFrom="";
        hideCart = false;
        // In JOB mode the previous button becomes the add-and-close action and the next button is
        // removed, so the screen is left through bt_prev_button or back.
        if(Global.CarServiceCalledFrom.equals("JOB"))
        {
            enablebackbutton =true;
            hideCart = true;
            Lib.Debug("i am inside job");
            Lib.ChangeLanguageto(EstimateEditCarServiceActivity.this);
            bt_prev_button.setText(R.string.add_to_jobs_close);
            Lib.ChangeLanguageBack2English(EstimateEditCarServiceActivity.this);
            bt_next_button.setVisibility(View.GONE);
        }

        Lib.Debug("1");
        thisContext=EstimateEditCarServiceActivity.this;
        Lib.PopulateTAXPercent(this);

        expListView = (RecyclerView) findViewById(R.id.lvExp);
        Lib.Debug("2");

        listDataHeader = new ArrayList<>();


        try {
            listDataHeader = new ArrayList<String>();
        // get() blocks this thread until the fetch finishes, so carServices is complete before the
        // adapter is built below. A JSON, interrupt or execution failure is printed and reported in a toast.
        // carServices then keeps whatever groups were added before the failure, possibly none.
        String js=(String)new get_ef_business_carservices().execute().get();
            // Each element is an object with service_type, service_desc, service_charge_amount,
            // service_code and minimum_repeat_frequency; a missing key makes getString throw,
            // which lands in the catch below.
            JSONArray jsonArray = new JSONArray(js);
            // Collect the distinct service types as group headers
            for (int i = 0; i < jsonArray.length(); i++) {
                 // Keeps first-seen order: types A, B, A, C give headers A, B, C, so groups appear
                 // in the order their type first occurs in the response.
                 if(!listDataHeader.contains(jsonArray.getJSONObject(i).get("service_type")))
                 listDataHeader.add(jsonArray.getJSONObject(i).getString("service_type"));
            }
            String Misc_checked="";
            int j;
            // For each header every response row is scanned again, so the work grows with headers
            // times rows, times the saved services for the check test.
            for (int i = 0; i < listDataHeader.size(); i++) {
               ArrayList<ServiceDetails> serviceDetailsList = new ArrayList<>();
                 for (int jj = 0; jj < jsonArray.length(); jj++)
                 {
                     // Mark the service as checked if it was selected before
                     if(Lib.carServicestemp!=null) {
                         // A row counts as checked when its description matches, ignoring case, a
                         // saved service in any group; the service type is not compared.
                         Misc_checked ="";
                         for (int k = 0; k < Lib.carServicestemp.size(); k++) {
                             for (j = 0; j < Lib.carServicestemp.get(k).getServiceDetailsCount(); j++) {
                                 if (Lib.carServicestemp.get(k).getServiceDetails(j).getmDesc().equalsIgnoreCase(jsonArray.getJSONObject(jj).getString("service_desc")))
                                 {
                                     Misc_checked="Y";
                                 }
                             }
                         }
                     }
                     else Misc_checked="";
                     // Rows whose type matches the current header, ignoring case, become that
                     // group's children in response order.
                     if(jsonArray.getJSONObject(jj).getString("service_type").equalsIgnoreCase(listDataHeader.get(i)))
                     {
                         serviceDetailsList.add(new ServiceDetails(jsonArray.getJSONObject(jj).getString("service_desc"), jsonArray.getJSONObject(jj).getString("service_charge_amount"), Misc_checked,
                                 jsonArray.getJSONObject(jj).getString("service_type"),jsonArray.getJSONObject(jj).getString("service_code"), jsonArray.getJSONObject(jj).getString("minimum_repeat_frequency")));
                     }

                 }
                // Groups are added in header order, so index i of carServices matches index i of
                // listDataHeader.
                CarService carService=new CarService(listDataHeader.get(i),serviceDetailsList);
                carServices.add(carService);
            }

        } catch (JSONException | InterruptedException | ExecutionException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not load the car services", Toast.LENGTH_LONG).show();
        }
        Lib.Debug("3");
        // If the fetch failed, carServices may be empty and the list then shows no groups.
        listAdapter = new ExpListViewAdapterWithCheckboxAdapter(this, carServices);
        expListView.setAdapter(listAdapter);
        Lib.Debug("4");
        PopulateOnlyCheckBox(thisContext);
        // The empty-string argument is needed because doInBackground reads arg0[0]; with no
        // argument that read would throw. The thread pool executor lets this task run alongside
        // other AsyncTasks instead of queueing behind them on the serial default.
        new GetAllServices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        Lib.Debug("Global.EstimateEditMode"+Global.EstimateEditMode);

        Lib.Debug("Global.CarServiceCalledFrom"+Global.CarServiceCalledFrom);

        expListView.setEnabled(true);


        listAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int parentPosition) {
                CarService expandedDinosaur = carServices.get(parentPosition);
            }

            @Override
            public void onParentCollapsed(int parentPosition) {
            }
        });




        expListView.setLayoutManager(
                new LinearLayoutManager(this));

        // Both the add icon and the section title open the non-standard services screen.
        bt_nonstandard_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent( thisContext, EstimateEditNonStandardServicesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(i);
            }
        });

        title_nonStandard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent( thisContext, EstimateEditNonStandardServicesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(i);
            }
        });


        bt_prev_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Saving the checked rows into Lib.carServicestemp before finishing lets the next
                // onCreate pre-check them.
                avrajji(thisContext);
                // The job editor adds the services checked here from carservice_temp on resume.
                if (Global.CarServiceCalledFrom.equals("JOB")) populatedatatotemp(thisContext);
                finish();
            }
        });



        bt_next_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Runs first so Lib.carServicestemp and Global.TotalEstimatedAmount are current
                // before the next screen opens.
                avrajji(thisContext);
                // These two counts are only logged.
                int carservice_temp_count=DDL.GetCount(thisContext,"carservice_temp","is_service_required='Y'");
                int carnonstandard_temp_count=DDL.GetCount(thisContext,"carnonstandard_temp","");
                Lib.Debug("carservice_temp_count="+carservice_temp_count);
                Lib.Debug("carnonstandard_temp_count="+carnonstandard_temp_count);

                DDL.GetEmptyEstimateAllowed(thisContext).equalsIgnoreCase("NO");

                // The confirmation is offered only while CarServiceViewHolder.countVas is
                // positive; otherwise, or when is_any_service_is_vas returns anything but "N", the
                // additional services screen opens straight away.
                if (CarServiceViewHolder.countVas>0){

                   String noVasTobeUpdated= DDL.is_any_service_is_vas(thisContext);

                   // Ask for confirmation when no value added service is selected
                   if (noVasTobeUpdated.equals("N")){

                       new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                               .setTitleText(getString(R.string.no_value_added_service))
                               .setContentText(getString(R.string.you_have_not_choosen_any_value_added_services_are_you_sure_you_want_to_proceed))
                               .setConfirmText(getString(R.string.yes))
                               .setCancelText(getString(R.string.cancel))
                               .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                   @Override
                                   public void onClick(SweetAlertDialog sDialog) {
                                       // The dialog is cancelled before the next screen starts;
                                       // this activity stays on the back stack.
                                       sDialog.cancel();
                                       Intent i = new Intent( thisContext, EstimateEditAdditionalServiceActivityTEST.class);
                                       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                       thisContext.startActivity(i);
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

                    else {
                       Intent i = new Intent( thisContext, EstimateEditAdditionalServiceActivityTEST.class);
                       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       thisContext.startActivity(i);
                   }
                }
                else {
                    Intent i = new Intent( thisContext, EstimateEditAdditionalServiceActivityTEST.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.car_service_list, menu);
        // In JOB mode the item at index 0 of the inflated menu is set invisible.
        if(hideCart)
        {
            for(int i=0;i<menu.size();i++)
            menu.getItem(0).setVisible(false);
        }
        return true;
    }
    @Override
    public void onBackPressed() {

        // In JOB mode closing is confirmed first, and confirming saves with avrajji and finishes
        // without writing carservice_temp, unlike bt_prev_button. Outside JOB mode back saves and
        // finishes at once. super.onBackPressed is not called; finish() closes the activity.
        if(enablebackbutton)
        {
            new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.cancel))
                    .setContentText(getString(R.string.do_you_wany_to_finish))
                    .setConfirmText(getString(R.string.yes))
                    .setCancelText(getString(R.string.no))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            avrajji(thisContext);
                            sDialog.cancel();
                            finish();

                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            })
                    .show();
        }
        else {
            avrajji(thisContext);
            finish();
        }



    }

    /**
     * Replaces every row of carservice_temp with the current list: one row per service in every
     * group, checked or not, with is_service_required holding the check flag and
     * service_base_amount fixed at '0'. Values are passed through the bindArgs array.
     */
    private void populatedatatotemp(Context context) {
        DDL helper=new DDL(context);
        SQLiteDatabase db= helper.getWritableDatabase();
        ServiceDetails serviceDetails;
        db.execSQL("delete from carservice_temp");
        double TotalPrice = 0.0;
        // sortorder counts across all groups, so groups of three and two services get 0, 1, 2 and
        // then 3, 4, keeping group and row order for PrepareListData.
        int misServiceSort=0;

        for (int i = 0; i < carServices.size(); i++) {
            CarService carService = carServices.get(i);
            for (int j = 0; j < carService.getChildList().size(); j++)
            {
                serviceDetails=carService.getServiceDetails(j);
                db.execSQL("insert into  carservice_temp ( service_type,service_desc,service_base_amount,service_charge_amount,is_service_required,sortorder,service_code,minimum_repeat_frequency) values(?,?,'0',?,?,?,?,?)",
                        new Object[]{carService.getName(),
                                serviceDetails.getmDesc(),
                                serviceDetails.getmAmount(),
                                serviceDetails.getMisChecked(),
                                String.valueOf(misServiceSort),
                                serviceDetails.getmServiceCode(),
                                serviceDetails.getmMinimumDuration()}
                );
                if(serviceDetails.getMisChecked().equals("Y")){
                    TotalPrice+=Double.parseDouble(serviceDetails.getmAmount());
                }

                misServiceSort+=1;
            }
        }

        // sum() returns a single row, so the loop reads the non-standard total once;
        // Lib.al_listofcarodel is emptied here as well.
        Cursor cursor1=db.rawQuery("select sum(amount) from carnonstandard_temp",null);
        Double totalAmountForSparesOrLabours=0.0;
        Lib.al_listofcarodel.clear();
        while(cursor1.moveToNext()) {
            totalAmountForSparesOrLabours=cursor1.getDouble(0);
        }
        cursor1.close();
        db.close();

        // The double addition happens before the string concatenation: checked amounts 250 and 100
        // plus 50 from carnonstandard_temp give "400.0".
        Global.TotalEstimatedAmount=TotalPrice+totalAmountForSparesOrLabours+"";

    }



    // Keeps the checked services in Lib.carServicestemp and updates the estimated total
    private void avrajji(Context context) {
        DDL helper=new DDL(context);
        SQLiteDatabase db= helper.getWritableDatabase();

        // A new list replaces the saved one on every call, with one CarService per group even when
        // none of its rows is checked, so group positions match carServices.
        Lib.carServicestemp = new ArrayList<CarService>();
        double TotalPrice = 0.0;
        ArrayList<ServiceDetails> serviceDetailsList;
        for (int i = 0; i < carServices.size(); i++) {
            CarService carService = carServices.get(i);
            serviceDetailsList = new ArrayList<ServiceDetails>();
            for (int j = 0; j < carService.getChildList().size(); j++) {
                try{
                    // Rows passing this check are copied into new ServiceDetails objects with the
                    // same six values; an exception while copying is printed and that row is left
                    // out.
                    if(carService.getServiceDetails(j).getMisChecked()=="Y"){
                        serviceDetailsList.add(new ServiceDetails(carService.getServiceDetails(j).getmDesc(),
                                carService.getServiceDetails(j).getmAmount(),
                                carService.getServiceDetails(j).getMisChecked(),
                                carService.getServiceDetails(j).getmTitle(),
                                carService.getServiceDetails(j).getmServiceCode(),
                                carService.getServiceDetails(j).getmMinimumDuration()));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Amounts of checked rows are summed as doubles; this parse is outside the try, so
                // a non-numeric amount on a checked row propagates out of avrajji.
                if(carService.getServiceDetails(j).getMisChecked().equals("Y")){
                    TotalPrice+=Double.parseDouble(carService.getServiceDetails(j).getmAmount());
                }
            }

            CarService myPerson = new CarService(carServices.get(i).getName(), serviceDetailsList);
            Lib.carServicestemp.add(myPerson);
        }


        // Same non-standard total as in populatedatatotemp; the result string is built the same
        // way, e.g. 350.0 plus 50.0 gives "400.0".
        Cursor cursor1=db.rawQuery("select sum(amount) from carnonstandard_temp",null);
        Double totalAmountForSparesOrLabours=0.0;
        Lib.al_listofcarodel.clear();
        while(cursor1.moveToNext()) {
            totalAmountForSparesOrLabours=cursor1.getDouble(0);
        }
        cursor1.close();
        db.close();

        Global.TotalEstimatedAmount=TotalPrice+totalAmountForSparesOrLabours+"";
    }


    /**
     * Rebuilds headers from carservice_temp: types are ordered by their smallest sortorder, which
     * is the order populatedatatotemp wrote them in, and each type's rows are then read with a
     * second query.
     */
    private void PrepareListData(Context context) {
        listDataHeader = new ArrayList<>();

         listDataChild = new HashMap<>();
        DDL helper=new DDL(context);
        SQLiteDatabase db= helper.getWritableDatabase();
        Cursor cursor=null;
        ArrayList<ServiceDetails> _serv = null;
        int gcount=0;
        cursor = db.rawQuery("SELECT  service_type,min(sortorder) sortorder  FROM carservice_temp group by service_type order by sortorder",null);
        while(cursor.moveToNext())
        {
            String servicetype=cursor.getString(0);

            listDataHeader.add(servicetype);

            Cursor cursor1=db.rawQuery("SELECT  service_desc,service_charge_amount,is_service_required,service_code,minimum_repeat_frequency  FROM carservice_temp" +
                    " where service_type ='"+servicetype.replace("'","''")+"'",null);
            _serv = new ArrayList<ServiceDetails>();

            while(cursor1.moveToNext())
            {

                String Sdescription=cursor1.getString(0);
                String amount = cursor1.getString(1);
                // Null2Space is applied to the three nullable columns before they reach
                // ServiceDetails.
                String Misc_checked = DDL.Null2Space(cursor1.getString(2));
                String sercode = DDL.Null2Space(cursor1.getString(3));
                String mindur = DDL.Null2Space(cursor1.getString(4));

                // gcount tracks the header just added, so listDataHeader.get(gcount) equals
                // servicetype here.
                _serv.add(new ServiceDetails(Sdescription , amount,Misc_checked, listDataHeader.get(gcount), sercode,mindur));
            }


            new CarService(listDataHeader.get(gcount),_serv);

            cursor1.close();
            gcount++;
        }
        cursor.close();


             db.close();

    }



    /**
     * Opens the database through DDL and closes it at once; no rows are read or changed here.
     */
    private void PopulateOnlyCheckBox(Context context)
    {
        new DDL(context).getWritableDatabase().close();
    }



     /**
      * Fetches every service detail row for the logged-in business and appends them to the static
      * serviceDetail list.
      */
     class GetAllServices extends AsyncTask<String, Integer, String> {
        String error="";
        String success="";

        @Override
        protected void onPreExecute()
        {
            Lib.Debug("On preExceute...");
        }



        @Override
        protected String doInBackground(String... arg0)
        {
            String SEARCH_STRING = arg0[0];
            String sJsonResp = "";
            String API_METHOD_NAME = "get_all_service_detail.php";

            // business_login_id comes from the KEY_USER_ID preference, empty when it is unset.
            String strURL = Lib.BASE_URL + "efapi/" + API_METHOD_NAME +"?business_login_id="+Lib.GetPref(EstimateEditCarServiceActivity.thisContext,"KEY_USER_ID", "");
            Lib.Debug(" PROCESS STARTED URL=" + strURL);

            // serviceDetail is replaced on the background thread before the request, so a reader
            // sees an empty list until onPostExecute appends rows on the main thread.
            serviceDetail=  new ArrayList<HashMap<String, String>>();
            sJsonResp = Lib.PerformGetCallV2(strURL);
            Lib.Debug("PROCESS ENDED Result=" + sJsonResp);
            return sJsonResp;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String jJsonResp)
        {
            try {
                // A response that is not a JSON array throws here and shows the toast; an empty
                // array leaves serviceDetail empty.
                JSONArray jsonArray=new JSONArray(jJsonResp);
                // Each element needs all five keys. Any parse failure is reported, and the rows
                // added before it are kept.
                if(jsonArray.length()!=0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String spare_labour = jsonArray.getJSONObject(i).getString("spare_labour");
                        String service_code = jsonArray.getJSONObject(i).getString("service_code");
                        String quantity = jsonArray.getJSONObject(i).getString("quantity");
                        String part_no = jsonArray.getJSONObject(i).getString("part_no");
                        String description = jsonArray.getJSONObject(i).getString("description");
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("spare_labour",spare_labour);
                        map.put("service_code",service_code);
                        map.put("quantity",quantity);
                        map.put("part_no",part_no);
                        map.put("description",description);
                        serviceDetail.add(map);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(EstimateEditCarServiceActivity.this, "Could not load the service details", Toast.LENGTH_LONG).show();
            }

            Lib.Debug("inside onPostExecute");


        }
    }

    /**
     * Fetches the car services for the customer; onCreate takes the result through get(), so
     * onPostExecute has nothing to do.
     */
    class get_ef_business_carservices extends AsyncTask<String, Integer, String> {
        ServiceDetails serviceDetails=null;
        CarService carService=null;
        ArrayList<ServiceDetails> _serv = new ArrayList<ServiceDetails>();


        @Override
        protected void onPreExecute()
        {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            String sJsonResp = "";

            String API_METHOD_NAME =  "ef_get_business_carservice.php";
            String editMode = Global.EstimateEditMode;
            String customer_code= Global.CustomerCodeForEstimate;
            // In JOB mode the customer code comes from Global.CustomerCodeToEdit instead of
            // Global.CustomerCodeForEstimate.
            if(Global.CarServiceCalledFrom.equals("JOB")){
                customer_code= Global.CustomerCodeToEdit;
            }
            String strURL = Lib.BASE_URL+"efapi/" +API_METHOD_NAME+"?customer_code="+customer_code+"&business_login_id="+Lib.GetPref(EstimateEditCarServiceActivity.thisContext,"KEY_USER_ID", "");
            Lib.Debug(" PROCESS STARTED URL=" + strURL);
            sJsonResp = Lib.PerformGetCallV2(strURL);
            Lib.Debug("PROCESS ENDED Result=" + sJsonResp);
            return sJsonResp;

        }


        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String jJsonResp)
        {


        }
    }

    /**
     * Shows the loading indicator, does no background work, then hides the indicator and opens the
     * non-standard services screen using its own context.
     */
    class PopulateSparepartdata extends AsyncTask<String, Integer, String> {
        Boolean IS_PARTS;
        String localorgid;
        String localpassword;
        String localuserid;
        String SEARCH_STRING = "";
        /**
         * Shadows the activity's static thisContext; set from the constructor argument.
         */
        Context thisContext;


        public PopulateSparepartdata(Context context)
        {
            this.thisContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String jsRes)
        {
            Lib.LoadStop(thisContext);
            Intent i = new Intent( thisContext, EstimateEditNonStandardServicesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(i);
        }
    }

    /**
     * Runs Lib.MakeEstimateUpdateReady for Global.EstimateCodeToEdit off the main thread, between
     * starting and stopping the loading indicator; the returned string is not read in
     * onPostExecute.
     */
    class MakeEstimateUpdateReady extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            Lib.Debug("On preExceute...");
            Lib.LoadStart(EstimateEditCarServiceActivity.thisContext);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return Lib.MakeEstimateUpdateReady(EstimateEditCarServiceActivity.thisContext, Global.EstimateCodeToEdit);
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String jsRes)
        {
            Lib.LoadStop(EstimateEditCarServiceActivity.thisContext);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // avrajji first refreshes Global.TotalEstimatedAmount, which the Total row below
            // reads.
            case R.id.mbtn_save:
                avrajji(thisContext);
                ArrayList<ArrayList<String>> listofcarservice = DDL.GetCarServicesArrayTest(thisContext,"");
                System.out.println("StdSe : "+listofcarservice);

                ArrayList<ArrayList<String>> listofcarnonstandard= DDL.GetCarNonStandardArray(thisContext,"");

                ArrayList<String> sInventory=new ArrayList<String>();
                ArrayList<String> framexline=new ArrayList<String>();

                // sInventory takes column 0 and framexline column 1 of each row, so index i of one
                // pairs with index i of the other; every row needs at least two entries or get(1)
                // throws.
                for(int i = 0; i < listofcarservice.size(); i++)
                {
                    ArrayList<String> _carservice = listofcarservice.get(i);
                    sInventory.add(_carservice.get(0));
                    framexline.add(_carservice.get(1));
                }

                for(int j = 0; j < listofcarnonstandard.size(); j ++)
                {
                        sInventory.add(listofcarnonstandard.get(j).get(0));
                        framexline.add(listofcarnonstandard.get(j).get(1));
                }
                // The closing Total row uses Global.TotalEstimatedAmount parsed back from its
                // string and passed to Lib.Round with 2.
                sInventory.add("Total");
                framexline.add(Double.valueOf(Lib.Round(Double.valueOf(Global.TotalEstimatedAmount), 2)).toString());
                summaryListViewAdapter = new SummaryListViewAdapter(thisContext, sInventory, framexline, null, true);

                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                builder.setTitle(R.string.selected_services);

                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.summary_listview, null);

                ListView lv_summary_list = (ListView) convertView.findViewById(R.id.carinventory_list);
                lv_summary_list.setItemsCanFocus(true);
                builder.setView(convertView);
                lv_summary_list.setAdapter(summaryListViewAdapter);

                // The OK listener is empty; pressing the button only dismisses the dialog.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                // The dialog is kept in the static field alertDialogObjectForSummary.
                alertDialogObjectForSummary = builder.create();
                alertDialogObjectForSummary.show();
                return true;
            case R.id.mbtn_complaints:
                String complaints= Global.InternalComments;
                Intent intent = new Intent(thisContext, EstimateInternalRemarksCallOutActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if the remarks activity is already in the task, the
                // activities above it are closed and it is brought forward instead of a second
                // copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisContext.startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds the last summary dialog built by the save menu item; being static, it stays set after
     * this instance finishes.
     */
    public static AlertDialog alertDialogObjectForSummary;
    SummaryListViewAdapter summaryListViewAdapter;

}
