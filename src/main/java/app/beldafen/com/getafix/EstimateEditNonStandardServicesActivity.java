/*
 * Lets the user view and edit the extra parts and labour lines of the estimate whose car
 * registration number appears in the title. onCreate loads the rows of the carnonstandard_temp
 * table into NonStandardServicesAddInfos, which backs the list view. A long press deletes a row,
 * and the two floating buttons open a parts or a labour dialog that append new rows after tax
 * checks and, for parts, a stock check. Both dialogs store their widgets in the same activity
 * fields, so search, barcode and stock callbacks write into whichever dialog was opened last.
 * GetPartList fills static lists in PartsListViewAdapter from a server search for the user to pick
 * from, and StockCheck fetches online stock into the shared available_stock field. The table is
 * written only by PopulateArray2Table, which the back key and the close menu item call before
 * finishing.
 */
package app.beldafen.com.getafix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Adapters.NonStandardCustomListAdapter;
import app.beldafen.com.getafix.Adapters.PartsListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.IntentIntegrator;
import app.beldafen.com.getafix.Common.IntentResult;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.NonStandardServicesAddInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.textfield.TextInputLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateEditNonStandardServicesActivity extends AppCompatActivity {

    /**
     * Rows shown in the list. generateData creates this list from the table, the add buttons of
     * both dialogs append to it, a confirmed long press removes from it, and PopulateArray2Table
     * writes all of it back. The adapter is built on this list, so every change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<NonStandardServicesAddInfo> NonStandardServicesAddInfos;
    /**
     * List adapter over NonStandardServicesAddInfos. Inside SpareAddButton and LabourAddButton a
     * local spinner adapter has the same name, which is why the add handlers reach this field
     * through the outer-class prefix.
     */
    NonStandardCustomListAdapter adapter;
    /**
     * These widget fields point at the dialog opened most recently, because SpareAddButton and
     * LabourAddButton both reassign them. Handlers that run later, such as the GetPartList pick,
     * the StockCheck result and onActivityResult, therefore fill in that last dialog.
     */
    EditText et_service;
    EditText et_partno;
    EditText et_qty;
    EditText et_unitprice;
    EditText et_amount;
    /**
     * Bound only by the parts dialog. StockCheck.onPostExecute writes the fetched stock into it
     * and marks it with an error when the stock is short.
     */
    EditText et_stock;
    /**
     * Last stock string that StockCheck.doInBackground read from the server. It starts as null,
     * and it keeps its previous value when a response is empty or fails to parse, so a later check
     * can see an older lookup's number.
     */
    String available_stock;
    Spinner sp_status, sp_employee, sp_tax_percentage;
    LinearLayout status, assign;
    FloatingActionsMenu menuMultipleActions;
    FloatingActionButton addlabour, addspare, addgeneral;
    /**
     * Set to 1 when the parts stock decision lets a part through and to 0 when it refuses one. In
     * the shown code it is only printed.
     */
    int stock_flag;
    private EditText et_cgst, et_sgst, et_igst, et_hsn_code;
    TextInputLayout textInputLayoutServiceDesc;
    boolean flag = true;
    /**
     * Business control flag. With "YES", both dialogs disable the description field and the add
     * buttons also require a part number.
     */
    String service_desc_readOnly = "";

    Button bt_process_igst;
    Context thisContext;
    /**
     * Business setting. With "NO", both add buttons refuse a line whose tax total is zero or whose
     * three tax fields are all empty.
     */
    String is_allow_zero_tax ="";
    /**
     * Cluster id from preferences. Two specific values switch the title, the hints and the price
     * and tax fields into a product and treatment mode.
     */
    String cluster_id ="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // The language is switched before setContentView and setTitle and switched back right
        // after, so only the layout and the title text are read under the chosen language.
        Lib.ChangeLanguageto(thisContext);
        setContentView(R.layout.nonstandard_estimate_service);
        setTitle(getString(R.string.additional_parts_and_labour) + " [ " + Global.EstimateCarRegistrationNo + " ]");
        Lib.ChangeLanguageBack2English(thisContext);
        // Read once here. The dialogs and the GetPartList pick compare this copy against the same
        // two cluster values that onCreate checks below.
        cluster_id = Lib.GetPref(thisContext,"cluster_id","");
        System.out.println("CLUSTER IDDDD : "+cluster_id);
        // Read once when the activity starts, so changes to these settings only take effect on the
        // next launch of this screen.
        service_desc_readOnly =  DDL.GetBusinessControlFlag(thisContext,"is_allow_job_detail_readonly");
        is_allow_zero_tax = DDL.GetBusinessSettings(thisContext,"is_allow_zero_tax");

        // generateData must run before any handler can fire, because it is also what assigns
        // NonStandardServicesAddInfos, the list every handler below reads or changes.
        adapter = new NonStandardCustomListAdapter(this, generateData());
        ListView listView = (ListView) findViewById(R.id.listview);
        menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        addspare = (FloatingActionButton) findViewById(R.id.addspare);
        addlabour = (FloatingActionButton) findViewById(R.id.addlabour);
        // Reads the same preference as cluster_id. With one of the two special clusters, the title
        // and both button labels switch to product and treatment wording.
        String cluster = Lib.GetPref(thisContext,"cluster_id","");
        if (cluster.equalsIgnoreCase("3MSERVICES") || cluster.equalsIgnoreCase("WUERTH")){
            setTitle("Detailing and Non Detailing");
            addspare.setTitle("Add Products");
            addlabour.setTitle("Add Treatments");
        }

        listView.setAdapter(adapter);
        // The floating buttons only open dialogs. Nothing is added to the list until the add
        // button inside a dialog passes its checks.
        addlabour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabourAddButton();
            }
        });
        addspare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpareAddButton();
            }
        });
        Lib.Debug("Global.EstimateEditMode" + Global.EstimateEditMode);
        Lib.Debug("Global.CarServiceCalledFrom" + Global.CarServiceCalledFrom);
        listView.setEnabled(true);
        // Long press asks before deleting. The position arg2 is captured when the prompt opens,
        // and the same index is removed if the user confirms.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View arg1, final int arg2, long arg3) {
                // The name is read before removal so the confirmation text and the "deleted"
                // message can still show it once the row is gone.
                final String about_to_delete = NonStandardServicesAddInfos.get(arg2).getServiceName();
                SweetAlertDialog dialog1 = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.delete))
                        .setContentText(getString(R.string.would_you_delete) + about_to_delete)
                        .setConfirmText(getString(R.string.yes_delete))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Removing from the backing list and then notifying the adapter
                                // refreshes the view. The table is not changed until
                                // PopulateArray2Table runs on leaving the screen.
                                NonStandardServicesAddInfos.remove(arg2);
                                adapter.notifyDataSetChanged();
                                sDialog.dismissWithAnimation();
                                SweetAlertDialog dialog = new SweetAlertDialog(thisContext);
                                dialog.setTitleText(about_to_delete + getString(R.string.deleted)).show();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        });
                dialog1.show();
                // Returning false leaves the long press unconsumed for the list view.
                return false;
            }
        });

    }

    /**
     * Builds and shows the parts dialog. It rebinds every shared widget field to this dialog and
     * sets field states from the cluster, the tax setting and the customization id. It then wires
     * the live amount and tax watchers and the search, barcode and multiply buttons. On add it
     * runs the description and tax checks, then a StockCheck whose result decides whether
     * saveParts appends a PARTS row.
     */
    private void SpareAddButton() {
        final Dialog dialog = new Dialog(thisContext);
        //Language based Changes
        Lib.ChangeLanguageto(thisContext);
        dialog.setContentView(R.layout.dialog_add_spare);
        dialog.setTitle(R.string.spare_parts_labour);
        Lib.ChangeLanguageBack2English(thisContext);
        // With cancelling turned off, the back key does not close the dialog. Only the cancel
        // button, a successful save or the stock warning choices dismiss it.
        dialog.setCancelable(false);
            et_service = (EditText) dialog.findViewById(R.id.et_service);
            et_partno = (EditText) dialog.findViewById(R.id.et_partno);
            et_qty = (EditText) dialog.findViewById(R.id.et_qty);
            et_stock = (EditText) dialog.findViewById(R.id.et_stock);
            // In the two special clusters the description cannot be typed. It is filled only by a
            // search pick or a barcode match.
            if (cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH")){
                et_partno.setHint("Product no / Desc");
                et_service.setEnabled(false);
            }else {
                et_partno.setHint(R.string.part_no_desc);
            }

            if (service_desc_readOnly.equalsIgnoreCase("YES")){
                et_service.setEnabled(false);
            }

            textInputLayoutServiceDesc = (TextInputLayout) dialog.findViewById(R.id.ip_fullname);
            sp_status = (Spinner) dialog.findViewById(R.id.sp_status);
            sp_employee = (Spinner) dialog.findViewById(R.id.sp_assignedto);
            et_unitprice = (EditText) dialog.findViewById(R.id.et_unitprice);
            sp_tax_percentage = (Spinner) dialog.findViewById(R.id.sp_tax_percentage);
            status = (LinearLayout) dialog.findViewById(R.id.status);
            assign = (LinearLayout) dialog.findViewById(R.id.assign);
            et_cgst = (EditText) dialog.findViewById(R.id.et_cgst);
            et_sgst = (EditText) dialog.findViewById(R.id.et_sgst);
            et_igst = (EditText) dialog.findViewById(R.id.et_igst);
            et_hsn_code = (EditText) dialog.findViewById(R.id.et_hsn_code);
            // sgst is not edited directly because the cgst watcher mirrors cgst into it. igst is
            // set only by the process button. The amount is computed as quantity times unit price,
            // so it is disabled as well.
            et_sgst.setEnabled(false);
            et_igst.setEnabled(false);
            et_amount = (EditText) dialog.findViewById(R.id.et_amount);
            et_amount.setEnabled(false);


            // With tax turned off the fields are only hidden. They keep their text, and the add
            // button still sums them for its tax checks.
            String configuration = DDL.GetIsTaxEnabled(thisContext);
            if (configuration.equalsIgnoreCase("NO")) {
                et_cgst.setVisibility(View.GONE);
                et_sgst.setVisibility(View.GONE);
                et_igst.setVisibility(View.GONE);
                et_hsn_code.setVisibility(View.GONE);
            }


            // For this customization id, these fields take neither focus nor clicks, so only code
            // such as a search pick or a watcher can change their text.
            if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("OLAFLEET")) {
                et_service.setFocusableInTouchMode(false);
                et_service.setFocusable(false);
                et_service.setClickable(false);

                et_unitprice.setFocusableInTouchMode(false);
                et_unitprice.setFocusable(false);
                et_unitprice.setClickable(false);

                et_cgst.setFocusableInTouchMode(false);
                et_cgst.setFocusable(false);
                et_cgst.setClickable(false);

                et_sgst.setFocusableInTouchMode(false);
                et_sgst.setFocusable(false);
                et_sgst.setClickable(false);

                et_igst.setFocusableInTouchMode(false);
                et_igst.setFocusable(false);
                et_igst.setClickable(false);

                et_amount.setFocusableInTouchMode(false);
                et_amount.setFocusable(false);
                et_amount.setClickable(false);

                et_hsn_code.setFocusableInTouchMode(false);
                et_hsn_code.setFocusable(false);
                et_hsn_code.setClickable(false);
            }

            // In the special clusters price and cgst come from the search pick. The pick
            // re-enables the unit price only for items in the DIY category.
            if (cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH")){
                et_unitprice.setEnabled(false);
                et_amount.setEnabled(false);
                et_cgst.setEnabled(false);
            }

            bt_process_igst = (Button) dialog.findViewById(R.id.bt_process_igst);

            // Moves the split tax into igst. With cgst 9 it sets igst to 18.0 and then cgst and
            // sgst to 0. Setting cgst to 0 fires the cgst watcher, which leaves igst alone because
            // 0 is not positive. The button then stays disabled until the watcher sees a positive
            // cgst again.
            bt_process_igst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cgst = et_cgst.getText().toString();
                    Double IGST = 0.0;
                    try {
                        Double CGST = Double.parseDouble(et_cgst.getText().toString());
                        IGST = CGST * 2;
                        et_igst.setText(String.valueOf(IGST));
                        et_cgst.setText("0");
                        et_sgst.setText("0");
                        bt_process_igst.setEnabled(false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(thisContext, "Invalid operation", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // On every quantity edit the amount becomes quantity times unit price, rounded to two
            // places, with an empty field counted as 0. For example, 3 and 12.5 give 37.5, and
            // clearing the quantity gives 0.0. Text such as a lone "." cannot be parsed and pops a
            // conversion error, leaving the amount unchanged.
            et_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String UnitPrice = et_unitprice.getText().toString();
                    String qty = et_qty.getText().toString();

                    try {
                        double DuQTY, DuUPT=0,DueSET;
                        if (!qty.equals("")) {
                            DuQTY = Double.parseDouble(qty);
                        } else {
                            DuQTY = 0;
                        }
                        if (!UnitPrice.equals("")) {
                            DuUPT = Double.parseDouble(UnitPrice);
                        } else {
                            DuUPT = 0;
                        }
                        DueSET = DuQTY * DuUPT;
                        DueSET = Lib.Round(DueSET, 2);

                        et_amount.setText(DueSET + "");


                    } catch (NumberFormatException nfe) {
                        Lib.PopError(thisContext, "Conversion error");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same calculation as the quantity watcher, run when the unit price changes, so the
            // amount tracks whichever of the two fields was edited last.
            et_unitprice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String UnitPrice = et_unitprice.getText().toString();
                    String qty = et_qty.getText().toString();

                    try {
                        double DuQTY, DuUPT,DueSET;
                        if (!qty.equals("")) {
                            DuQTY = Double.parseDouble(qty);
                        }else{
                            DuQTY=0;
                        }
                        if (!UnitPrice.equals("")) {
                            DuUPT = Double.parseDouble(UnitPrice);
                        }else {
                            DuUPT = 0;
                        }
                        DueSET = DuQTY * DuUPT;
                        DueSET = Lib.Round(DueSET, 2);
                        System.out.println("IS UP SET " + DuUPT);
                        System.out.println("IS AMOUNT SET " + DueSET);

                        et_amount.setText(DueSET + "");

                    } catch (NumberFormatException nfe) {
                        Lib.PopError(thisContext, "Conversion error");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Keeps sgst equal to cgst. When cgst is positive it also clears igst and re-enables
            // the igst button. Typing 9 sets sgst to "9.0" and igst to "0", and an empty cgst sets
            // sgst to "0.0". An empty or non-numeric amount ends the handler quietly, but only
            // after sgst has already been updated.
            et_cgst.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Double CGST = 0.0, SGST = 0.0, IGST = 0.0, tax = 0.0;
                    try {
                        if (!et_cgst.getText().toString().equals("") && !et_cgst.getText().toString().isEmpty()) {
                            CGST = Double.parseDouble(et_cgst.getText().toString());
                            if (CGST > 0) {
                                et_igst.setText("0");
                                bt_process_igst.setEnabled(true);
                            }
                        }
                        et_sgst.setText(String.valueOf(CGST));
                        if (!et_igst.getText().toString().equals("") && !et_igst.getText().toString().isEmpty()) {
                            IGST = Double.parseDouble(et_igst.getText().toString());
                        }
                        Double amount = Double.parseDouble(et_amount.getText().toString());


                        System.out.println("AMOUNT IN CGST WATCHER : " + amount);
                        // cgst is counted twice because sgst always mirrors it. The amount with
                        // tax that follows is only printed and never stored.
                        tax = Double.parseDouble(String.valueOf(CGST + CGST + IGST));
                        System.out.println("TAX IN CGST WATCHER : " + tax);
                        Double amountwithTax = amount + ((amount * tax) / 100);
                        System.out.println("AMOUNT WITH TAX IN CGST WATCHER : " + amountwithTax);

                    } catch (NumberFormatException e) {
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The tax percentage spinner is filled from Lib.TaxPercentageArray. Its selected item
            // is what saveParts stores as the row's tax percentage, separate from the three tax
            // text fields.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisContext, android.R.layout.simple_spinner_item, Lib.TaxPercentageArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_tax_percentage.setAdapter(adapter);

            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(thisContext, android.R.layout.simple_spinner_item, Lib.JobStatus);
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_status.setAdapter(adapter3);

            // Employees and job status are offered in spinners, but the add path does not read
            // their selection.
            ArrayList<String> employees_array = Lib.PopulateJobProcessorEmployeeArray(thisContext);
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(thisContext, android.R.layout.simple_spinner_item, employees_array);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_employee.setAdapter(adapter1);


            ImageButton search = (ImageButton) dialog.findViewById(R.id.btn_search_parts);
            ImageButton barcode = (ImageButton) dialog.findViewById(R.id.btn_barcode);
            ImageButton multiply = (ImageButton) dialog.findViewById(R.id.btn_multiply);

            Button add = (Button) dialog.findViewById(R.id.bt_done);
            Button cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            // An empty part field only shows an error. Otherwise a parts search (true) runs on the
            // thread-pool executor, not the default serial one, and its pick fills this dialog's
            // fields.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String searchstring = et_partno.getText().toString();
                    if (searchstring.equals("")) {
                        et_partno.setError("Enter part no / desc  criteria");
                    } else {
                        GetPartList task = new GetPartList(searchstring, true, thisContext);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
            });
            // Starts a scan. The result arrives in onActivityResult, which looks the code up in
            // the local spare parts table and fills the part fields.
            barcode.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    new IntentIntegrator(EstimateEditNonStandardServicesActivity.this).initiateScan();
                }

            });
            // Gives the same product as the watchers, but it refuses an empty quantity or unit
            // price with a message instead of treating the field as 0.
            multiply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String UnitPrice = et_unitprice.getText().toString();
                    String qty = et_qty.getText().toString();
                    if (qty.equals("") || qty.equals(null)) {
                        Lib.PopError(thisContext, "Enter Quantity");
                    } else if (UnitPrice.equals("") || UnitPrice.equals(null)) {
                        Lib.PopError(thisContext, "Enter Unit price");

                    } else {

                        try {
                            double DuQTY = Double.parseDouble(qty);
                            double DuUPT = Double.parseDouble(UnitPrice);
                            double DueSET = DuQTY * DuUPT;
                            DueSET = Lib.Round(DueSET, 2);

                            et_amount.setText(DueSET + "");

                        } catch (NumberFormatException nfe) {
                            Lib.PopError(thisContext, "Conversion error");
                        }

                    }


                }
            });

            // The checks run in this order: required fields, then the zero-tax rule, then the
            // allowed tax totals. A failure marks the field and returns with the dialog still
            // open. Only when all of them pass does the stock lookup start.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A part number is required only when the description is read-only. The
                    // description is required in every case, and it is checked second.
                    if (service_desc_readOnly.equalsIgnoreCase("YES") && et_partno.getText().toString().isEmpty()){
                        et_partno.setError("Part No cannot be empty");
                        return;
                    }else if (et_service.getText().toString().isEmpty()){
                        textInputLayoutServiceDesc.setError("Enter valid Part No/Desc");
                        return;
                    }
                    // If any of the three fields is empty or not a number, the parse throws and
                    // TotalTax stays 0.0. So cgst 9 and sgst 9.0 with an empty igst count here as
                    // zero tax.
                    Double TotalTax = 0.0;

                    try {
                        TotalTax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());

                  } catch (Exception e) {

                    }
                    // When zero tax is not allowed, a zero total and three empty fields are both
                    // refused. The error is always shown on cgst.
                    if(is_allow_zero_tax.equalsIgnoreCase("NO") && (TotalTax == 0.0 || (et_sgst.getText().toString().length()==0 && et_cgst.getText().toString().length()==0 && et_igst.getText().toString().length()==0))){
                        et_cgst.setError("Tax percentage cannot be zero");
                        return;
                    }

                    // For parts, a positive total must be exactly 5, 12, 18 or 28. For example,
                    // cgst 6 mirrors into sgst 6.0 for a total of 12, which passes, while cgst 7
                    // gives 14, which is refused.
                    if (TotalTax > 0 && TotalTax != 5.0 && TotalTax != 12.0 && TotalTax != 18.0 && TotalTax != 28.0) {
                        et_cgst.setError("Invalid Tax Percentage !");
                        return;
                    } else {

                        // StockCheck for the typed part number, started with execute() on the
                        // serial executor. The overridden onPostExecute calls super first, so the
                        // loader stops and et_stock is updated before the decision runs. Its
                        // parameter has the same name as the available_stock field and carries the
                        // same value, because doInBackground returns that field.
                        StockCheck getData = new StockCheck(et_partno.getText().toString(), thisContext) {
                            @Override
                            protected void onPostExecute(String available_stock) {
                                super.onPostExecute(available_stock);
                        try {
                            // Decides once the stock lookup has finished. StockCheck
                            // also writes the activity's available_stock field, which the shared
                            // dialog code reads later.
                            String is_stock = DDL.GetIs_stock_zero_check(thisContext);
                            System.out.println("STOCK CHGECK : " + is_stock);
                            // With the ERROR setting a part is added only when stock is positive
                            // and covers the quantity. Stock 5 with quantity 3 saves. Quantity 6,
                            // or stock 0, shows a toast and leaves the dialog open.
                            if (is_stock.equalsIgnoreCase("ERROR")) {
                                // Both values are parsed as decimals. An empty quantity or a
                                // stock string that is not a number throws here and lands in the
                                // outer catch, which shows a message, and nothing is added.
                                if ((Double.parseDouble(available_stock) > 0) && (Double.parseDouble(et_qty.getText().toString()) <= Double.parseDouble(available_stock))) {
                                    stock_flag = 1;
                                    saveParts();
                                } else {
                                    stock_flag = 0;
                                    Toast.makeText(thisContext, "Stock Unavailable !", Toast.LENGTH_SHORT).show();
                                }
                            } else if (is_stock.equalsIgnoreCase("WARNING")) {
                                if ((Double.parseDouble(available_stock) > 0) && (Double.parseDouble(et_qty.getText().toString()) <= Double.parseDouble(available_stock))) {
                                    saveParts();
                                } else {
                                    // The buttons get null listeners here and real ones after
                                    // show(), because getButton returns the buttons only once the
                                    // dialog is shown. A listener set this way replaces the
                                    // automatic dismiss, so each handler cancels the alert itself.
                                    final AlertDialog alert_stock_warning = new AlertDialog.Builder(thisContext).
                                            setMessage("The requested Stock is Unavailable.\n Do you still want to add Part?").
                                            setNegativeButton("Cancel", null).
                                            setPositiveButton("YES", null).show();
                                    Button yes_button = alert_stock_warning.getButton(AlertDialog.BUTTON_POSITIVE);
                                    yes_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            stock_flag = 1;
                                            saveParts();
                                            alert_stock_warning.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                    Button cancel_button = alert_stock_warning.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    cancel_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            stock_flag = 0;
                                            alert_stock_warning.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                stock_flag = 1;
                                saveParts();
                            }

                            System.out.println("STOCK FLAG : " + stock_flag);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(thisContext, "Unable to check stock", Toast.LENGTH_SHORT).show();
                        }
                            }
                        };
                        getData.execute();

                    }
                }

                // Reads the dialog fields with fallbacks: quantity 1, unit price 0, tax percentage
                // 0 and amount 0 when a field does not parse. It then appends one PARTS row and
                // closes the dialog. With an empty description it only marks the field and keeps
                // the dialog open. The stock paths call it from the stock lookup's result, so it
                // reads the fields as they are at that moment.
                private void saveParts() {
                    String lv_service_type = "PARTS";
                    Lib.Debug("lv_service_type :" + lv_service_type);
                    String lv_service = et_service.getText().toString();
                    String lv_partno = et_partno.getText().toString();
                    // An empty quantity is stored as 1, while the amount watchers counted it as 0.
                    // So a row can carry quantity 1 with amount 0.0.
                    double lv_qty = 1;
                    try {
                        lv_qty = Double.parseDouble(et_qty.getText().toString());
                    } catch (NumberFormatException nfe) {
                    }
                    double lv_unitprice = 0;
                    try {
                        lv_unitprice = Double.parseDouble(et_unitprice.getText().toString());
                    } catch (NumberFormatException nfe) {
                    }

                    double lv_tax_percentage = 0;
                    try {
                        // If the spinner has no selected item, the call throws. The broad catch
                        // keeps the tax percentage at 0.
                        lv_tax_percentage = Double.parseDouble(sp_tax_percentage.getSelectedItem().toString());
                    } catch (Exception nfe) {
                    }

                    double lv_amount = 0;
                    try {
                        // When the amount text does not parse, this branch also resets the unit
                        // price to 0, so the row carries 0 for both.
                        lv_amount = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException nfe) {
                        lv_unitprice = 0;
                    }
                    // The tax fields are copied as typed text. A row keeps strings such as "9" and
                    // "9.0" exactly, and PopulateArray2Table parses them later for the amount with
                    // tax.
                    String lv_hsn_code = "";
                    try {
                        lv_hsn_code = et_hsn_code.getText().toString();
                    } catch (Exception nfe) {
                    }
                    String lv_cgst = "";
                    try {
                        lv_cgst = et_cgst.getText().toString();
                    } catch (Exception nfe) {
                    }
                    String lv_sgst = "";
                    try {
                        lv_sgst = et_sgst.getText().toString();
                    } catch (Exception ex) {

                    }
                    String lv_igst = "";
                    try {
                        lv_igst = et_igst.getText().toString();
                    } catch (Exception ex) {

                    }
                    Lib.Debug("Validation processing..." + lv_cgst + "sgst=" + lv_sgst + "IGST=" + lv_igst);

                    if (lv_service.equals("")) {
                        Lib.Debug("Its is null");
                        et_service.setError(getString(R.string.service_parts_cannot_be_blank));
                    } else {
                        Lib.Debug(" I am here adding rows");
                        // The arguments after igst are fixed values, the same in every constructor
                        // call in this activity.
                        NonStandardServicesAddInfos.add(new NonStandardServicesAddInfo(lv_service_type, lv_service, lv_partno, lv_qty, lv_unitprice, lv_tax_percentage, lv_amount, "", "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", null, 0, null));
                        // The outer-class prefix is needed because the local spinner ArrayAdapter
                        // named adapter hides the list adapter field inside this method.
                        EstimateEditNonStandardServicesActivity.this.adapter.notifyDataSetChanged();
                        // Prints each row's cgst after the add. The loop has no other effect.
                        for (int i =0;i <NonStandardServicesAddInfos.size();i ++){

                            System.out.println("NSTD INFO: "+NonStandardServicesAddInfos.get(i).getCgst());
                        }
                        dialog.dismiss();
                    }

                }
            });
            // Closes the dialog without adding. Rows that are already in the list are not touched.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // After the dialog is shown, its window is set to the full screen width with height
            // wrapping the content.
            dialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds the labour dialog the same way as the parts dialog, with four differences. The tax
     * split is prefilled with 9 and 9. The quantity field is shown only when a setting asks for
     * it. The only positive tax total accepted is 18. There is no stock check: add appends a
     * LABOUR row as soon as the description and tax rules pass.
     */
    private void LabourAddButton() {
        final Dialog dialog = new Dialog(thisContext);
        //Language based Changes
        Lib.ChangeLanguageto(thisContext);
        dialog.setContentView(R.layout.dialog_add_labour);
        dialog.setTitle(R.string.spare_parts_labour);
        dialog.setCancelable(false);
        Lib.ChangeLanguageBack2English(thisContext);
        et_service = (EditText) dialog.findViewById(R.id.et_service);
        et_partno = (EditText) dialog.findViewById(R.id.et_partno);
        et_qty = (EditText) dialog.findViewById(R.id.et_qty);

        if (cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH")){
            et_partno.setHint("Treatment no / Desc");
            et_service.setEnabled(false);
        }else {
            et_partno.setHint(R.string.labour_no_desc);
        }
        if (service_desc_readOnly.equalsIgnoreCase("YES")){
            et_service.setEnabled(false);
        }
        textInputLayoutServiceDesc = (TextInputLayout) dialog.findViewById(R.id.ip_fullname);
        // The quantity layout becomes visible only with the setting set to YES, and the unit price
        // watcher reads the quantity only in that case.
        TextInputLayout textInputLayout = (TextInputLayout) dialog.findViewById(R.id.ip_fuallname);
        // This local is also read later by the unit price watcher, so the setting's value when the
        // dialog opens holds for its whole life.
        String show_quantity_units_for_labour = DDL.Get_show_quantity_units_for_labour(thisContext);
        if (show_quantity_units_for_labour.equalsIgnoreCase("YES")){
            textInputLayout.setVisibility(View.VISIBLE);
        }

        sp_status = (Spinner) dialog.findViewById(R.id.sp_status);

        sp_employee = (Spinner) dialog.findViewById(R.id.sp_assignedto);
        et_unitprice = (EditText) dialog.findViewById(R.id.et_unitprice);
        sp_tax_percentage = (Spinner) dialog.findViewById(R.id.sp_tax_percentage);
        status = (LinearLayout) dialog.findViewById(R.id.status);
        assign = (LinearLayout) dialog.findViewById(R.id.assign);
        et_cgst = (EditText) dialog.findViewById(R.id.et_cgst);
        et_sgst = (EditText) dialog.findViewById(R.id.et_sgst);
        et_igst = (EditText) dialog.findViewById(R.id.et_igst);
        et_hsn_code = (EditText) dialog.findViewById(R.id.hsn_code);
        et_sgst.setEnabled(false);
        et_igst.setEnabled(false);
        et_amount = (EditText) dialog.findViewById(R.id.et_amount);
        et_amount.setEnabled(false);
        if (cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH")){
            et_unitprice.setEnabled(false);
            et_amount.setEnabled(false);
            et_cgst.setEnabled(false);
        }


        // Prefilled cgst 9 and sgst 9 give a total of 18, the only positive total the labour add
        // accepts. The cgst watcher is attached further down, so these calls do not trigger it.
        et_cgst.setText("9");
        et_sgst.setText("9");
        et_igst.setText("0");
        // The labour dialog starts with this fixed HSN code. A search pick replaces it with the
        // code from the server.
        et_hsn_code.setText("998729");

        // Hiding the tax fields keeps their prefilled 9, 9 and 0, so with tax turned off a labour
        // line still passes the check as an 18 total.
        String configuration = DDL.GetIsTaxEnabled(thisContext);
        if (configuration.equalsIgnoreCase("NO")) {
            et_cgst.setVisibility(View.GONE);
            et_sgst.setVisibility(View.GONE);
            et_igst.setVisibility(View.GONE);
            et_hsn_code.setVisibility(View.GONE);
        }
        if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("OLAFLEET")) {
            et_service.setFocusableInTouchMode(false);
            et_service.setFocusable(false);
            et_service.setClickable(false);

            et_unitprice.setFocusableInTouchMode(false);
            et_unitprice.setFocusable(false);
            et_unitprice.setClickable(false);

            et_cgst.setFocusableInTouchMode(false);
            et_cgst.setFocusable(false);
            et_cgst.setClickable(false);

            et_sgst.setFocusableInTouchMode(false);
            et_sgst.setFocusable(false);
            et_sgst.setClickable(false);

            et_igst.setFocusableInTouchMode(false);
            et_igst.setFocusable(false);
            et_igst.setClickable(false);

            et_amount.setFocusableInTouchMode(false);
            et_amount.setFocusable(false);
            et_amount.setClickable(false);

            et_hsn_code.setFocusableInTouchMode(false);
            et_hsn_code.setFocusable(false);
            et_hsn_code.setClickable(false);
        }

        bt_process_igst = (Button) dialog.findViewById(R.id.bt_process_igst);

        bt_process_igst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cgst = et_cgst.getText().toString();
                Double IGST = 0.0;
                try {
                    Double CGST = Double.parseDouble(et_cgst.getText().toString());
                    IGST = CGST * 2;
                    et_igst.setText(String.valueOf(IGST));
                    et_cgst.setText("0");
                    et_sgst.setText("0");
                    bt_process_igst.setEnabled(false);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(thisContext, "Invalid operation", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The quantity is taken as "1" unless the setting shows the field. For example, unit price
        // 250 gives 250.0. With the setting on, quantity 2 gives 500.0, and an empty quantity
        // gives 0.0.
        et_unitprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String UnitPrice = et_unitprice.getText().toString();
                String qty = "1";
                if (show_quantity_units_for_labour.equalsIgnoreCase("YES")){
                    qty = et_qty.getText().toString();
                }


                try {
                    double DuQTY, DuUPT,DueSET;
                    if (!qty.equals("")) {
                        DuQTY = Double.parseDouble(qty);
                    }else{
                        DuQTY=0;
                    }
                    if (!UnitPrice.equals("")) {
                        DuUPT = Double.parseDouble(UnitPrice);
                    }else {
                        DuUPT = 0;
                    }
                    DueSET = DuQTY * DuUPT;
                    DueSET = Lib.Round(DueSET, 2);

                    et_amount.setText(DueSET + "");

                } catch (NumberFormatException nfe) {
                    Lib.PopError(thisContext, "Conversion error");
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same mirroring as in the parts dialog: sgst follows cgst, and a positive cgst clears
        // igst and re-enables the process button.
        et_cgst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Double CGST =0.0,SGST = 0.0,IGST = 0.0,tax = 0.0;
                try {
                    if (!et_cgst.getText().toString().equals("") && !et_cgst.getText().toString().isEmpty()) {
                        CGST = Double.parseDouble(et_cgst.getText().toString());
                        if (CGST > 0) {
                            et_igst.setText("0");
                            bt_process_igst.setEnabled(true);
                        }
                    }
                    et_sgst.setText(String.valueOf(CGST));
                    if (!et_igst.getText().toString().equals("") && !et_igst.getText().toString().isEmpty()){
                        IGST = Double.parseDouble(et_igst.getText().toString());
                    }
                    Double amount = Double.parseDouble(et_amount.getText().toString());
                    System.out.println("AMOUNT IN CGST WATCHER : " + amount);
                    tax = Double.parseDouble(String.valueOf(CGST + CGST + IGST));
                    System.out.println("TAX IN CGST WATCHER : " + tax);
                    Double amountwithTax = amount + ((amount * tax) / 100);
                    System.out.println("AMOUNT WITH TAX IN CGST WATCHER : " + amountwithTax);

                } catch (NumberFormatException nfe) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Unlike the unit price watcher, this one always uses the typed quantity, whatever the
        // show-quantity setting is.
        et_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String UnitPrice = et_unitprice.getText().toString();
                String qty = et_qty.getText().toString();

                try {
                    double DuQTY, DuUPT,DueSET;
                    if (!qty.equals("")) {
                        DuQTY = Double.parseDouble(qty);
                    }else{
                        DuQTY=0;
                    }
                    if (!UnitPrice.equals("")) {
                        DuUPT = Double.parseDouble(UnitPrice);
                    }else {
                        DuUPT = 0;
                    }
                    DueSET = DuQTY * DuUPT;
                    DueSET = Lib.Round(DueSET, 2);

                    et_amount.setText(DueSET + "");

                } catch (NumberFormatException nfe) {
                    Lib.PopError(thisContext, "Conversion error");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisContext, android.R.layout.simple_spinner_item, Lib.TaxPercentageArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_tax_percentage.setAdapter(adapter);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(thisContext, android.R.layout.simple_spinner_item, Lib.JobStatus);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adapter3);

        ArrayList<String> employees_array = Lib.PopulateJobProcessorEmployeeArray(thisContext);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(thisContext, android.R.layout.simple_spinner_item, employees_array);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_employee.setAdapter(adapter1);


        ImageButton search = (ImageButton) dialog.findViewById(R.id.btn_search_parts);
        ImageButton barcode = (ImageButton) dialog.findViewById(R.id.btn_barcode);
        ImageButton multiply = (ImageButton) dialog.findViewById(R.id.btn_multiply);
        Button add = (Button) dialog.findViewById(R.id.bt_done);
        Button cancel = (Button) dialog.findViewById(R.id.bt_cancel);


        // Searches labour (false). The pick then sets both unit price and amount to the charge
        // amount and does not start a stock check.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchstring = et_partno.getText().toString();
                if (searchstring.equals("")) {
                    et_partno.setError("Enter part no / desc  criteria");
                } else {
                    GetPartList task = new GetPartList(searchstring, false, thisContext);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });
        barcode.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                new IntentIntegrator(EstimateEditNonStandardServicesActivity.this).initiateScan();

            }

        });
        // Always multiplies by 1, so the result equals the unit price rounded to two places, even
        // when the quantity field is shown and filled.
        multiply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UnitPrice = et_unitprice.getText().toString();

                if (UnitPrice.equals("") || UnitPrice.equals(null)) {
                    Lib.PopError(thisContext, "Enter Unit price");

                } else {

                    try {
                        double DuQTY = Double.parseDouble("1");
                        double DuUPT = Double.parseDouble(UnitPrice);
                        double DueSET = DuQTY * DuUPT;
                        DueSET = Lib.Round(DueSET, 2);

                        et_amount.setText(DueSET + "");

                    } catch (NumberFormatException nfe) {
                        Lib.PopError(thisContext, "Conversion error");
                    }

                }


            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same required-field order as the parts add: part number only when the
                // description is read-only, then the description.
                if (service_desc_readOnly.equalsIgnoreCase("YES") && et_partno.getText().toString().isEmpty()){
                    et_partno.setError("Part No cannot be empty");
                    return;
                }else if (et_service.getText().toString().isEmpty()){
                    textInputLayoutServiceDesc.setError("Enter valid Part No/Desc");
                    return;
                }
                Double TotalTax = 0.0;

                try {
                    // As in the parts dialog, one empty or non-numeric field makes the sum throw
                    // and leaves TotalTax at 0.0.
                    TotalTax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                } catch (Exception e) {

                }
                System.out.println("TOTAL TAX : " +TotalTax);
                if(is_allow_zero_tax.equalsIgnoreCase("NO") && (TotalTax == 0.0 || (et_sgst.getText().toString().length()==0 && et_cgst.getText().toString().length()==0 && et_igst.getText().toString().length()==0))){
                    et_cgst.setError("Tax percentage cannot be zero");
                    return;
                }
                // For labour, a positive total must be exactly 18. After the process button moves
                // 9 and 9 into igst, 0 + 0 + 18.0 still gives 18 and passes, while cgst 6 gives 12
                // and is refused.
                if (TotalTax > 0 && TotalTax != 18.0) {
                    et_cgst.setError("Invalid Tax Percentage !");
                    return;
                }
                else {
                    String lv_service_type = "LABOUR";
                    Lib.Debug("lv_service_type :" + lv_service_type);
                    String lv_service = et_service.getText().toString();
                    String lv_partno = et_partno.getText().toString();
                    // An empty or hidden quantity field stores quantity 1, which matches the unit
                    // price watcher's use of 1 when the field is hidden.
                    double lv_qty = 1;
                    try {
                        lv_qty = Double.parseDouble(et_qty.getText().toString());
                    } catch (NumberFormatException nfe) {
                    }
                    double lv_unitprice = 0;
                    try {
                        lv_unitprice = Double.parseDouble(et_unitprice.getText().toString());
                    } catch (NumberFormatException nfe) {
                    }

                    double lv_tax_percentage = 0;
                    try {
                        lv_tax_percentage = Double.parseDouble(sp_tax_percentage.getSelectedItem().toString());
                    } catch (Exception nfe) {
                    }

                    double lv_amount = 0;
                    try {
                        // As in saveParts, an amount that does not parse also sets the unit price
                        // to 0.
                        lv_amount = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException nfe) {
                        lv_unitprice = 0;
                    }
                    String lv_hsn_code = "";
                    try {
                        lv_hsn_code = et_hsn_code.getText().toString();
                    } catch (Exception nfe) {
                    }
                    String lv_cgst = "";
                    try {
                        lv_cgst = et_cgst.getText().toString();
                    } catch (Exception nfe) {
                    }
                    String lv_sgst = "";
                    try {
                        lv_sgst = et_sgst.getText().toString();
                    } catch (Exception ex) {

                    }
                    String lv_igst = "";
                    try {
                        lv_igst = et_igst.getText().toString();
                    } catch (Exception ex) {

                    }


                    Lib.Debug("Validation processing..." + lv_amount + "qty=" + lv_qty + "unit=" + lv_unitprice);

                    // An empty description is already rejected by the first check. This branch
                    // repeats the test before the row is built.
                    if (lv_service.equals("")) {
                        Lib.Debug("Its is null");
                        et_service.setError(getString(R.string.service_parts_cannot_be_blank));
                    } else {
                        Lib.Debug(" I am here adding rows");

                        // Appends a LABOUR row with the same fixed trailing arguments as the other
                        // constructor calls. The row is saved to the table only when the screen is
                        // left.
                        NonStandardServicesAddInfos.add(new NonStandardServicesAddInfo(lv_service_type, lv_service, lv_partno, lv_qty, lv_unitprice, lv_tax_percentage, lv_amount, "", "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", null, 0, null));
                        EstimateEditNonStandardServicesActivity.this.adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }



            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Searches parts or labour on the server for the typed text and fills the static lists of
     * PartsListViewAdapter, one entry per record. On success it shows a single-choice list, and
     * the pick fills the open dialog's fields. IS_PARTS chooses the search type, the titles and
     * messages, and whether the pick also starts a stock check.
     */
    class GetPartList extends AsyncTask<String, Integer, String> {

        String SEARCH_STRING = "";
        String localuserid, localpassword, localorgid;
        /**
         * Hides the activity field of the same name. The caller passes the activity, so both point
         * to the same context.
         */
        Context thisContext;
        Boolean IS_PARTS;

        public GetPartList(String searchString, Boolean isParts, Context thisContext) {
            this.SEARCH_STRING = searchString;
            this.thisContext = thisContext;
            this.IS_PARTS = isParts;


        }

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The search type sent to the server is "S" for parts and "L" for labour.
            String radios = "S";
            if (!IS_PARTS) {
                radios = "L";
            }

            // Only the search text is URL-encoded. The user id and customer code are appended as
            // they are.
            String url = Lib.BASE_URL + "account/ef_jobdetail_autocomplete_mobile.php?query=" + URLEncoder.encode(SEARCH_STRING)+
                    "&radios="+radios+"&business_login_id="+ Lib.GetPref(thisContext,"KEY_USER_ID","")+
                    "&customer_code="+Global.CustomerCodeToEdit;


            Lib.Debug(" PROCESS STARTED URL=" + url);
            String response = Lib.PerformGetCallV2(url);
            String partno, partdesc, hsn_code, chargeamount, tax, category;
            try {
                // The static lists are cleared once the response parses as a JSON array. If it
                // does not parse, the catch clears them instead, so old results never remain after
                // a failed search.
                JSONArray jsonArray = new JSONArray(response);
                PartsListViewAdapter.hsn_code.clear();
                PartsListViewAdapter.listItemsFirstRow.clear();
                PartsListViewAdapter.listItemsSecondRow.clear();
                PartsListViewAdapter.partdesc.clear();
                PartsListViewAdapter.partno.clear();
                PartsListViewAdapter.chargeamount.clear();
                PartsListViewAdapter.tax.clear();
                PartsListViewAdapter.category.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    // each entry is a "~"-separated record
                    String[] categories = jsonArray.get(i).toString().split("~", -1);
                    // Fields are picked by position: 0 part number, 1 description, 2 charge
                    // amount, 3 vendor, 4 HSN code, 5 tax and 10 category. Every record must
                    // therefore have at least eleven "~"-separated fields.
                    partno = categories[0];
                    partdesc = categories[1];
                    chargeamount = categories[2];
                    String vendor_name = categories[3];
                    hsn_code = categories[4];
                    tax = categories[5];
                    category = categories[10];
                    System.out.println("TEST CATEGORY   : "+category);
                    System.out.println("TEST PARTS NUMBERS  : "+partno);
                    System.out.println("TEST CHARGE AMOUNT  : "+chargeamount);
                    // Each record adds one entry to all eight lists, which keeps them aligned by
                    // index. The index of the chosen row is used across all of them in
                    // onPostExecute.
                    PartsListViewAdapter.listItemsFirstRow.add(partno);
                    PartsListViewAdapter.listItemsSecondRow.add(partdesc + "-" + chargeamount);
                    PartsListViewAdapter.partno.add(partno);
                    PartsListViewAdapter.partdesc.add(partdesc);
                    PartsListViewAdapter.chargeamount.add(chargeamount);
                    PartsListViewAdapter.hsn_code.add(hsn_code);
                    PartsListViewAdapter.tax.add(tax);
                    PartsListViewAdapter.category.add(category);
                    System.out.println("PARTS NUMBERS  : " + partno + "|");
                    System.out.print("CHARGE AMOUNT  : " + chargeamount + "|");
                    System.out.print("HSN CODE  : " + hsn_code + "|");
                    System.out.print("TAX  : " + tax + "|");
                    System.out.print("CATEGORY  : " + category + "|");
                    System.out.print("============================================================================================================================");
                }

            } catch (JSONException e) {
                PartsListViewAdapter.listItemsFirstRow.clear();
                PartsListViewAdapter.listItemsSecondRow.clear();
                PartsListViewAdapter.partno.clear();
                PartsListViewAdapter.partdesc.clear();
                PartsListViewAdapter.chargeamount.clear();
                PartsListViewAdapter.hsn_code.clear();
                PartsListViewAdapter.tax.clear();
                PartsListViewAdapter.category.clear();
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }

            // The result is "ok" or "notok" depending on whether any record was read. An empty
            // array and an unparsable response both give "notok".
            if (PartsListViewAdapter.listItemsFirstRow.size() == 0) {
                response = "notok";
            } else {
                response = "ok";

            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);
            // On "notok", no list is shown. Only a message tells the user that the part or labour
            // was not found.
            if (result.equals("notok")) {

                if (IS_PARTS) {
                    Lib.PopError(thisContext, "Invalid Part no");
                } else {
                    Lib.PopError(thisContext, "Invalid Labour");
                }
            } else {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(thisContext);
                PartsListViewAdapter.setContext(thisContext);
                builderSingle.setAdapter(new PartsListViewAdapter(),null);
                if (IS_PARTS) {
                    builderSingle.setTitle(R.string.select_part_no);
                } else {
                    builderSingle.setTitle(R.string.select_labour);
                }

                Lib.Debug("Load stopping again");
                Lib.LoadStop(thisContext);

                // The item labels come from listItemsFirstRow, and which is the same index into
                // partno, partdesc, chargeamount, hsn_code, tax and category.
                builderSingle.setSingleChoiceItems((String[]) PartsListViewAdapter.listItemsFirstRow.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        System.out.println("TEST POSITIION  : "+which);
                        // Disabling the part field after a pick keeps the part number matched to
                        // the filled description and price.
                        et_partno.setText(PartsListViewAdapter.partno.get(which));
                        et_partno.setEnabled(false);

                        Lib.Debug("value inside  array = " + PartsListViewAdapter.chargeamount.get(which) + " len=" + PartsListViewAdapter.partdesc.get(which).length());
                        et_service.setText(PartsListViewAdapter.partdesc.get(which));
                        Lib.Debug("value inside  ettext = " + et_service.getText().toString() + " len=" + et_service.getText().toString().length());
                        System.out.println("TEST UP 1 : "+PartsListViewAdapter.category.size());
                        // For parts, the charge becomes the unit price, and the unit price watcher
                        // recomputes the amount from the current quantity. In the special
                        // clusters, the DIY category re-enables the price so it can be edited. For
                        // labour, the charge is written to both unit price and amount.
                        if (IS_PARTS) {
                            et_unitprice.setText(PartsListViewAdapter.chargeamount.get(which));
                            if (PartsListViewAdapter.category.get(which).equals("DIY") && (cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH"))){
                                et_unitprice.setEnabled(true);
                            }

                                // Shows stock for the part just picked. Its result compares the
                                // stock with whatever quantity is in the field when the lookup
                                // returns.
                                new StockCheck(et_partno.getText().toString(),thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                        }else{
                            et_unitprice.setText(PartsListViewAdapter.chargeamount.get(which));
                            et_amount.setText(PartsListViewAdapter.chargeamount.get(which));
                        }
                        et_hsn_code.setText(PartsListViewAdapter.hsn_code.get(which));


                        // Each pick attaches one more quantity watcher to the same field, on top
                        // of the one the dialog set up. All of them set the same rounded product.
                        // This watcher also parses all three tax fields, so an empty one pops a
                        // conversion error. The tax total is only printed, and the amount stays
                        // without tax.
                        et_qty.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String UnitPrice = et_unitprice.getText().toString();
                                String qty = et_qty.getText().toString();

                                try {
                                    double DuQTY, DuUPT,DueSET;
                                    if (!qty.equals("")) {
                                        DuQTY = Double.parseDouble(qty);
                                    } else {
                                        DuQTY = 0;
                                    }
                                    if (!UnitPrice.equals("")) {
                                        DuUPT = Double.parseDouble(UnitPrice);
                                    } else {
                                        DuUPT = 0;
                                    }
                                    DueSET = DuQTY * DuUPT;

                                    Double CGST = Double.parseDouble(et_cgst.getText().toString());
                                    Double SGST = Double.parseDouble(et_sgst.getText().toString());
                                    Double IGST = Double.parseDouble(et_igst.getText().toString());
                                    Double tax = Double.parseDouble(String.valueOf(CGST + SGST + IGST));
                                    System.out.println("TOTAL TAX : " + tax);

                                    Double amountwithTax = Lib.Round(DueSET, 2);
                                    et_amount.setText(amountwithTax + "");

                                } catch (NumberFormatException nfe) {
                                    Lib.PopError(thisContext, "Conversion error");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });



                        // The server tax is split evenly into cgst and sgst, and igst is set to
                        // 0. For example, 18 gives 9.0 and 9.0, and 5 gives 2.5 and 2.5. A value
                        // that is not a number throws, and the tax fields are left as they
                        // were.
                        String tax_value = PartsListViewAdapter.tax.get(which);
                        try {
                            double halftax = Double.parseDouble(tax_value)/2;
                            String tax_percentage = ""+ halftax;

                            et_cgst.setText(tax_percentage);
                            et_sgst.setText(tax_percentage);
                            et_igst.setText("0");

                        }catch (Exception e){
                            String temp = e.toString();
                        }




                        // Closes the selection list only. The parts or labour dialog stays open
                        // with its fields filled.
                        dialog.dismiss();
                    }
                });
                builderSingle.show();
            }

        }
    }

    /**
     * Fetches the online stock for one part number and shows it in the parts dialog. It is used
     * both after a search selection and during the add, where onPostExecute is overridden to
     * decide once the lookup returns.
     */
    class StockCheck extends AsyncTask<String, Integer, String> {

        String part_number= "";
        String localuserid, localpassword, localorgid;
        Context thisContext;
        public StockCheck(String part_number, Context thisContext) {
            this.part_number = part_number;
            this.thisContext = thisContext;

        }
        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(String... params) {

            // Sends the part number, URL-encoded, together with the user id.
            String url = Lib.BASE_URL +"efapi/custom_parts_stock_check.php?part_number=" +URLEncoder.encode(part_number)+
                    "&business_login_id=" + Lib.GetPref(thisContext,"KEY_USER_ID","");

            Lib.Debug(" PROCESS STARTED URL=" + url);
            String response = Lib.PerformGetCallV2(url);
            JSONObject jsonObject = null;
            try {
                // An empty response skips parsing and leaves available_stock at its previous
                // value. The stock must come back as a JSON string under online_available_stock.
                if (!response.equals("")) {
                    jsonObject = new JSONObject(response);
                    available_stock = (String) jsonObject.get("online_available_stock");
                    System.out.println("STOCK CHECK : " +jsonObject.get("online_available_stock"));
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
            return available_stock;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);

            try {
                if (available_stock!=null) {
                    System.out.println("PART QUANTITY "+et_qty.getText().toString());
                    System.out.println("PART STOCK "+Double.parseDouble(available_stock.trim()));
                    System.out.println("PART QUANTITYYYYY "+Double.parseDouble(et_qty.getText().toString()));
                    System.out.println("AVAILABLE STOCK "+available_stock);
                    // Equal stock and quantity count as available. Stock 4 with quantity 4 stores
                    // "available", while quantity 5 shows a toast, marks et_stock and stores "Not
                    // available". The printouts above parse the quantity first, so an empty
                    // quantity throws before either branch runs and et_stock is left unchanged.
                    if (Double.parseDouble(available_stock) >= Double.parseDouble(et_qty.getText().toString())) {
                        et_stock.setText(available_stock);
                        // The result is kept in the is_stock_available preference. This activity's
                        // own add path decides from the fetched stock instead.
                        Lib.SetPref(thisContext, "is_stock_available", "available");
                    } else {
                        Toast.makeText(thisContext, "Stock UNAVAILABLE", Toast.LENGTH_SHORT).show();
                        et_stock.setText(available_stock);
                        et_stock.setError("Stock Unavailable");
                        Lib.SetPref(thisContext, "is_stock_available", "Not available");
                    }
                    System.out.println("AVALABLE QUANTITY "+Double.parseDouble(et_qty.getText().toString()));


                }
            }catch (NumberFormatException e){
                System.out.println("WHATS THE ISSUE WITH QUANTITY : "+e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the current list back to the table and finishes, without calling the superclass
     * method. The changes made on this screen are kept whichever way the user leaves.
     */
    @Override
    public void onBackPressed() {
        PopulateArray2Table();
        finish();
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_nonstandard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {

            // The close item saves and finishes in the same way as the back key.
            case R.id.mbtn_close:
                PopulateArray2Table();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every activity result goes through the scan parser. A null parse result pops an error, and a
     * scan with no contents looks up "0". Each matching row of the local spare parts table
     * overwrites part number, description and unit price, so the last match wins. A match plays
     * the success sound. No match vibrates, shows an error and leaves the scanned text in the part
     * field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Lib.Debug("Request code after the result :" + requestCode);
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        String contents;
        if (scanningResult != null) {
            if (scanningResult.getContents() == null) {
                contents = "0";
            } else {
                contents = scanningResult.getContents();
            }
            DDL helper = new DDL(thisContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            String GETDATA = "select  part_number " +
                    "                    , description " +
                    "                    , charge_amount " +
                    "              from  local_business_spareparts  " +
                    "                where   part_number = ?";
            // The scanned text is bound as a query parameter rather than joined into the SQL.
            Cursor cur = db.rawQuery(GETDATA, new String[]{contents});
            String part_number;
            String description;
            String charge_amount;
            int cnt = 0;
            while (cur.moveToNext()) {
                cnt++;
                part_number = cur.getString(0);
                description = cur.getString(1);
                charge_amount = cur.getString(2);
                et_partno.setText(part_number);
                et_service.setText(description);
                et_unitprice.setText(charge_amount);

            }
            if (cnt > 0) {

                Lib.Debug("I am going to play now!");
                Lib.PlayBarCodeOk(thisContext);
            } else {
                Lib.Vibrate(thisContext, 1);
                Lib.PopError(thisContext, contents + " is not valid Part number!");
                et_partno.setText(contents);
            }
            cur.close();
            db.close();
        } else {
            Lib.PopError(thisContext, "Problem to get the  scanned QR Coder");
        }
    }

    /**
     * Reads every row of carnonstandard_temp into a new list, assigns it to
     * NonStandardServicesAddInfos and returns it for the adapter. Columns are read by position, so
     * the order of getString and getDouble calls must match the select list.
     */
    private ArrayList<NonStandardServicesAddInfo> generateData() {
        NonStandardServicesAddInfos = new ArrayList<NonStandardServicesAddInfo>();
        DDL helper = new DDL(thisContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        String GETDATA = "select  service_type" +
                "                    ," +
                "service_desc " +
                "                    , partno " +
                "                    , quantity " +
                "                    , unit_price " +
                "                     , tax_percentage " +
                "                     , amount " +
                "                     , hsn_code " +
                "                     , cgst " +
                "                     , sgst " +
                "                     , igst " +
                "               from  carnonstandard_temp  ";
        Cursor cur = db.rawQuery(GETDATA, null);
        String service_type;
        String service_desc;
        String part_number;
        Double quantity;
        Double unit_price;
        Double tax_percentage;
        Double amount;
        String hsn_code;
        String cgst;
        String sgst;
        String igst;
        while (cur.moveToNext()) {
            service_type = cur.getString(0);
            service_desc = cur.getString(1);
            part_number = cur.getString(2);
            quantity = cur.getDouble(3);
            unit_price = cur.getDouble(4);
            tax_percentage = cur.getDouble(5);
            amount = cur.getDouble(6);
            hsn_code = cur.getString(7);
            cgst = cur.getString(8);
            sgst = cur.getString(9);
            igst = cur.getString(10);
            System.out.println("C,S,I ::::::::::::::: "+cgst+" , "+ sgst +"   , "+igst);
            // The amount with tax in attribute1 is not read back. It is recomputed from the tax
            // strings each time PopulateArray2Table runs.
            NonStandardServicesAddInfos.add(new NonStandardServicesAddInfo(service_type, service_desc, part_number, quantity, unit_price, tax_percentage, amount, "", "", hsn_code, cgst, sgst, igst, "0", null, 0, null));
        }
        cur.close();

        db.close();
        return NonStandardServicesAddInfos;
    }

    /**
     * Replaces the whole table with the list: it deletes every row, then inserts one row per list
     * entry in list order. An empty list leaves the table empty, and rows deleted on screen
     * disappear from the table only here.
     */
    private void PopulateArray2Table() {
        DDL helper = new DDL(thisContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        String ClearData = "delete from carnonstandard_temp";
        db.execSQL(ClearData);
        for (int i = 0; i < NonStandardServicesAddInfos.size(); i++) {
            String service_type = NonStandardServicesAddInfos.get(i).getServiceType();
            String service_Name = NonStandardServicesAddInfos.get(i).getServiceName();
            String partno = NonStandardServicesAddInfos.get(i).getPartno();
            double qty = NonStandardServicesAddInfos.get(i).getQty();
            double unit_Price = NonStandardServicesAddInfos.get(i).getUnitPrice();
            double tax_percentage = NonStandardServicesAddInfos.get(i).getTax_Percentage();
            double amount = NonStandardServicesAddInfos.get(i).getAmount();
            String hsn_code = NonStandardServicesAddInfos.get(i).getHsn_code();
            String cgst = NonStandardServicesAddInfos.get(i).getCgst();
            String sgst = NonStandardServicesAddInfos.get(i).getSgst();
            String igst = NonStandardServicesAddInfos.get(i).getIgst();
            Double Amt_with_tax = amount;
            try {
                // The amount with tax adds the three tax strings as percentages on top of the
                // amount. For example, amount 1000 with cgst 9, sgst 9 and igst 0 gives 18 / 100 *
                // 1000 + 1000 = 1180. If any of the three is empty or not a number, the value
                // stays the plain amount and is stored as such in attribute1.
                Amt_with_tax = ((Double.parseDouble(cgst) + Double.parseDouble(sgst) + Double.parseDouble(igst)) / 100) * amount + amount;
            }catch (NumberFormatException e){
               e.printStackTrace();
            }
            // Rounded to two places after the tax is added. For example, amount 99.99 with a total
            // of 18 gives 117.9882, which is stored as 117.99.
            Amt_with_tax = Lib.Round(Amt_with_tax,2);
            System.out.println("C,S,I ::::::::::::::: "+cgst+" , "+ sgst +"   , "+igst);
            String PopulateData = "insert into  carnonstandard_temp (" +
                    "service_type," +
                    "service_desc," +
                    "partno," +
                    "quantity," +
                    "unit_price," +
                    "tax_percentage," +
                    "amount," +
                    "hsn_code," +
                    "cgst," +
                    "sgst," +
                    "igst," +
                    "attribute1" +
                    ") values (?,?,?,?,?,?,?,?,?,?,?,?)";
            // Every value is bound as a string through String.valueOf. Quantity 2 is stored as
            // "2.0", and a null text value, such as a missing HSN code, is stored as the text
            // "null".
            db.execSQL(PopulateData, new Object[]{
                    String.valueOf(service_type),
                    String.valueOf(service_Name),
                    String.valueOf(partno),
                    String.valueOf(qty),
                    String.valueOf(unit_Price),
                    String.valueOf(tax_percentage),
                    String.valueOf(amount),
                    String.valueOf(hsn_code),
                    String.valueOf(cgst),
                    String.valueOf(sgst),
                    String.valueOf(igst),
                    String.valueOf(Amt_with_tax)});
        }
        db.close();

    }

}
