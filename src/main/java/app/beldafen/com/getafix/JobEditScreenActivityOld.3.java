package app.beldafen.com.getafix;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.beldafen.com.getafix.Adapters.JobDetailListViewAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.IntentIntegrator;
import app.beldafen.com.getafix.Common.IntentResult;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.JobDetailClass;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Edit screen for one job, working on the shared header and detail lists in Global. Saving
 * serializes both to JSON and runs JobUpdateBackground. This screen also handles spare-part
 * photos, barcode lookup of part numbers, and date and time entry for the job bay.
 */
public class JobEditScreenActivityOld extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener{
    Context thisContext ;
    private TextView tv_job_code,tv_customer,tv_total_amount,tv_estimated_cost;
    TextView tv_estimate_callout;
    private EditText et_creationdate,et_completiondate,et_partno,et_service,et_job_bay_started,et_job_bay_ended;
    EditText et_unitprice;
    private Spinner sp_assignedto,sp_payment,spjobTemplate;
    Spinner sp_status;
    private ImageButton bt_call_calendar, bt_send_whatsapp;
    ImageButton bt_delete;
    private Button bt_want_more_pictures,bt_more,showpdf;
    private ListView listview;
    private Button viewDetails ;
    private LinearLayout paymentlayout,rowsHolder,templateLayout;
     JobDetailListViewAdapter adapter ;
    String JobHeaderJson = "";
    String JobDetailJson = "";
    ImageView sparepicture;
    String spareimage;
    FloatingActionsMenu menuMultipleActions;
    FloatingActionButton addgeneral,addlabour,requestSpare,addspare;
    String imageFileName ="";
    ImageButton takesparepicture;
    /**
     * Picks which bay field onTimeSet appends to: 1 for start, 2 for end.
     */
    int selectedDate = 1;
    String currentPhotoPath;
    String selectedStatus = "1. OPEN";
    String selectedPayment = "Cash";
    String selectedTemplate = "";

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them. The photo file name reads it.
     */
    public static String jobCode = "";


    /**
     * Request code 101 marks this permission request. The camera is launched here only when CAMERA
     * is already granted.
     */
    private void askCameraPermissions() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},101);
        }else {
            dispatchTakePictureIntent();
        }

    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for this app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "app.beldafen.com.getafix.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera writes the full image to EXTRA_OUTPUT, so the result intent carries
                // no image data and only the request code is used.
                startActivityForResult(takePictureIntent, 102);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String parttexed = "";
            parttexed = this.et_partno.getText().toString();
            // nextInt(61) gives 0..60, so the suffix is 20..80 inclusive. For jobCode "J7" and
            // value 37 the file is part_requested_image_1_J7_37.png under Lib.JobPATH.
            int value = new Random().nextInt(61) + 20;
            String imageFileName = ("part_requested_image_" + "1_" + jobCode + "_" +value );
            this.imageFileName=imageFileName;
            File storageDir = new File(Lib.EstimatePATH, "/");
            File image = new File(Lib.JobPATH + "/" + imageFileName + ".png");
            // Save a file: path for use with ACTION_VIEW intents
            currentPhotoPath = image.getAbsolutePath();
            // currentPhotoPath must be set before the camera starts, because onActivityResult for
            // request 102 rebuilds the image from it.
            return image;
        }catch (Exception e) {
            e.printStackTrace();
            System.out.println("What is the Error"+e);
            Toast.makeText(this.thisContext, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            // Any failure shows a toast and returns null instead of throwing, and
            // dispatchTakePictureIntent then skips launching the camera.
            return null;
        }
    }




    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any exception leaves the ListView height as it was.
        try {
            android.widget.ListAdapter listAdapter = listview.getAdapter();
            if (listAdapter == null) {
                return;
            }
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. With
            // 3 rows of 100px, a 2px divider and no padding, the height is 300 + 2*2 = 304. With
            // no rows the divider term is -1 times the divider height.
            int totalHeight = listview.getPaddingTop() + listview.getPaddingBottom();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listview);
                if (listItem instanceof ViewGroup) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
            listview.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * The ListView is sized to show every row at once, so it adds no scrolling of its own inside
     * the screen. The calculation matches onWindowFocusChanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listview) {
        android.widget.ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;

        }
        int totalHeight = listview.getPaddingTop() + listview.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        listview.setLayoutParams(params);
        // Focus is moved back to the estimated cost after the resize.
        tv_estimated_cost.requestFocus();
    }


    public void onBackPressed(){
        SweetAlertDialog sd =     new SweetAlertDialog(this.thisContext, SweetAlertDialog.WARNING_TYPE);
         sd.setTitleText(this.getString(R.string.cancel))
                .setContentText(this.getString(R.string.do_u_want_2_save_finish))
                .setConfirmText(this.getString(R.string.yes))
                .setCancelText(this.getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialogs) {
                        // Only the first header in Global.JobHeaderArrayToEdit is edited, so that
                        // list must hold at least one entry. The assigned-to spinner must also
                        // have a selected item.
                        Global.JobHeaderArrayToEdit.get(0).setJob_assigned_to(sp_assignedto.getSelectedItem().toString());
                        Global.JobHeaderArrayToEdit.get(0).setJob_completion_date(et_completiondate.getText().toString());
                        System.out.println("LIST VIEW SIZE : " + listview.getAdapter().getCount());
                        if(listview.getAdapter().getCount() > 0){
                            System.out.println("HEYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
                        }
                        Global.JobHeaderArrayToEdit.get(0).setJob_status(selectedStatus);
                        Global.JobHeaderArrayToEdit.get(0).setStatement_payment_status(selectedPayment);
                        Global.JobHeaderArrayToEdit.get(0).setTemplate(selectedTemplate);
                        JobHeaderJson = new Gson().toJson(Global.JobHeaderArrayToEdit);
                        JobDetailJson = new Gson().toJson(Global.JobDetailArrayToEdit);
                        Lib.Debug(JobHeaderJson);
                        Lib.Debug(JobDetailJson);
                        String jamount = tv_total_amount.getText().toString();
                        String estimatedamount = tv_estimated_cost.getText().toString();
                        // The amounts are compared as displayed text, so "100.00" and "100.0"
                        // count as different and bring up the warning.
                        if(!jamount.equals(estimatedamount)){
                            new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(JobEditScreenActivityOld.this.getString(R.string.warning))
                                    .setContentText(JobEditScreenActivityOld.this.getString(R.string.job_amount)+" "+jamount+" "+JobEditScreenActivityOld.this.getString(R.string.is_notequal_to_estimatedamount)+" "+estimatedamount+ " "+JobEditScreenActivityOld.this.getString(R.string.do_you_still_want_to_save))
                                    .setConfirmText(JobEditScreenActivityOld.this.getString(R.string.ok))
                                    .setCancelText(JobEditScreenActivityOld.this.getString(R.string.no))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                    {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // THREAD_POOL_EXECUTOR runs the update alongside other
                                            // AsyncTasks instead of queuing it behind them on the
                                            // serial default.
                                            new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                                            sDialog.cancel();
                                            // Both the warning and the outer save prompt are
                                            // closed. Declining the warning also closes both and
                                            // keeps the activity open.
                                            sDialogs.cancel();
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            sDialogs.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                            sDialogs.cancel();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        // Answering no on the back prompt finishes without saving.
                        JobEditScreenActivityOld.this.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Lib.Debug("Request code after the result :" + requestCode);
        // Request 102 is the camera capture started in dispatchTakePictureIntent; any other
        // request code is treated as a barcode scan result.
        if(requestCode == 102/*requestcode for camera*/){
            try {
                File image = new File(currentPhotoPath);
                System.out.println("IMAGE  NAME PATH "+ currentPhotoPath);
                System.out.println("IMAGE FILE NAME "+ image.getAbsolutePath());
                spareimage = Uri.fromFile(image).toString();
                System.out.println("IMAGE SPARE NAME "+ Uri.fromFile(image));
                // Clearing the URI first makes the ImageView reload, because setting a URI equal
                // to the current one does not redraw it. Repeat captures reuse names, so this
                // matters.
                sparepicture.setImageURI(null);
                sparepicture.setImageURI(Uri.parse(spareimage));
                bt_delete.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {

                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null) {
                    // handle scan result
                    String content = "";

                    // A scan with no contents is looked up as part number "0", so the query always
                    // gets a bound argument. Unless a part numbered "0" exists, this ends in the
                    // invalid-part error.
                    if (scanResult.getContents() == null) {
                        content = "0";
                    } else {
                        content = scanResult.getContents();
                    }
                    DDL conn = new DDL(this.thisContext);
                    SQLiteDatabase db = conn.getWritableDatabase();
                    String qry = "select  part_number                     " +
                            ", description                     " +
                            ", charge_amount               " +
                            "from  local_business_spareparts                 " +
                            "where   part_number = ?";
                    // The scanned text is passed as a bound argument, not joined into the SQL.
                    Cursor rs = db.rawQuery(qry, new String[]{content});

                    int rowcount = 0;

                    // Each matching row overwrites the three fields, so with duplicate part
                    // numbers the last row returned is what stays on screen.
                    while (rs.moveToNext()) {
                        rowcount = rowcount + 1;
                        String partno = rs.getString(0);
                        String service = rs.getString(1);
                        String unitprice = rs.getString(2);
                        et_partno.setText(partno);
                        et_service.setText(service);
                        et_unitprice.setText(unitprice);

                    }
                    if (rowcount > 0) {
                        Lib.Debug("I am going to play now!");
                        Lib.PlayBarCodeOk(this.thisContext);
                    } else {
                        Lib.Vibrate(this.thisContext, 1);
                        Lib.PopError(this.thisContext, content + " is not valid Part number!");
                    }
                    rs.close();
                    db.close();
                } else {
                    // The error is shown in the switched language, and the language is put back to
                    // English right after.
                    Lib.ChangeLanguageto(this.thisContext);
                    Lib.PopError(this.thisContext, this.getString(R.string.problem_to_get_the_scanned_qr_code));
                    Lib.ChangeLanguageBack2English(this.thisContext);
                }
            }
    }

    private ArrayList<JobDetailClass> generateData() {
        return Global.JobDetailArrayToEdit;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_nonstandard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                SweetAlertDialog sd = new SweetAlertDialog(this.thisContext,SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText(this.getString(R.string.cancel))
                        .setContentText(this.getString(R.string.do_u_want_2_finish))
                        .setConfirmText(this.getString(R.string.yes))
                        .setCancelText(this.getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Home asks only whether to finish. Confirming leaves without
                                // saving header or detail changes.
                                JobEditScreenActivityOld.this.finish();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                            }
                        })
                        .show();
                return true;
            case R.id.mbtn_close:
                Global.JobHeaderArrayToEdit.get(0).setJob_assigned_to(sp_assignedto.getSelectedItem().toString());
                Global.JobHeaderArrayToEdit.get(0).setJob_completion_date(et_completiondate.getText().toString());

                int listviewaccount = this.listview.getAdapter().getCount();
                Global.JobHeaderArrayToEdit.get(0).setJob_status(selectedStatus);
                Global.JobHeaderArrayToEdit.get(0).setStatement_payment_status(selectedPayment);
                Global.JobHeaderArrayToEdit.get(0).setTemplate(selectedTemplate);
                JobHeaderJson = new Gson().toJson(Global.JobHeaderArrayToEdit);
                JobDetailJson = new Gson().toJson(Global.JobDetailArrayToEdit);
                Lib.Debug(JobHeaderJson);
                // A total shown exactly as "0.00" blocks closing. Other zero spellings pass this
                // check.
                Lib.Debug(JobDetailJson); if(tv_total_amount.getText().toString().equals("0.00")) {
                    Lib.ChangeLanguageto(thisContext);
                    Lib.PopError(thisContext, this.getString(R.string.jobamount_cannotbe_zero));
                    Lib.ChangeLanguageBack2English(thisContext);
                    return true;
                }
                String jamount = tv_total_amount.getText().toString();
                String estimatedamount = tv_estimated_cost.getText().toString();
                if(!jamount.equals(estimatedamount)){
                    new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(this.getString(R.string.warning))
                    .setContentText(JobEditScreenActivityOld.this.getString(R.string.job_amount)+" "+jamount+" "+JobEditScreenActivityOld.this.getString(R.string.is_notequal_to_estimatedamount)+" "+estimatedamount+ " "+JobEditScreenActivityOld.this.getString(R.string.do_you_still_want_to_save))
                    .setConfirmText(this.getString(R.string.ok))
                    .setCancelText(this.getString(R.string.no))
                            .setCancelText(JobEditScreenActivityOld.this.getString(R.string.no))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                                new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                                sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Unlike the back-press flow, declining the amount warning here
                            // finishes the activity without saving.
                            sDialog.cancel();
                            JobEditScreenActivityOld.this.finish();
                        }
                    })
                    .show();
                } else {
                    new JobUpdateBackground().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Lib.Debug("In Resume of JobEditScreen");
        // The screen is refilled from the temporary data and totals are recomputed on every
        // resume, so edits made on other screens show here.
        this.PopulateFromTemp();
        this.ReCalculateTotal();
        this.et_creationdate.requestFocus();
        // The creation date gets focus first, then the estimated cost, so the estimated cost ends
        // up holding focus.
        this.tv_estimated_cost.requestFocus();
        // generateData returns the shared Global.JobDetailArrayToEdit list itself, so the adapter
        // shows that same list.
        this.adapter = new JobDetailListViewAdapter(this.thisContext, this.generateData());
        this.adapter.notifyDataSetChanged();
        Lib.Debug("7");
        this.listview.setAdapter(this.adapter);
        this.setListViewHeightBasedOnChildren(this.listview);
        // Re-attach the date listeners to pickers restored by the fragment manager
        DatePickerDialog completiondate_Picker = (DatePickerDialog)getFragmentManager().findFragmentByTag("tag_job_completion_date");
        DatePickerDialog bay_starttimePicker = (DatePickerDialog)getFragmentManager().findFragmentByTag("tag_bay_starttime");
        DatePickerDialog bay_endtimePicker = (DatePickerDialog)getFragmentManager().findFragmentByTag("tag_bay_endtime");
        if(completiondate_Picker != null) {
            completiondate_Picker.setOnDateSetListener(this);
        }
        if(bay_starttimePicker !=null){
            bay_starttimePicker.setOnDateSetListener(this);

        }if(bay_endtimePicker !=null){
            bay_endtimePicker.setOnDateSetListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lib.Debug("onDestroy is firing");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lib.Debug("onPause is firing");
    }

    protected void onStop() {
        super.onStop();
        Lib.Debug("onStop is firing");
    }

    /**
     * monthOfYear arrives zero-based from the picker. For tag_job_completion_date, year 2024,
     * month 2, day 7 gives "07-Mar-2024".
     */
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Lib.Debug("ViewTag="+view.getTag());
        if(view.getTag().equals("tag_job_completion_date")) {
            monthOfYear = monthOfYear + 1;
            String MonthName = "";
            String dateorstring = "";
            String months[] = {"Jan", "Feb", "Mar", "Apr",
                    "May", "Jun", "Jul", "Aug", "Sep",
                    "Oct", "Nov", "Dec"};
            if (dayOfMonth <10){
                dateorstring = "0"+dayOfMonth + "-" + months[monthOfYear - 1] + "-" + year;
            }else{
                dateorstring = dayOfMonth + "-" + months[monthOfYear - 1] + "-" + year;
            }

            et_completiondate.setText(dateorstring);
        }else if(view.getTag().equals("tag_bay_starttime")){
            String TimeStr ="";
            // The day is zero-padded but the month is not. 5 March 2024 gives "05-3-2024".
            String HourStr= String.format("%02d", Integer.parseInt(""+dayOfMonth));
            TimeStr = HourStr + "-"+ (monthOfYear+1)+"-" + year;
            et_job_bay_started.setText(TimeStr);
            et_job_bay_started.setSelection(0);
            Calendar now = Calendar.getInstance();
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true
            );
            tpd.setTitle(this.getString(R.string.select_time));
            // Both bay pickers open their time dialog under the same tag "Timepickerdialog".
            tpd.show(getFragmentManager(), "Timepickerdialog");
            // The time dialog cannot be dismissed, so a time is always picked after the bay date
            // is set.
            tpd.setCancelable(false);
        } else if(view.getTag().equals("tag_bay_endtime")){
            String TimeStr ="";
            String HourStr= String.format("%02d", Integer.parseInt(""+dayOfMonth));
            TimeStr = HourStr + "-"+ (monthOfYear+1)+"-" + year;
            et_job_bay_ended.setText(TimeStr);
            et_job_bay_ended.setSelection(0);
            Calendar now = Calendar.getInstance();
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true
            );
            tpd.setTitle(this.getString(R.string.select_time));
            tpd.show(getFragmentManager(), "Timepickerdialog");
            tpd.setCancelable(false);
        }

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String dateorstring = "";
        String hoursconverted = (hourOfDay < 10)? "0" + hourOfDay: ""+hourOfDay;
        String minutesconverted = (minute <10)? "0" + minute: ""+minute;
        dateorstring = hoursconverted+":"+minutesconverted;
        // selectedDate 1 appends to the bay start field and 2 to the bay end field. Any other
        // value changes neither.
        if(this.selectedDate == 1) {
            String timeString = et_job_bay_started.getText().toString();
            et_job_bay_started.setText(timeString+" "+dateorstring);
        }
        if(this.selectedDate == 2) {
            String timeString = et_job_bay_ended.getText().toString();
            et_job_bay_ended.setText(timeString+" "+dateorstring);
        }
    }

    private void findViews() {
        this.tv_job_code = (TextView)findViewById(R.id.tv_job_code);
        this.tv_customer = (TextView)findViewById(R.id.tv_customer);
        this.sp_status = (Spinner) findViewById(R.id.sp_status);
        this.sp_assignedto = (Spinner) findViewById(R.id.sp_assignedto);
        this.sp_assignedto.setSelection(0);
        this.tv_total_amount = (TextView)findViewById(R.id.tv_total_amount);
        this.tv_estimated_cost = (TextView)findViewById(R.id.tv_estimated_cost);
        this.tv_estimate_callout = (TextView)findViewById(R.id.tv_estimate_callout);
        // Setting the underline bit on the existing paint flags underlines the callout text
        // without clearing other flags.
        this.tv_estimate_callout.setPaintFlags(this.tv_estimate_callout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.et_creationdate = (EditText)findViewById(R.id.et_creationdate);
        this.et_completiondate = (EditText)findViewById(R.id.et_completiondate);
        this.bt_call_calendar = (ImageButton) findViewById(R.id.bt_call_calendar);
        this.bt_send_whatsapp = (ImageButton) findViewById(R.id.send_whatsapp);
        this.bt_more = (Button) findViewById(R.id.bt_more);
        this.showpdf = (Button) findViewById(R.id.showpdf1);
        this.bt_want_more_pictures = (Button) findViewById(R.id.bt_want_more_pictures);
        this.listview = (ListView) findViewById(R.id.listview);
        this.viewDetails = (Button)findViewById(R.id.viewDetails);
        this.rowsHolder = (LinearLayout)findViewById(R.id.rowsHolder);
        this.paymentlayout = (LinearLayout)findViewById(R.id.paymentlayout);
        this.templateLayout = (LinearLayout)findViewById(R.id.templateLayout);
        this.menuMultipleActions = (FloatingActionsMenu)findViewById(R.id.multiple_actions);
        this.takesparepicture = (ImageButton)findViewById(R.id.takesparepicture);
        this.addspare = (FloatingActionButton)findViewById(R.id.addspare);
        this.addlabour = (FloatingActionButton)findViewById(R.id.addlabour);
        this.addgeneral = (FloatingActionButton)findViewById(R.id.addgeneral);
        this.requestSpare = (FloatingActionButton)findViewById(R.id.requestSpare);
        this.sp_payment = (Spinner)findViewById(R.id.sp_payment);
        this.spjobTemplate = (Spinner) findViewById(R.id.spjobTemplate);
        DDL.GetCustomizationId(this.thisContext);
        // The spare request button is hidden only when the setting for the last login id is "N" in
        // any case. Any other value leaves it visible.
        if(Lib.Get_Allow_Spare_Request_On_Mobile(this.thisContext,Lib.GetPref(this.thisContext,"KEY_LAST_LOGIN_ID","")).equalsIgnoreCase("N")){
            this.requestSpare.setVisibility(View.GONE);
        }
    }
}
