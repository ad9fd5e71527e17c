package app.beldafen.com.getafix;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.beldafen.com.getafix.Adapters.PartsListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the detail rows of the job held in Global.JobHeaderArrayToEdit.get(0). Every task here
 * reads that first entry, so it must be filled before any of them runs.
 */
public class JobEditScreenActivityOld extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Static so another screen can set them. They are sent unchanged with every image upload and
     * are never reset here.
     */
    public static String deleted_job_image_1 = "";
    public static String deleted_job_image_2 = "";
    public static String deleted_job_image_3 = "";
    public static String deleted_job_image_4 = "";
    String JobDetailJson = "";
    String JobDeletedJson = "";
    Context thisContext;
    String isokay = "";
    String code = "";
    /**
     * Sent as JOB_STATUS when the job is handed to the VOGO app.
     */
    String selectedStatus = "1. OPEN";
    String available_stock;
    Double total_tax = 0.0;
    EditText et_unitprice;
    EditText et_amount;
    EditText et_amount_including_tax;
    Double total_job_amount;
    private EditText et_partno;
    private EditText et_service;
    private EditText et_qty;

    private EditText et_stock;

    private EditText et_cgst;
    private EditText et_igst;
    private EditText et_sgst;

    private EditText et_hsn_code;
    String amount = "";


    class StockCheck extends AsyncTask<String, Integer, String> {

        // Part Number
        String part_number = "";
        Context thisContext;
        String localuserid, localpassword, localorgid;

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
        protected String doInBackground(String... arg0) {
            String url = Lib.BASE_URL + "efapi/custom_parts_stock_check.php?"
                    + "part_number=" + URLEncoder.encode(part_number)
                    + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");

            Lib.Debug(" PROCESS STARTED URL=" + url);
            String result = Lib.PerformGetCallV2(url);


            JSONObject jobjResult = null;
            try {
                if (!result.equals("")){
                    jobjResult = new JSONObject(result);

                    // Only replaced when the reply is non-empty valid JSON; otherwise the value
                    // from an earlier check is returned.
                    available_stock = (String) jobjResult.get("online_available_stock");
                    System.out.println("STOCK CHECK : " + jobjResult.get("online_available_stock"));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return available_stock;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);
            try {
                if (available_stock != null) {
                    System.out.println("PART QUANTITY " + et_qty.getText().toString());
                    System.out.println("PART STOCK " + Double.parseDouble(available_stock.trim()));
                    System.out.println("PART QUANTITYYYYY " + (Double.parseDouble(et_qty.getText().toString())));
                    System.out.println("AVAILABLE STOCK " + available_stock);
                    // Stock counts as available when it covers the entered quantity
                    if (Double.parseDouble(available_stock) >= Double.parseDouble(et_qty.getText().toString())) {
                        Toast.makeText(thisContext, "Stock AVAILABLE", Toast.LENGTH_SHORT).show();
                        et_stock.setText(available_stock);
                        // Stored in preferences rather than a field, so the result outlives this
                        // task and the activity.
                        Lib.SetPref(thisContext, "is_stock_available", "available");
                    }
                    else {
                        Toast.makeText(thisContext, "Stock UNAVAILABLE", Toast.LENGTH_SHORT).show();
                        et_stock.setText(available_stock);
                        et_stock.setError("Stock Unavailable");
                        Lib.SetPref(thisContext, "is_stock_available", "Not available");
                    }
                    System.out.println("AVALABLE QUANTITY " + (Double.parseDouble((et_qty.getText().toString()))));
                }
            } catch (NumberFormatException e) {
                System.out.println("WHATS THE ISSUE WITH QUANTITY : " + e);
                e.printStackTrace();

            }


        }


    }

    class GetPartList extends AsyncTask<String, Integer, String> {

        String SEARCH_STRING = "";
        Context thisContext;
        String localuserid, localpassword, localorgid;
        Boolean IS_PARTS;

        public GetPartList(String SEARCH_STRING, Boolean IS_PARTS, Context thisContext) {
            this.SEARCH_STRING = SEARCH_STRING;
            this.thisContext = thisContext;
            this.IS_PARTS = IS_PARTS;
        }

        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... arg0) {
            // "S" is sent when searching parts, "L" otherwise. The same flag picks the error text
            // and dialog title in onPostExecute.
            String SELECTED_RADIO = "L";
            if (IS_PARTS) {
                SELECTED_RADIO = "S";
            }

            // customer_code limits the suggestions to the customer of the job being edited.
            String url = Lib.BASE_URL + "account/ef_jobdetail_autocomplete_mobile.php?"
                    + "query=" + SEARCH_STRING
                    + "&radios=" + SELECTED_RADIO
                    + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                    + "&customer_code=" + Global.JobHeaderArrayToEdit.get(0).getCustomer_code();

            Lib.Debug(" PROCESS STARTED URL=" + url);
            String result = Lib.PerformGetCallV2(url);

            System.out.println("RESULT PARTS: " + result);

            JSONArray jobjResult = null;


            try {

                jobjResult = new JSONArray(result);

                // These static lists are parallel, and the dialog click handler reads all of them
                // by the same index. They are cleared together before refilling so the indexes
                // stay aligned and no rows from an earlier search remain.
                PartsListViewAdapter.hsn_code.clear();
                PartsListViewAdapter.listItemsFirstRow.clear();
                PartsListViewAdapter.listItemsSecondRow.clear();
                PartsListViewAdapter.partdesc.clear();
                PartsListViewAdapter.partno.clear();
                PartsListViewAdapter.tax.clear();
                PartsListViewAdapter.chargeamount.clear();
                for (int i = 0; i < jobjResult.length(); i++) {
                    Object item = jobjResult.get(i);
                    String value = item.toString();
                    // The -1 limit keeps trailing empty fields, so "P1~Desc~100~NOS~~" still gives
                    // six entries with blank hsn and tax. Every item needs at least six
                    // "~"-separated fields; only JSONException is caught here.
                    String[] items1 = value.split("~", -1);
                    String P_PART_NO = items1[0];
                    String P_PART_DESC = items1[1];
                    String P_CHG_AMOUNT = items1[2];
                    String P_STK_UNIT = items1[3];
                    String hsn_code = items1[4];
                    String tax = items1[5];
                    PartsListViewAdapter.listItemsFirstRow.add(P_PART_NO);
                    PartsListViewAdapter.listItemsSecondRow.add(P_PART_DESC + "-" + P_CHG_AMOUNT);

                    PartsListViewAdapter.partno.add(P_PART_NO);
                    PartsListViewAdapter.partdesc.add(P_PART_DESC);
                    PartsListViewAdapter.chargeamount.add(P_CHG_AMOUNT);
                    PartsListViewAdapter.hsn_code.add(hsn_code);
                    PartsListViewAdapter.tax.add(tax);

                }


            } catch (JSONException e) {
                PartsListViewAdapter.hsn_code.clear();
                PartsListViewAdapter.listItemsFirstRow.clear();
                PartsListViewAdapter.listItemsSecondRow.clear();
                PartsListViewAdapter.partdesc.clear();
                PartsListViewAdapter.partno.clear();
                PartsListViewAdapter.tax.clear();
                PartsListViewAdapter.chargeamount.clear();
                Lib.Debug("Bombed: carservice" + e);
                e.printStackTrace();
            }
            // An empty match list makes onPostExecute show an "Invalid Part no" or "Invalid
            // Labour" error instead of the dialog.
            if (PartsListViewAdapter.listItemsFirstRow.size() == 0) {
                return "notok";
            }

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Debug("on PostExecute:" + result);
            if (result.equals("notok")) {
                if (IS_PARTS) {
                    Lib.PopError(thisContext, "Invalid Part no");
                } else {
                    Lib.PopError(thisContext, "Invalid Labour");
                }
            } else {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);

                PartsListViewAdapter.setContext(thisContext);
                alertDialog.setAdapter(new PartsListViewAdapter(), null);
                if (IS_PARTS) {
                    alertDialog.setTitle(R.string.select_part_no);
                } else {
                    alertDialog.setTitle(R.string.select_labour);
                }
                Lib.Debug("Load stopping again");
                Lib.LoadStop(thisContext);

                String[] stringArray = PartsListViewAdapter.listItemsFirstRow.toArray(new String[0]);
                System.out.println("PARTS LIST : " + stringArray);
                // The click index is a position in listItemsFirstRow, which lines up with partno,
                // partdesc, chargeamount, hsn_code and tax.
                alertDialog.setSingleChoiceItems(stringArray, -1, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int item) {

                        et_partno.setText(PartsListViewAdapter.partno.get(item));
                        Lib.Debug("value inside  array = " + PartsListViewAdapter.partdesc.get(item) + " len=" + PartsListViewAdapter.partdesc.get(item).length());

                        et_service.setText(PartsListViewAdapter.partdesc.get(item));
                        Lib.Debug("value inside  ettext = " + et_service.getText().toString() + " len=" + et_service.getText().toString().length());

                        String strChecker = DDL.GetIs_stock_zero_check(thisContext);
                        System.out.println("IS STOCK ZERO CHECK " + strChecker);

                        String strTaxChecker = DDL.GetIsTaxEnabled(thisContext);
                        String tax = PartsListViewAdapter.tax.get(item);

                        try {

                            // Integer division splits the total tax rate evenly between CGST and
                            // SGST, with IGST always 0. For example "18" gives 9 and 9, and "5"
                            // gives 2 and 2. A non-integer rate such as "12.5" throws, and the
                            // catch leaves all three fields as they were, even when tax is
                            // disabled.
                            String halfSetTax = "" + (Integer.parseInt(tax) / 2);

                            if (strTaxChecker.equalsIgnoreCase("NO")) {
                                et_cgst.setText("0");
                                et_sgst.setText("0");
                                et_igst.setText("0");
                            } else {
                                et_cgst.setText(halfSetTax);
                                et_sgst.setText(halfSetTax);
                                et_igst.setText("0");
                            }
                        } catch (Exception e) {
                            e.toString();
                        }

                        if (IS_PARTS) {
                            // The stock check runs in parallel; the price and amount fields below
                            // are filled at once without waiting for it.
                            new StockCheck(et_partno.getText().toString(), thisContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            et_unitprice.setText(PartsListViewAdapter.chargeamount.get(item));
                            System.out.println("IS AMOUNT SET " + PartsListViewAdapter.chargeamount.get(item));
                            et_amount.setText(PartsListViewAdapter.chargeamount.get(item));

                        } else {
                            et_unitprice.setText(PartsListViewAdapter.chargeamount.get(item));
                            et_amount.setText(PartsListViewAdapter.chargeamount.get(item));
                        }

                        // Amount is taken straight from the unit price here, so it matches a
                        // quantity of 1 at the moment of selection.
                        amount = et_amount.getText().toString();
                        et_hsn_code.setText(PartsListViewAdapter.hsn_code.get(item));
                        // If any tax field is empty, all three are zeroed and the amount including
                        // tax is left as it was.
                        if (TextUtils.isEmpty(et_cgst.getText().toString()) || TextUtils.isEmpty(et_sgst.getText().toString()) || TextUtils.isEmpty(et_igst.getText().toString())) {
                            et_cgst.setText("0");
                            et_sgst.setText("0");
                            et_igst.setText("0");
                        } else {
                            total_tax = Double.parseDouble(et_cgst.getText().toString()) + Double.parseDouble(et_sgst.getText().toString()) + Double.parseDouble(et_igst.getText().toString());
                            System.out.println("CGST : " + et_cgst.getText().toString() + " AND TOTAL TAX : " + total_tax);
                            // Tax is a percentage added on top of the amount. For example, amount
                            // 100 with cgst 9, sgst 9 and igst 0 gives total_tax 18, so 0.18 * 100
                            // + 100 = 118.00.
                            Double total_amount_with_tax = ((total_tax / 100) * Double.parseDouble(et_amount.getText().toString())) + Double.parseDouble(et_amount.getText().toString());
                            System.out.println("Total TAX : " + total_tax + " AMOUNT : " + Double.parseDouble(et_amount.getText().toString()) + " AMOUNT WITH TAX : " + total_amount_with_tax);
                            et_amount_including_tax.setText("" + Lib.Round(total_amount_with_tax, 2));
                        }


                        dialog.dismiss();

                    }
                });


                alertDialog.show();
            }
        }
    }

    /**
     * Uploads up to four job photos stored as jobs_image_<user id>_<job code>_<1..4>.png. A
     * missing file is sent as an empty string in its slot.
     */
    class JobsUpdateImagestoServerBackground extends AsyncTask<Void, Integer, String> {


        String localuserid, localpassword, localorgid;

        @Override
        protected void onPreExecute() {

            Lib.Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(Void... arg0) {

            String url = Lib.BASE_URL + "efapi/custom_job_images_update.php";
            Bitmap JobBitmap = null;
            String JobImageEncoded1 = "", JobImageEncoded2 = "", JobImageEncoded3 = "", JobImageEncoded4 = "";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;

            String logged_user_id = Lib.GetPref(thisContext, "KEY_USER_ID", "");
            String name_file1 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_1" + ".png";
            File file1 = new File(name_file1);

            // Each slot is checked on its own, so slots 1 and 3 can be sent while 2 and 4 stay
            // empty.
            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                System.out.println("JOB BITMAP : " + file1);
                JobImageEncoded1 = Lib.GetBitmapEncodedString(JobBitmap);
                System.out.println("JOB BITMAP ENCODED : " + JobImageEncoded1);
            }

            String name_file2 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_2" + ".png";
            file1 = new File(name_file2);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                JobImageEncoded2 = Lib.GetBitmapEncodedString(JobBitmap);
            }

            String name_file3 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_3" + ".png";
            file1 = new File(name_file3);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                JobImageEncoded3 = Lib.GetBitmapEncodedString(JobBitmap);
            }

            String name_file4 = Lib.JobPATH + "/" + "jobs_image_" + logged_user_id + "_" + Global.JobHeaderArrayToEdit.get(0).getJob_code() + "_4" + ".png";
            file1 = new File(name_file4);

            if (file1.exists()) {

                JobBitmap = Lib.decodeFile(file1, thisContext);
                JobImageEncoded4 = Lib.GetBitmapEncodedString(JobBitmap);
            }

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("business_login_id", logged_user_id);
            postDataParams.put("cust_category", "CAR");
            postDataParams.put("job_code", Global.JobHeaderArrayToEdit.get(0).getJob_code());

            Lib.Debug("JobImageEncoded1 Length" + JobImageEncoded1.length());
            Lib.Debug("JobImageEncoded2 Length" + JobImageEncoded2.length());
            Lib.Debug("JobImageEncoded3 Length" + JobImageEncoded3.length());
            Lib.Debug("JobImageEncoded4 Length" + JobImageEncoded4.length());

            postDataParams.put("job_image1", JobImageEncoded1);
            postDataParams.put("job_image2", JobImageEncoded2);
            postDataParams.put("job_image3", JobImageEncoded3);
            postDataParams.put("job_image4", JobImageEncoded4);
            // Deletion markers travel with the same request so the server can remove images in a
            // single call.
            postDataParams.put("deleted_job_image_1", deleted_job_image_1);
            postDataParams.put("deleted_job_image_2", deleted_job_image_2);
            postDataParams.put("deleted_job_image_3", deleted_job_image_3);
            postDataParams.put("deleted_job_image_4", deleted_job_image_4);
            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postDataParams.toString());


            String result = Lib.PerformPostCall(url, postDataParams);

            Lib.Debug("Image update Result = " + result);

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // Shows the raw server reply as the toast text.
            Lib.PutToast(thisContext, result);

            try {
                // Clears the pictures screen's static image list after any upload reply,
                // successful or not.
                if (AddPicturesJobsActivity.gridAdapter != null) {
                    if (AddPicturesJobsActivity.gridAdapter.getCount() > 0) {
                        AddPicturesJobsActivity.imagedata.clear();
                        AddPicturesJobsActivity.gridAdapter.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    class JobDetailUpdateBackground extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {

            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");
            // Summed on the UI thread before the background work, from the amounts already in
            // JobDetailArrayToEdit.
            total_job_amount = 0.0;
            for (int i = 0; i < Global.JobDetailArrayToEdit.size(); i++) {
                total_job_amount += Global.JobDetailArrayToEdit.get(i).getAmount();

            }

        }

        @Override
        protected String doInBackground(Void... arg0) {

            String url = Lib.BASE_URL + "efapi/custom_job_detail_update.php";

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("business_login_id", Lib.GetPref(thisContext, "KEY_USER_ID", ""));
            postDataParams.put("cust_category", "CAR");
            postDataParams.put("job_code", Global.JobHeaderArrayToEdit.get(0).getJob_code());

            System.out.println("JOB CODE DETAIL : " + Global.JobHeaderArrayToEdit.get(0).getJob_code());
            System.out.println("JOB DETAIL JSON : " + JobDetailJson);

            // JobDetailJson and JobDeletedJson must be built before this task runs; they are sent
            // exactly as they are.
            postDataParams.put("job_detail_rows_json", JobDetailJson);
            postDataParams.put("deleted_json", JobDeletedJson);
            // actual_user_id comes from the last login id, which is kept apart from the
            // business_login_id sent above.
            postDataParams.put("actual_user_id", Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", ""));

            Lib.Debug("URL=" + url);
            Lib.Debug("postdataparams=" + postDataParams.toString());

            String result = Lib.PerformPostCall(url, postDataParams);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {

            Lib.Debug("You are in progress update ... " + params[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            Lib.LoadStop(thisContext);
            Lib.Debug("Result = " + result);

            String ErrorMessage = "";

            // isokay and code are activity fields, not locals. A reply that is not JSON, or has no
            // "result" or "code" key, leaves whatever an earlier call stored, and on the first
            // call that is "".
            try {
                JSONObject json = new JSONObject(result);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();

                    try {
                        Object TableObject = json.get(key);
                        Lib.Debug("Key=" + key + " Value = " + TableObject.toString());
                        if (key.equals("result")) {
                            isokay = TableObject.toString();
                        } else if (key.equals("code")) {
                            code = TableObject.toString();
                        } else if (key.equals("errormessage")) {
                            ErrorMessage = TableObject.toString();
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            String msg = "";
            // SweetAlertDialog type 2 is the success icon and 3 the warning icon.
            int sweetalert_pos = 3;
            if (isokay.equals("OK")) {
                sweetalert_pos = 2;
                msg = "Job Details Updated succesully. Job code =" + code;
                // For the VOGO organisation, hand the job over to the VOGO servicing app
                if (Lib.GetPref(thisContext, "org_id", "").equalsIgnoreCase("VOGO")) {
                    try {

                        // For the VOGO org the job goes to a separate app through this implicit
                        // action. If no app handles it, startActivity throws, the toast shows and
                        // the success dialog below still appears. If it is handled, System.exit
                        // ends the process, so the success dialog and the image upload started
                        // from it never run.
                        Intent intent = new Intent("com.VoDrive.fleet.servicing");
                        intent.putExtra("JOB_ID", code);
                        intent.putExtra("JOB_STATUS", selectedStatus);
                        intent.putExtra("JOB_VEH_REG_NUMBER", Global.JobHeaderArrayToEdit.get(0).getRegistration_no1());

                        startActivity(intent);
                        finish();
                        finishAffinity();
                        System.exit(0);
                    } catch (Exception e) {
                        Toast.makeText(thisContext, "Looks like VOGO mechanic app is not installed", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Any reply other than "OK", including one that could not be parsed, ends up here.
                msg = "Unable to create Estimation. Error is " + ErrorMessage;
            }

            new SweetAlertDialog(thisContext, sweetalert_pos)
                    .setTitleText(Lib.ApplicationName)
                    .setContentText(msg)
                    .setConfirmText(getString(R.string.okay))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // The image upload starts only after the user confirms a successful
                            // detail update. The task keeps running after finish() and reports
                            // through thisContext.
                            if (isokay.equals("OK")) {
                                // update the bitmap images to the server ....
                                JobsUpdateImagestoServerBackground jobsUpdateImagestoServerBackground = new JobsUpdateImagestoServerBackground();
                                jobsUpdateImagestoServerBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                Lib.MakeJobEditReady(thisContext);
                                finish();

                            } else {
                                sDialog.dismissWithAnimation();
                            }

                        }
                    })
                    .show();

        }

    }


}
