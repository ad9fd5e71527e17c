/*
 * Collects a vehicle's registration number, VIN, make, model and treatment date, lets the user
 * mark treatments per category, and posts the result to the server. On create it starts a
 * background load of the treatment listing for the job code, and that load adds one
 * button-and-count row per category. Each button opens a dialog listing that category's
 * treatments. Header and detail rows are held in static lists on Global; the save handler merges
 * the detail lists, serializes them with Gson and sends them on a background task. Leaving the
 * registration field starts a vehicle lookup that presets make and model, and every make selection
 * reloads the model list. In UPDATE mode the fields are prefilled from the first stored header and
 * stay locked until the edit menu item is confirmed.
 */
package app.beldafen.com.getafix.mmm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.Treatment;
import app.beldafen.com.getafix.modules.TreatmentDetail;
import app.beldafen.com.getafix.modules.TreatmentHeader;
import app.beldafen.com.getafix.modules.TreatmentMaster;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
 * Both date pickers pass this activity as their listener, so every picked date comes back through
 * onDateSet.
 */
public class mmmAddTreatmentOLD extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Context thisContext;
    EditText registration_number, treatment_date, make, model, et_vin;
    SearchableSpinner makespinner, modelspinner;
    /**
     * treatment_ll is the container that receives one horizontal row per treatment category;
     * ll_sub_line is reassigned for each of those rows while the listing is built.
     */
    LinearLayout ll_sub_line, treatment_ll;

    TextView exterior_count, interior_count;
    Button bt_interior, bt_exterior, save;
    ImageButton bt_treatment_date;
    /**
     * Rebuilt on every opening of the exterior dialog or a category dialog, holding
     * TreatmentMaster copies of the rows shown in that dialog's list.
     */
    public static ArrayList<TreatmentMaster> exterior_treatment_list;
    ArrayList<TreatmentMaster> interior_treatment_list;
    CustomInteriorTreatmentsAdapter interior_adapter;
    CustomExteriorTreatmentsAdapter exterior_adapter;
    /**
     * mode is overwritten from the intent in onCreate, and the later equalsIgnoreCase calls need
     * it to be non-null. job_code becomes the listing query parameter and the UPDATE header's job
     * code. dealership_code is sent with the model lookup.
     */
    String isokay = "", code = "", st_treatment_date = "", mode = "INSERT", job_code = "", dealership_code = "";

    public static ArrayList<TreatmentDetail> TreatmentDetailArrayList;
    /**
     * The save handler fills the two JSON strings right before starting TreatmentInsertBackground,
     * which reads them in doInBackground; they hold nothing before the first save.
     */
    String TreatmentHeaderJson = "", TreatmentDetailJson = "", TreatmentDeletedJson = "";
    /**
     * Static and shared; refilled with one Treatment per category on each listing load.
     */
    public static List<Treatment> master_list = new ArrayList<>();
    /**
     * Filled with the same Treatment objects as master_list, in the same order.
     */
    public static List<Treatment> master_list_temp = new ArrayList<>();

    /**
     * Snapshot of the form taken by CheckValidities each time save is tapped.
     */
    String st_reg_no, st_vin, st_make, st_model;
    /**
     * Set by the vehicle lookup when it is about to change the make. Changing the make reloads the
     * model list and replaces the adapter, so the looked-up model would otherwise be lost.
     * PopulateModel selects this model after the reload and then clears it.
     */
    String pendingModel = null;


    /**
     * False only in UPDATE mode; onCreateOptionsMenu reads it to decide which menu items stay
     * visible.
     */
    Boolean hideEdit = true;

    Boolean editClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the context for dialogs, preferences, toasts and the views created at run time.
        thisContext = mmmAddTreatmentOLD.this;
        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.activity_mmm_add_treatment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Views must be bound before initOnClicks attaches listeners to them.
        findViews();
        initOnClicks();
        // Reset on every launch so the save merge starts from an empty detail list.
        Global.TreatmentDetailArrayToEdit = new ArrayList<>();
        Global.TreatmentExteriorDetailArrayToEditTest = new ArrayList<>();
        getSupportActionBar().setTitle(R.string.add_treatment);

        Lib.Debug("List of values=" + Lib.al_listofcarmekes.size());
        // Passing through a LinkedHashSet drops duplicates and keeps first-seen order: [A, B, A]
        // becomes [A, B]. The new lists replace the shared static ones on Lib.
        Lib.al_listofcarmekes = new ArrayList<>(new LinkedHashSet<>(Lib.al_listofcarmekes));
        Lib.al_listofcarodel = new ArrayList<>(new LinkedHashSet<>(Lib.al_listofcarodel));
        // The adapters wrap the Lib lists directly. PopulateModel later clears and refills
        // al_listofcarodel in place, then installs a fresh adapter.
        ArrayAdapter<String> getAllListings = new ArrayAdapter<String>(mmmAddTreatmentOLD.this, android.R.layout.simple_list_item_1, Lib.al_listofcarmekes);
        makespinner.setAdapter(getAllListings);
        ArrayAdapter<String> getAllListingsModels = new ArrayAdapter<String>(mmmAddTreatmentOLD.this, android.R.layout.simple_list_item_1, Lib.al_listofcarodel);
        System.out.println("ADAP MODELS : " + Lib.al_listofcarodel);
        modelspinner.setAdapter(getAllListingsModels);
        Lib.setSpinText(makespinner, "Make");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final Intent intent = getIntent();
        // Comes from the launching intent with no default applied here, unlike job_code below.
        mode = intent.getStringExtra("mode");
        System.out.println("MODE -> " + mode);
        dealership_code = intent.getStringExtra("dealership_code");
        // A missing JOB_CODE extra becomes "" so the listing URL never carries the text null.
        job_code = intent.getStringExtra("JOB_CODE");
        if (job_code == null)
            job_code = "";

        try {
            // Category rows appear only when this load completes; failures to start it are printed
            // and ignored.
            new GetAllListing().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefill requires Global.TreatmentHeaderArrayToEdit to hold at least one header; only
        // index 0 is read.
        if (mode.equalsIgnoreCase("UPDATE")) {
            DisableEditTexts();
            hideEdit = false;
            registration_number.setText(Global.TreatmentHeaderArrayToEdit.get(0).getRegistration_no());
            et_vin.setText(Global.TreatmentHeaderArrayToEdit.get(0).getVin());
            treatment_date.setText(Global.TreatmentHeaderArrayToEdit.get(0).getTreatment_date());
            // The model is not selected here. Selecting the make triggers the make listener, and
            // once the model list for that make arrives, PopulateModel's non-INSERT branch selects
            // this header's model.
            int sPos = Lib.al_listofcarmekes.indexOf(Global.TreatmentHeaderArrayToEdit.get(0).getMake());
            int sPosModel = Lib.al_listofcarodel.indexOf(Global.TreatmentHeaderArrayToEdit.get(0).getModel());
            makespinner.setSelection(sPos);
            // The counts are shown exactly as the stored header holds them, as text.
            exterior_count.setText(Global.TreatmentHeaderArrayToEdit.get(0).getExterior_count());
            interior_count.setText(Global.TreatmentHeaderArrayToEdit.get(0).getInterior_count());


        }


    }

    /**
     * Locks every input and the save button. The screen stays read-only until the edit
     * confirmation calls EnableEditText.
     */
    private void DisableEditTexts() {
        registration_number.setEnabled(false);
        et_vin.setEnabled(false);
        makespinner.setEnabled(false);
        modelspinner.setEnabled(false);
        treatment_date.setEnabled(false);
        bt_treatment_date.setEnabled(false);
        bt_exterior.setEnabled(false);
        bt_interior.setEnabled(false);
        save.setEnabled(false);
    }


    private void findViews() {

        registration_number = findViewById(R.id.reg_no);
        et_vin = findViewById(R.id.et_vin);
        treatment_date = findViewById(R.id.treatment_date);
        bt_treatment_date = findViewById(R.id.bt_treatment_date);
        bt_interior = findViewById(R.id.bt_interior);
        bt_exterior = findViewById(R.id.bt_exterior);
        exterior_count = findViewById(R.id.exterior_count);
        interior_count = findViewById(R.id.interior_count);
        save = findViewById(R.id.save);
        makespinner.setTitle("Select Make");
        treatment_ll = findViewById(R.id.treatment_ll);
        modelspinner.setTitle("Select Model");

    }


    /**
     * Attaches every user interaction on the form. It runs once from onCreate, after the views are
     * bound.
     */
    private void initOnClicks() {
        // Fires for every make selection, including those caused by setSelection in onCreate and
        // in the vehicle lookup. Each one starts a new model request for the make selected at that
        // moment.
        makespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new PopulateModel().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        treatment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(mmmAddTreatmentOLD.this,
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                // The picker's allowed range runs from one year before now to one second before
                // now, so only past dates within the last year can be chosen.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis() - 1000);
                Calendar calendarprev = Calendar.getInstance();
                calendarprev.setTime(new Date());
                calendarprev.add(Calendar.YEAR, -1);
                dpd.setMaxDate(calendar);
                dpd.setMinDate(calendarprev);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Treatment Date");
                Lib.ChangeLanguageBack2English(thisContext);
                // onDateSet writes the treatment date field only when the dialog carries this tag.
                dpd.show(getFragmentManager(), "Datepickerdialog_td");
                dpd.setCancelable(true);
            }
        });

        // Same picker and range as tapping the date field, opened from the calendar button.
        bt_treatment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(mmmAddTreatmentOLD.this,
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis() - 1000);
                Calendar calendarprev = Calendar.getInstance();
                calendarprev.setTime(new Date());
                calendarprev.add(Calendar.YEAR, -1);
                dpd.setMaxDate(calendar);
                dpd.setMinDate(calendarprev);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Treatment Date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_td");
                dpd.setCancelable(true);
            }
        });


        // Lists only INTERIOR rows from the global interior list, each copied into a
        // TreatmentMaster for the dialog's adapter.
        bt_interior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                registration_number.setFocusable(false);
                final LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.custom_treatment_layout, null);
                final ListView listView = layout.findViewById(R.id.custom_treatment_listview);
                interior_treatment_list = new ArrayList<>();
                for (int i = 0; i < Global.TreatmentInteriorDetailArrayToEdit.size(); i++) {
                    if (Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase("INTERIOR")) {

                        interior_treatment_list.add(new TreatmentMaster(
                                Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_code(),
                                Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_name(),
                                Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_category(),
                                Global.TreatmentInteriorDetailArrayToEdit.get(i).getIs_done()));

                    }
                }

                interior_adapter = new CustomInteriorTreatmentsAdapter(thisContext, interior_treatment_list);
                listView.setAdapter(interior_adapter);
                interior_adapter.notifyDataSetChanged();

                final AlertDialog alertDialogInterior = new AlertDialog.Builder(thisContext)
                        .setTitle("Select Interior treatments")
                        .setPositiveButton("OK", null) //Set to null. We override the onclick
                        .setNegativeButton("Cancel", null)
                        .setView(layout)
                        .show();

                // The positive button exists only after show(), so its handler is attached
                // afterwards. A custom listener keeps the dialog open until this code has counted
                // and then cancelled it.
                alertDialogInterior.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Counts rows whose is_done is exactly "1" across the whole global
                        // interior list. For rows marked "1", "0" and "1" the label shows 2.
                        int count_temp_int = 0;
                        for (int i = 0; i < Global.TreatmentInteriorDetailArrayToEdit.size(); i++) {

                            if (Global.TreatmentInteriorDetailArrayToEdit.get(i).getIs_done().equals("1")) {
                                count_temp_int++;

                            }
                        }
                        alertDialogInterior.cancel();
                        interior_count.setText(String.valueOf(count_temp_int));
                    }
                });
            }
        });

        bt_exterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                registration_number.setFocusable(false);
                LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.custom_treatment_layout, null);
                final ListView listView = layout.findViewById(R.id.custom_treatment_listview);
                // The global exterior list can hold other categories once category buttons have
                // been opened, so only EXTERIOR rows are copied for this dialog.
                exterior_treatment_list = new ArrayList<>();
                System.out.println("GLOBAL DETAIL ARRAY : "+Global.TreatmentExteriorDetailArrayToEdit.size());
                for (int i = 0; i < Global.TreatmentExteriorDetailArrayToEdit.size(); i++) {
                    if (Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase("EXTERIOR")) {
                        exterior_treatment_list.add(new TreatmentMaster(
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_code(),
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_name(),
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category(),
                                Global.TreatmentExteriorDetailArrayToEdit.get(i).getIs_done()));
                    }
                }

                exterior_adapter = new CustomExteriorTreatmentsAdapter(thisContext, exterior_treatment_list, "EXTERIOR");
                listView.setAdapter(exterior_adapter);
                exterior_adapter.notifyDataSetChanged();

                final AlertDialog alertDialogExterior = new AlertDialog.Builder(thisContext)
                        .setTitle("Select Exterior treatments")
                        .setPositiveButton("OK", null) //Set to null. We override the onclick
                        .setNegativeButton("Cancel", null)
                        .setView(layout)
                        .show();

                alertDialogExterior.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int count_temp_ext = 0;
                        for (int i = 0; i < Global.TreatmentExteriorDetailArrayToEdit.size(); i++) {

                            // Counts EXTERIOR rows only, for the same reason: done rows of other
                            // opened categories in this list must not add to the exterior label.
                            if (Global.TreatmentExteriorDetailArrayToEdit.get(i).getIs_done().equals("1")
                                    && Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase("EXTERIOR")) {
                                count_temp_ext++;

                            }
                        }
                        alertDialogExterior.cancel();
                        exterior_count.setText(String.valueOf(count_temp_ext));
                    }
                });
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form shows its message inside CheckValidities, and nothing is built
                // or sent.
                if (CheckValidities()) {

                    String treatTrxDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // The transaction date is today's device date as yyyy-MM-dd, separate from the
                    // treatment date the user picked.
                    treatTrxDate = sdf.format(Calendar.getInstance().getTime());

                    for (int i = 0; i < Global.TreatmentHeaderArrayToEdit.size(); i++) {
                        System.out.println("TREATMANEt Header----- : " + i + i + "---------->" + Global.TreatmentHeaderArrayToEdit.get(i).getRegistration_no());
                    }
                    System.out.println("TREATMANEt EXDETAIL BEFORE----- :" + Global.TreatmentExteriorDetailArrayToEdit.size());
                    System.out.println("TREATMANEt INDETAIL BEFORE----- :" + Global.TreatmentInteriorDetailArrayToEdit.size());
                    // Rebuilt from scratch on every save. It is cleared first so a second tap does
                    // not duplicate rows, exterior rows go in at the front and interior rows
                    // follow, unless an opened interior category already put them among the
                    // exterior rows. With 3 exterior and 2 interior rows the list holds 5, with the
                    // exterior rows at indices 0 to 2.
                    Global.TreatmentDetailArrayToEdit.clear();
                    Global.TreatmentDetailArrayToEdit.addAll(0, Global.TreatmentExteriorDetailArrayToEdit);
                    boolean interiorOpened = false;
                    // For example, an exterior list with 3 EXTERIOR and 2 INTERIOR rows plus an
                    // interior list of 2 rows yields 5 detail rows, not 7.
                    for (int i = 0; i < Global.TreatmentExteriorDetailArrayToEdit.size(); i++) {
                        if (Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase("INTERIOR"))
                            interiorOpened = true;
                    }
                    if (!interiorOpened)
                        Global.TreatmentDetailArrayToEdit.addAll(Global.TreatmentInteriorDetailArrayToEdit);
                    System.out.println("TREATMANEt DETAIL AFTER----- :" + Global.TreatmentDetailArrayToEdit.size());

                    // INSERT builds a one-row header with blank job and customer codes. The user
                    // id, department (default "Service") and dealership code come from
                    // preferences. Both spinners must have a selection.
                    if (mode.equalsIgnoreCase("INSERT")) {
                        Global.TreatmentHeaderArrayToEdit = new ArrayList<>();
                        Global.TreatmentHeaderArrayToEdit.clear();
                        Global.TreatmentHeaderArrayToEdit.add(new TreatmentHeader(
                                        treatment_date.getText().toString(),
                                        Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", ""),
                                        Lib.GetPref(thisContext, "DEPARTMENT", "Service"),
                                        registration_number.getText().toString(),
                                        et_vin.getText().toString(),
                                        makespinner.getSelectedItem().toString(),
                                        modelspinner.getSelectedItem().toString(),
                                        "", "", "", "", "", treatTrxDate,
                                        Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""), "", "", "", ""
                                )
                        );
                    } else if (mode.equalsIgnoreCase("UPDATE")) {
                        // UPDATE replaces header 0 in place and, unlike INSERT, carries job_code
                        // and Global.treatment_customer_code, so the list must already hold a
                        // header.
                        Global.TreatmentHeaderArrayToEdit.set(0, new TreatmentHeader(
                                        treatment_date.getText().toString(),
                                        Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", ""),
                                        Lib.GetPref(thisContext, "DEPARTMENT", "Service"),
                                        registration_number.getText().toString(),
                                        et_vin.getText().toString(),
                                        makespinner.getSelectedItem().toString(),
                                        modelspinner.getSelectedItem().toString(),
                                        "", "", "", job_code, Global.treatment_customer_code, treatTrxDate,
                                        Lib.GetPref(thisContext, "DEALERSHIP_CODE", ""), "", "", "", ""
                                )
                        );
                    }


                    // Whole lists are serialized, so the header JSON is an array holding one
                    // object and the detail JSON an array of every merged row.
                    TreatmentHeaderJson = new Gson().toJson(Global.TreatmentHeaderArrayToEdit);
                    TreatmentDetailJson = new Gson().toJson(Global.TreatmentDetailArrayToEdit);

                    // Started only after both JSON fields are set, because the task reads them on
                    // its worker thread.
                    new TreatmentInsertBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Each time the registration field loses focus, a new vehicle lookup starts for its
        // current text.
        registration_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Lib.Debug("On focus fired");
                System.out.println("has FOCUSSS ? " + hasFocus);
                if (!hasFocus) {
                    new ValidateVehicle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }


        });
    }

    private void search_Interior_Treatments(String newText, ListView listView) {
        int myLength = newText.length();
        interior_treatment_list.clear();
        for (int i = 0; i < Global.TreatmentInteriorDetailArrayToEdit.size(); i++) {
            String treatname = Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_name().toString().toLowerCase() +
                    Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_code().toString().toLowerCase();
            myLength = treatname.length();
            String yourIsmyname = treatname.substring(0, myLength);
            myLength = treatname.substring(0, myLength).length();

            if (yourIsmyname.substring(0, myLength).contains(newText.toLowerCase())) {
                interior_treatment_list.add(new TreatmentMaster(
                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_code(),
                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_name(),
                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getTreatment_category(),
                        Global.TreatmentInteriorDetailArrayToEdit.get(i).getIs_done()));

            }

        }

        listView.setAdapter(interior_adapter = new CustomInteriorTreatmentsAdapter(thisContext, interior_treatment_list));
        interior_adapter.notifyDataSetChanged();
    }

    private void search_Exterior_Treatments(String newText, ListView listView) {
        int myLength = newText.length();
        exterior_treatment_list.clear();
        for (int i = 0; i < Global.TreatmentExteriorDetailArrayToEdit.size(); i++) {
            String treatname = Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_name().toString().toLowerCase() +
                    Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_code().toString().toLowerCase();
            myLength = treatname.length();
        }

        listView.setAdapter(exterior_adapter);
        exterior_adapter.notifyDataSetChanged();

    }


    /**
     * Checks the fields in a fixed order: registration number, VIN, make, model, date, then
     * connectivity. The first failure shows its message and returns false.
     */
    private boolean CheckValidities() {
        // getSelectedItem on either spinner requires an item to be selected.
        st_reg_no = registration_number.getText().toString();
        st_vin = et_vin.getText().toString();
        st_make = makespinner.getSelectedItem().toString();
        st_model = modelspinner.getSelectedItem().toString();
        st_treatment_date = treatment_date.getText().toString();

        if (st_reg_no.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            registration_number.setError(getString(R.string.registration_no_required));
            Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
            registration_number.requestFocus();
            return (false);
        } else {
            registration_number.setError(null);
        }
        // The VIN is optional, but a non-empty VIN must be exactly 17 characters. A 16-character
        // VIN is rejected with a toast.
        if (!st_vin.equals("")) {
            if (st_vin.length() != 17) {
                Lib.ChangeLanguageto(thisContext);
                Lib.PutToast(thisContext, getString(R.string.VIN_not_17characters));
                Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
                return (false);
            }
        }

        if (st_make.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, "Enter Make");
            Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
            makespinner.requestFocus();
            return (false);
        }

        if (st_model.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, "Enter Model");
            Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
            modelspinner.requestFocus();
            return (false);
        }
        if (st_treatment_date.equals("")) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, "Enter Treatment date");
            Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
            return (false);
        }
        // Connectivity is checked last, so field errors are still reported while offline.
        if (!Lib.isInternetAvailable(thisContext)) {
            Lib.ChangeLanguageto(thisContext);
            Lib.PutToast(thisContext, getString(R.string.please_enable_internet_connection));
            Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
            return (false);
        }
        return true;
    }


    /**
     * Downloads the treatment listing for job_code. The result must be a JSON array of objects
     * with treatment_category, treatment_code, treatment_name and is_done. From it the task fills
     * the global interior list and master_list, then builds the category rows.
     */
    class GetAllListing extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Sent even when job_code is empty, as it is on an insert launched without a JOB_CODE
            // extra.
            String urlp = Lib.BASE_URL + "efapi/efm_get_all3m_treatment_listing.php?" +
                    "job_code=" + job_code;

            Lib.Debug(" PROCESS STARTED URL=" + urlp);
            String result = Lib.PerformGetCallV2(urlp);
            Lib.Debug("PROCESS ENDED Resulttt=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            try {

                // Fresh lists replace the global ones, so rows from an earlier screen never mix
                // with this listing.
                Global.TreatmentInteriorDetailArrayToEdit = new ArrayList<TreatmentDetail>();
                Global.TreatmentExteriorDetailArrayToEdit = new ArrayList<TreatmentDetail>();
                master_list.clear();
                master_list_temp.clear();
                JSONArray jsonArray = new JSONArray(result);
                Global.TreatmentExteriorDetailArrayToEdit.clear();
                Global.TreatmentInteriorDetailArrayToEdit.clear();
                // Distinct categories in first-seen order; for EXTERIOR, INTERIOR, EXTERIOR,
                // WHEELS it becomes [EXTERIOR, INTERIOR, WHEELS]. contains compares
                // case-sensitively, while later matching uses equalsIgnoreCase.
                ArrayList<String> filterdata = new ArrayList<>();


                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        if (filterdata.size() == 0) {
                            filterdata.add(jsonArray.getJSONObject(i).get("treatment_category").toString());
                        } else {
                            if (!filterdata.contains(jsonArray.getJSONObject(i).get("treatment_category").toString()))
                                filterdata.add(jsonArray.getJSONObject(i).get("treatment_category").toString());
                        }

                        // Only INTERIOR rows are loaded into a global list here; rows of other
                        // categories reach the global exterior list only when their category
                        // button is clicked.
                        if (jsonArray.getJSONObject(i).get("treatment_category").toString().equalsIgnoreCase("INTERIOR")) {

                            Global.TreatmentInteriorDetailArrayToEdit.add(new TreatmentDetail
                                    (
                                            Lib.GetPref(thisContext, "KEY_USER_ID", ""),
                                            job_code,
                                            jsonArray.getJSONObject(i).get("treatment_code").toString(),
                                            jsonArray.getJSONObject(i).get("treatment_name").toString(),
                                            jsonArray.getJSONObject(i).get("is_done").toString(),
                                            jsonArray.getJSONObject(i).get("treatment_category").toString()
                                    )
                            );
                        }

                    }

                    // For each category it scans the whole JSON array again, so master_list index
                    // k always corresponds to filterdata index k, which the click handler relies
                    // on.
                    for (int k = 0; k < filterdata.size(); k++) {

                        ArrayList<TreatmentDetail> treatmentDetails = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            if (jsonArray.getJSONObject(i).get("treatment_category").toString().equalsIgnoreCase(filterdata.get(k))) {

                                treatmentDetails.add(
                                        new TreatmentDetail
                                                (
                                                        Lib.GetPref(thisContext, "KEY_USER_ID", ""),
                                                        job_code,
                                                        jsonArray.getJSONObject(i).get("treatment_code").toString(),
                                                        jsonArray.getJSONObject(i).get("treatment_name").toString(),
                                                        jsonArray.getJSONObject(i).get("is_done").toString(),
                                                        jsonArray.getJSONObject(i).get("treatment_category").toString()
                                                )
                                );
                            }

                        }

                        // The same Treatment object goes into both static lists.
                        Treatment data = new Treatment(filterdata.get(k), treatmentDetails);
                        master_list.add(data);
                        master_list_temp.add(data);
                    }
                    if (!Global.TreatmentInteriorDetailArrayToEdit.isEmpty())
                        System.out.println("LISTINGGGGGGG : ====" + Global.TreatmentInteriorDetailArrayToEdit.get(0).getTreatment_code());
                }

                Lib.LoadStop(thisContext);

                // one row per treatment category: a button opening its treatments and a count label
                for (int i = 0; i < filterdata.size(); i++) {
                    LinearLayout.LayoutParams layoutParamssub = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamssub.gravity = Gravity.CENTER;
                    ll_sub_line = new LinearLayout(thisContext);
                    ll_sub_line.setLayoutParams(layoutParamssub);
                    ll_sub_line.setOrientation(LinearLayout.HORIZONTAL);
                    ll_sub_line.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams temp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    temp1.weight = 0.7f;
                    temp1.setMargins(5, 5, 5, 5);


                    LinearLayout.LayoutParams temp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    temp2.weight = 0.2f;
                    temp2.setMargins(5, 0, 0, 0);


                    // Each category row gets a wide button (weight 0.7) and a narrow count label
                    // (weight 0.2).
                    final Button treatmentbutton = new Button(thisContext);
                    treatmentbutton.setText(filterdata.get(i).toString());
                    treatmentbutton.setTextColor(Color.BLACK);
                    treatmentbutton.setPadding(5, 5, 5, 10);
                    treatmentbutton.setId(R.id.carcondition_desc);
                    treatmentbutton.setTextColor(getResources().getColor(R.color.white));
                    treatmentbutton.setBackgroundColor(getResources().getColor(R.color.theme));
                    treatmentbutton.setBackground(getResources().getDrawable(R.drawable.btn_round));
                    treatmentbutton.setLayoutParams(temp1);

                    final TextView treatment_count = new TextView(thisContext);
                    // Starts at 0 whatever is_done the server sent, until the dialog's OK
                    // recounts.
                    treatment_count.setText("0");
                    treatment_count.setTextColor(Color.BLACK);
                    treatment_count.setGravity(Gravity.CENTER);
                    treatment_count.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                    treatment_count.setTextSize(15);
                    treatment_count.setPadding(5, 5, 5, 5);

                    treatment_count.setLayoutParams(temp2);
                    ll_sub_line.addView(treatmentbutton);
                    ll_sub_line.addView(treatment_count);
                    treatment_ll.addView(ll_sub_line);

                    // Captures this load's jsonArray and filterdata, so each button keeps working
                    // from the listing it was built from.
                    treatmentbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            registration_number.setFocusable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            final View layout = inflater.inflate(R.layout.custom_treatment_layout, null);
                            final ListView listView = layout.findViewById(R.id.custom_treatment_listview);
                            System.out.println("YAV BUTTON  : " +  treatmentbutton.getText().toString());
                            exterior_treatment_list = new ArrayList<>();
                            // On every click the clicked category's rows in the global exterior
                            // list are replaced with fresh ones, so it holds every opened
                            // category. The save handler merges whatever it holds at that
                            // moment with the interior rows.
                            for (int r = Global.TreatmentExteriorDetailArrayToEdit.size() - 1; r >= 0; r--) {
                                if (Global.TreatmentExteriorDetailArrayToEdit.get(r).getTreatment_category().equalsIgnoreCase(treatmentbutton.getText().toString()))
                                    Global.TreatmentExteriorDetailArrayToEdit.remove(r);
                            }
                            // Each JSON row is parsed in its own try, so a row that fails is
                            // printed and skipped without stopping the others. The rebuilt rows
                            // take their is_done values from the loaded JSON.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    if (jsonArray.getJSONObject(i).get("treatment_category").toString().equalsIgnoreCase(treatmentbutton.getText().toString())) {
                                        try {
                                            Global.TreatmentExteriorDetailArrayToEdit.add(new TreatmentDetail
                                                    (
                                                            Lib.GetPref(thisContext, "KEY_USER_ID", ""),
                                                            job_code,
                                                            jsonArray.getJSONObject(i).get("treatment_code").toString(),
                                                            jsonArray.getJSONObject(i).get("treatment_name").toString(),
                                                            jsonArray.getJSONObject(i).get("is_done").toString(),
                                                            jsonArray.getJSONObject(i).get("treatment_category").toString()
                                                    ));


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Only the master_list entry whose category equals the button text
                            // adds rows. With [EXTERIOR, INTERIOR] and INTERIOR clicked, only
                            // index 1's details reach the adapter.
                            for (int i = 0; i < filterdata.size(); i++) {
                                for (int j = 0; j < master_list.get(i).getTreatmentDetailsCount(); j++) {
                                    if (filterdata.get(i).equalsIgnoreCase(treatmentbutton.getText().toString())) {
                                        exterior_treatment_list.add(new TreatmentMaster(
                                                master_list.get(i).getTreatmentDetails(j).getTreatment_code(),
                                                master_list.get(i).getTreatmentDetails(j).getTreatment_name(),
                                                master_list.get(i).getTreatmentDetails(j).getTreatment_category(),
                                                master_list.get(i).getTreatmentDetails(j).getIs_done()));
                                    }
                                }
                            }
                            System.out.println("SIZE OF ARRAY LIST : "+ exterior_treatment_list.size());
                            // The adapter is given the category name, the same way the exterior
                            // button passes "EXTERIOR".
                            exterior_adapter = new CustomExteriorTreatmentsAdapter(thisContext, exterior_treatment_list,treatmentbutton.getText().toString());
                            listView.setAdapter(exterior_adapter);
                            exterior_adapter.notifyDataSetChanged();


                            final AlertDialog alertDialogExterior = new AlertDialog.Builder(thisContext)
                                    .setTitle("Select " + treatmentbutton.getText().toString() + " treatments")
                                    .setPositiveButton("OK", null) //Set to null. We override the onclick
                                    .setNegativeButton("Cancel", null)
                                    .setView(layout)
                                    .show();

                            alertDialogExterior.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int count_temp_ext = 0;
                                    // Counts done rows of the clicked category only. With 2
                                    // EXTERIOR and 1 WHEELS row done, OK on WHEELS shows 1.
                                    for (int i = 0; i < Global.TreatmentExteriorDetailArrayToEdit.size(); i++) {

                                        if (Global.TreatmentExteriorDetailArrayToEdit.get(i).getIs_done().equals("1")
                                                && Global.TreatmentExteriorDetailArrayToEdit.get(i).getTreatment_category().equalsIgnoreCase(treatmentbutton.getText().toString())) {
                                            count_temp_ext++;

                                        }
                                    }
                                    alertDialogExterior.cancel();
                                    treatment_count.setText(String.valueOf(count_temp_ext));
                                }
                            });
                        }
                    });
                }
            } catch (final Exception e) {
                // Any parse or key failure shows this message and stops the loader; category rows
                // added before the failure stay on screen.
                Lib.SnackError(thisContext, "Bombed:" + e);
                e.printStackTrace();
                Lib.LoadStop(thisContext);

            }
            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");
        }
    }

    /**
     * Posts the mode, header JSON and detail JSON. The activity finishes once the server replies
     * SUCCESS.
     */
    class TreatmentInsertBackground extends AsyncTask<Void, Integer, String> {
        String localuserid, localorgid, localpassword;

        @Override
        protected void onPreExecute() {
            // Shows the loader for the duration of the post; onPostExecute stops it before reading
            // the reply.
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

            Lib.ChangeLanguageto(thisContext);
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = Lib.BASE_URL + "efapi/efm_3m_custom_insert_treatment.php";
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // Sends the mode, both JSON strings and the org_id preference as business_login_id.
            postDataParams.put("mode", mode);
            postDataParams.put("treatment_header_rows_json", TreatmentHeaderJson);
            System.out.println("JOB HEADER JSON : "+TreatmentHeaderJson);
            System.out.println("JOB DETAIL JSON : "+TreatmentDetailJson);
            postDataParams.put("treatment_detail_rows_json", TreatmentDetailJson);

            postDataParams.put("business_login_id", Lib.GetPref(thisContext, "org_id", ""));
            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postDataParams.toString());
            String result = Lib.PerformPostCall(url, postDataParams);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("Result =======" + result);
            try {
                // A reply that is not a JSON object lands in the catch block, shows an error and
                // keeps the activity open.
                JSONObject json = new JSONObject(result);
                // optString returns "" for a missing key, so a reply without a result field is
                // treated as a failure.
                if (!json.optString("result").equalsIgnoreCase("SUCCESS")) {
                    Lib.SnackError(thisContext, "Treatment save failed : " + json.optString("errormessage"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Lib.SnackError(thisContext, "Bombed:" + e);
                return;
            }

            // Reached only when the server reports SUCCESS.
            finish();


        }
    }

    /**
     * Looks up the registration number on the server. On a result of "ok" it selects the returned
     * make and model in the spinners.
     */
    class ValidateVehicle extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Uri.encode escapes spaces and other reserved characters in the registration number
            // before it goes into the query string.
            String urlp = Lib.BASE_URL + "efapi/efm_3m_validate_vehicle_number.php?" +
                    "registration_number=" + Uri.encode(registration_number.getText().toString());

            Lib.Debug(" PROCESS STARTED URL=" + urlp);
            String result = Lib.PerformGetCallV2(urlp);
            Lib.Debug("PROCESS ENDED Resulttt=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            try {

                JSONObject jsonArray = new JSONObject(result);
                // Any result other than "ok" leaves make and model as they are.
                if (jsonArray.get("result").toString().equalsIgnoreCase("ok")) {
                    int sPos = Lib.al_listofcarmekes.indexOf(jsonArray.getString("make"));
                    int sPosModel = Lib.al_listofcarodel.indexOf(jsonArray.getString("model"));
                    // Only a known make that differs from the current one triggers a model reload,
                    // so only then is the model parked in pendingModel. With the same make, the
                    // direct model selection below is the one that sticks.
                    if (sPos >= 0 && sPos != makespinner.getSelectedItemPosition())
                        pendingModel = jsonArray.getString("model");
                    makespinner.setSelection(sPos);
                    modelspinner.setSelection(sPosModel);
                }


            } catch (JSONException e) {
                e.printStackTrace();

            }
            Lib.Debug("Calling TreatmentDetailBackgroundPopulate in background now ");
        }
    }


    /**
     * Fetches the models for the selected make and dealership, replaces the shared model list and
     * reinstalls the model adapter.
     */
    class PopulateModel extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The make is URL-encoded; dealership_code is appended as given.
            String urlp = Lib.BASE_URL + "efapi/efm_3m_populate_model.php?" +
                    "make=" + Uri.encode(makespinner.getSelectedItem().toString()) +
                    "&dealership_code=" + dealership_code;

            Lib.Debug(" PROCESS STARTED URL=" + urlp);
            String result = Lib.PerformGetCallV2(urlp);
            Lib.Debug("PROCESS ENDED Resulttt=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            // A null reply leaves the current model list and selection untouched.
            if (result != null) {

                try {

                    JSONArray jsonArray = new JSONArray(result);
                    System.out.println("RESULTANT MODEL BEFORE : " + Lib.al_listofcarodel);
                    // Clearing in place matters because the same list object is shared through
                    // Lib; a new adapter is set afterwards in both branches.
                    Lib.al_listofcarodel.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("RESULTANT ARRAY : " + jsonArray.get(i).toString());
                        Lib.al_listofcarodel.add(jsonArray.get(i).toString());

                    }
                    // INSERT keeps the adapter's default selection unless a looked-up model is
                    // pending. Every other mode reselects the looked-up model, or else the model
                    // of the header being edited, which requires that header to exist.
                    if (mode.equalsIgnoreCase("INSERT")) {
                        ArrayAdapter<String> getAllListingsModels = new ArrayAdapter<String>(mmmAddTreatmentOLD.this, android.R.layout.simple_list_item_1, Lib.al_listofcarodel);
                        modelspinner.setAdapter(getAllListingsModels);
                        if (pendingModel != null && Lib.al_listofcarodel.contains(pendingModel))
                            modelspinner.setSelection(Lib.al_listofcarodel.indexOf(pendingModel));
                        pendingModel = null;
                    } else {
                        ArrayAdapter<String> getAllListingsModels = new ArrayAdapter<String>(mmmAddTreatmentOLD.this, android.R.layout.simple_list_item_1, Lib.al_listofcarodel);
                        System.out.println("ADAP MODELS : " + Lib.al_listofcarodel);
                        modelspinner.setAdapter(getAllListingsModels);
                        // With no pending model in UPDATE mode, the header's model is looked up.
                        // indexOf gives -1 when that model is not among those returned.
                        int sPosModel = Lib.al_listofcarodel.indexOf(pendingModel != null ? pendingModel : Global.TreatmentHeaderArrayToEdit.get(0).getModel());
                        pendingModel = null;
                        modelspinner.setSelection(sPosModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            Lib.Debug("Calling TreatmentModelBackgroundPopulate in background now ");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_creation, menu);
        // Item 0 is hidden in every mode, and item 1 is hidden as well unless the screen opened in
        // UPDATE mode. The menu must therefore hold at least two items.
        if (hideEdit) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(1).setVisible(false);
            }
            menu.getItem(0).setVisible(false);
        }
        menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // After confirmation the edit item disappears, every field and the save button are
            // enabled, and focus moves to the registration number.
            case R.id.mEdit:
                editClicked = true;
                Lib.ChangeLanguageto(thisContext);
                SweetAlertDialog sweet = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.edit)).
                        setContentText(getString(R.string.do_you_want_toedit_this_treatment)).
                        setConfirmText("Yes").
                        setCancelText("No").
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                item.setVisible(false);
                                EnableEditText();
                                registration_number.requestFocus();
                                sDialog.cancel();

                            }
                        }).
                        setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });

                sweet.show();
                Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
                return true;


            // The up button asks for confirmation; only yes finishes the activity, and no just
            // dismisses the dialog.
            case android.R.id.home:
                Lib.ChangeLanguageto(thisContext);
                SweetAlertDialog sweeta = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.cancel) + "!?").
                        setContentText(getString(R.string.doyou_want_to_cancel)).
                        setConfirmText(getString(R.string.yes)).
                        setCancelText(getString(R.string.no)).
                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                finish();
                            }
                        }).
                        setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                sweeta.show();
                Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes DisableEditTexts for the same set of views.
     */
    private void EnableEditText() {
        registration_number.setEnabled(true);
        et_vin.setEnabled(true);
        makespinner.setEnabled(true);
        modelspinner.setEnabled(true);
        treatment_date.setEnabled(true);
        bt_treatment_date.setEnabled(true);
        bt_exterior.setEnabled(true);
        bt_interior.setEnabled(true);
        save.setEnabled(true);
    }

    /**
     * The default back behaviour is not called, so the screen closes only when the user confirms.
     */
    @Override
    public void onBackPressed() {
        Lib.ChangeLanguageto(thisContext);
        SweetAlertDialog sweet = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE).
                setTitleText(getString(R.string.cancel)).
                setContentText(getString(R.string.doyou_want_to_cancel)).
                setConfirmText(getString(R.string.yes)).
                setCancelText(getString(R.string.no)).
                setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                }).
                setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        sweet.show();
        Lib.ChangeLanguageBack2English(thisContext);    // Putting back the flow to English base
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String monthString = "", dateString = "";
        registration_number.setFocusableInTouchMode(true);
        // The picker delivers a zero-based month, so it is shifted to 1–12 before indexing the
        // months table with monthOfYear - 1.
        monthOfYear = monthOfYear + 1;
        int nextYear = year + 1;
        Calendar cal = Calendar.getInstance();
        Calendar calDate = Calendar.getInstance();
        cal.set(year, monthOfYear - 1, dayOfMonth);
        System.out.println("Calendar Previous " + cal);
        cal.add(Calendar.DATE, -1);
        System.out.println("Calendar Previous after " + cal);
        calDate.add(Calendar.DATE, 1);
        Date date = calDate.getTime();
        String day = (String) DateFormat.format("dd", date);
        String monthString1 = (String) DateFormat.format("MM", date);
        Calendar currentClendar = Calendar.getInstance();
        currentClendar.set(year, monthOfYear - 1, dayOfMonth);
        currentClendar.add(Calendar.DATE, -1);
        Date currentCalendar = cal.getTime();
        System.out.println("Calendar Next day calprev " + currentCalendar);
        String currentday = (String) DateFormat.format("dd", currentCalendar);
        System.out.println("Calendar Next day " + currentday);
        String currentmonth = (String) DateFormat.format("MM", currentCalendar);
        System.out.println("Calendar Next month " + currentmonth);
        String monthstri = "01,02,03,04,05,06,07,08,09,10,11,12";
        String[] months = monthstri.split(",");

        // Builds yyyy-MM-dd: the table gives a two-digit month and single-digit days get a leading
        // zero, so monthOfYear 3 and day 7 give year followed by "-03-07".
        if (dayOfMonth < 10) {
            dateString = year + "-" + months[monthOfYear - 1] + "-0" + dayOfMonth;
        } else {
            dateString = year + "-" + months[monthOfYear - 1] + "-" + dayOfMonth;
        }
        if (Integer.parseInt(currentday) < 10) {
            if (monthOfYear == 1 && Integer.parseInt(currentday) == 31) {
                String currentdate = currentday + "-" + months[Integer.parseInt(currentmonth) - 1] + "-" + (nextYear - 1);
                System.out.println("Calendar Next Date " + currentdate);
            } else {
                String currentdate = currentday + "-" + months[Integer.parseInt(currentmonth) - 1] + "-" + nextYear;
                System.out.println("Calendar Next Date " + currentdate);
            }
        } else {
            if (monthOfYear == 1 && Integer.parseInt(currentday) == 31) {
                String currentdate = currentday + "-" + months[Integer.parseInt(currentmonth) - 1] + "-" + (nextYear - 1);
                System.out.println("Calendar Next Date " + currentdate);
            } else {
                String currentdate = currentday + "-" + months[Integer.parseInt(currentmonth) - 1] + "-" + nextYear;
                System.out.println("Calendar Next Date " + currentdate);
            }
        }

        if (Integer.parseInt(day) < 10) {
            monthString = months[Integer.parseInt(monthString1) - 1];
        } else {
            monthString = months[Integer.parseInt(monthString1) - 1];
        }

        // Both pickers use this tag, so either one fills the treatment date field and makes the
        // registration field focusable again.
        if (view.getTag().equals("Datepickerdialog_td")) {
            treatment_date.setText(dateString);
            registration_number.setFocusable(true);
        }
    }

}
