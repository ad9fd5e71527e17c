/*
 * Edits a single invoice, always the first entry of Global.InvoiceHeaderArrayToEdit. onCreate
 * fills the form (date, tax method, discount, paid flag, preparer, template, payment method) from
 * that header and asks the server for an HTML preview. The background tasks share the activity's
 * parameter_* fields. The caller sets parameter_process_type, the task's onPreExecute copies the
 * current widget values on the UI thread, and doInBackground builds a GET or POST from those
 * strings. A "DETAIL" reply is shown in the WebView. The save menu sends "SUMMARY", and its reply
 * opens a dialog whose buttons save with method "S", set the email/SMS flags and save with method
 * "E", request a PDF, or share through WhatsApp. A new invoice shows a provisional number (the
 * server's last number plus one), while an existing one shows its stored number and can open its
 * PDF at once.
 */
package app.beldafen.com.getafix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.RunEmailSchedularBackground;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both picker listeners so restored picker fragments can be rebound in onResume; only
 * the date callback does any work.
 */
public class InvoiceEditScreenActivity extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Static, so it outlives this screen. It first holds the provisional number from
     * GetLastInvoiceNumber, then whatever the save reply returns under "code".
     */
    public static String _invoiceNumber;
    /**
     * Static "Y"/"N" flags set from the send dialog's checkboxes just before a save with method
     * "E". They start as "N" and keep their last value between visits.
     */
    public static String send_email = "N";
    public static String send_bulk_sms = "N";
    public static String _sendEmail;
    public static String _sendSMS;
    /**
     * Static copy of the "customerCode" intent extra, assigned together with the instance field
     * customerCode in onCreate.
     */
    public static String _customerCode;
    /**
     * Request inputs shared by the inner tasks. GetInvoiceTemporaryBackground and
     * SaveInvoiceBakground refresh the fields they send in onPreExecute, so their doInBackground
     * reads these strings rather than the widgets. parameter_process_type must be set by the
     * caller before each execute.
     */
    String parameter_process_type, parameter_invoice_date, parameter_tax_method, parameter_invoice_paid,
            parameter_invoice_prepared_by, parameter_invoice_save_method,
            parameter_template, parameter_invoice_payment;
    String parameter_discount_type, parameter_discount_amt_percent;
    /**
     * The activity itself, kept so inner tasks, dialogs and Lib helpers can use it as their
     * Context.
     */
    Context thisContext;
    private TextView tv_invoice_number, tv_job_code;
    private EditText et_invoice_date, et_discount_amount_percentage;
    private ImageButton bt_call_calendar;
    private Spinner sp_invoice_tax_method, sp_discount_type, sp_invoice_prepared_by, sp_invoice_template, payment_method;
    private RadioButton rb_invoice_paid, rb_invoice_not_paid;
    private WebView invoice_webview;
    private Button bt_generate;
    private Button showpdf;
    private LinearLayout tax_method_ll;
    /**
     * Sent as customer_code in the PDF request; empty until onCreate reads the intent extra.
     */
    String customerCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // The title and layout are applied between ChangeLanguageto and ChangeLanguageBack2English
        // so their strings resolve in the chosen language; the locale is switched back right
        // after. The same pairing wraps the dialog texts further down.
        Lib.ChangeLanguageto(thisContext);
        // get(0) requires Global.InvoiceHeaderArrayToEdit to hold at least one header before this
        // activity starts; the title appends that header's registration number.
        getSupportActionBar().setTitle(Lib.getString(thisContext, R.string.manage_invoice) + "  " + Global.InvoiceHeaderArrayToEdit.get(0).getRegistration_no1());
        setContentView(R.layout.activity_invoice_edit_screen);
        Lib.ChangeLanguageBack2English(thisContext);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before any widget is used below. It also pre-fills today's date, which the
        // stored invoice date replaces when one exists.
        findViews();

        // The starting intent must carry extras, because getExtras() returns null when there are
        // none and this line would throw.
        _customerCode = customerCode = getIntent().getExtras().getString("customerCode");

        // Adapters are attached before each Lib.setSpinText call, since selecting by text needs
        // the entries to be present.
        ArrayAdapter<String> stdArrayAdapter = new ArrayAdapter<String>(InvoiceEditScreenActivity.this, android.R.layout.simple_spinner_item, Lib.InvoiceDiscountTypes);
        stdArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_discount_type.setAdapter(stdArrayAdapter);

        tv_job_code.setText(Global.InvoiceHeaderArrayToEdit.get(0).getJob_code());
        // An empty stored date keeps today's date written by findViews.
        if (Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_date().equals("")) {
        } else {
            et_invoice_date.setText(Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_date());
        }

        Lib.setSpinText(sp_discount_type, Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_discount_type());
        // An empty stored discount type selects the localized "none" entry; otherwise the stored
        // type is selected again, repeating the call just above.
        if (Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_discount_type().equals("")) {
            Lib.setSpinText(sp_discount_type, getString(R.string.none));
        } else {
            Lib.setSpinText(sp_discount_type, Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_discount_type());
        }
        /// Populate ddl_tax for various situtation
        ArrayList<String> invoiceTaxpercentArray;
        // Tax method entries come from Lib.PopulateTAXPercent. The validation in
        // onOptionsItemSelected compares the selected text with "STANDARD", "STANDARD-SPLIT" and
        // "GST".
        invoiceTaxpercentArray = Lib.PopulateTAXPercent(thisContext);

        ArrayAdapter<String> mdArrayAdapter = new ArrayAdapter<String>(InvoiceEditScreenActivity.this, android.R.layout.simple_spinner_item, invoiceTaxpercentArray);
        mdArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_invoice_tax_method.setAdapter(mdArrayAdapter);

        // Each tax-method selection re-requests the DETAIL preview with the current form values,
        // so the HTML follows the chosen method.
        sp_invoice_tax_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int positio, long l) {
                // WebView settings are reapplied before each request. JavaScript and automatic
                // image loading are enabled for the returned HTML.
                invoice_webview.getSettings().setLoadsImagesAutomatically(true);
                invoice_webview.getSettings().setJavaScriptEnabled(true);
                invoice_webview.setBackgroundColor(Color.TRANSPARENT);
                invoice_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                // Set before execute because GetInvoiceTemporaryBackground.onPreExecute copies it
                // into the task's own processType.
                parameter_process_type = "DETAIL";
                new GetInvoiceTemporaryBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // An empty stored tax method leaves the adapter's first entry selected.
        if (Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_tax_method().equals("")) {
            //Invoice not yet generated and saved so just take default tax_perent
        } else {
            Lib.setSpinText(sp_invoice_tax_method, Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_tax_method());
        }

        // The stored discount amount or percent is shown as it stands. The tax-method check in the
        // save path may clear it.
        et_discount_amount_percentage.setText(Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_discount_amt_percent());

        // Any value other than "Y", including an empty one, checks the "not paid" radio button.
        if (Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_paid().equals("Y")) {
            rb_invoice_paid.setChecked(true);
        } else {
            rb_invoice_not_paid.setChecked(true);
        }
        ArrayList<String> invoiceEmployeeArray = Lib.PopulateInvoiceEmployeeArray(thisContext);
        ArrayAdapter<String> invoiceEmployeeArrayAdapter = new ArrayAdapter<String>(InvoiceEditScreenActivity.this, android.R.layout.simple_spinner_item, invoiceEmployeeArray);
        invoiceEmployeeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_invoice_prepared_by.setAdapter(invoiceEmployeeArrayAdapter);

        ArrayList<String> invoiceTemplatearray = Lib.PopulateInvoiceTemplate(thisContext);
        ArrayAdapter<String> invoiceTemplateArrayAdapter = new ArrayAdapter<String>(InvoiceEditScreenActivity.this, android.R.layout.simple_spinner_item, invoiceTemplatearray);
        invoiceTemplateArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_invoice_template.setAdapter(invoiceTemplateArrayAdapter);

        // The payment method list comes from Lib.PopulatePaymentMethodsWithourSplitPayment.
        ArrayList<String> PaymentMethodsarray = Lib.PopulatePaymentMethodsWithourSplitPayment(thisContext);
        ArrayAdapter<String> displayBudgetTypeArrayAdapter = new ArrayAdapter<String>(InvoiceEditScreenActivity.this, android.R.layout.simple_spinner_item, PaymentMethodsarray);
        displayBudgetTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payment_method.setAdapter(displayBudgetTypeArrayAdapter);

        // Preparer, template and payment method are selected by their stored text only now that
        // all three adapters are attached.
        Lib.setSpinText(sp_invoice_prepared_by, Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_prepared_by());
        Lib.setSpinText(sp_invoice_template, Global.InvoiceHeaderArrayToEdit.get(0).getTemplate_name());
        Lib.setSpinText(payment_method, Global.InvoiceHeaderArrayToEdit.get(0).getPayment_method());

        // Opens the picker on the date already in the field, parsed by Lib.String2Date, or on
        // today when the field is empty. onDateSet writes the chosen date back.
        bt_call_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                if (!et_invoice_date.getText().toString().equals("")) {
                    cal.setTime(Lib.String2Date(et_invoice_date.getText().toString()));
                }
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(InvoiceEditScreenActivity.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle(getString(R.string.picl_job_completion_Date));
                // The "Datepickerdialog" tag lets onResume find a restored picker and attach this
                // activity to it again.
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Shown only for invoices that already have a stored number (see the branch below),
        // because the PDF request uses the number in tv_invoice_number.
        showpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreatePDFFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        // Repeats the tax-method listener's steps, letting the user refresh the preview after
        // editing the discount, date or payment fields.
        bt_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoice_webview.getSettings().setLoadsImagesAutomatically(true);
                invoice_webview.getSettings().setJavaScriptEnabled(true);
                invoice_webview.setBackgroundColor(Color.TRANSPARENT);
                invoice_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                parameter_process_type = "DETAIL";
                new GetInvoiceTemporaryBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });

        // No stored number means a new invoice: the PDF button is hidden and a provisional number
        // is fetched. Otherwise the stored number is shown, the PDF button is visible and the
        // calendar button is made not clickable.
        if (Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_number().equals("")) {
            showpdf.setVisibility(View.GONE);
            new GetLastInvoiceNumber().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            showpdf.setVisibility(View.VISIBLE);
            bt_call_calendar.setClickable(false);
            tv_invoice_number.setText(Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_number());
        }

        // The first preview request, sent with the values just loaded into the form.
        parameter_process_type = "DETAIL";
        new GetInvoiceTemporaryBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * After the activity is recreated, a picker restored by the fragment manager needs this
     * activity set as its listener again. Without that, its date or time callback would not reach
     * this instance. Both are looked up by the tags used when showing them.
     */
    public void onResume() {
        super.onResume();
        Lib.Debug("In Resume");
        DatePickerDialog test = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        TimePickerDialog test1 = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog");
        if (test1 != null) {
            test1.setOnTimeSetListener(this);
        }
        if (test != null) {
            test.setOnDateSetListener(this);
        }
    }

    /**
     * Formats the picked date as dd-MMM-yyyy. For example, dayOfMonth 5 and monthOfYear 2 become
     * "05-Mar-" followed by the four-digit year, the same shape findViews writes for today.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String ThatDay = "";
        // The picker's month is zero-based. Adding one here and subtracting one at each array
        // index leaves the original index in use.
        monthOfYear = monthOfYear + 1;
        // Month abbreviations are fixed English text, so the field's format does not depend on the
        // device locale.
        String[] dateNamesArray = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // Days below 10 get a leading zero so the day part always has two digits.
        if (dayOfMonth < 10) {
            ThatDay = "0" + dayOfMonth + "-" + dateNamesArray[monthOfYear - 1] + "-" + year;
        } else {
            ThatDay = dayOfMonth + "-" + dateNamesArray[monthOfYear - 1] + "-" + year;
        }
        et_invoice_date.setText(ThatDay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invoice_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save validates the form, then asks the server for a SUMMARY. The save dialog only
        // appears when that reply arrives in GetInvoiceTemporaryBackground.onPostExecute.
        if (id == R.id.mbtn_save) {

            // With the STANDARD tax method, the discount is reset to NONE and its amount emptied
            // before validation, so no discount is sent.
            if (sp_invoice_tax_method.getSelectedItem().toString().equals("STANDARD")) {
                Lib.setSpinText(sp_discount_type, "NONE");
                et_discount_amount_percentage.setText("");
            }

            // The checks stop at the first failure, and every message is shown on the date field.
            // Returning true consumes the menu click without sending anything.
            if (et_invoice_date.getText().toString().equals("")) {
                et_invoice_date.setError(getString(R.string.invoice_date_cannot_be_empty));
                return true;
            }

            // getSelectedItem() must not be null here. An empty tax spinner would throw on
            // toString, unlike the guarded call in GetInvoiceTemporaryBackground.
            if (sp_invoice_tax_method.getSelectedItem().toString().equals("")) {
                et_invoice_date.setError(getString(R.string.tax_method_cannot_be_blank));
                return true;
            }
            // These two tax method names are rejected outright with a fixed English message.
            if (sp_invoice_tax_method.getSelectedItem().toString().equals("STANDARD-SPLIT") || sp_invoice_tax_method.getSelectedItem().toString().equals("GST")) {
                et_invoice_date.setError("NOT Supported TAX type. Coming soon.");
                return true;
            }
            if (sp_discount_type.getSelectedItem().toString().equals("")) {
                et_invoice_date.setError(getString(R.string.discount_type_cannot_be_blank));
                return true;
            }
            // The request type is set before execute, because the task's onPreExecute copies it.
            parameter_process_type = "SUMMARY";
            new GetInvoiceTemporaryBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            return true;
        } else if (id == android.R.id.home) {
            Lib.Debug("Inside getitem id home seleccted");
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every widget, hides the tax-method row for one cluster, and writes today's date into
     * the date field. onCreate calls it before reading or filling any view.
     */
    private void findViews() {
        et_invoice_date = findViewById(R.id.et_invoice_date);
        tv_job_code = findViewById(R.id.tv_job_code);
        tv_invoice_number = findViewById(R.id.tv_invoice_number);
        rb_invoice_paid = findViewById(R.id.rb_invoice_paid);
        rb_invoice_not_paid = findViewById(R.id.rb_invoice_not_paid);
        sp_invoice_prepared_by = findViewById(R.id.sp_invoice_prepared_by);
        sp_invoice_tax_method = findViewById(R.id.sp_invoice_tax_method);
        sp_discount_type = findViewById(R.id.sp_discount_type);
        et_discount_amount_percentage = findViewById(R.id.et_discount_amount_percentage);
        invoice_webview = findViewById(R.id.invoice_webview);
        bt_call_calendar = findViewById(R.id.bt_call_calendar);
        bt_generate = findViewById(R.id.bt_generate);
        showpdf = findViewById(R.id.showpdf);
        sp_invoice_template = findViewById(R.id.invoietemplate);
        payment_method = findViewById(R.id.paymentmethod);
        tax_method_ll = findViewById(R.id.tax_method_ll);

        // When the stored "cluster_id" preference equals "3MSERVICES" (ignoring case), the
        // tax-method row is hidden. Its spinner still supplies the selected or default value to
        // the requests.
        if (Lib.GetPref(thisContext, "cluster_id", "").equalsIgnoreCase("3MSERVICES")) {
            tax_method_ll.setVisibility(View.GONE);
        }

        new SimpleDateFormat("dd-MMM-yyyy");

        try {

            // Today's date is formatted with the same dd-MMM-yyyy pattern that onDateSet produces.
            // A formatting exception is only logged, leaving the field empty.
            Date today = Calendar.getInstance().getTime();
            System.out.println("Current time => " + today);

            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String reportDate = df.format(today);

            et_invoice_date.setText(reportDate);
        } catch (Exception e) {
            Lib.Debug("Parse error :" + e);
        }
    }

    /**
     * Required by the time-set listener interface. No time picker is opened from this screen, so
     * it does nothing.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
    }

    /**
     * Fetches the last invoice code for the logged-in business and shows the next number as
     * provisional. It is started only for invoices without a stored number.
     */
    class GetLastInvoiceNumber extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... Params) {

            String businessLoginId = Lib.GetPref(thisContext, "KEY_USER_ID", "");

            // The business is identified by the "KEY_USER_ID" preference, defaulting to an empty
            // string.
            String url = Lib.BASE_URL + "efapi/" + "custom_business_query.php?business_login_id=" + businessLoginId;
            Lib.Debug("URL=" + url);
            String result = Lib.PerformGetCallV2(url);
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }


        protected void onPostExecute(String result) {

            JSONArray ImageJsonArray;

            Lib.Debug("result=[" + result + "]");
            String Invoicenumber;
            Integer nextJobCodeNumber = 0;

            // Expects a JSON array of objects with "last_invoice_code". With several entries the
            // last one wins. A parse or number error is logged, and the count keeps its last
            // value, starting at 0.
            try {
                ImageJsonArray = new JSONArray(result);
                for (int i = 0; i < ImageJsonArray.length(); i++) {

                    JSONObject json_data = ImageJsonArray.getJSONObject(i);
                    Invoicenumber = json_data.getString("last_invoice_code");
                    nextJobCodeNumber = Integer.parseInt(Invoicenumber);
                }

            } catch (JSONException | NumberFormatException e1) {
                Lib.Debug("Bombed:" + e1);
                e1.printStackTrace();
            }

            // One is added to the last code. For example, [{"last_invoice_code":"41"}] gives 42,
            // shown as "42  *". A reply that cannot be parsed gives 1.
            nextJobCodeNumber = nextJobCodeNumber + 1;
            Lib.Debug("Last invoice number = " + nextJobCodeNumber);
            _invoiceNumber = "" + nextJobCodeNumber;

            tv_invoice_number.setText(nextJobCodeNumber + "  *");
        }
    }

    /**
     * Sends the current form to the online processing script as a GET request. A DETAIL reply is
     * rendered as the invoice preview. Any other type (only SUMMARY from the save menu) builds the
     * save dialog and wires its actions.
     */
    class GetInvoiceTemporaryBackground extends AsyncTask<Void, Integer, String> {

        /**
         * Captured once in onPreExecute, so if another click changes parameter_process_type while
         * this request runs, the handling of this reply does not change.
         */
        private String processType;

        protected void onPreExecute() {
            processType = parameter_process_type;
            // If the tax spinner has no selection, getSelectedItem() returns null and toString
            // throws. The catch then falls back to "INDIA-GST".
            try {
                parameter_tax_method = sp_invoice_tax_method.getSelectedItem().toString();
            } catch (Exception e) {
                parameter_tax_method = "INDIA-GST";
            }

            // The discount type, payment method, amount and date are copied without a guard, so
            // these spinners must have a selection.
            parameter_discount_type = sp_discount_type.getSelectedItem().toString();
            parameter_invoice_payment = payment_method.getSelectedItem().toString();
            parameter_discount_amt_percent = et_discount_amount_percentage.getText().toString();
            parameter_invoice_date = et_invoice_date.getText().toString();
        }

        @Override
        protected String doInBackground(Void... Params) {

            String businessLoginId = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            // The job comes from Global.InvoiceJobCodeToEdit, not from the header's job code shown
            // on screen.
            String jobCode = Global.InvoiceJobCodeToEdit;

            String url = Lib.BASE_URL + "efapi/" + "custom_invoice_online_processing.php?" +
                    "business_login_id=" + businessLoginId +
                    "&job_code=" + jobCode +
                    "&process_type=" + processType +
                    "&invoice_date=" + parameter_invoice_date +

                    "&invoice_tax_method=" + parameter_tax_method +
                    "&invoice_discount_type=" + parameter_discount_type +
                    "&invoice_discount_amt_percent=" + parameter_discount_amt_percent +
                    "&invoice_payment_method=" + parameter_invoice_payment;

            Lib.Debug("URL=" + url);

            String result = Lib.PerformGetCallV2(url);


            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        protected void onPostExecute(String result) {
            Lib.Debug("result=[" + result + "]");

            // The reply is treated as an HTML string in both branches: it is rendered only for
            // DETAIL and is otherwise just logged before the dialog opens.
            if (processType.equals("DETAIL")) {
                // Loads the returned HTML as UTF-8 text with empty base and history URLs.
                invoice_webview.loadDataWithBaseURL("", result, "text/html", "utf-8", "");

            } else {

                // The save dialog is built in code: a ScrollView wraps a vertical LinearLayout.
                // Buttons are added in the order Save, optional email, PDF, WhatsApp, Close, all
                // full-width with a 2-pixel top margin.
                final Dialog saveDialog = new Dialog(thisContext);
                // Create Custom Dialog

                ScrollView scrollView = new ScrollView(thisContext);
                LinearLayout dialogLayout = new LinearLayout(thisContext);
                LinearLayout.LayoutParams buttonDim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                buttonDim.setMargins(0, 2, 0, 0);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(dialogLayout);
                saveDialog.setContentView(scrollView);

                // The title and Save text are resolved while the chosen language is active. The
                // locale goes back to English before the colours are set.
                Lib.ChangeLanguageto(thisContext);
                saveDialog.setTitle(R.string.save_the_invoice);
                saveDialog.setCancelable(true);

                final Button saveInvoiceOnly = new Button(thisContext);
                saveInvoiceOnly.setText(R.string.save);
                Lib.ChangeLanguageBack2English(thisContext);

                saveInvoiceOnly.setBackgroundColor(thisContext.getResources().getColor(R.color.gblue));
                saveInvoiceOnly.setTextColor(thisContext.getResources().getColor(R.color.White));
                saveInvoiceOnly.setLayoutParams(buttonDim);

                dialogLayout.addView(saveInvoiceOnly);

                // A button object always exists, so the click listener set further down has a
                // target. It is added to the layout only when the header has a non-empty email.
                Button requestEmail = new Button(thisContext);
                String email = Global.InvoiceHeaderArrayToEdit.get(0).getEmail();

                if (!email.equals("")) {
                    requestEmail = new Button(thisContext);
                    Lib.ChangeLanguageto(thisContext);
                    requestEmail.setText(getString(R.string.save_send_email_to) + " " + email);
                    Lib.ChangeLanguageBack2English(thisContext);
                    requestEmail.setBackgroundColor(thisContext.getResources().getColor(R.color.gblue));
                    requestEmail.setTextColor(thisContext.getResources().getColor(R.color.White));
                    requestEmail.setLayoutParams(buttonDim);
                    dialogLayout.addView(requestEmail);
                }

                final Button showpdf = new Button(thisContext);
                Lib.ChangeLanguageto(thisContext);
                showpdf.setText(R.string.showpdf);
                Lib.ChangeLanguageBack2English(thisContext);
                showpdf.setBackgroundColor(thisContext.getResources().getColor(R.color.gblue));
                showpdf.setTextColor(thisContext.getResources().getColor(R.color.White));
                showpdf.setLayoutParams(buttonDim);
                dialogLayout.addView(showpdf);

                // The WhatsApp button uses the inverted colours: blue text on white.
                final Button sendwhatsapp = new Button(thisContext);
                Lib.ChangeLanguageto(thisContext);
                sendwhatsapp.setText(R.string.send_whatsapp);
                Lib.ChangeLanguageBack2English(thisContext);
                sendwhatsapp.setTextColor(thisContext.getResources().getColor(R.color.gblue));
                sendwhatsapp.setBackgroundColor(thisContext.getResources().getColor(R.color.White));
                sendwhatsapp.setLayoutParams(buttonDim);
                dialogLayout.addView(sendwhatsapp);

                // Starts the message request, then closes the dialog and finishes this screen
                // without waiting for the reply. The task opens WhatsApp from its onPostExecute.
                sendwhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetWhatsappMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        saveDialog.cancel();
                        finish();
                    }
                });

                final Button closeRequest = new Button(thisContext);

                Lib.ChangeLanguageto(thisContext);
                closeRequest.setText(R.string.close);
                Lib.ChangeLanguageBack2English(thisContext);

                closeRequest.setBackgroundColor(thisContext.getResources().getColor(R.color.gblue));
                closeRequest.setTextColor(thisContext.getResources().getColor(R.color.White));
                closeRequest.setLayoutParams(buttonDim);
                dialogLayout.addView(closeRequest);
                // The dialog is shown before the remaining listeners are attached. Those listeners
                // only run on later clicks, so this order works.
                saveDialog.show();

                // Opens a second dialog from R.layout.sendemail. It offers email and SMS
                // checkboxes labelled with the header's email and primary phone, plus confirm and
                // cancel buttons; the edit-details button is hidden.
                requestEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final Dialog SE_Dialog = new Dialog(thisContext);
                        SE_Dialog.setContentView(R.layout.sendemail);

                        final CheckBox se_checkbox = (CheckBox) SE_Dialog.findViewById(R.id.checkBox);
                        final CheckBox se_checkbox_sms = (CheckBox) SE_Dialog.findViewById(R.id.checkBox2);

                        final Button se_buttonOne = (Button) SE_Dialog.findViewById(R.id.button1);
                        final Button se_buttonTwo = (Button) SE_Dialog.findViewById(R.id.button2);
                        final Button se_buttonEdit = (Button) SE_Dialog.findViewById(R.id.edit_details);

                        se_checkbox.setText(getString(R.string.email) + " : " + Global.InvoiceHeaderArrayToEdit.get(0).getEmail());
                        se_checkbox_sms.setText(getString(R.string.sms) + " : " + Global.InvoiceHeaderArrayToEdit.get(0).getPrimaryphone());

                        se_buttonOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The checkbox states become the static "Y"/"N" flags before the
                                // save starts.
                                if (se_checkbox.isChecked()) {
                                    send_email = "Y";

                                } else {
                                    send_email = "N";

                                }

                                if (se_checkbox_sms.isChecked()) {
                                    send_bulk_sms = "Y";

                                } else {
                                    send_bulk_sms = "N";
                                }

                                // Global.InvoiceSaveMethod must be set before execute, because
                                // SaveInvoiceBakground.onPreExecute copies it. "E" also starts the
                                // email scheduler after a successful save.
                                parameter_process_type = "DETAIL";
                                Global.InvoiceSaveMethod = "E";
                                new SaveInvoiceBakground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                                SE_Dialog.dismiss();


                            }
                        });
                        //if decline button is clicked, close the custom dialog
                        se_buttonTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SE_Dialog.dismiss();
                            }
                        });
                        se_buttonEdit.setVisibility(View.GONE);

                        SE_Dialog.show();

                    }
                });

                // An invoice with no stored number has nothing to render or share yet, so both the
                // PDF and WhatsApp buttons are hidden.
                if (Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_number().equals("")) {
                    showpdf.setVisibility(View.GONE);
                    sendwhatsapp.setVisibility(View.GONE);
                }

                showpdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new CreatePDFFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                });

                // A plain save uses method "S". The outer dialog closes at once, and the result is
                // reported by SaveInvoiceBakground's alert.
                saveInvoiceOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parameter_process_type = "DETAIL";
                        Global.InvoiceSaveMethod = "S";
                        new SaveInvoiceBakground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


                        saveDialog.cancel();
                    }
                });


                // Close only dismisses the dialog; nothing is saved.
                closeRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Asks the server for a WhatsApp message (text and phone) for the stored invoice number, then
     * opens a chat link in the app. The package name comes from the "whatsapp" preference,
     * defaulting to "com.whatsapp".
     */
    class GetWhatsappMessage extends AsyncTask<Void, Integer, String> {

        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        protected String doInBackground(Void... unsued) {
            String businessLoginId = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            String invoicenumber = Global.InvoiceHeaderArrayToEdit.get(0).getInvoice_number();
            String URL = Lib.BASE_URL + "account/" + "ef_send_invoice_via_whatsapp.php?business_login_id=" + businessLoginId + "&invoice_number=" + invoicenumber + "&ismobile=YES";
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }


        /**
         * The reply must be a JSON object with "text" and "phone". Any parse failure shows the
         * same toast as a launch failure.
         */
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");
            try {
                JSONObject jsonObject = new JSONObject(result);
                String text = (jsonObject.getString("text"));
                String phone = (jsonObject.getString("phone"));
                // Windows line breaks are reduced to "\n" before the text is URL-encoded into the
                // link.
                text = text.replaceAll("\r\n", "\n");
                thisContext.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                String selected_whatsapp_type = Lib.GetPref(thisContext, "whatsapp", "com.whatsapp");

                // The intent is pinned to the chosen package. If that app cannot handle it,
                // startActivity throws, and the inner catch shows the toast.
                try {
                    String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + URLEncoder.encode(text, "UTF-8");
                    i.setPackage(selected_whatsapp_type);
                    i.setData(Uri.parse(url));
                    thisContext.startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {

                Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server to generate a PDF for the invoice, then opens ReportMainActivity. That
     * activity gets a Google Docs viewer URL for the generated file through
     * Global.REPORT_ACTIVITY_URL. The loading indicator runs from onPreExecute until the reply
     * arrives.
     */
    class CreatePDFFile extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
        }

        protected String doInBackground(Void... unsued) {
            String customization_id = DDL.GetCustomizationId(thisContext);
            // The template name is the selected entry with surrounding spaces removed. The spinner
            // must have a selection.
            String template_name = sp_invoice_template.getSelectedItem().toString().trim();

            // The invoice number is read from the label. Whenever a PDF button is visible, the
            // label holds the stored number, not the provisional "n  *" text.
            String InvoiceNumber = tv_invoice_number.getText().toString();
            String businessLoginId = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            String URL = Lib.BASE_URL + "efapi/" + "ef_custom_create_invoice_pdf_for_client.php?invoice_number=" + InvoiceNumber +
                    "&business_login_id=" + businessLoginId +
                    "&template_name=" + template_name +
                    "&customer_code=" + customerCode +
                    "&customisation_id=" + customization_id +
                    "&job_code=" + Global.InvoiceHeaderArrayToEdit.get(0).getJob_code();

            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }


        protected void onPostExecute(String result) {
            // The loading indicator is stopped before parsing, so it clears even when the reply is
            // not valid JSON.
            Lib.LoadStop(thisContext);

            // On a JSON error the name stays empty and the viewer is still opened, on
            // ".../reports/estimate_out/.pdf".
            String message = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                message = (jsonObject.getString("errormessage"));
                System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq" + message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Global.REPORT_ACTIVITY_TITLE = "";
            // The file name is the reply's "errormessage" value. For example, "abc" yields the
            // viewer URL for BASE_URL + "reports/estimate_out/abc.pdf".
            Global.REPORT_ACTIVITY_URL = "https://docs.google.com/viewer?url=" + Lib.BASE_URL + "reports/estimate_out/" + message + ".pdf";
            System.out.println("RURL : " + Global.REPORT_ACTIVITY_URL);
            Lib.StartActivity(thisContext, ReportMainActivity.class);
        }
    }

    /**
     * Saves the invoice by POSTing every form field plus the save method, then reports the outcome
     * in an alert. A confirmed success finishes the screen and, for method "E", starts the email
     * scheduler.
     */
    class SaveInvoiceBakground extends AsyncTask<Void, Integer, String> {

        /**
         * The loading indicator starts here and stops in onPostExecute. Every field is copied now,
         * and unlike the preview task there is no fallback for an empty tax spinner.
         */
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            parameter_tax_method = sp_invoice_tax_method.getSelectedItem().toString();
            parameter_discount_type = sp_discount_type.getSelectedItem().toString();
            parameter_discount_amt_percent = et_discount_amount_percentage.getText().toString();
            parameter_invoice_date = et_invoice_date.getText().toString();

            // The paid radio button maps to "Y"; anything else, including neither being checked,
            // sends "N".
            if (rb_invoice_paid.isChecked()) {
                parameter_invoice_paid = "Y";
            } else {
                parameter_invoice_paid = "N";
            }
            parameter_invoice_prepared_by = sp_invoice_prepared_by.getSelectedItem().toString();

            parameter_template = sp_invoice_template.getSelectedItem().toString();
            parameter_invoice_payment = payment_method.getSelectedItem().toString();

            // "S" for a plain save or "E" for save and send, as set by the dialog button that
            // started this task.
            parameter_invoice_save_method = Global.InvoiceSaveMethod;
        }

        protected String doInBackground(Void... unused) {
            String urlString = Lib.BASE_URL + "efapi/" + "custom_invoice_online_save_new.php";

            String businessLoginId = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            String jobCode = Global.InvoiceJobCodeToEdit;

            // These keys form the POST body passed to Lib.PerformPostCall.
            HashMap<String, String> params = new HashMap<>();

            params.put("business_login_id", businessLoginId);
            params.put("job_code", jobCode);
            // process_type is read from the shared field at this point, not copied in
            // onPreExecute. Both callers set it to "DETAIL" just before starting the task.
            params.put("process_type", parameter_process_type);
            params.put("invoice_date", parameter_invoice_date);

            params.put("invoice_tax_method", parameter_tax_method);
            params.put("invoice_discount_type", parameter_discount_type);
            params.put("invoice_discount_amt_percent", parameter_discount_amt_percent);

            params.put("invoice_paid", parameter_invoice_paid);
            params.put("invoice_prepared_by", parameter_invoice_prepared_by);
            params.put("invoice_save_method", parameter_invoice_save_method);
            params.put("invoice_template_name", parameter_template);
            params.put("invoice_payment_method", parameter_invoice_payment);

            Lib.Debug("URL=" + urlString);
            Lib.Debug("Now showing =" + params.toString());
            String result = Lib.PerformPostCall(urlString, params);

            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            Lib.Debug("You are in progress update ... " + progress[0]);
        }

        protected void onPostExecute(String result) {
            Lib.Debug("Now showing =" + result);
            String ErrorMessage = "";
            String ResultCode = "";
            String InvoiceNumber = "";
            Lib.LoadStop(thisContext);
            // Reads "result", "code" and "errormessage" from the reply object and ignores other
            // keys. A bad single value is skipped. A reply that is not JSON leaves ResultCode
            // empty, which leads to the error alert with an empty message.
            try {
                JSONObject Jobject = new JSONObject(result);
                Iterator<String> keys = Jobject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        Object value = Jobject.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());
                        if (key.equals("result")) {
                            ResultCode = value.toString();
                        } else if (key.equals("code")) {
                            // The server's code replaces the provisional number held in the static
                            // _invoiceNumber.
                            InvoiceNumber = value.toString();
                            _invoiceNumber = InvoiceNumber;
                        } else if (key.equals("errormessage")) {
                            ErrorMessage = value.toString();
                        } else {

                        }
                    } catch (JSONException e) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the exact text "OKAY" counts as success. The server's "errormessage" is shown
            // as the alert body in both cases.
            if (ResultCode.equals("OKAY")) {

                new SweetAlertDialog(thisContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(Lib.ApplicationName)
                        .setContentText(ErrorMessage)
                        .setConfirmText("Okay")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();

                            // For method "E", the email scheduler is started only after the user
                            // confirms the success alert, just before this screen finishes.
                            if (parameter_invoice_save_method.equals("E")) // Means save and send email
                                new RunEmailSchedularBackground(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                            finish();
                        })
                        .show();
            } else {

                // On failure the alert is only dismissed, and the screen stays open so the user
                // can correct the form and save again.
                new SweetAlertDialog(thisContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(Lib.ApplicationName)
                        .setContentText(ErrorMessage)
                        .setConfirmText("Okay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();

            }
        }
    }

}
