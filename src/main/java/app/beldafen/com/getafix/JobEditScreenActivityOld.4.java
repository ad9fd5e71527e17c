package app.beldafen.com.getafix;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Adapters.JobDetailListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.SendJobEmail;
import app.beldafen.com.getafix.modules.JobDetailClass;
import app.beldafen.com.getafix.modules.NonStandardServicesAddInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the job held in Global.JobHeaderArrayToEdit and Global.JobDetailArrayToEdit. Line items
 * are kept both in that list and in job_detail_temp, and both must receive each row.
 */
public class JobEditScreenActivityOld extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener{
    Context thisContext;
    private Spinner spjobTemplate;

    JobDetailListViewAdapter adapter;
    Double total_job_amount;
    /**
     * These three JSON strings are posted as-is by JobUpdateBackground.
     */
    String JobHeaderJson = "";
    String JobDetailJson = "";
    String JobDeletedJson ="";
    String isokay =  "";
    String code = "";

    LinearLayout status;
    private TextView tv_total_amount;

    /**
     * Sent as JOB_STATUS to the VOGO app after a successful update.
     */
    String selectedStatus = "1. OPEN";
    String amount = "";

    class CreatePDFFile extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
        }

        @Override
        protected String doInBackground(Void... strings) {
            // The PDF is built for the first header in JobHeaderArrayToEdit with the currently
            // selected template name. With no header loaded, get(0) throws.
            String URL = Lib.BASE_URL + "efapi/ef_custom_create_job_pdf_for_client.php?" +
                    "job_code=" + Global.JobHeaderArrayToEdit.get(0).getJob_code()
                    + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&template_name=" + spjobTemplate.getSelectedItem().toString()
                    + "&customer_code=" + Global.JobHeaderArrayToEdit.get(0).getCustomer_code();
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //this method will be running on UI thread
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);


            // The viewer URL depends only on the user id, not on the job code. The report screen
            // opens before SendJobEmail is started.
            Global.REPORT_ACTIVITY_URL = "https://docs.google.com/viewer?url=" + Lib.BASE_URL + "reports/estimate_out/temp_invoice_view_" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + ".pdf";
            Lib.StartActivity(thisContext, ReportMainActivity.class);

            new SendJobEmail(thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        }
    }

    class GetWhatsappMessage extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
        }

        @Override
        protected String doInBackground(Void... strings) {
            String URL = Lib.BASE_URL + "account/ef_send_statement_via_whatsapp.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&job_code=" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "&ismobile=YES";
            Lib.Debug(" PROCESS STARTED URL=" + URL);
            String result = Lib.PerformGetCallV2(URL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //this method will be running on UI thread
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Lib.Debug("inside onPostExecute");

            JSONObject json = null;
            try {
                json = new JSONObject(result);

                String text = json.getString("text");
                String phone = json.getString("phone");

                // CRLF pairs become single newlines before URL encoding, so each line break is
                // sent as one encoded newline.
                String fixedText = text.replaceAll("\r\n", "\n");

                PackageManager packageManager = thisContext.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try {
                    String url = "https://api.whatsapp.com/send?phone=" + phone + "&text=" + URLEncoder.encode(fixedText, "UTF-8");

                    // Restricting the intent to the WhatsApp package means nothing opens, and no
                    // message is shown, when that app cannot resolve the link.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(packageManager) != null) {
                        thisContext.startActivity(i);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                Toast.makeText(thisContext, "Unable to send WhatsApp Message", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Moves the rows chosen in carservice_temp and carnonstandard_temp into the edit list and
     * job_detail_temp.
     */
    private void PopulateFromTemp() {
        SQLiteDatabase tmpdb = new DDL(thisContext).getWritableDatabase();

        // Only services flagged is_service_required = 'Y' are copied, in insertion order by _id.
        String shql = "" +
                "select  service_type " +
                "                    , service_desc " +
                "                    , service_base_amount " +
                "                    , service_charge_amount " +
                "               from  carservice_temp " +
                "               where  is_service_required= 'Y' " +
                "             order by _id ";

        Cursor cur = tmpdb.rawQuery(shql, null);
        while (cur.moveToNext()) {
            String lv_service_type = Lib.ClearNulltoSpace(cur.getString(0));
            String lv_service_desc = Lib.ClearNulltoSpace(cur.getString(1));
            Double lv_base_amount = cur.getDouble(2);
            Double lv_charge_amount = cur.getDouble(3);
            Double ls_quantity = 1.0;

            String lv_part_requested_image_1 = "";

            System.out.println("JOB lv_part_requested_image_1 :" + lv_part_requested_image_1);
            Double lv_discount = 0.0;

            // Standard services become LABOUR lines with quantity 1, where unit price and amount
            // both equal the charge. For example, a charge of 500 gives quantity "1.0", unit_price
            // "500.0" and amount "500.0" in the table.
            Global.JobDetailArrayToEdit.add(new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit,
                    "LABOUR", lv_service_type, lv_service_desc, "", lv_base_amount, lv_charge_amount,
                    ls_quantity, lv_charge_amount, 0.0, lv_charge_amount,
                    "1. OPEN", "", "", "", "", "", "", "0", "", lv_part_requested_image_1, lv_discount, null));


            String sql1 = "insert into  job_detail_temp("
                    + "business_login_id,"
                    + "job_code,"
                    + "job_type,"
                    + "service_type,"
                    + "service_desc,"
                    + "service_base_amount,"
                    + "service_charge_amount,"
                    + "quantity,"
                    + "unit_price,"
                    + "amount,"
                    + "service_status,"
                    + "service_done_by,"
                    + "comments,"
                    + "hsn_code,"
                    + "cgst,"
                    + "sgst,"
                    + "igst,"
                    + "id,"
                    + "part_requested_image_1,"
                    + "discount"
                    + ")"
                    + " values("
                    + "?,"
                    + "?,"
                    + "'LABOUR',"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "'1. OPEN',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'',"
                    + "'0',"
                    + "'',"
                    + "?"
                    + ")";
            Lib.Debug("insert_1=" + sql1);

            // The ten values fill the ten placeholders in column order: user, job code, service
            // type, description, base, charge, quantity, unit price, amount, discount.
            tmpdb.execSQL(sql1, new Object[]{
                    String.valueOf(Lib.GetPref(thisContext, "KEY_USER_ID", "")),
                    String.valueOf(Global.JobCodeToEdit),
                    lv_service_type,
                    lv_service_desc,
                    String.valueOf(lv_base_amount),
                    String.valueOf(lv_charge_amount),
                    String.valueOf(ls_quantity),
                    String.valueOf(lv_charge_amount),
                    String.valueOf(ls_quantity * lv_charge_amount),
                    String.valueOf(lv_discount)
            });
        }
        cur.close();


        String lv_service_type = "";
        String lv_service_desc = "";
        String lv_partno = "";
        Double lv_quantity = 1.0;

        Double lv_unit_price = 1.0, lv_amount = 1.0;

        String lv_hsn_code = "", lv_cgst = "", lv_sgst = "", lv_igst = "", lv_part_requested_image_1 = "";
        Double lv_tax_p = 0.0,  lv_discount = 0.0;

        cur = tmpdb.rawQuery("" +
                "select         service_type," +
                "service_desc " +
                "                    , partno " +
                "                    , quantity  " +
                "                    , unit_price  " +
                "                    , tax_percentage  " +
                "                    , amount  " +
                "                    , hsn_code  " +
                "                    , cgst  " +
                "                    , sgst  " +
                "                    , igst  " +
                "                    , part_requested_image_1  " +
                "                    , discount " +
                "               from  carnonstandard_temp  ", null);


        while (cur.moveToNext()) {
            lv_service_type = Lib.ClearNulltoSpace(cur.getString(0));
            lv_service_desc = Lib.ClearNulltoSpace(cur.getString(1));
            lv_partno = Lib.ClearNulltoSpace(cur.getString(2));
            lv_quantity = cur.getDouble(3);

            lv_unit_price = cur.getDouble(4);
            lv_tax_p = cur.getDouble(5);
            lv_amount = cur.getDouble(6);

            lv_hsn_code = Lib.ClearNulltoSpace(cur.getString(7));
            lv_cgst = Lib.ClearNulltoSpace(cur.getString(8));
            lv_sgst = Lib.ClearNulltoSpace(cur.getString(9));
            lv_igst = Lib.ClearNulltoSpace(cur.getString(10));
            lv_part_requested_image_1 = Lib.ClearNulltoSpace(cur.getString(11));
            lv_discount = cur.getDouble(12);


            Lib.Debug("Service desc = " + Lib.ClearNulltoSpace(lv_service_desc));

            // The non-standard service_type is used both as job_type and as service_type. The base
            // amount is 0.0 and the charge equals the line amount.
            Global.JobDetailArrayToEdit.add(new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit,
                    lv_service_type, lv_service_type, lv_service_desc, lv_partno, 0.0, lv_amount, lv_quantity, lv_unit_price, lv_tax_p, lv_amount,
                    "1. OPEN", "", "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", "", lv_part_requested_image_1, lv_discount, null));


            String sql2 = "insert into  job_detail_temp " +
                    "(" +
                    "business_login_id," +
                    "job_code," +
                    "job_type," +
                    "service_type," +
                    "service_desc," +
                    "service_base_amount," +
                    "service_charge_amount," +
                    "quantity," +
                    "unit_price," +
                    "tax_percentage," +
                    "amount," +
                    "service_status," +
                    "service_done_by," +
                    "comments," +
                    "hsn_code," +
                    "cgst," +
                    "sgst," +
                    "igst," +
                    "id," +
                    "part_requested_image_1," +
                    "discount" +
                    ")" +
                    " values(" +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "'0.0'," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "'1. OPEN',"
                    + "'',"
                    + "'',"
                    + "?," +
                    "?," +
                    "?," +
                    "?," +
                    "'0',"
                    + "?," +
                    "?" +
                    ")";
            Lib.Debug("insert_2=" + sql2);
            // The sixteen values must stay aligned with the placeholders. The fixed literals in
            // between (base '0.0', status, done-by, comments, id '0') take no argument.
            tmpdb.execSQL(sql2, new Object[]{
                    String.valueOf(Lib.GetPref(thisContext, "KEY_USER_ID", "")),
                    String.valueOf(Global.JobCodeToEdit),
                    lv_service_type,
                    lv_service_type,
                    lv_service_desc,
                    String.valueOf(lv_amount),
                    String.valueOf(lv_quantity),
                    String.valueOf(lv_unit_price),
                    String.valueOf(lv_tax_p),
                    String.valueOf(lv_amount),
                    lv_hsn_code,
                    lv_cgst,
                    lv_sgst,
                    lv_igst,
                    lv_part_requested_image_1,
                    String.valueOf(lv_discount)
            });

            // These deletes run once per non-standard row, so both temp tables are cleared only
            // when carnonstandard_temp had at least one row. If it was empty, the carservice_temp
            // rows stay after their copies have been added above.
            DDL.ExecuteDML(thisContext, "delete from carservice_temp");
            DDL.ExecuteDML(thisContext, "delete from carnonstandard_temp");


        }
        cur.close();
        tmpdb.close();
        // The database is closed before MakeJobEditReady so that call works on committed rows. The
        // adapter is then refreshed from JobDetailArrayToEdit.
        Lib.MakeJobEditReady(thisContext);


        adapter.notifyDataSetChanged();
    }

    /**
     * Sums line amounts into the total label.
     */
    private void ReCalculateTotal() {
        double lv_total_amount = 0.0;
        for (int i = 0; i < Global.JobDetailArrayToEdit.size(); i++) {
            lv_total_amount = lv_total_amount + Global.JobDetailArrayToEdit.get(i).getAmount();
            Lib.Debug("Amount === " + Global.JobDetailArrayToEdit.get(i).getAmount() + " total amount = " + lv_total_amount);
        }

        String oldtotal = tv_total_amount.getText().toString();

        String newtotal = Lib.formatDecimal(lv_total_amount);
        // Under the AUTOSENSE customization the label shows the header's stored total instead of
        // the sum. The shake still compares the computed sum with the old label text, so it can
        // fire even when the shown value is unchanged.
        if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("AUTOSENSE")) {
            tv_total_amount.setText(Global.JobHeaderArrayToEdit.get(0).getTotal_job_amount());
        } else {
            tv_total_amount.setText(Lib.formatDecimal(lv_total_amount));
        }
        // The shake runs only when the formatted total changes. For example, line amounts 100.0
        // and 250.5 give 350.5, and the shake fires only if the label did not already show that
        // figure.
        if (!oldtotal.equals(newtotal)) {
            tv_total_amount.startAnimation(Lib.getShaker(thisContext));
        }
    }

    /**
     * Rebuilds carnonstandard_temp from the given list and appends the same rows to the edit list.
     */
    private void PopulateArray2Table(ArrayList<NonStandardServicesAddInfo> non_std_services_list) {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        // The temp table is emptied first so it holds exactly this list. JobDetailArrayToEdit is
        // appended to, not cleared.
        db.execSQL("delete from carnonstandard_temp");
        for (int k = 0; k < non_std_services_list.size(); k++) {
            String lv_service_type = non_std_services_list.get(k).getServiceType();
            String lv_service_desc = non_std_services_list.get(k).getServiceName();
            String lv_partno = non_std_services_list.get(k).getPartno();
            double lv_quantity = non_std_services_list.get(k).getQty();
            double lv_unit_price = non_std_services_list.get(k).getUnitPrice();
            double lv_tax_p = non_std_services_list.get(k).getTax_Percentage();
            double lv_amount = non_std_services_list.get(k).getAmount();
            String lv_status = non_std_services_list.get(k).getStatus();
            String lv_done_by = non_std_services_list.get(k).getAssignedTo();
            String lv_hsn_code = non_std_services_list.get(k).getHsn_code();
            String lv_cgst = non_std_services_list.get(k).getCgst();
            String lv_sgst = non_std_services_list.get(k).getSgst();
            String lv_igst = non_std_services_list.get(k).getIgst();
            String lv_part_requested_image_1 = non_std_services_list.get(k).getPart_requested_image_1();
            Double lv_discount = non_std_services_list.get(k).getDiscount();
            String lv_spareImageFileName = non_std_services_list.get(k).getSpareImageFileName();
            System.out.println("JOB lv_part_requested_image_1 :" + lv_part_requested_image_1);
            System.out.println("JOB lv_spareImageFileName :" + lv_spareImageFileName);
            db.execSQL("insert into  carnonstandard_temp (service_type," +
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
                    "part_requested_image_1," +
                    "discount" +
                    ") values (" +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?)",
                    new Object[]{
                            lv_service_type,
                            lv_service_desc,
                            lv_partno,
                            String.valueOf(lv_quantity),
                            String.valueOf(lv_unit_price),
                            String.valueOf(lv_tax_p),
                            String.valueOf(lv_amount),
                            String.valueOf(lv_hsn_code),
                            String.valueOf(lv_cgst),
                            String.valueOf(lv_sgst),
                            String.valueOf(lv_igst),
                            String.valueOf(lv_part_requested_image_1),
                            String.valueOf(lv_discount)
                    });
            // Bound parameters in the insert above need no quote escaping. Only this in-memory
            // copy has single quotes doubled, so part number 12'A is stored here as 12''A.
            Global.JobDetailArrayToEdit.add(new JobDetailClass(Lib.GetPref(thisContext, "KEY_USER_ID", ""), Global.JobCodeToEdit,
                    lv_service_type, lv_service_type, lv_service_desc, lv_partno.replace("'", "''"), 0.0, lv_amount, lv_quantity, lv_unit_price, lv_tax_p, lv_amount,
                    lv_status, lv_done_by, "", lv_hsn_code, lv_cgst, lv_sgst, lv_igst, "0", "", lv_part_requested_image_1, lv_discount, lv_spareImageFileName));
            System.out.println("JOB DETAIL ARRAY TO EDIT UPDATE BGRND :" + Global.JobDetailArrayToEdit);

            // This runs once per added item, so the label and shake follow the running sum as rows
            // are appended. With no items, the total is never recalculated here.
            ReCalculateTotal();
        }
        adapter.notifyDataSetChanged();
        db.close();
    }

    /**
     * Posts the header, detail and deleted rows with the job total, then reports the server
     * result.
     */
    class JobUpdateBackground extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            // The total is summed on the UI thread before the background work starts, so
            // doInBackground posts a fixed value. Double concatenation sends it as text such as
            // "350.5".
            total_job_amount = 0.0;
            for (int i = 0; i < Global.JobDetailArrayToEdit.size(); i++) {
                total_job_amount = total_job_amount + Global.JobDetailArrayToEdit.get(i).getAmount();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            String URL = Lib.BASE_URL + "efapi/custom_job_edit_new.php";
            HashMap<String, String> postdataparams = new HashMap<>();
            postdataparams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));

            postdataparams.put("cust_category", "CAR");
            postdataparams.put("job_header_rows_json", JobHeaderJson);
            System.out.println( "JOB HEADER JSON : "+JobHeaderJson);
            System.out.println( "JOB DETAIL JSON : "+JobDetailJson);
            postdataparams.put("job_detail_rows_json", JobDetailJson);

            postdataparams.put("deleted_json", JobDeletedJson);
            postdataparams.put("total_job_amount", total_job_amount + "");
            postdataparams.put("channelinfo", Lib.GetChannelInfo(thisContext));
            postdataparams.put("actual_user_id",Lib.GetPref(thisContext,"KEY_LAST_LOGIN_ID",""));
            Lib.Debug("URL=" + URL);
            Lib.Debug("postdataparams=" + postdataparams.toString());
            return Lib.PerformPostCall(URL, postdataparams);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //this method will be running on UI thread
            Lib.Debug("You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            String errormessage = "";

            Lib.LoadStop(thisContext);
            Lib.Debug("Result = " + result);
            JSONObject json = null;
            // Only the keys result, code and errormessage are read. A reply that is not valid JSON
            // leaves errormessage empty, so the warning text ends with "Error is ".
            try {
                json = new JSONObject(result);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        Object value = json.get(key);
                        Lib.Debug("Key=" + key + " Value = " + value.toString());

                        if (key.equals("result")) isokay = value.toString();
                        if (key.equals("code")) code = value.toString();
                        if (key.equals("errormessage")) errormessage = value.toString();
                    } catch (JSONException e) {
                        // Something went wrong!
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            int lv_alert_type = SweetAlertDialog.WARNING_TYPE;
            String lv_message = "Unable to create Estimation. Error is " + errormessage;
            // isokay and code are fields, not locals, so the confirm listener below can read them
            // after this method returns.
            if (isokay.equals("OK")) {
                lv_alert_type = SweetAlertDialog.SUCCESS_TYPE;

                lv_message = "Job Updated succesully. "
                        + "Job code =" + code;


                // Only for the VOGO organisation: on success, control goes to that app with the
                // job code, the selected status and the registration number.
                if(Lib.GetPref(thisContext,"org_id","").equalsIgnoreCase("VOGO")){
                    try {
                        Intent intent = new Intent("com.VoDrive.fleet.servicing");
                        intent.putExtra("JOB_ID", code);
                        intent.putExtra("JOB_STATUS", selectedStatus);
                        intent.putExtra("JOB_VEH_REG_NUMBER", Global.JobHeaderArrayToEdit.get(0).getRegistration_no1());
                        startActivity(intent);
                        finish();
                        finishAffinity();
                        // Ending the process here means the result dialog below is never shown on
                        // this path. If no activity handles the action, startActivity throws, the
                        // toast appears instead, and the dialog follows.
                        System.exit(0);
                    }catch (Exception e){
                        Toast.makeText(thisContext, "Looks like VOGO mechanic app is not installed", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            SweetAlertDialog alert = new SweetAlertDialog(thisContext, lv_alert_type)
                    .setTitleText(Lib.ApplicationName)
                    .setContentText(lv_message)
                    .setConfirmText(getString(R.string.okay))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // The image upload is started before finish() so it is already queued
                            // when the activity closes. On failure the dialog only dismisses and
                            // the user stays on the screen.
                            if (isokay.equals("OK")) {
                                new JobsUpdateImagestoServerBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                Lib.MakeJobEditReady(thisContext);
                                finish();
                            } else {
                                sDialog.dismissWithAnimation();
                            }
                        }
                    });

            alert.show();


        }
    }

}
