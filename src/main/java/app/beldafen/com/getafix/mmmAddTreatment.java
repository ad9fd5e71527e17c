/*
 * Lets a user create a vehicle treatment job or edit an existing one, then posts it to the server.
 * The job has a header (registration, VIN, repair order number, make, model, date, service
 * advisor, comments) and per-category treatment checklists. onCreate reads mode, dealership code
 * and job code from the launching Intent. It then starts background fetches for service advisors
 * and the treatment listing. In UPDATE mode it fills and locks the header fields from
 * Global.TreatmentHeaderArrayToEdit, which the caller must already have filled. GetAllListing
 * groups the listing into categories, keeps them in the static master_list and master_list_temp,
 * and adds one button row per category that opens a checklist dialog. Changing the make refills
 * the shared model list through PopulateModel, and leaving a field runs ValidateVehicle. Save
 * validates the inputs, serialises the Global header and detail lists with Gson, and posts them
 * through TreatmentInsertBackground, which closes the screen on SUCCESS.
 */
package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Adapters.CustomExteriorTreatmentsAdapter;
import app.beldafen.com.getafix.Adapters.CustomInteriorTreatmentsAdapter;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.Treatment;
import app.beldafen.com.getafix.modules.TreatmentDetail;
import app.beldafen.com.getafix.modules.TreatmentHeader;
import app.beldafen.com.getafix.modules.TreatmentMaster;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that the picker opened from treatment_date or bt_treatment_date
 * reports the chosen date back through onDateSet.
 */
public class mmmAddTreatment extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    EditText registration_number, et_vin, et_ro_number, treatment_date, make, model, foc_comments;
    /**
     * saspinner is filled by getServiceAdvisor with a prompt entry at index 0, followed by advisor
     * names from the server.
     */
    SearchableSpinner makespinner, modelspinner, saspinner;
    TextView exterior_count,interior_count, make_spinner, model_spinner;
    ImageButton bt_treatment_date;
    Button bt_interior, bt_exterior;

    Button save;
    /**
     * Replaced in onCreate by the Intent extra "mode"; every later branch compares it
     * case-insensitively with INSERT or UPDATE.
     */
    String isokay = "", code = "";
    String st_treatment_date = ""; // Selected treatment date
    String mode = "INSERT";
    /**
     * Read from the Intent extra JOB_CODE and set to an empty string in onCreate when absent; used
     * in the listing query, in each TreatmentDetail and in the UPDATE header.
     */
    String job_code = "";
    String dealership_code = "";
    Context thisContext;
    Dialog dialog;
    ListView model_listView;

    /**
     * Service advisor names; index 0 is the prompt once loaded. While the list is empty, whether
     * because nothing came back or the fetch has not finished, save reads sa_edittext instead of
     * the spinner.
     */
    List<String> sa;

    ArrayList<String> arrayList;

    LinearLayout treatment_ll, ll_sub_line, sa_spinner_ll;

    /**
     * Both JSON strings are built in the save click handler on the UI thread and read later by
     * TreatmentInsertBackground.doInBackground, so they must be set before that task is executed.
     */
    String TreatmentHeaderJson = "";
    String TreatmentDetailJson = "";

    String TreatmentDeletedJson = "";
    String treatment_detail_test = "";
    public static ArrayList<TreatmentDetail> TreatmentDetailArrayList;
    CustomExteriorTreatmentsAdapter exterior_adapter;
    CustomInteriorTreatmentsAdapter interior_adapter;

    /**
     * Static, so shared by every instance of this activity; onCreate replaces both with new lists.
     * GetAllListing adds the same Treatment object to each, so index i in either list matches
     * categories index i.
     */
    public static List<Treatment> master_list = new ArrayList<>();
    public static List<Treatment> master_list_temp = new ArrayList<>();

    /**
     * Rebuilt each time a checklist dialog opens; it holds TreatmentMaster copies of code, name,
     * category and done flag, not the TreatmentDetail objects themselves.
     */
    ArrayList<TreatmentMaster> interior_treatment_list;
    public static ArrayList<TreatmentMaster> exterior_treatment_list;

    EditText sa_edittext;

    /**
     * Decides whether onCreateOptionsMenu hides menu item 1; onCreate sets it to false only in
     * UPDATE mode.
     */
    Boolean hideEdit = true;
    Boolean editClicked = false;

    /**
     * Snapshots of field text taken by CheckValidities at the start of each save attempt.
     */
    String st_reg_no, st_vin, st_make, st_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // Runs before setContentView, so any language change it makes is already in effect when
        // the layout is inflated.
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.activity_mmm_add_treatment);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent i = getIntent();


        // The launcher must supply "mode": later code calls mode.equalsIgnoreCase directly,
        // starting with the UPDATE check below.
        mode = i.getStringExtra("mode");
        System.out.println("MODE -> " + mode);
        dealership_code = i.getStringExtra("dealership_code");
        job_code = i.getStringExtra("JOB_CODE");
        // Attaches the job and dealer codes to crash reports; this happens before job_code is
        // replaced with an empty string when it is null.
        FirebaseCrashlytics.getInstance().setCustomKey("JOB_CODE",job_code);
        FirebaseCrashlytics.getInstance().setCustomKey("DEALER_CODE",dealership_code);

        // Fresh lists are needed because the fields are static; reusing them would keep categories
        // from an earlier opening of this screen.
        master_list = new ArrayList<>();
        master_list_temp  = new ArrayList<>();
        // findViews must run before initOnClicks, since the listeners are attached to the views it
        // looks up.
        findViews();
        initOnClicks();

        // Emptied here so bt_exterior finds a list even before the listing arrives; GetAllListing
        // replaces it again once the listing is received.
        Global.TreatmentExteriorDetailArrayToEdit = new ArrayList<>();

        getSupportActionBar().setTitle(R.string.add_treatment);

        // Remove duplicate makes and models
        Lib.Debug("List of values="+Lib.al_listofcarmekes.size());
        // Copying through a LinkedHashSet drops repeated entries and keeps first-seen order, so
        // [A, B, A] becomes [A, B]. Both Lib lists are replaced with new list objects.
        Lib.al_listofcarmekes=new ArrayList<String>(new LinkedHashSet<String>(Lib.al_listofcarmekes));
        Lib.al_listofcarodel=new ArrayList<String>(new LinkedHashSet<String>(Lib.al_listofcarodel));

        // Created before the task starts because getServiceAdvisor.onPostExecute appends to it.
        sa = new ArrayList<>();
        // execute() uses the default serial executor; GetAllListing below uses
        // THREAD_POOL_EXECUTOR, so the two requests can run at the same time.
        new getServiceAdvisor().execute();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Done before GetAllListing is created, so the listing query ends with an empty job_code
        // instead of the text "null" that string concatenation would produce.
        if(job_code == null){
            job_code = "";
        }

        try {
            new GetAllListing().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // UPDATE fills every header field from index 0 of Global.TreatmentHeaderArrayToEdit, so
        // that list must hold at least one header. Fields stay locked until Edit is confirmed, and
        // hideEdit=false keeps the Edit menu item visible.
        if(mode.equalsIgnoreCase("UPDATE")){

            DisableEditTexts();
            hideEdit = false;
            registration_number.setText(Global.TreatmentHeaderArrayToEdit.get(0).getRegistration_no());
            et_vin.setText(Global.TreatmentHeaderArrayToEdit.get(0).getVin());
            et_ro_number.setText(Global.TreatmentHeaderArrayToEdit.get(0).getRo_number());
            foc_comments.setText(Global.TreatmentHeaderArrayToEdit.get(0).getFoc_comments());
            treatment_date.setText(Global.TreatmentHeaderArrayToEdit.get(0).getTreatment_date());
            // initOnClicks has already installed the make TextWatcher, so setting this text also
            // starts a PopulateModel request for the stored make.
            make_spinner.setText(Global.TreatmentHeaderArrayToEdit.get(0).getMake());
            model_spinner.setText(Global.TreatmentHeaderArrayToEdit.get(0).getModel());

            exterior_count.setText(Global.TreatmentHeaderArrayToEdit.get(0).getExterior_count());
            interior_count.setText(Global.TreatmentHeaderArrayToEdit.get(0).getInterior_count());
            sa_edittext.setText(Global.TreatmentHeaderArrayToEdit.get(0).getService_advisor());
        }



    }

    /**
     * Locks every header input and both fixed checklist buttons; EnableEditText reverses exactly
     * this set when Edit is confirmed. Category buttons added by GetAllListing are not part of it.
     */
    private void DisableEditTexts() {
        registration_number.setEnabled(false);
        et_vin.setEnabled(false);
        et_ro_number.setEnabled(false);
        foc_comments.setEnabled(false);

        make_spinner.setEnabled(false);
        model_spinner.setEnabled(false);
        sa_edittext.setEnabled(false);
        saspinner.setEnabled(false);
        treatment_date.setEnabled(false);
        bt_treatment_date.setEnabled(false);
        bt_exterior.setEnabled(false);
        bt_interior.setEnabled(false);
    }

    private void findViews() {
        registration_number = findViewById(R.id.reg_no);
        et_vin = findViewById(R.id.et_vin);
        et_ro_number = findViewById(R.id.et_ro_number);
        foc_comments = findViewById(R.id.foc_comments);

        treatment_date = findViewById(R.id.treatment_date);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Defaults the date field to today as four-digit year, two-digit month and two-digit day
        // joined by hyphens. This is the same layout onDateSet writes and the UPDATE date click
        // splits on "-".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateTime = dateFormat.format(new Date());
        treatment_date.setText(currentDateTime);
        bt_treatment_date = findViewById(R.id.bt_treatment_date);

        bt_interior = findViewById(R.id.bt_interior);
        bt_exterior = findViewById(R.id.bt_exterior);

        exterior_count = findViewById(R.id.exterior_count);
        interior_count = findViewById(R.id.interior_count);

        save = findViewById(R.id.save);

        saspinner = findViewById(R.id.sa_spinner);

        treatment_ll = findViewById(R.id.treatment_ll);

        make_spinner = findViewById(R.id.make_sspinner);
        model_spinner = findViewById(R.id.model_sspinner);

        sa_edittext = findViewById(R.id.sa_edittext);

        sa_spinner_ll = findViewById(R.id.sa_spinner_ll);
    }

    /**
     * Wires every interactive view: make and model pickers, both date openers, the interior and
     * exterior checklist dialogs, save, and the focus and text listeners shared by the header
     * fields.
     */
    private void initOnClicks() {


        // Opens a searchable list dialog of makes taken from Lib.al_listofcarmekes and writes the
        // chosen make into make_spinner.
        make_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lib.dismissSnackbar();
                dialog = new Dialog(mmmAddTreatment.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                ((TextView)dialog.findViewById(R.id.select_text)).setText("Select Make");
                // Window.setLayout takes pixels, so the dialog is 650 by 800 pixels whatever the
                // screen density.
                dialog.getWindow().setLayout(650, 800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

                EditText search_ed = (EditText)dialog.findViewById(R.id.edit_text);

                ListView list = (ListView)dialog.findViewById(R.id.list_view);

                // The adapter wraps the shared Lib list itself, so filtering and selection operate
                // on the makes loaded for the app.
                List<String> arrayList = Lib.al_listofcarmekes;
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(mmmAddTreatment.this, android.R.layout.simple_list_item_1, arrayList);
                list.setAdapter(adapter);

                search_ed.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Besides filtering the rows, each change in the search box starts a
                        // PopulateModel request. That request reads make_spinner, not the typed
                        // search text.
                        adapter.getFilter().filter(s);
                        new PopulateModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // After filtering, getItem returns from the filtered rows, so the tapped
                        // position maps to the make the user sees.
                        make_spinner.setText(adapter.getItem(position));
                        dialog.dismiss();
                    }
                });
            }
        });


        // Any change to the make text, whether from the picker, the UPDATE prefill or
        // ValidateVehicle, fetches the models for the new make.
        make_spinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new PopulateModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same dialog pattern as the make picker, but over Lib.al_listofcarodel. The list view is
        // kept in model_listView.
        model_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lib.dismissSnackbar();
                dialog = new Dialog(mmmAddTreatment.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                ((TextView)dialog.findViewById(R.id.select_text)).setText("Select Model");

                dialog.getWindow().setLayout(650, 800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

                EditText search_ed = (EditText)dialog.findViewById(R.id.edit_text);

                model_listView = (ListView)dialog.findViewById(R.id.list_view);

                // This is the list PopulateModel clears and refills in place, so its contents
                // depend on the last model request to finish.
                List<String> arrayList = Lib.al_listofcarodel;
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(mmmAddTreatment.this, android.R.layout.simple_list_item_1, arrayList);
                model_listView.setAdapter(adapter);

                search_ed.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                model_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem returns from the filtered rows, matching what the user tapped.
                        model_spinner.setText(adapter.getItem(position));
                        dialog.dismiss();
                    }
                });

            }
        });

        // In UPDATE the picker opens at the saved header date; otherwise it opens at today.
        treatment_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String selected_date = "";
                String[] separated;

                Calendar cal = Calendar.getInstance();

                if (mode.equalsIgnoreCase("UPDATE")) {
                    selected_date = Global.TreatmentHeaderArrayToEdit.get(0).getTreatment_date();
                    // The saved date must have three hyphen-separated numeric parts, year, month
                    // and day, or parseInt throws. The month is reduced by one because Calendar
                    // months start at 0, so month part 07 becomes 6.
                    separated = selected_date.split("-");

                    cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
                    cal.set(Calendar.MONTH, (Integer.parseInt(separated[1]) - 1));
                    cal.set(Calendar.DAY_OF_MONTH, (Integer.parseInt(separated[2])));
                } else
                    cal = Calendar.getInstance();

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        mmmAddTreatment.this,
                        year,
                        month,
                        day
                );

                // The latest date is one second before now, which still allows today but nothing
                // after it. The earliest is the same moment one year back.
                Calendar maxCal = Calendar.getInstance();
                maxCal.setTimeInMillis(System.currentTimeMillis() - 1000);

                Calendar minCal = Calendar.getInstance();
                minCal.setTime(new Date());
                minCal.add(Calendar.YEAR, -1);

                dpd.setMaxDate(maxCal);
                dpd.setMinDate(minCal);

                // The title is set between the two language calls, the same bracketing this screen
                // uses around user-facing text.
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Treatment Date");
                Lib.ChangeLanguageBack2English(thisContext);
                // The tag "Datepickerdialog_td" is what onDateSet checks before writing
                // treatment_date.
                dpd.show(getFragmentManager(), "Datepickerdialog_td");
                dpd.setCancelable(true);

            }
        });

        // Repeats the treatment_date click logic for the calendar button, and also dismisses any
        // snackbar first.
        bt_treatment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Lib.dismissSnackbar();
                String selected_date = "";
                String[] separated;

                Calendar cal = Calendar.getInstance();

                if (mode.equalsIgnoreCase("UPDATE")) {
                    selected_date = Global.TreatmentHeaderArrayToEdit.get(0).getTreatment_date();
                    separated = selected_date.split("-");

                    cal.set(Calendar.YEAR, Integer.parseInt(separated[0]));
                    cal.set(Calendar.MONTH, (Integer.parseInt(separated[1]) - 1));
                    cal.set(Calendar.DAY_OF_MONTH, (Integer.parseInt(separated[2])));
                } else
                    cal = Calendar.getInstance();

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        mmmAddTreatment.this,
                        year,
                        month,
                        day
                );

                Calendar maxCal = Calendar.getInstance();
                maxCal.setTimeInMillis(System.currentTimeMillis() - 1000);

                Calendar minCal = Calendar.getInstance();
                minCal.setTime(new Date());
                minCal.add(Calendar.YEAR, -1);


                dpd.setMaxDate(maxCal);
                dpd.setMinDate(minCal);

                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Treatment Date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_td");
                dpd.setCancelable(true);

            }
        });

        // Builds the interior checklist from Global.TreatmentInteriorDetailArrayToEdit, which
        // GetAllListing fills with the INTERIOR rows. Until the listing arrives that list holds
        // nothing, so the dialog is empty.
        bt_interior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The registration field stays non-focusable while this dialog is open.
                registration_number.setFocusable(false);
                LayoutInflater li = getLayoutInflater();
                View dialogView = li.inflate(R.layout.custom_treatment_layout, null);
                ListView listView = dialogView.findViewById(R.id.custom_treatment_listview);

                // A new list for each opening; only rows whose category equals INTERIOR, ignoring
                // case, are copied.
                interior_treatment_list = new ArrayList<>();

                for(int i = 0; i< Global.TreatmentInteriorDetailArrayToEdit.size();i++){
                    if(Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase("INTERIOR")){

                        interior_treatment_list.add(new TreatmentMaster
                                (
                                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_code(),
                                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_name(),
                                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_category(),
                                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getIs_done()

                                ));
                    }
                }


                interior_adapter = new CustomInteriorTreatmentsAdapter(thisContext, interior_treatment_list);
                listView.setAdapter(interior_adapter);
                interior_adapter.notifyDataSetChanged();


                final AlertDialog alertDialogInterior = new AlertDialog.Builder(thisContext)
                        .setTitle("Select Interior treatments")
                        .setPositiveButton("OK", null)
                        .setNegativeButton("Cancel", null)
                        .setView(dialogView)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                // Restores the touch focus removed when the dialog opened. It runs
                                // on OK (cancel leads to dismiss), on Cancel and on an outside
                                // tap.
                                registration_number.setFocusableInTouchMode(true);
                            }
                        })
                        .show();

                alertDialogInterior.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    // This will be called when user clicks on dialog's ok button

                    @Override
                    public void onClick(View v) {

                        int interior_count = 0;

                        for(int i = 0; i < Global.TreatmentInteriorDetailArrayToEdit.size(); i++){
                            if(Global.TreatmentInteriorDetailArrayToEdit.get(i).getIs_done().equals("1")){
                                interior_count++;
                            }
                        }
                        alertDialogInterior.cancel();
                        mmmAddTreatment.this.interior_count.setText(String.valueOf(interior_count));
                    }
                });



            }
        });

        // Same flow as bt_interior but over Global.TreatmentExteriorDetailArrayToEdit. onCreate
        // empties that list and GetAllListing replaces it; after that, each category button clears
        // it and refills it with the rows of its own category.
        bt_exterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Removes focus from the registration field for as long as the dialog is open; the
                // dismiss listener turns touch focus back on.
                registration_number.setFocusable(false);

                LayoutInflater li = getLayoutInflater();
                View dialogView = li.inflate(R.layout.custom_treatment_layout, null);
                ListView listView = dialogView.findViewById(R.id.custom_treatment_listview);


                exterior_treatment_list = new ArrayList<>();

                System.out.println("GLOBAL DETAIL ARRAY : "+ Global.TreatmentExteriorDetailArrayToEdit.size());
                for(int i = 0; i< Global.TreatmentExteriorDetailArrayToEdit.size();i++){
                    if(Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase("EXTERIOR")){
                        exterior_treatment_list.add(new TreatmentMaster(
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_code(),
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_name(),
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category(),
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getIs_done()));
                    }
                }

                // The third argument gives the adapter the category label, here fixed to EXTERIOR.
                exterior_adapter = new CustomExteriorTreatmentsAdapter(thisContext, exterior_treatment_list, "EXTERIOR");
                listView.setAdapter(exterior_adapter);
                exterior_adapter.notifyDataSetChanged();


                final AlertDialog alertDialogExterior = new AlertDialog.Builder(thisContext)
                        .setTitle("Select Exterior treatments")
                        .setPositiveButton("OK", null)
                        .setNegativeButton("Cancel", null)
                        .setView(dialogView)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                registration_number.setFocusableInTouchMode(true);
                            }
                        })
                        .show();

                alertDialogExterior.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    // This will be called when user clicks on dialog's ok button

                    @Override
                    public void onClick(View v) {

                        // Counts rows marked "1" in the Global exterior list, whichever category
                        // that list was last filled with; the local name hides the exterior_count
                        // field.
                        int exterior_count = 0;

                        for(int i = 0; i < Global.TreatmentExteriorDetailArrayToEdit.size(); i++){
                            if(Global.TreatmentExteriorDetailArrayToEdit.get(i).getIs_done().equals("1")){
                                exterior_count++;
                            }
                        }
                        alertDialogExterior.cancel();

                        mmmAddTreatment.this.exterior_count.setText(String.valueOf(exterior_count));
                    }
                });

            }
        });


        // Stops on the first failed check. Otherwise it builds the header, serialises the header
        // and detail lists, and starts the post.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CheckValidities()) {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDateTime = dateFormat.format(Calendar.getInstance().getTime());
                    System.out.println("CREATION DATE  : " + currentDateTime);

                    // When advisor names are loaded, index 0 is the prompt, so only positions
                    // above 0 give a name; leaving the prompt selected sends an empty advisor.
                    // With no names, the free-text field is used.
                    String saName = "";
                    if(sa.size() > 0){
                        if(saspinner.getSelectedItemPosition() > 0)
                            saName = saspinner.getSelectedItem().toString();
                    }else {
                        saName = sa_edittext.getText().toString();
                    }


                    // INSERT starts a one-row header list at index 0, with job code and customer
                    // code left blank. The detail list is not rebuilt in this branch, so whatever
                    // Global.TreatmentDetailArrayToEdit already holds is what gets sent.
                    if (mode.equalsIgnoreCase("INSERT")) {

                        Global.TreatmentHeaderArrayToEdit = new ArrayList<>();
                        Global.TreatmentHeaderArrayToEdit.clear();

                        try {
                            // DEALERSHIP_CODE is read from preferences and passed in two
                            // consecutive constructor positions. The creation date comes from the
                            // device clock.
                            Global.TreatmentHeaderArrayToEdit.add(
                                    new TreatmentHeader(
                                            treatment_date.getText().toString(),
                                            Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", ""),
                                            Lib.GetPref(thisContext, "DEPARTMENT", "Service"),

                                            registration_number.getText().toString(),
                                            et_vin.getText().toString(),
                                            make_spinner.getText().toString(),
                                            model_spinner.getText().toString(),
                                            "", // Exterior check
                                            "", // Interior check
                                            "", // Total count
                                            "", // Job code
                                            "", // Customer code
                                            currentDateTime, // Creation date

                                            Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""),
                                            Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""),
                                            saName,
                                            et_ro_number.getText().toString(),
                                            foc_comments.getText().toString()

                                    ));
                        } catch (Exception e) {
                            // Only a snackbar is shown; execution continues to serialisation and
                            // the post below.
                            Lib.Snackbar(thisContext, "Something went wrong!");
                        }

                    } else if (mode.equalsIgnoreCase("UPDATE")) {

                        try {
                            // UPDATE overwrites index 0 and, unlike INSERT, carries job_code and
                            // Global.treatment_customer_code.
                            Global.TreatmentHeaderArrayToEdit.set(0,
                                    new TreatmentHeader(
                                            treatment_date.getText().toString(),
                                            Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", ""),
                                            Lib.GetPref(thisContext, "DEPARTMENT", "Service"),

                                            registration_number.getText().toString(),
                                            et_vin.getText().toString(),
                                            make_spinner.getText().toString(),
                                            model_spinner.getText().toString(),
                                            "", // Exterior check
                                            "", // Interior check
                                            "", // Total count
                                            job_code, // Job code
                                            Global.treatment_customer_code, // Customer code
                                            currentDateTime, // Creation date

                                            Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""),
                                            Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""),
                                            saName,
                                            et_ro_number.getText().toString(),
                                            foc_comments.getText().toString()

                                    ));

                            // The detail list is replaced in place by the contents of
                            // Global.TreatmentExteriorDetailArrayToEdit. That list holds the rows
                            // of the last category button opened, or nothing if none was opened on
                            // this screen.
                            Global.TreatmentDetailArrayToEdit.clear();
                            Global.TreatmentDetailArrayToEdit.addAll(0, Global.TreatmentExteriorDetailArrayToEdit);
                            System.out.println("TREATMANEt DETAIL AFTER----- :"+Global.TreatmentDetailArrayToEdit.size());
                        } catch (Exception e) {
                            Lib.Snackbar(thisContext, "Something went wrong!");
                        }


                    }



                    // Serialised here on the UI thread; TreatmentInsertBackground reads the
                    // resulting strings later and serialises master_list_temp itself.
                    TreatmentHeaderJson = new Gson().toJson(Global.TreatmentHeaderArrayToEdit);
                    TreatmentDetailJson = new Gson().toJson(Global.TreatmentDetailArrayToEdit);

                    new TreatmentInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            }
        });



        // Validate the vehicle whenever one of the fields loses focus
        View.OnFocusChangeListener OnFocusChangeListener =
                new EditText.OnFocusChangeListener() {

                    // Losing focus on any field that has this listener starts a ValidateVehicle
                    // request with the current registration number, so moving between fields sends
                    // one request per move.
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            new ValidateVehicle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                };

        // Clears any visible snackbar, such as a ValidateVehicle message, as soon as the user
        // edits one of the watched fields.
        TextWatcher editTxtWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Lib.dismissSnackbar();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Lib.dismissSnackbar();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Lib.dismissSnackbar();
            }

        };

        // make_spinner gets no focus listener; its own TextWatcher starts PopulateModel instead.
        registration_number.setOnFocusChangeListener(OnFocusChangeListener);
        et_vin.setOnFocusChangeListener(OnFocusChangeListener);
        et_ro_number.setOnFocusChangeListener(OnFocusChangeListener);
        model_spinner.setOnFocusChangeListener(OnFocusChangeListener);
        saspinner.setOnFocusChangeListener(OnFocusChangeListener);
        sa_edittext.setOnFocusChangeListener(OnFocusChangeListener);
        foc_comments.setOnFocusChangeListener(OnFocusChangeListener);

        registration_number.addTextChangedListener(editTxtWatcher);
        et_vin.addTextChangedListener(editTxtWatcher);
        et_ro_number.addTextChangedListener(editTxtWatcher);
        model_spinner.addTextChangedListener(editTxtWatcher);
        sa_edittext.addTextChangedListener(editTxtWatcher);
        foc_comments.addTextChangedListener(editTxtWatcher);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only logs; nothing is saved or released here.
        System.out.println("HI , We are inside PAUSE");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs after the superclass call; none of this activity's own fields are written to
        // outState.
        super.onSaveInstanceState(outState);
        try{
            System.out.println("HI , We are inside SAVE INSTANCE STATE");
        }catch (Exception e){
            System.out.println("ONSAVE STATE ERROR : "+e);
        }

    }

    /**
     * Refills interior_treatment_list with entries whose lowercase name followed by lowercase code
     * contains the lowercase query. Name "Seat" and code "S1" give "seats1", so the query "ts1"
     * matches across the join. interior_treatment_list must already exist, which bt_interior
     * ensures.
     */
    private void search_Interior_Treatments(String search_query, ListView list) {

        int textLength = search_query.length();
        interior_treatment_list.clear();

        for(int i = 0; i< Global.TreatmentInteriorDetailArrayToEdit.size();i++) {

            String all_combo = Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_name().toString().toLowerCase()
                    + Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_code().toString().toLowerCase();

            {
                int len = all_combo.length();
                {
                    all_combo.substring(0, all_combo.length());
                }
                if (all_combo.substring(0, all_combo.length()).contains(search_query.toLowerCase())) {


                    interior_treatment_list.add(new TreatmentMaster
                            (
                                    Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_code(),
                                    Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_name(),
                                    Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_category(),
                                    Global.TreatmentInteriorDetailArrayToEdit.get(i).getIs_done()

                            ));
                }
            }

        }

        // A new adapter is bound to the given list view so the filtered rows replace the previous
        // ones.
        interior_adapter = new CustomInteriorTreatmentsAdapter(thisContext, interior_treatment_list);
        list.setAdapter(interior_adapter);
        interior_adapter.notifyDataSetChanged();


    }


    /**
     * Requires exterior_treatment_list and exterior_adapter to exist; it clears the list and
     * rebinds exterior_adapter to the given view.
     */
    private void search_Exterior_Treatments(String search_query, ListView list) {

        int textLength = search_query.length();
        exterior_treatment_list.clear();

        for(int i = 0; i< Global.TreatmentExteriorDetailArrayToEdit.size();i++) {

            String all_combo = Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_name().toString().toLowerCase()
                    + Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_code().toString().toLowerCase();

            {
                int len = all_combo.length();
            }

        }

        list.setAdapter(exterior_adapter);
        exterior_adapter.notifyDataSetChanged();


    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false. The
     * internet check comes last, so field errors appear even when offline.
     */
    private boolean CheckValidities() {


        // 0. Enter registration no
        st_reg_no = registration_number.getText().toString();
        // Make and model are read from the TextViews that the pickers and ValidateVehicle fill.
        st_vin = et_vin.getText().toString();
        st_make = make_spinner.getText().toString();
        st_model = model_spinner.getText().toString();
        st_treatment_date = treatment_date.getText().toString();

        // An empty registration number sets a field error and moves focus there. A present one
        // clears that error; make and model errors are not cleared in this method.
        if (st_reg_no.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            registration_number.setError(getString(R.string.registration_no_required));
            Lib.ChangeLanguageBack2English(thisContext);
            registration_number.requestFocus();
            return false;
        } else
            registration_number.setError(null);

        // 0.2 VIN 17 digits
        if (!st_vin.equals("") && st_vin.length() != 17) {
            // An empty VIN passes. Any other VIN must be exactly 17 characters, so a 16-character
            // entry fails here.
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.VIN_not_17characters));
            Lib.ChangeLanguageBack2English(thisContext);
            return false;
        }

        // 1. Enter Make
        if (st_make.equals("")) {
            // The error text is looked up between the two language calls, so the lookup happens
            // under the switched language.
            Lib.ChangeLanguageto(thisContext);
            make_spinner.setError(getString(R.string.car_make_required));
            Lib.PutToast(thisContext, "Enter Make");
            Lib.ChangeLanguageBack2English(thisContext);
            make_spinner.requestFocus();
            return false;
        }

        // 2. Enter Model
        if (st_model.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            model_spinner.setError(getString(R.string.car_model_required));
            Lib.PutToast(thisContext, "Enter Model");
            Lib.ChangeLanguageBack2English(thisContext);
            model_spinner.requestFocus();
            return false;
        }

        // The date field is prefilled with today in findViews, so this only fails if the field has
        // been emptied.
        if (st_treatment_date.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, "Enter Treatment date");
            Lib.ChangeLanguageBack2English(thisContext);
            return false;
        }

        // Connectivity is checked last, just before save builds the JSON and starts the post.
        if (!Lib.isInternetAvailable(thisContext)) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
            Lib.ChangeLanguageBack2English(thisContext);
            return false;
        }


        return true;
    }




    /**
     * Item 0 of menu_customer_creation is hidden in every mode. Item 1 is hidden while hideEdit is
     * true, which is the case unless onCreate ran the UPDATE branch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_creation, menu);
        if(hideEdit)
            for (int i = 0; i< menu.size(); i++)
            {
                // Repeats the same call once per menu item; the result is that item 1 is hidden.
                menu.getItem(1).setVisible(false);
            }
        menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * mEdit asks for confirmation before unlocking the fields; home asks before closing. Any other
     * item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        int id = item.getItemId();

        switch (id){
            case R.id.mEdit:

                // Set as soon as the Edit item is chosen, before the user answers the
                // confirmation.
                editClicked = true;
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.edit))
                        .setContentText(getString(R.string.do_you_want_toedit_this_treatment))
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // On Yes the Edit item is hidden and every field locked by
                                // DisableEditTexts is unlocked, so Edit is offered only once per
                                // screen.
                                item.setVisible(false);
                                EnableEditText();
                                registration_number.requestFocus();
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

                // Runs right after show(); the dialog's strings were already looked up while it
                // was being built.
                Lib.ChangeLanguageBack2English(thisContext);
                return true;
            case android.R.id.home:
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.cancel)+"!?")
                        .setContentText(getString(R.string.doyou_want_to_cancel))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // finish() runs only after Yes, so a stray tap on Up does not
                                // discard the entry.
                                finish();

                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();

                Lib.ChangeLanguageBack2English(thisContext);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Mirrors DisableEditTexts view for view, reached from the Edit confirmation.
     */
    private void EnableEditText() {
        registration_number.setEnabled(true);
        et_vin.setEnabled(true);
        et_ro_number.setEnabled(true);

        make_spinner.setEnabled(true);
        model_spinner.setEnabled(true);
        sa_edittext.setEnabled(true);
        saspinner.setEnabled(true);
        treatment_date.setEnabled(true);
        foc_comments.setEnabled(true);

        bt_treatment_date.setEnabled(true);

        bt_exterior.setEnabled(true);
        bt_interior.setEnabled(true);


    }

    /**
     * super.onBackPressed is not called, so Back closes the screen only through finish() after the
     * user confirms.
     */
    @Override
    public void onBackPressed() {

        Lib.ChangeLanguageto(thisContext);
        new SweetAlertDialog(thisContext,SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.cancel))
                .setContentText(getString(R.string.doyou_want_to_cancel))
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finish();

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();

        Lib.ChangeLanguageBack2English(thisContext);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        registration_number.setFocusableInTouchMode(true);
        int actual_month = monthOfYear + 1;
        int actual_year = year + 1;

        Calendar calPrev = Calendar.getInstance();
        Calendar calNext = Calendar.getInstance();


        calPrev.set(year, monthOfYear, dayOfMonth);
        System.out.println("Calendar Previous " + calPrev);
        calPrev.add(Calendar.DATE, -1);
        System.out.println("Calendar Previous after " + calPrev);

        calNext.add(Calendar.DATE,+1);
        Date next_day_date = calNext.getTime();

        String day_Next = (String) DateFormat.format("dd",   next_day_date);
        String month_Next = (String) DateFormat.format("MM",   next_day_date);

        Calendar calNextCalendar = Calendar.getInstance();
        calNextCalendar.set(year, monthOfYear, dayOfMonth);
        calNextCalendar.add(Calendar.DATE,-1);

        Date calnextDate = calPrev.getTime();
        System.out.println("Calendar Next day calprev "+calnextDate);
        String next_day = (String) DateFormat.format("dd",   calnextDate);
        System.out.println("Calendar Next day "+next_day);
        String next_Month = (String) DateFormat.format("MM",   calnextDate);
        System.out.println("Calendar Next month "+next_Month);

        String[] months= {"01","02","03","04","05","06","07","08","09","10","11","12"} ;
        String selectedDate = "";

        // Builds year, two-digit month and two-digit day. The month is looked up in months by the
        // 0-based monthOfYear, and days below 10 get a leading zero. Year Y, monthOfYear 0 and day
        // 5 give "Y-01-05".
        if(dayOfMonth < 10){
            selectedDate = year + "-" + months[monthOfYear] + "-0" + dayOfMonth;
        }else {
            selectedDate = year + "-" + months[monthOfYear] + "-" + dayOfMonth;
        }

        if(Integer.parseInt(next_day) < 10){
            if(actual_month == 1 && Integer.parseInt(next_day) == 31){
                String calNextDated =  next_day +"-"+months[Integer.parseInt(next_Month)-1]+"-"+(actual_year - 1);
                System.out.println("Calendar Next Date "+calNextDated);
            }else {

                String calNextDated =  next_day +"-"+months[Integer.parseInt(next_Month)-1]+"-"+actual_year;
                System.out.println("Calendar Next Date "+calNextDated);
            }
        } else if (actual_month == 1 && Integer.parseInt(next_day) == 31){
            String calNextDated =  ""+ next_day +"-"+months[Integer.parseInt(next_Month)-1]+"-"+(actual_year - 1);
            System.out.println("Calendar Next Date "+calNextDated);
        }else {

            String calNextDated =  ""+ next_day +"-"+months[Integer.parseInt(next_Month)-1]+"-"+actual_year;
            System.out.println("Calendar Next Date "+calNextDated);
        }

        if(Integer.parseInt(day_Next) < 10){
            String startMonth = months[Integer.parseInt(month_Next)-1];
        }else {
            String startMonth = months[Integer.parseInt(month_Next)-1];
        }

        // getTag returns the fragment tag given to show(), which is "Datepickerdialog_td" for both
        // date openers here.
        if(view.getTag().equals("Datepickerdialog_td")){


            treatment_date.setText(selectedDate);
            registration_number.setFocusable(true);
        }

    }

    /**
     * Fetches the dealership's employees. A non-empty reply shows the spinner with a prompt entry;
     * an empty array shows the free-text advisor field instead.
     */
    class getServiceAdvisor extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... providername) {


            String urlized = "";

            String query = Lib.BASE_URL + "efapi/efm_get_dealership_employee.php?dealership_code="
                    + dealership_code;

            Lib.Debug(" PROCESS STARTED URL=" + query);

            // Runs on the worker thread; the response text goes to onPostExecute unchanged.
            urlized = Lib.PerformGetCallV2(query);

            Lib.Debug("PROCESS ENDED Resulttt=" + urlized);

            return urlized;

        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            Lib.Debug("You are in progress update ... " + progressvalue[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            Lib.Debug("inside onPostExecute");

            try {
                // A result that is not a JSON array throws. The catch then shows an error snackbar
                // and stops the loader, and neither advisor input is made visible.
                JSONArray data = new JSONArray(result);
                if (data.length() > 0)
                {
                    sa_spinner_ll.setVisibility(View.VISIBLE);

                    // The prompt takes index 0, so names [A, B] become [prompt, A, B]. This is why
                    // save ignores position 0.
                    sa.add("Select Service Advisor");

                    for (int i = 0; i < data.length(); i++)
                    {
                        // Each employee object must have "employee_name", or JSONException sends
                        // control to the catch below.
                        sa.add(data.getJSONObject(i).get("employee_name").toString());
                    }

                    ArrayAdapter modeladap = new ArrayAdapter(
                            getApplicationContext(), android.R.layout.simple_list_item_1, sa);
                    saspinner.setAdapter(modeladap);

                    if(mode.equalsIgnoreCase("UPDATE")){
                        // The stored advisor name is looked up in sa; a stored "B" in [prompt, A,
                        // B] selects position 2, and a missing name falls back to the prompt at 0.
                        int position = sa.indexOf(Global.TreatmentHeaderArrayToEdit.get(0).getService_advisor());

                        if(position == -1){
                            position = 0;
                        }
                        saspinner.setSelection(position);
                    }
                }

                else
                {
                    sa_edittext.setVisibility(View.VISIBLE);
                }

                System.out.println("====> "+data);
            } catch (Exception e) {
                Lib.SnackError(thisContext, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(thisContext);
            }

            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");


        }


    }

    /**
     * Fetches every treatment row for job_code. It groups rows by category into master_list and
     * master_list_temp, keeps interior rows in the Global interior list, and adds one button and
     * count row per category to treatment_ll.
     */
    class GetAllListing extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... providername) {


            String urlized = "";
            String query = Lib.BASE_URL + "efapi/efm_get_all3m_treatment_listing.php?job_code="
                    + job_code ;

            Lib.Debug(" PROCESS STARTED URL=" + query);

            // Runs on the worker thread; the JSON text is parsed in onPostExecute on the UI
            // thread.
            urlized = Lib.PerformGetCallV2(query);

            Lib.Debug("PROCESS ENDED Resulttt=" + urlized);

            return urlized;

        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            Lib.Debug("You are in progress update ... " + progressvalue[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            Lib.Debug("inside onPostExecute");

            try {
                // New Global lists replace the old ones, so anything built earlier still refers to
                // the previous lists.
                Global.TreatmentInteriorDetailArrayToEdit = new ArrayList<>();
                Global.TreatmentExteriorDetailArrayToEdit = new ArrayList<>();


                JSONArray data = new JSONArray(result);


                Global.TreatmentExteriorDetailArrayToEdit.clear();
                Global.TreatmentInteriorDetailArrayToEdit.clear();

                // Collects distinct treatment_category values in first-seen order. contains is
                // case-sensitive, while the grouping loop below matches with equalsIgnoreCase.
                ArrayList<String> categories = new ArrayList<>();

                if (data.length() > 0) {

                    for (int i = 0; i < data.length(); i++) {

                        // When categories is empty, contains would also be false, so both branches
                        // add the value the same way.
                        if(categories.size() == 0){
                            categories.add(data.getJSONObject(i).get("treatment_category").toString());
                        }else if(!categories.contains(data.getJSONObject(i).get("treatment_category").toString())){
                            categories.add(data.getJSONObject(i).get("treatment_category").toString());
                        }


                    }

                    // Rows in categories EXTERIOR, INTERIOR, EXTERIOR give categories [EXTERIOR,
                    // INTERIOR] and Treatment entries holding two and one details. Each category
                    // rescans every row.
                    for (int i = 0; i < categories.size(); i++)
                    {
                        ArrayList<TreatmentDetail> treatment_details = new ArrayList<>();

                        for(int j = 0; j < data.length(); j++){

                            if(data.getJSONObject(j).get("treatment_category").toString().equalsIgnoreCase(categories.get(i))){


                                // Each detail takes the KEY_USER_ID preference and job_code, with
                                // code, name, is_done and category read as text from the row.
                                TreatmentDetail tDetail = new
                                        TreatmentDetail(
                                        Lib.GetPref(thisContext, "KEY_USER_ID", ""),
                                        job_code,
                                        data.getJSONObject(j).get("treatment_code").toString(),
                                        data.getJSONObject(j).get("treatment_name").toString(),
                                        data.getJSONObject(j).get("is_done").toString(),
                                        data.getJSONObject(j).get("treatment_category").toString()
                                );

                                treatment_details.add(tDetail);
                                // Interior rows are also kept in the interior list that bt_interior
                                // uses, as the same objects, so its ticks are saved with the rest.
                                if(categories.get(i).equalsIgnoreCase("INTERIOR"))
                                    Global.TreatmentInteriorDetailArrayToEdit.add(tDetail);

                            }

                        }


                        // The same Treatment object is added to both lists, so a change to one of
                        // its details shows through either list.
                        Treatment tr = new Treatment(categories.get(i),treatment_details);
                        master_list.add(tr);
                        master_list_temp.add(tr);

                    }


                    // Checked before get(0), since a listing without INTERIOR rows leaves this
                    // list empty.
                    if (!Global.TreatmentInteriorDetailArrayToEdit.isEmpty()) {
                        System.out.println("LISTINGGGGGGG : ====" + Global.TreatmentInteriorDetailArrayToEdit.get(0).getTreatment_code());
                    }

                }

                Lib.LoadStop(thisContext);


                // One row per category: button opening the treatments and a count of done ones
                for(int i = 0; i < categories.size(); i++){
                    // Full-width row, centred, holding the category button and its done count side
                    // by side.
                    LinearLayout.LayoutParams myP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    myP.gravity = Gravity.CENTER;

                     ll_sub_line = new LinearLayout(thisContext);
                    ll_sub_line.setLayoutParams(myP);
                    ll_sub_line.setOrientation(LinearLayout.HORIZONTAL);
                    ll_sub_line.setGravity(Gravity.CENTER);


                    // Zero width plus weights splits the row about 7 to 2. A 900-pixel row gives
                    // the button about 700 and the count about 200, less margins.
                    LinearLayout.LayoutParams myP_button = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    myP_button.weight =0.7f;
                    myP_button.setMargins(5,5,5,5);

                    LinearLayout.LayoutParams myP_textview = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                    myP_textview.weight =0.2f;
                    myP_textview.setMargins(5,5,5,5);

                    final Button treatmentbutton = new Button(thisContext);
                    treatmentbutton.setText(categories.get(i).toString());
                    treatmentbutton.setTextSize(15f);
                    treatmentbutton.setTextColor(Color.BLACK);
                    treatmentbutton.setPadding(10, 10, 10, 10);
                    treatmentbutton.setId(R.id.carcondition_desc);
                    // The later calls take effect: the text ends up white and the btn_round
                    // drawable replaces the background colour.
                    treatmentbutton.setTextColor(getResources().getColor(R.color.white));
                    treatmentbutton.setBackgroundColor(getResources().getColor(R.color.theme));
                    treatmentbutton.setBackground(getResources().getDrawable(R.drawable.btn_round));
                    treatmentbutton.setLayoutParams(myP_button);

                    final TextView tv_condition_desc = new TextView(thisContext);
                    // Starts at "0" for INSERT; UPDATE replaces it with the stored count below.
                    tv_condition_desc.setText("0");

                    System.out.println("MODEEE : "+mode);

                    // The stored count is the number of Global.TreatmentDetailArrayToEdit rows
                    // with this category, is_done "1" and the same job_code. That Global list must
                    // be non-null in UPDATE.
                    if(mode.equalsIgnoreCase("UPDATE")){
                        int is_done_count = 0;


                        for(int k = 0; k<Global.TreatmentDetailArrayToEdit.size();k++){

                            System.out.println("DETAIL IS DONE : "+Global.TreatmentDetailArrayToEdit.get(k).getIs_done());
                            System.out.println("DETAIL IS JOB CODE : "+Global.TreatmentDetailArrayToEdit.get(k).getJob_code() +" ==== "+ job_code);

                            if(categories.get(i).equalsIgnoreCase(
                                    Global.TreatmentDetailArrayToEdit.get(k).getTreatment_category()) &&
                                    Global.TreatmentDetailArrayToEdit.get(k).getIs_done().equalsIgnoreCase("1") &&
                                    Global.TreatmentDetailArrayToEdit.get(k).getJob_code().equalsIgnoreCase(job_code))
                            {
                                is_done_count++;
                            }
                        }
                        tv_condition_desc.setText(String.valueOf(is_done_count));
                    }

                    tv_condition_desc.setTextColor(Color.BLACK);
                    tv_condition_desc.setGravity(Gravity.CENTER);
                    tv_condition_desc.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                    tv_condition_desc.setTextSize(15f);
                    tv_condition_desc.setPadding(5, 5, 5, 10);
                    tv_condition_desc.setLayoutParams(myP_textview);

                    ll_sub_line.addView(treatmentbutton);
                    ll_sub_line.addView(tv_condition_desc);

                    treatment_ll.addView(ll_sub_line);


                    // Each click rebuilds Global.TreatmentExteriorDetailArrayToEdit from the
                    // captured JSON rows of this category. It then shows a checklist built from
                    // the Treatment entry in master_list whose category matches the button text.
                    treatmentbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Lib.dismissSnackbar();
                            LayoutInflater li = getLayoutInflater();
                            View dialogView = li.inflate(R.layout.custom_treatment_layout, null);
                            ListView listView = dialogView.findViewById(R.id.custom_treatment_listview);

                            System.out.println("YAV BUTTON  : "+treatmentbutton.getText().toString());

                            exterior_treatment_list = new ArrayList<>();

                            // The Global list is emptied first so it holds only this category's
                            // rows, created as new objects with the server's is_done values.
                            Global.TreatmentExteriorDetailArrayToEdit.clear();

                            // data is the array parsed in onPostExecute, captured by this
                            // listener. A row that fails to parse is skipped by the inner catches.
                            for(int k = 0; k < data.length(); k++){

                                try {
                                    if(data.getJSONObject(k).get("treatment_category").toString().equalsIgnoreCase(treatmentbutton.getText().toString())){


                                        try {
                                            Global.TreatmentExteriorDetailArrayToEdit.add(
                                                    new TreatmentDetail(
                                                            Lib.GetPref(thisContext, "KEY_USER_ID", ""),
                                                            job_code,
                                                            data.getJSONObject(k).get("treatment_code").toString(),
                                                            data.getJSONObject(k).get("treatment_name").toString(),
                                                            data.getJSONObject(k).get("is_done").toString(),
                                                            data.getJSONObject(k).get("treatment_category").toString()
                                                    ));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                            // The category test depends only on i, so the details of every
                            // category whose name equals the button text, ignoring case, are
                            // copied into the dialog list.
                            for(int i = 0; i < categories.size(); i++){

                                for(int j =0; j <master_list.get(i).getTreatmentDetailsCount(); j++){

                                    if(categories.get(i).equalsIgnoreCase(treatmentbutton.getText().toString())){
                                        exterior_treatment_list.add(new TreatmentMaster
                                                (
                                                        master_list.get(i).getTreatmentDetails(j).getTreatment_code(),
                                                        master_list.get(i).getTreatmentDetails(j).getTreatment_name(),
                                                        master_list.get(i).getTreatmentDetails(j).getTreatment_category(),
                                                        master_list.get(i).getTreatmentDetails(j).getIs_done()

                                                ));
                                    }

                                }

                            }

                            System.out.println("SIZE OF ARRAY LIST : "+exterior_treatment_list.size());

                            // The adapter receives the copied TreatmentMaster rows and the
                            // button's category name.
                            exterior_adapter = new CustomExteriorTreatmentsAdapter(thisContext, exterior_treatment_list, treatmentbutton.getText().toString());
                            listView.setAdapter(exterior_adapter);
                            exterior_adapter.notifyDataSetChanged();


                            // Unlike the interior and exterior dialogs, no dismiss listener is set
                            // here, so registration focus is not changed.
                            final AlertDialog alertDialogExterior = new AlertDialog.Builder(thisContext)
                                    .setTitle("Select "+treatmentbutton.getText().toString() +" treatments")
                                    .setPositiveButton("OK", null)
                                    .setNegativeButton("Cancel", null)
                                    .setView(dialogView)
                                    .show();

                            // Replaces the default close behaviour so the recount runs before the
                            // dialog is cancelled.
                            alertDialogExterior.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                // This will be called when user clicks on dialog's ok button

                                @Override
                                public void onClick(View v) {
                                    System.out.println("TEMP LIST SIZE"+master_list_temp.size());
                                    int is_done_count = 0;
                                    // Counts done details in every master_list_temp entry matching
                                    // the button text. Details marked "1", "0", "1" show "2".
                                    for(int i = 0; i < master_list_temp.size(); i++){
                                        if(master_list_temp.get(i).getTreatmentCategory().equalsIgnoreCase(treatmentbutton.getText().toString())){
                                            for(int j = 0; j< master_list_temp.get(i).getTreatmentDetailsCount(); j++){

                                                if(master_list_temp.get(i).getTreatmentDetails(j).getIs_done().equals("1")){
                                                    is_done_count++;
                                                }
                                            }

                                        }

                                    }
                                    alertDialogExterior.cancel();
                                    tv_condition_desc.setText(String.valueOf(is_done_count));

                                }
                            });
                        }
                    });

                }


            }
            catch (Exception e) {
                // Any parse failure above lands here, shows the error and stops the loader;
                // category rows added before the failure stay on screen.
                Lib.SnackError(thisContext, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(thisContext);
            }

            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");


        }


    }







    /**
     * Fetches model names for the make currently in make_spinner and for this dealership, then
     * refills Lib.al_listofcarodel and adjusts the model text.
     */
    class PopulateModel extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... providername) {


            String urlized = "";

            // make_spinner is read on the worker thread when the task runs, so the request uses
            // the make text of that moment.
            String query = Lib.BASE_URL + "efapi/efm_3m_populate_model.php?make="
                    + make_spinner.getText().toString() + "&dealership_code=" + dealership_code;

            Lib.Debug(" PROCESS STARTED URL=" + query);

            urlized = Lib.PerformGetCallV2(query);

            Lib.Debug("PROCESS ENDED Resulttt=" + urlized);

            return urlized;

        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            Lib.Debug("You are in progress update ... " + progressvalue[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            Lib.Debug("inside onPostExecute");


            // A null result is skipped. A result that is not a JSON array throws JSONException, is
            // caught, and leaves the model list unchanged.
            if(result != null){
                try {
                    JSONArray mainArray = new JSONArray(result);

                    System.out.println("RESULTANT MODEL BEFORE : "+Lib.al_listofcarodel);
                    // The shared list is cleared and refilled in place; the model picker's adapter
                    // wraps this same list object.
                    Lib.al_listofcarodel.clear();

                    for(int i = 0; i < mainArray.length(); i++){
                        System.out.println("REjSULTANT ARRAY : "+mainArray.get(i).toString());
                        Lib.al_listofcarodel.add(mainArray.get(i).toString());
                    }

                    // Outside INSERT, each non-matching entry sets model_spinner to the first
                    // model until the stored model is found. For [X, Y] with stored Y, the text
                    // becomes X, then Y. An empty list leaves the text unchanged.
                    if(!mode.equalsIgnoreCase("INSERT")){
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<>
                                (thisContext,android.R.layout.simple_list_item_1, Lib.al_listofcarodel);

                        System.out.println("ADAP MODELS : "+Lib.al_listofcarodel);
                        for(int i = 0; i < Lib.al_listofcarodel.size(); i++){
                            if(Lib.al_listofcarodel.get(i).equalsIgnoreCase(Global.TreatmentHeaderArrayToEdit.get(0).getModel())){
                                model_spinner.setText(Global.TreatmentHeaderArrayToEdit.get(0).getModel());
                                break;
                            }else {
                                model_spinner.setText(Lib.al_listofcarodel.get(0));
                            }
                        }
                    }else
                    {
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<>
                                (thisContext,android.R.layout.simple_list_item_1, Lib.al_listofcarodel);

                        // In INSERT the first model returned replaces the model shown, unless the
                        // list already contains it. An empty list changes nothing.
                        if (!Lib.al_listofcarodel.isEmpty() && !Lib.al_listofcarodel.contains(model_spinner.getText().toString())) {
                            model_spinner.setText(Lib.al_listofcarodel.get(0));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Lib.Debug("Calling TreatmentModelBackgroundPopulate in background now ");


        }


    }

    /**
     * Sends the registration number, Global.treatment_customer_code and mode to the server. On
     * "ok" it fills make and model; otherwise, in UPDATE, it restores the stored registration.
     */
    class ValidateVehicle extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... providername) {


            String urlized = "";

            // The registration text is read on the worker thread when the request is built.
            String query = Lib.BASE_URL + "efapi/efm_3m_validate_vehicle_number.php?registration_number="
                    + registration_number.getText().toString() + "&customer_code="+Global.treatment_customer_code + "&mode=" +mode;

            Lib.Debug(" PROCESS STARTED URL=" + query);

            urlized = Lib.PerformGetCallV2(query);

            Lib.Debug("PROCESS ENDED Resulttt=" + urlized);

            return urlized;

        }

        @Override
        protected void onProgressUpdate(Integer... progressvalue) {
            Lib.Debug("You are in progress update ... " + progressvalue[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            Lib.Debug("inside onPostExecute");

            try {
                JSONObject jsonObject = new JSONObject(result);

                // "ok" is compared case-insensitively. Make and model are applied only when the
                // returned make equals one of Lib.al_listofcarmekes, ignoring case; otherwise
                // nothing changes.
                if (jsonObject.get("result").toString().equalsIgnoreCase("ok")) {

                   // getString throws if "make" or "model" is missing, which lands in the catch
                   // below and changes nothing.
                   String resultant_make = jsonObject.getString("make");
                   String resultant_model = jsonObject.getString("model");

                    for(int i = 0; i < Lib.al_listofcarmekes.size(); i++){
                        if(Lib.al_listofcarmekes.get(i).equalsIgnoreCase(resultant_make)){
                            // Setting the make starts a PopulateModel request through the make
                            // watcher. When that request returns, it keeps this model if the returned
                            // list contains it, and otherwise shows the first model.
                            make_spinner.setText(resultant_make);
                            // The model is set right after the make, while the PopulateModel
                            // request started by the make change is still pending.
                            model_spinner.setText(resultant_model);
                            break;
                        }
                    }
                } else {

                    // Restore the saved registration no and show the server message
                    if(mode.equalsIgnoreCase("UPDATE")){
                        registration_number.setText("");
                        registration_number.setText(Global.TreatmentHeaderArrayToEdit.get(0).getRegistration_no());

                        Lib.showSnackbarWithLongText(thisContext, findViewById(android.R.id.content), jsonObject.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");


        }


    }

    /**
     * Posts the header, detail and grouped treatment JSON with the mode, under a loader, and
     * closes the screen when the server reports SUCCESS.
     */
    class TreatmentInsertBackground extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {

            // Starts the loader before the request; onPostExecute stops it first thing.
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            Lib.ChangeLanguageto(thisContext);

        }

        @Override
        protected String doInBackground(Void... params) {


            String url = Lib.BASE_URL + "efapi/efm_3m_custom_insert_treatment.php";

            HashMap<String, String> postdataparams = new HashMap<String, String>();
            // mode tells the server whether this is an INSERT or an UPDATE.
            postdataparams.put("mode", mode);
            postdataparams.put("treatment_header_rows_json", TreatmentHeaderJson);

            System.out.println("JOB HEADER JSON : "+TreatmentHeaderJson);
            System.out.println("JOB DETAIL JSON : "+TreatmentDetailJson);

            postdataparams.put("treatment_detail_rows_json", TreatmentDetailJson);

            // master_list_temp is serialised here on the worker thread, holding the same Treatment
            // objects the checklist dialogs count from.
            treatment_detail_test = new Gson().toJson(master_list_temp);
            postdataparams.put("treatment_detail_test", treatment_detail_test);

            // business_login_id is read from the org_id preference, with an empty string passed as
            // the default.
            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "org_id", ""));

            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postdataparams.toString());

            // Lib.PerformPostCall sends the map to the insert endpoint and returns the response
            // text to onPostExecute.
            String code = Lib.PerformPostCall(url, postdataparams);

            return code;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stopping the loader first removes it on every path, including a reply that is not
            // JSON, which shows a failure message.
            Lib.LoadStop(thisContext);

            Lib.Debug("Result =======" + result);

            try {
                // SUCCESS is matched case-insensitively and closes the screen. Any other result
                // shows the server's errormessage. A reply without "result" or "errormessage"
                // throws and shows the generic failure toast instead.
                JSONObject respjson = new JSONObject(result);
                String lresult = respjson.getString("result");

                if (lresult.equalsIgnoreCase("SUCCESS")) {

                    finish();
                } else {
                    Lib.PutToast(thisContext, "Treatment save failed :  " + respjson.getString("errormessage"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Lib.PutToast(thisContext, "Treatment save failed");
            }


        }

    }



}
