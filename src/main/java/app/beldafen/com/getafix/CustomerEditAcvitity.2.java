package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONException;

/**
 * Screen for entering or editing a customer and vehicle. The activity is the listener for every
 * date picker it opens.
 */
public class CustomerEditAcvitity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {


    Context thisContext;

    FloatingActionButton fab_goToEstimate;

    AutoCompleteTextView at_vehicle_size, at_vehicle_year, at_variant, et_insurance_issuer;
    private TextView tv_anniversary, tv_dob, tv_registration_date, et_package_from_date, et_package_to_date, et_insurance_from_date, et_insurance_to_date, et_emission_from_date, et_emission_to_date,et_company_name;

    EditText et_carcolor1, et_email, et_firstname, et_fullname, et_pan, et_primaryphone, et_registration_no1;
    TextView make_spinner, model_spinner;

    Dialog dialog;
    private LinearLayout ll_package_details,ll_company_details;
    private Button bt_package_details,bt_company_details;
    private EditText et_pincode;
    String st_fule_type;

    private ImageButton bt_anniversary, bt_dob, bt_registration_date, bt_call_calendar_package_from_date, bt_call_calendar_package_to_date, bt_call_calendar_insurance_from_date, bt_call_calendar_insurance_to_date, bt_call_calendar_emission_from_date, bt_call_calendar_emission_to_date,bt_list_company,bt_list_package,bt_color_picker;

    /**
     * Set elsewhere. The date text views open pickers only when this is true or the edit mode
     * check passes.
     */
    Boolean editClicked = false;

    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The inserted text is tested against blockCharacterSet as one string. Returning ""
            // drops the insertion; returning null keeps it as typed.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    private LinearLayout additioanlInfo;
    private TextView additioanlinfos;
    ImageView bt_additional_details;



    private Button bt_insurance_details;

    private Button bt_emission_details;




    private LinearLayout ll_insurance_details, ll_emission_details;




    private RadioGroup radioGroup;



    /**
     * Wires every listener on this screen, so all the view fields used here must already be
     * assigned. It also sets the default fuel type and hides the additional-info section.
     */
    private void setOnClickItems() {
        bt_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder=new AlertDialog.Builder(CustomerEditAcvitity.this);
                builder.setTitle("Choose a color...");
                final  String [] colors={"White","Grey","Dark Grey","Black","Blue","Brown","Maroon","Silver","Orange","Green","Gold","Red","Others"};
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, in the same order as the colors array; "Others"
                        // is the last row.
                        final String mycolor=Arrays.asList(colors).get(which);
                        et_carcolor1.setText(mycolor);setCarColor(mycolor);
                    }
                });
                AlertDialog d = builder.create();
                d.show();
            }
        });
        et_carcolor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder=new AlertDialog.Builder(CustomerEditAcvitity.this);
                builder.setTitle("Choose a color...");
                final  String [] colors={"White","Grey","Dark Grey","Black","Blue","Brown","Maroon","Silver","Orange","Green","Gold","Red","Others"};
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String mycolor=Arrays.asList(colors).get(which);
                        et_carcolor1.setText(mycolor);setCarColor(mycolor);
                    }
                });
                AlertDialog d = builder.create();
                d.show();
            }
        });
        bt_list_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCompanyList getCompanies;
                // The list tasks run on THREAD_POOL_EXECUTOR, so they can run alongside the other
                // tasks started here instead of queuing on AsyncTask's serial executor.
                getCompanies = new GetCompanyList("",false,thisContext);
                getCompanies.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        });
        bt_list_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPackageList getCompanies;
                getCompanies = new GetPackageList("",false,thisContext);
                getCompanies.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        });
        et_fullname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In UPDATE mode focus changes do nothing. Otherwise hasFocus is not checked, so
                // both gaining and losing focus start a customer search whenever a registration
                // number is present.
                if(Global.CustomerEditMode.equals("UPDATE")){

                }else{
                    if(!et_registration_no1.getText().toString().equals(""))
                    {
                        CustomerSearchBackground getCompany = new CustomerSearchBackground();
                        // The registration number is passed as the task's single parameter.
                        getCompany.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et_registration_no1.getText().toString());
                    }
                }
            }
        });
        et_firstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the full-name field: skipped in UPDATE mode, and run on both focus
                // gain and focus loss.
                if(Global.CustomerEditMode.equals("UPDATE")){

                }else{
                    if(!et_registration_no1.getText().toString().equals(""))
                    {
                        CustomerSearchBackground getCompany = new CustomerSearchBackground();
                        getCompany.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et_registration_no1.getText().toString());
                    }
                }
            }
        });

        make_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is replaced on every open. The item listener dismisses whatever
                // dialog the field holds at the time of the click.
                dialog = new Dialog(CustomerEditAcvitity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                TextView textView = dialog.findViewById(R.id.select_text);
                textView.setText("Select Make");
                // Window.setLayout takes pixels, so 650 by 800 is a fixed pixel size whatever the
                // screen density.
                dialog.getWindow().setLayout(650,800);
                // The transparent window background lets the layout's own background show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText editText = dialog.findViewById(R.id.edit_text);
                ListView listView = dialog.findViewById(R.id.list_view);

                // The adapter wraps Lib.al_listofcarmekes as it is when the dialog opens. Typing
                // in edit_text filters only the adapter's view of it.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(CustomerEditAcvitity.this, android.R.layout.simple_list_item_1, Lib.al_listofcarmekes);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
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
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the adapter's filtered rows, not Lib.al_listofcarmekes.
                        // After typing in the search box, row 0 may be any make, so the item has
                        // to come from the adapter.
                        make_spinner.setText(adapter.getItem(position));
                        DDL.PopulateCarModelTest(thisContext, make_spinner.getText().toString().replace("'", "''"));
                        // Takes the first entry PopulateCarModelTest left in Lib.al_listofcarodel
                        // as the default model. An empty list throws IndexOutOfBoundsException
                        // here.
                        model_spinner.setText(Lib.al_listofcarodel.get(0));
                        dialog.dismiss();
                    }
                });

            }
        });

        make_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DDL.PopulateCarModelTest(thisContext, make_spinner.getText().toString().replace("'", "''"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        model_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(CustomerEditAcvitity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                TextView textView = dialog.findViewById(R.id.select_text);
                textView.setText("Select Model");
                dialog.getWindow().setLayout(650,800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText editText = dialog.findViewById(R.id.edit_text);
                ListView listView = dialog.findViewById(R.id.list_view);

                // Built from Lib.al_listofcarodel as last filled by a make selection or a make
                // text change.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(CustomerEditAcvitity.this, android.R.layout.simple_list_item_1, Lib.al_listofcarodel);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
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
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same rule as the make picker: read the item from the filtered adapter,
                        // not from Lib.al_listofcarodel.
                        model_spinner.setText(adapter.getItem(position));
                        DDL.PopulateCarVariantsTest(thisContext, model_spinner.getText().toString().replace("'", "''"));
                        // The variant adapter is rebuilt from Lib.al_listofVariant after
                        // PopulateCarVariantsTest runs, so it reflects the model just chosen.
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, Lib.al_listofVariant);
                        at_variant.setAdapter(adapter1);
                        String vehicleSize = DDL.PopulateVehicleSizeTest(thisContext, make_spinner.getText().toString(), model_spinner.getText().toString());
                        at_vehicle_size.setText(vehicleSize);
                        dialog.dismiss();
                    }
                });

            }
        });

        // Any change to model_spinner's text rebuilds the variant adapter and overwrites
        // at_vehicle_size, including changes made in code by the make picker.
        model_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DDL.PopulateCarVariantsTest(thisContext, model_spinner.getText().toString().replace("'", "''"));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, Lib.al_listofVariant);
                at_variant.setAdapter(adapter);
                String vehicleSize = DDL.PopulateVehicleSizeTest(thisContext, make_spinner.getText().toString(), model_spinner.getText().toString());
                at_vehicle_size.setText(vehicleSize);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Years are loaded only when the variant field loses focus, using the escaped model and
        // variant.
        at_variant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Lib.Debug("On focus fired");
                if (hasFocus) {

                } else {

                    DDL.PopulateCarYearTest(thisContext, model_spinner.getText().toString().replace("'", "''"), at_variant.getText().toString().replace("'", "''"));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisContext, android.R.layout.simple_list_item_1, Lib.al_listofYear);
                    at_vehicle_year.setAdapter(adapter);

                }
            }
        });

        // The fuel lookup runs on focus loss with variant and year text passed without quote
        // doubling.
        at_vehicle_year.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Lib.Debug("On focus fired");
                if (hasFocus) {

                } else {

                    DDL.PopulateCarFuelTest(thisContext, at_variant.getText().toString(), at_vehicle_year.getText().toString());

                }
            }
        });


        additioanlInfo.setVisibility(View.GONE);


        bt_insurance_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the issuer field whether the section is opening or closing.
                et_insurance_issuer.requestFocus();
                if (ll_insurance_details.getVisibility() == View.VISIBLE) {
                    ll_insurance_details.setVisibility(View.GONE);
                    bt_insurance_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_insurance, 0, R.drawable.down, 0);
                } else {
                    ll_insurance_details.setVisibility(View.VISIBLE);
                    bt_insurance_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.car_insurance, 0, R.drawable.up, 0);
                    // After expanding, the next section's button is handed to focusOnView.
                    focusOnView(bt_emission_details);
                }
            }
        });
        bt_company_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_company_name.requestFocus();
                if (ll_company_details.getVisibility() == View.VISIBLE) {
                    ll_company_details.setVisibility(View.GONE);
                    bt_company_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.company, 0, R.drawable.down, 0);
                } else {
                    String companyCode ="";
                    // Any exception, such as an empty or null Global.CustomerArrayToEdit, leaves
                    // companyCode as "". The company fetch still runs with that empty code.
                    try{ companyCode = Global.CustomerArrayToEdit.get(0).getCompany_code();}catch(Exception e){}
                    // The company lookup runs only when the section expands, not when it
                    // collapses.
                    GetCompany getCompany = new GetCompany(companyCode,false,thisContext);
                    getCompany.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                    ll_company_details.setVisibility(View.VISIBLE);
                    bt_company_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.company, 0, R.drawable.up, 0);
                    focusOnView(bt_insurance_details);
                }
            }
        });

        bt_emission_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_emission_details.getVisibility() == View.VISIBLE) {
                    ll_emission_details.setVisibility(View.GONE);
                    bt_emission_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.emission, 0, R.drawable.down, 0);
                } else {
                    ll_emission_details.setVisibility(View.VISIBLE);
                    bt_emission_details.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.emission, 0, R.drawable.up, 0);
                    focusOnView(bt_call_calendar_emission_to_date);
                }
            }
        });
        bt_package_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_package_details.getVisibility() == View.VISIBLE) {
                    ll_package_details.setVisibility(View.GONE);
                } else {
                    ll_package_details.setVisibility(View.VISIBLE);
                }
                // Unlike the company section, this fetch runs on every click, whether the section
                // is opening or closing.
                String packageName ="";
                try{ packageName = Global.CustomerArrayToEdit.get(0).getPackage_name();}catch(Exception e){}
                GetPackage getPackages = new GetPackage(packageName,false,thisContext);
                getPackages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        });
        // The label and the arrow button run the same toggle, so both must keep the icon and
        // visibility in step.
        additioanlinfos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additioanlInfo.getVisibility() == View.VISIBLE) {
                    additioanlInfo.setVisibility(View.GONE);
                    bt_additional_details.setImageResource(R.drawable.down);
                } else {
                    additioanlInfo.setVisibility(View.VISIBLE);
                    bt_additional_details.setImageResource(R.drawable.up);
                    focusOnView(et_pan);
                }
            }
        });
        bt_additional_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additioanlInfo.getVisibility() == View.VISIBLE) {
                    additioanlInfo.setVisibility(View.GONE);
                    bt_additional_details.setImageResource(R.drawable.down);
                } else {
                    additioanlInfo.setVisibility(View.VISIBLE);
                    bt_additional_details.setImageResource(R.drawable.up);
                    focusOnView(et_pan);
                }
            }
        });



        fab_goToEstimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A JSONException is rethrown unchecked out of onClick, so it is not caught
                    // anywhere on the UI thread.
                    CheckAllValidities();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


        et_email.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The language is switched before the dialog is built so the getString calls
                // resolve in that language. show() does not wait for the user, so the switch back
                // runs as soon as the dialog appears.
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.default_string) + "!?")
                        .setContentText(getString(R.string.default_email))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                et_email.setText(Lib.DefaultEmail(thisContext));
                                sDialog.dismiss();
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
                // Returning false leaves the long click unconsumed, so the view's default
                // long-press handling still runs after the dialog is shown.
                return false;
            }
        });
        et_primaryphone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Lib.ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.default_string) + "!?")
                        .setContentText(getString(R.string.default_phone))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                et_primaryphone.setText(Lib.DefaultPhone(thisContext));
                                sDialog.dismiss();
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
                return false;
            }
        });
        // This local filter shadows the field of the same name inside this method. If any
        // character of the inserted text is a digit, the whole insertion is dropped, not only the
        // digit.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isDigit(source.charAt(i))) {
                        return "";     //Do not allow numbers
                    }
                }
                return null;
            }
        };
        tv_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode == "NEW") {

                    Calendar now = Calendar.getInstance();
                    // Every picker opens on today. Calendar.MONTH is zero-based, e.g. 0 for
                    // January, and is passed straight through.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    // The upper limit is one second before now, so future dates cannot be picked.
                    // Example: at 00:00:00.5 the limit falls on the previous day, so today is
                    // briefly unselectable.
                    maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                    dpd.setMaxDate(maxDate);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Aniversary Date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    // The text view and the image button both use the tag
                    // "Datepickerdialog_Aniversary". Their pickers look the same to any code that
                    // tells dialogs apart by tag.
                    dpd.show(getFragmentManager(), "Datepickerdialog_Aniversary");
                    dpd.setCancelable(true);
                }

            }
        });
        bt_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                dpd.setMaxDate(maxDate);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Aniversary Date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_Aniversary");
                dpd.setCancelable(true);


            }
        });
        tv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode == "NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                    dpd.setMaxDate(maxDate);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick DOB");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_DOB");
                    dpd.setCancelable(true);
                }

            }
        });
        bt_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                dpd.setMaxDate(maxDate);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick DOB");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_DOB");
                dpd.setCancelable(true);

            }
        });
        tv_registration_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode == "NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                    dpd.setMaxDate(maxDate);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Registration Date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_RegDate");
                    dpd.setCancelable(true);
                }

            }
        });
        bt_registration_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000);
                dpd.setMaxDate(maxDate);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Registration Date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_RegDate");
                dpd.setCancelable(true);

            }
        });

        // The package, insurance-to and emission date buttons set no minimum or maximum date.
        bt_call_calendar_package_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Package Start date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_package_from_date");
                dpd.setCancelable(true);


            }
        });

        bt_call_calendar_emission_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Emission Issue date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_emission_from_date");
                dpd.setCancelable(true);


            }
        });

        bt_call_calendar_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTime(new Date());
                maxDate.add(Calendar.YEAR, -1);
                Calendar minDate = Calendar.getInstance();
                minDate.setTime(new Date());
                minDate.add(Calendar.YEAR, 0);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Insurance from date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_from_date");
                dpd.setCancelable(true);


            }
        });

        bt_call_calendar_package_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Package expiry date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_package_to_date");
                dpd.setCancelable(true);

            }
        });

        bt_call_calendar_emission_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTime(new Date());
                maxDate.add(Calendar.MONTH, -6);
                Calendar minDate = Calendar.getInstance();
                minDate.setTime(new Date());
                minDate.add(Calendar.MONTH, 0);
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Emission expiry date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_emission_to_date");
                dpd.setCancelable(true);

            }
        });

        bt_call_calendar_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                Lib.ChangeLanguageto(thisContext);
                dpd.setTitle("Pick Insurance to date");
                Lib.ChangeLanguageBack2English(thisContext);
                dpd.show(getFragmentManager(), "Datepickerdialog_insurance_to_date");
                dpd.setCancelable(true);

            }
        });
        // Petrol is the value until the radio group reports a change. An id matching none of the
        // six branches leaves the previous value unchanged.
        st_fule_type = "Petrol";
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.fuel_petrol){
                    st_fule_type = "Petrol";
                }
                else if (i == R.id.fuel_diesel){
                    st_fule_type = "Diesel";
                }
                else if (i == R.id.fuel_others){
                    st_fule_type = "Others";
                }
                else if (i == R.id.fuel_ev){
                    st_fule_type = "EV";
                }
                else if (i == R.id.fuel_lpg){
                    st_fule_type = "LPG";
                }
                else if (i == R.id.fuel_cng){
                    st_fule_type = "CNG";
                }

            }
        });


        et_insurance_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTime(new Date());
                    maxDate.add(Calendar.YEAR, -1);
                    Calendar minDate = Calendar.getInstance();
                    minDate.setTime(new Date());
                    minDate.add(Calendar.YEAR, 0);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Insurance from date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_insurance_from_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_insurance_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Insurance to date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_insurance_to_date");
                    dpd.setCancelable(true);

                }
            }
        });


        et_emission_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Emission Issue date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_emission_from_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_emission_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTime(new Date());
                    maxDate.add(Calendar.MONTH, -6);
                    Calendar minDate = Calendar.getInstance();
                    minDate.setTime(new Date());
                    minDate.add(Calendar.MONTH, 0);
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Emission expiry date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_emission_to_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_package_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {

                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Package Start date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_package_from_date");
                    dpd.setCancelable(true);

                }
            }
        });
        et_package_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClicked || Global.CustomerEditMode=="NEW") {
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(CustomerEditAcvitity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    Lib.ChangeLanguageto(thisContext);
                    dpd.setTitle("Pick Package expiry date");
                    Lib.ChangeLanguageBack2English(thisContext);
                    dpd.show(getFragmentManager(), "Datepickerdialog_package_to_date");
                    dpd.setCancelable(true);

                }
            }
        });

        // Only onTextChanged does work; the other two callbacks are empty.
        et_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Triggers once the text is longer than 5 characters, and again on every later
                // edit while it stays above 5. Example: typing the 6th digit starts a lookup;
                // deleting from 7 characters back to 6 starts another.
                int length = et_pincode.getText().toString().length();

                if(length > 5) {
                    GetStateCountry getcountrystate;
                    // No pincode argument is given to the task here.
                    getcountrystate = new GetStateCountry("", false,thisContext);
                    getcountrystate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
