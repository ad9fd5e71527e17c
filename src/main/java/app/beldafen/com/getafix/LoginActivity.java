/*
 * Runs the login screen: it loads the saved server base URL and last credentials from preferences,
 * creates the app's working folders, checks the form and starts the LoginProcess task.
 * LoginProcess snapshots the form on the UI thread, posts the user id and password to the
 * login-check endpoint in the background, then splits the pipe-separated reply. On a "GOOD" reply
 * it stores user details and the chosen language code in preferences. It then waits on
 * get_landing_page, and for some cluster ids on getTeamLeaderDetails and
 * getExteriorAndInteriorData, to pick the next activity. The tasks read the shared form views and
 * Lib.BASE_URL, so onCreate must have set both before any task runs.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.mmm.DealerSelection;

import com.airbnb.lottie.LottieAnimationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.beldafen.com.getafix.Common.Global.REPORT_ACTIVITY_TITLE;
import static app.beldafen.com.getafix.Common.Global.REPORT_ACTIVITY_URL;
import static app.beldafen.com.getafix.Common.Lib.BASE_URL;
import static app.beldafen.com.getafix.Common.Lib.CreateFolderinSDCard;
import static app.beldafen.com.getafix.Common.Lib.Debug;
import static app.beldafen.com.getafix.Common.Lib.GetPref;
import static app.beldafen.com.getafix.Common.Lib.LoadStart;
import static app.beldafen.com.getafix.Common.Lib.LoadStop;
import static app.beldafen.com.getafix.Common.Lib.PutToast;
import static app.beldafen.com.getafix.Common.Lib.SETTINGS_URL;
import static app.beldafen.com.getafix.Common.Lib.SetPref;
import static app.beldafen.com.getafix.Common.Lib.StartActivity;
import static app.beldafen.com.getafix.Common.Lib.isInternetAvailable;

/**
 * Activity behind the login form; its widget fields are bound once by setFindItems inside onCreate
 * and are read later by the inner AsyncTask classes, so they must be assigned before any task is
 * started.
 */
public class LoginActivity  extends AppCompatActivity {

    Button buttonlogin,showpassword;
    EditText userid,password;
    CheckBox cb_show_password;
    TextView language,link_signup;
    /**
     * Filled from the launching intent's extras in onCreate; only _sourceSystem is tested here,
     * while _estimationCode, _org_id and _mode are forwarded as extras to the activity opened
     * after a successful login. Each is null when the extra was not supplied.
     */
    String _sourceSystem;
    String _estimationCode;
    String _org_id;
    String _mode;
    String _passcode;
    GridView gridview;
    ImageView iv_getafixfullimage,companyicon;
    Context thisContext;
    /**
     * Public and static, so its value belongs to the class rather than to one screen instance; it
     * stays empty until onCreate builds it from the external files directory.
     */
    public static String EFFULLPATH_test = ""; // we will put the full path here
    TextView copyright;
    /**
     * Holds first the raw JSON reply of get_landing_page and then the single getafix_landing_page
     * value taken from it; the routing in onPostExecute compares it against "SALES" and
     * "SALES|SERVICE".
     */
    String getAFix_landing_page ="";
    LottieAnimationView loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be inflated before setFindItems, because findViewById returns null for
        // views that are not yet in the content view, and the later setText calls would then fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setFindItems();
        thisContext=this;

        // The base URL comes from the "base_url" preference with an empty default; when nothing
        // was saved, LoginProcess.doInBackground sees the empty string and returns early instead
        // of calling the server.
        Lib.BASE_URL=getPrefrence(this);

        System.out.println("HELLLLLLLO : "+thisContext.getExternalFilesDir(""));
        // Concatenating the File returned by getExternalFilesDir with a string uses its path text,
        // so the result is that directory path, a separator, then Lib.FOLDER_NAME.
        EFFULLPATH_test = thisContext.getExternalFilesDir("") + File.separator + Lib.FOLDER_NAME;

        System.out.println("HELLLLLLLO TEST: "+EFFULLPATH_test);

        // The app folder is created first, then the estimate, job, database and scratch-mark
        // folders whose paths are held in Lib.
        CreateFolderinSDCard(thisContext,EFFULLPATH_test);
        CreateFolderinSDCard(thisContext,Lib.EstimatePATH);
        CreateFolderinSDCard(thisContext,Lib.JobPATH);
        CreateFolderinSDCard(thisContext,Lib.DBPATH);
        CreateFolderinSDCard(thisContext,Lib.ScratchmarksPATH);

        Debug("Last language i am assigining now = " + GetPref(thisContext, "KEY_LAST_LANGUAGE","English"));
        Lib.GetPref(thisContext, "org_id", "");

        //set last logged in UserID
        userid.setText(Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", ""));
        //set last logged in UserPassword
        password.setText(Lib.GetPref(thisContext, "KEY_LAST_LOGIN_PWD", ""));


        //Parse passed info through callingIntent
        Intent callingIntent = getIntent();
        // getStringExtra returns null for any extra the caller did not put, which is the usual
        // case when the screen is opened normally rather than from another app.
        _sourceSystem     = callingIntent.getStringExtra("SOURCE_SYSTEM");
        _estimationCode   = callingIntent.getStringExtra("ESTIMATION_CODE");
        _org_id           = callingIntent.getStringExtra("ORG_ID");
        _mode             = callingIntent.getStringExtra("MODE");
        _passcode         = callingIntent.getStringExtra("PASSCODE");

        //Check Call from VOGO
        try
        {
            // With no SOURCE_SYSTEM extra, _sourceSystem is null, the call throws and the empty
            // catch swallows it, so a normal launch simply skips the automatic login.
            if (_sourceSystem.equalsIgnoreCase("VOGO"))
            {
                // The automatic login uses the id and password already filled from preferences
                // above, and bypasses the empty-field and connectivity checks done by the login
                // button.
                new LoginProcess().execute();
            }
        }
        catch(Exception E)
        {

        }

        // getLanguage turns the stored last language into the name shown in the language TextView,
        // which LoginProcess later reads back.
        String language=getLanguage();
        this.language.setText(language);

         Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        copyright.setText(getString(R.string.copyrightinfo)+ String.valueOf(year).substring(2,4));


        // Returning false leaves the touch unconsumed, so the EditText still receives it and
        // handles focus and cursor placement normally.
        userid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                password.requestLayout();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }


        });

        // Tapping the language label opens the grid dialog; the choice is only shown there and is
        // saved to preferences only after a successful login.
        this.language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();


            }
        });


        buttonlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both values are trimmed, so input made only of spaces counts as empty in the
                // checks below.
                String localuserid = userid.getText().toString().trim();
                String localpassword = password.getText().toString().trim();
                // Uri.encode of an empty string is empty, so this test is true exactly when the
                // trimmed user id is empty.
                if (Uri.encode(localuserid.trim()).equals("")) {
                    PutToast(thisContext, getString(R.string.userid_cannot_be_empty));
                    userid.requestFocus();
                    return;
                }
                if (localpassword.equals("")) {
                    PutToast(thisContext, getString(R.string.password_cannot_be_empty));
                    password.requestFocus();
                    return;
                }
                // Connectivity is checked only on this path; without a connection the task is not
                // started and only a toast is shown.
                boolean connected = isInternetAvailable(thisContext);
                if (connected) {
                    new LoginProcess().execute();
                } else PutToast(thisContext, getString(R.string.no_internet_connection));
            }

        });

        link_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refreshes Lib.BASE_URL from preferences and fills the shared static settings
                // URL, title and page URL before the report screen starts. For a base URL B the
                // page URL becomes B + "efsettings/efresp_account_register.php".
                BASE_URL = GetPref(thisContext, "base_url", "");
                SETTINGS_URL = BASE_URL + "efsettings/";
                REPORT_ACTIVITY_TITLE = "Business Registration";
                REPORT_ACTIVITY_URL = SETTINGS_URL + "efresp_account_register.php";
                StartActivity(thisContext, ReportMainActivity.class);
            }
        });

        //show password wali listener
        cb_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both input types include TYPE_CLASS_TEXT because a variation flag only takes
                // effect together with its input class; the visible-password variation shows the
                // characters, the password variation masks them.
                if(isChecked)
                {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                else
                {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });

        // A long press forces the field back to masked input without changing the checkbox's
        // checked state; returning false leaves the long click unconsumed.
        cb_show_password.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                return false;
            }
        });

        // setChecked fires the listener only when the state actually changes, so this call masks
        // the password only when the box was checked.
        cb_show_password.setChecked(false);

        //Print ChannelInformation
        Debug(Lib.GetChannelInfo(thisContext));

        // Resetting the animation and clearing any running one before starting makes the pendulum
        // animation begin again from its first frame.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pendulum);
        animation.reset();
        iv_getafixfullimage.clearAnimation();
        iv_getafixfullimage.startAnimation(animation);

    }

    /**
     * Compares the stored "KEY_LAST_LANGUAGE" value exactly and case-sensitively; "en" becomes
     * "English", every other listed name is returned unchanged, and an empty or unknown value
     * falls through to "English". For example "Hindi" gives "Hindi" but "hindi" gives "English".
     * LoginProcess stores the display name under this key, so the next start shows the same
     * choice.
     */
    String getLanguage() {
        String ll = GetPref(thisContext, "KEY_LAST_LANGUAGE", "");
        if (ll.equals("en")) return "English";
        if (ll.equals("Hindi")) return "Hindi";
        if (ll.equals("Kannada")) return "Kannada";
        if (ll.equals("Thai")) return "Thai";
        if (ll.equals("Spanish")) return "Spanish";
        if (ll.equals("Tamil")) return "Tamil";
        if (ll.equals("Gujarati")) return "Gujarati";
        if (ll.equals("Telugu")) return "Telugu";
        if (ll.equals("Arabic")) return "Arabic";
        if (ll.equals("German")) return "German";
        if (ll.equals("Hungarian")) return "Hungarian";
        if (ll.equals("Germany")) return "Germany";
        if (ll.equals("Chinese")) return "Chinese";
        if (ll.equals("French")) return "French";
        if (ll.equals("INDONESIAN")) return "INDONESIAN";
        if (ll.equals("Dutch")) return "Dutch";
        if (ll.equals("Greek")) return "Greek";
        if (ll.equals("Japanese")) return "Japanese";
        if (ll.equals("Kazakh")) return "Kazakh";
        if (ll.equals("Malay")) return "Malay";
        if (ll.equals("Nepali")) return "Nepali";
        if (ll.equals("Persian")) return "Persian";
        if (ll.equals("Romanian")) return "Romanian";
        if (ll.equals("Russian")) return "Russian";
        if (ll.equals("Ukrainian")) return "Ukrainian";
        if (ll.equals("Urdu")) return "Urdu";
        if (ll.equals("Afrikaans")) return "Afrikaans";
        if (ll.equals("Albanian")) return "Albanian";
        if (ll.equals("Amharic")) return "Amharic";
        if (ll.equals("Armenian")) return "Armenian";
        if (ll.equals("Azerbaijani")) return "Azerbaijani";
        if (ll.equals("Bangla")) return "Bangla";
        if (ll.equals("Basque")) return "Basque";
        if (ll.equals("Belarusian")) return "Belarusian";
        if (ll.equals("Bosnian")) return "Bosnian";
        if (ll.equals("Bulgarian")) return "Bulgarian";
        if (ll.equals("Burmese")) return "Burmese";
        if (ll.equals("catalan")) return "catalan";
        if (ll.equals("Cebuano")) return "Cebuano";
        if (ll.equals("Corsican")) return "Corsican";
        if (ll.equals("Croatian")) return "Croatian";
        if (ll.equals("Czech")) return "Czech";
        if (ll.equals("Danish")) return "Danish";
        if (ll.equals("Esperanto")) return "Esperanto";
        if (ll.equals("Estonian")) return "Estonian";
        if (ll.equals("Filipino")) return "Filipino";
        if (ll.equals("Finnish")) return "Finnish";
        if (ll.equals("Galician")) return "Galician";
        if (ll.equals("Georgian")) return "Georgian";
        if (ll.equals("Haitian Creole")) return "Haitian Creole";
        if (ll.equals("Hausa")) return "Hausa";
        if (ll.equals("Hawaiian")) return "Hawaiian";
        if (ll.equals("Hebrew")) return "Hebrew";
        if (ll.equals("Hmong")) return "Hmong";
        if (ll.equals("Iceland")) return "Iceland";
        if (ll.equals("Igbo")) return "Igbo";
        if (ll.equals("Irish")) return "Irish";
        if (ll.equals("Italian")) return "Italian";
        if (ll.equals("Javanese")) return "Javanese";
        if (ll.equals("Khmer")) return "Khmer";
        if (ll.equals("Kinyarwanda")) return "Kinyarwanda";
        if (ll.equals("Korean")) return "Korean";
        if (ll.equals("Kurdish")) return "Kurdish";
        if (ll.equals("Kyrgyz")) return "Kyrgyz";
        if (ll.equals("Lao")) return "Lao";
        if (ll.equals("Latin")) return "Latin";
        if (ll.equals("Latvian")) return "Latvian";
        if (ll.equals("Lithuanian")) return "Lithuanian";
        if (ll.equals("Luxembourgish")) return "Luxembourgish";
        if (ll.equals("Macedonian")) return "Macedonian";
        if (ll.equals("Malagasy")) return "Malagasy";
        if (ll.equals("Malayalam")) return "Malayalam";
        if (ll.equals("Maltese")) return "Maltese";
        if (ll.equals("Maori")) return "Maori";
        if (ll.equals("Marathi")) return "Marathi";
        if (ll.equals("Mongolian")) return "Mongolian";
        if (ll.equals("Norwegian")) return "Norwegian";
        if (ll.equals("Nyanja")) return "Nyanja";
        if (ll.equals("Odia")) return "Odia";
        if (ll.equals("Pashto")) return "Pashto";
        if (ll.equals("Polish")) return "Polish";
        if (ll.equals("Portuguese")) return "Portuguese";
        if (ll.equals("Punjabi")) return "Punjabi";
        if (ll.equals("Samoan")) return "Samoan";
        if (ll.equals("Scottish Gaelic")) return "Scottish Gaelic";
        if (ll.equals("Serbian")) return "Serbian";
        if (ll.equals("Shona")) return "Shona";
        if (ll.equals("Sindhi")) return "Sindhi";
        if (ll.equals("Sinhala")) return "Sinhala";
        if (ll.equals("Slovak")) return "Slovak";
        if (ll.equals("Slovenian")) return "Slovenian";
        if (ll.equals("Somali")) return "Somali";
        if (ll.equals("Southern Sotho")) return "Southern Sotho";
        if (ll.equals("Sundanese")) return "Sundanese";
        if (ll.equals("Swahili")) return "Swahili";
        if (ll.equals("Swedish")) return "Swedish";
        if (ll.equals("Tajik")) return "Tajik";
        if (ll.equals("Tatar")) return "Tatar";
        if (ll.equals("Turkish")) return "Turkish";
        if (ll.equals("Turkmen")) return "Turkmen";
        if (ll.equals("Uyghur")) return "Uyghur";
        if (ll.equals("Uzbek")) return "Uzbek";
        if (ll.equals("Vietnamese")) return "Vietnamese";
        if (ll.equals("Welsh")) return "Welsh";
        if (ll.equals("Western Frisian")) return "Western Frisian";
        if (ll.equals("Xhosa")) return "Xhosa";
        if (ll.equals("Yiddish")) return "Yiddish";
        if (ll.equals("Yoruba")) return "Yoruba";
        if (ll.equals("Zulu")) return "Zulu";


        return "English";
    }
    /**
     * Returns the "base_url" preference, or an empty string when none has been saved.
     */
    public static String getPrefrence(final Context context) {

        String base =  GetPref(context, "base_url", "");
        return base;
    }
    @Override
    public void onBackPressed() {
        // Back navigation opens LoginOrganisation in a new task and then finishes this screen, so
        // it is not left on the back stack.
        Intent intent = new Intent(thisContext, LoginOrganisation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        thisContext.startActivity(intent);
        finish();
    }
    /**
     * Binds the view fields used by the listeners and by the inner tasks; it must run after
     * setContentView and before any field is used.
     */
    private void setFindItems()
    {
        buttonlogin=findViewById(R.id.buttonlogin);
        userid=findViewById(R.id.userid);
        // The password EditText is bound to the view whose id is organisationID.
        password=findViewById(R.id.organisationID);
        language=findViewById(R.id.language);
        link_signup=findViewById(R.id.link_signup);
        iv_getafixfullimage=findViewById(R.id.iv_getafixfullimage);
        cb_show_password=findViewById(R.id.cb_show_password);
        showpassword=findViewById(R.id.showpassword);
        showpassword=findViewById(R.id.showpassword);
        copyright=findViewById(R.id.copyright);

    }



    /**
     * Builds a two-column GridView of Lib.LanguageSupported inside an AlertDialog; tapping an
     * entry copies its text into the language label and closes the dialog.
     */
    private void showAlertDialog(){


        GridView gridView = new GridView(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(gridView);


        // The dialog is created before the item listener is attached so the listener can capture
        // it and call dismiss after a selection.
        final AlertDialog alert = builder.create();

        ArrayAdapter arrayAdapter = new ArrayAdapter<String>
                (this,R.layout.language_grid_view_item,Lib.LanguageSupported);

        gridView.setAdapter(arrayAdapter);
        gridView.setNumColumns(2);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                language.setText(gridView.getItemAtPosition(position).toString());

                alert.dismiss();

            }
        });
        alert.show();

    }


    /**
     * Login request in three steps: onPreExecute runs on the UI thread and copies the form values,
     * doInBackground performs the HTTP POST, and onPostExecute parses the reply and either routes
     * to the next screen or shows an error toast.
     */
    class LoginProcess extends AsyncTask<Void, Integer, String>
    {

        String localuserid;
        String localpasssword;
        String localorgid;
        String locallanguage;
        String text;

        @Override
        protected void onPreExecute() {

            LoadStart(thisContext);
            // text keeps the whole trimmed input, while localuserid keeps only what precedes the
            // first underscore; split with limit 2 yields at most two parts, so "abc_x_y" gives
            // localuserid "abc" and text "abc_x_y".
            text =  userid.getText().toString().trim();
            if(userid.getText().toString().trim().contains("_")) {
                String[] splitUserid = userid.getText().toString().trim().split("_",2);
                Log.d("", "onPreExecute: "+splitUserid[0]);
                localuserid = splitUserid[0];
            }
            else {
                localuserid = userid.getText().toString().trim();}
            // Password and language are copied here, on the UI thread, so the later steps use the
            // values present when the task started.
            localpasssword=password.getText().toString().trim();
            locallanguage=language.getText().toString().trim();
            Debug("On preExceute...");



        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays empty on any failure below; onPostExecute then finds no "GOOD" code and falls
            // through to the generic error toast.
            String responseString="";

//Here I am trying to assign my URL

            String BASE_URL_Local = Lib.BASE_URL;

            try {

                // With no base URL the task returns "notokay" + 10, that is "notokay10"; it has no
                // pipe, so onPostExecute gets Resultcode "notokay10" and an empty user_name and
                // reaches the final error toast.
                if(BASE_URL_Local.equals(""))
                {
                    Lib.PutToast(thisContext,"not okay");

                    String abc="notokay" + 10;
                    return abc;
                }
            }
            catch(Exception e)
            {

            }

            // localuserid is percent-encoded from here on, e.g. "a b" becomes "a%20b"; this
            // encoded form is what gets saved as KEY_USER_ID and Global.LoggedInUserID.
            localuserid= Uri.encode(localuserid.trim());


            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String URL;

            // Ids containing an underscore are sent whole and encoded, while other ids use the
            // encoded localuserid; both URLs carry the app's version number as version_number.
            if(userid.getText().toString().trim().contains("_")) {
                URL = BASE_URL_Local + "efapi/custom_clientside_logincheck.php?username=" + Uri.encode(userid.getText().toString().trim()) +
                        "&version_number=" + Lib.GetVersionNumber(thisContext);
            }
            else {
                URL = BASE_URL_Local + "efapi/custom_clientside_logincheck.php?username=" + localuserid +
                        "&version_number=" + Lib.GetVersionNumber(thisContext);
            }

            Lib.Debug("URL=" + URL);

            try {
                // the password goes in the POST body, not in the URL that servers and proxies log
                HttpPost post = new HttpPost(URL);
                // The form entity encodes the single pair as password=<value> in UTF-8, so
                // characters such as & or = in the password reach the server intact.
                post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("password", localpasssword)), "UTF-8"));
                response = httpclient.execute(post);

                StatusLine statusLine = response.getStatusLine();

                // Only HTTP 200 reads the body; any other status is turned into an IOException
                // that the catch below logs, leaving responseString empty.
                if(statusLine.getStatusCode() == HttpStatus.SC_OK){

                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    response.getEntity().writeTo(out);

                    // ByteArrayOutputStream.toString decodes the bytes with the platform default
                    // charset; the trim that follows drops surrounding whitespace such as a
                    // trailing newline, so the last field compares cleanly.
                    responseString = out.toString();

                    responseString=responseString.trim();

                    out.close();

                    Lib.Debug("ResponseString=" + responseString);

                } else{

                    throw new IOException(statusLine.getReasonPhrase());

                }

            } catch (IOException e) {
                Lib.Debug("Error = " + e);

            } catch (Exception ex) {
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections on every path, including the exception paths.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);


        }

        @Override
        protected void onPostExecute(String responseString) {

            // The loader is stopped first so it disappears whatever the outcome below.
            LoadStop(thisContext);

            // Splits on a pipe plus any whitespace around it, so "GOOD | u1 | Name | mail | grp"
            // yields the five parts GOOD, u1, Name, mail and grp. An empty reply yields a single
            // empty part.
            String [] namesList = responseString.split("\\s*\\|\\s*");
            int ctr=0;
            String Resultcode = "";
            String user_name = "";
            String group_name = "";
            String useremail="";
            String user_displayname="";
            Lib.Debug("namesList Length = "+namesList.length);



            // Fields are assigned by position: 0 result code, 1 user name, 2 display name, 3
            // email, 4 group name; extra parts are only logged, and missing ones keep their empty
            // defaults.
            for (String s : namesList) {

                System.out.println(ctr+"==> "+s);
                if (ctr==0) Resultcode=s;
                if (ctr==1) user_name=s;
                if (ctr==2) user_displayname=s;
                if (ctr==3) useremail=s;
                if (ctr==4) group_name=s;

                ctr=ctr+1;

                Debug("Value = " + s);
            }
            Debug("ResultCode=" +Resultcode);
            Debug("user_name=" +user_name);
            Debug("user_displayname=" +user_displayname);
            Debug("user_email=" +useremail);
            Debug("group_name=" +group_name);

            // Only an exact, case-sensitive "GOOD" counts as success; every other code goes to the
            // error branches, which test user_name instead.
            if (Resultcode.equals("GOOD"))
            {
                //Save this User ID as Last Login ID
                SetPref(thisContext,"KEY_LAST_LOGIN_ID",text);

                //Save this Password as last login password

                SetPref(thisContext,"KEY_LAST_LOGIN_PWD",localpasssword);

                //Save Last selected language
                Lib.Debug("Setting up Last language = " + locallanguage);

                // The display name is stored, and getLanguage reads it back on the next start to
                // preselect the label.
                SetPref(thisContext,"KEY_LAST_LANGUAGE",locallanguage);

                System.out.println("localuser id "+text);
                System.out.println("localuser id "+localuserid);

                //Save thislocalUserID in KEY_USERID
                SetPref(thisContext, "KEY_USER_ID", localuserid);

                System.out.println("KEY USER ID : ------------> "+GetPref(thisContext, "KEY_USER_ID", ""));
                // KEY_ACTUAL_USER_ID holds the full trimmed input, including any underscore part,
                // whereas KEY_USER_ID above holds the encoded part before the underscore.
                SetPref(thisContext, "KEY_ACTUAL_USER_ID", userid.getText().toString().trim());
                SetPref(thisContext, "KEY_USER_NAME", user_displayname);
                SetPref(thisContext, "KEY_USER_EMAIL",useremail);

                //Store the Selected Language for Supporting Multiple Languages
                if(locallanguage.equals("English"))
                {
                    // The chain maps the display name chosen in the dialog to the code stored
                    // under KEY_USER_LANGUAGE; for example "Hindi" stores "hi", both "German" and
                    // "Germany" store "de", and a name matching no branch stores "en".
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "en");
                }
                else if (locallanguage.equals("Hindi"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hi");
                }
                else if(locallanguage.equals("Kannada"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "kn");
                }
                else if(locallanguage.equals("Thai"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "th");
                }
                else if (locallanguage.equals("Spanish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "es");
                }
                else if (locallanguage.equals("Tamil"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ta");
                }
                else if (locallanguage.equals("Gujarati"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "gu");
                }
                else if (locallanguage.equals("Telugu"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "te");
                }
                else if (locallanguage.equals("Arabic"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ar");
                }
                else if (locallanguage.equals("German"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "de");
                }

                else if (locallanguage.equals("Hungarian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hu");
                }

                else if (locallanguage.equals("Germany"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "de");
                }
                else if (locallanguage.equals("Chinese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ch");
                }
                else if (locallanguage.equals("French"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "fr");
                }
                else if (locallanguage.equals("INDONESIAN"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "in");

                }
                else if (locallanguage.equals("Dutch"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "nl");
                }
                else if (locallanguage.equals("Greek"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "el");
                }
                else if (locallanguage.equals("Japanese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ja");
                }
                else if (locallanguage.equals("Kazakh"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "kk");
                }
                else if (locallanguage.equals("Malay"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ms");
                }
                else if (locallanguage.equals("Nepali"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ne");
                }
                else if (locallanguage.equals("Persian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "fa");
                }
                else if (locallanguage.equals("Romanian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ro");
                }
                else if (locallanguage.equals("Russian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ru");
                }
                else if (locallanguage.equals("Ukrainian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "uk");
                }
                else if (locallanguage.equals("Urdu"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ur");
                }
                else if (locallanguage.equals("Afrikaans"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "af");
                }
                else if (locallanguage.equals("Albanian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sq");
                }
                else if (locallanguage.equals("Amharic"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "am");
                }
                else if (locallanguage.equals("Armenian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hy");
                }
                else if (locallanguage.equals("Azerbaijani"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "az");
                }
                else if (locallanguage.equals("Bangla"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "bn");
                }
                else if (locallanguage.equals("Basque"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "eu");
                }
                else if (locallanguage.equals("Belarusian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "be");
                }
                else if (locallanguage.equals("Bosnian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "bs");
                }
                else if (locallanguage.equals("Bulgarian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "bg");
                }
                else if (locallanguage.equals("Burmese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "my");
                }
                else if (locallanguage.equals("catalan"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ca");
                }
                else if (locallanguage.equals("Cebuano"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ceb");
                }
                else if (locallanguage.equals("Corsican"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "co");
                }
                else if (locallanguage.equals("Croatian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hr");
                }
                else if (locallanguage.equals("Czech"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "cs");
                }
                else if (locallanguage.equals("Danish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "da");
                }
                else if (locallanguage.equals("Esperanto"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "eo");
                }
                else if (locallanguage.equals("Estonian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "et");
                }
                else if (locallanguage.equals("Filipino"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "fil");
                }
                else if (locallanguage.equals("Finnish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "fi");
                }
                else if (locallanguage.equals("Galician"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "gl");
                }
                else if (locallanguage.equals("Georgian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ka");
                }
                else if (locallanguage.equals("Haitian Creole"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hat");
                }
                else if (locallanguage.equals("Hausa"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hau");
                }
                else if (locallanguage.equals("Hawaiian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "haw");
                }
                else if (locallanguage.equals("Hebrew"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "he");
                }
                else if (locallanguage.equals("Hmong"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "hmn");
                }
                else if (locallanguage.equals("Iceland"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "is");
                }
                else if (locallanguage.equals("Igbo"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ig");
                }
                else if (locallanguage.equals("Irish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ga");
                }
                else if (locallanguage.equals("Italian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "it");
                }
                else if (locallanguage.equals("Javanese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "jv");
                }
                else if (locallanguage.equals("Khmer"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "km");
                }
                else if (locallanguage.equals("Kinyarwanda"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "rw");
                }
                else if (locallanguage.equals("Korean"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ko");
                }
                else if (locallanguage.equals("Kurdish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ku");
                }

                else if (locallanguage.equals("Kyrgyz"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ky");
                }


                else if (locallanguage.equals("Lao"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "lo");
                }

                else if (locallanguage.equals("Latin"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "la");
                }

                else if (locallanguage.equals("Latvian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "lv");
                }

                else if (locallanguage.equals("Lithuanian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "lt");
                }

                else if (locallanguage.equals("Luxembourgish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "lb");
                }

                else if (locallanguage.equals("Macedonian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "mk");
                }
                else if (locallanguage.equals("Malagasy"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "mg");
                }

                else if (locallanguage.equals("Malayalam"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ml");

                }

                else if (locallanguage.equals("Maltese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "mt");
                }

                else if (locallanguage.equals("Maori"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "mi");
                }

                else if (locallanguage.equals("Marathi"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "mr");
                }
                else if (locallanguage.equals("Mongolian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "mn");
                }
                else if (locallanguage.equals("Norwegian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "no");
                }
                else if (locallanguage.equals("Nyanja"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ny");
                }
                else if (locallanguage.equals("Odia"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "or");
                }
                else if (locallanguage.equals("Pashto"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ps");
                }
                else if (locallanguage.equals("Polish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "pl");
                }
                else if (locallanguage.equals("Portuguese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "pt");
                }
                else if (locallanguage.equals("Punjabi"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "pa");
                }

                else if (locallanguage.equals("Samoan"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sm");
                }
                else if (locallanguage.equals("Scottish Gaelic"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "gd");
                }
                else if (locallanguage.equals("Serbian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sr");
                }
                else if (locallanguage.equals("Shona"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sn");
                }

                else if (locallanguage.equals("Sindhi"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sd");
                }

                else if (locallanguage.equals("Sinhala"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "si");
                }

                else if (locallanguage.equals("Slovak"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sk");
                }
                else if (locallanguage.equals("Slovenian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sl");
                }
                else if (locallanguage.equals("Somali"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "so");
                }
                else if (locallanguage.equals("Southern Sotho"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "st");
                }
                else if (locallanguage.equals("Sundanese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "su");
                }
                else if (locallanguage.equals("Swahili"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sw");
                }
                else if (locallanguage.equals("Swedish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "sv");
                }
                else if (locallanguage.equals("Tajik"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "tg");
                }

                else if (locallanguage.equals("Tatar"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "tt");
                }

                else if (locallanguage.equals("Turkish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "tr");
                }
                else if (locallanguage.equals("Turkmen"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "tk");
                }
                else if (locallanguage.equals("Uyghur"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "ug");
                }

                else if (locallanguage.equals("Uzbek"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "uz");
                }
                else if (locallanguage.equals("Vietnamese"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "vi");
                }

                else if (locallanguage.equals("Welsh"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "cy");
                }
                else if (locallanguage.equals("Western Frisian"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "fy");
                }
                else if (locallanguage.equals("Xhosa"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "xh");
                }
                else if (locallanguage.equals("Yiddish"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "yi");
                }
                else if (locallanguage.equals("Yoruba"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "yo");
                }
                else if (locallanguage.equals("Zulu"))
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "zu");
                }
                else
                {
                    SetPref(thisContext, "KEY_USER_LANGUAGE", "en");
                }
                // org_id is read from preferences, not from the intent, and only affects the
                // dashboard choice in the non-nested branch below.
                String org_id = GetPref(thisContext, "org_id", "");
                System.out.println("ORG ID : "+org_id);

                 String distributor_group = "";
                 try {


                     // execute().get() waits for the task's doInBackground result, so the parsing
                     // below works on the finished reply rather than on a pending one.
                     getAFix_landing_page =  new get_landing_page(thisContext).execute().get();
                     // The reply is expected to be a JSON array whose first object has
                     // getafix_landing_page and cluster_id; if parsing fails the catch leaves
                     // distributor_group empty and the preferences unchanged.
                     JSONArray arr = new JSONArray(getAFix_landing_page);
                     JSONObject obj = arr.getJSONObject(0);
                     getAFix_landing_page = obj.getString("getafix_landing_page");
                     distributor_group = obj.getString("cluster_id");

                          Lib.SetPref(thisContext,"cluster_id",distributor_group);
                          Lib.SetPref(thisContext,"getafixlandingpage",getAFix_landing_page);

                 } catch (Exception e) {
                     e.printStackTrace();
                 }

                 // contains matches any cluster id that includes "3MNESTED"; only such users
                 // follow the team-leader path, and all others go to the routing branch below.
                 if(distributor_group.contains("3MNESTED")){

                     try {
                       // The two fetches run one after the other, each waited on with get(), so
                       // both replies are available before parsing starts.
                       String team_leader = new getTeamLeaderDetails(thisContext).execute().get();
                       String exterior_and_inteior = new getExteriorAndInteriorData(thisContext).execute().get();
                         JSONArray arr_team_leader = new JSONArray(team_leader);
                         for (int j = 0; j < arr_team_leader.length(); j++) {
                             JSONObject obj = arr_team_leader.getJSONObject(j);
                         }

                         JSONArray arr_ext_int = new JSONArray(exterior_and_inteior);
                         for (int j = 0; j < arr_ext_int.length(); j++) {
                             JSONObject obj = arr_ext_int.getJSONObject(j);
                         }



                         // Only the first team-leader object decides the outcome; an empty array
                         // makes getJSONObject throw, which ends in the catch toast below.
                         JSONObject obj = arr_team_leader.getJSONObject(0);

                         // The group name is compared case-insensitively, so "team leader" also
                         // passes.
                         if(obj.getString("group_name").equalsIgnoreCase("Team Leader")){
                             Lib.SetPref(thisContext,"dealer_name",obj.getString("dealership_name"));
                             String a = obj.getString("distributor_name");
                             // org.json's getString returns the text "null" for a JSON null, so
                             // that case is saved as an empty distributor name.
                             if (a.equals(null) || a.equalsIgnoreCase("null")){
                                 Lib.SetPref(thisContext,"distributor_name","");
                             }
                             else{
                                 Lib.SetPref(thisContext,"distributor_name",obj.getString("distributor_name"));
                             }

                             // The interior and exterior counts come from the first object of the
                             // second reply, while OEM_name and group_name come from the
                             // team-leader object.
                             JSONObject obj_interior = arr_ext_int.getJSONObject(0);
                             Lib.SetPref(thisContext,"OEM_name",obj.getString("OEM_name"));
                             Lib.SetPref(thisContext,"group_name",obj.getString("group_name"));
                             Lib.SetPref(thisContext,"interior_count",obj_interior.getString("count_of_interior"));
                             Lib.SetPref(thisContext,"exterior_count",obj_interior.getString("count_of_exterior"));


                             Global.LoggedInUserID = localuserid;


                             //Display Main Activity after succesfully Login based on org
                             Intent startIntent = null;
                             // This path starts DealerSelection without the SOURCE_SYSTEM and
                             // other extras that the general path passes on.
                             startIntent = new Intent(thisContext, DealerSelection.class);
                             startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             thisContext.startActivity(startIntent);
                             finish();
                         }else{
                             // A user whose group is not "Team Leader" stays on the login screen;
                             // the login preferences already written above remain saved.
                             Toast.makeText(thisContext, "You are Not authorised to Login", Toast.LENGTH_SHORT).show();
                         }

                     } catch (Exception e) {
                         e.printStackTrace();
                         Toast.makeText(thisContext, "Unable to load team leader details", Toast.LENGTH_SHORT).show();
                     }
                 }else{

                     try {


                         // The landing page is fetched again here and overwrites the value from
                         // the first fetch; a failure only prints a stack trace and keeps the
                         // earlier value.
                         getAFix_landing_page =  new get_landing_page(thisContext).execute().get();
                         JSONArray arr = new JSONArray(getAFix_landing_page);
                         JSONObject obj = arr.getJSONObject(0);
                         getAFix_landing_page = obj.getString("getafix_landing_page");
                         Lib.SetPref(thisContext,"getafixlandingpage",getAFix_landing_page);

                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }


                 Global.LoggedInUserID = localuserid;


                 //Display Main Activity after succesfully Login based on org
                 Intent startIntent = null;


                 // Checks run in order, so the first match wins: CARCABANA, then a SALES landing
                 // page, then READYASSIST, then the org ids, then OEGOLDCOPY, then SALES|SERVICE.
                 // For example a READYASSIST cluster whose landing page is "SALES" opens
                 // DealManageListViewActivity.
                 if(distributor_group.equalsIgnoreCase("CARCABANA")) {
                     startIntent = new Intent(thisContext, DealManageListViewActivity.class);
                 }  else if(getAFix_landing_page != "" && getAFix_landing_page.equalsIgnoreCase("SALES")){
                     startIntent = new Intent(thisContext, DealManageListViewActivity.class);
                 }else if(distributor_group.equalsIgnoreCase("READYASSIST")){
                     startIntent  = new Intent(thisContext, DashboardRDSTActivity.class);
                 }
                 else {
                     // org_id is compared case-insensitively against the two listed ids before the
                     // cluster and landing-page checks of this inner block.
                     if(org_id.equalsIgnoreCase("VOGOAUTO")|| org_id.equalsIgnoreCase("VOGOUAT")){
                         startIntent  = new Intent(thisContext, DashboardVOGOActivity.class);
                     }
                     else if(distributor_group.contains("OEGOLDCOPY")){
                         // Any cluster id containing "OEGOLDCOPY" is saved as exactly
                         // "OEGOLDCOPY", replacing the longer value stored earlier.
                         Lib.SetPref(thisContext,"cluster_id","OEGOLDCOPY");
                         startIntent  = new Intent(thisContext, JobManageListViewActivity.class);
                     }
                     else if(getAFix_landing_page != "" && getAFix_landing_page.equalsIgnoreCase("SALES|SERVICE")){
                         startIntent  = new Intent(thisContext, SalesModuleActivity.class);
                     }
                     else {
                         startIntent = new Intent(thisContext, DashboardMainActivity.class);
                     }
                 }

                 startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                 // SOURCE_SYSTEM is always sent as "VOGO" whatever started the login; the other
                 // three extras repeat the values received from the launching intent, null when
                 // absent, and PASSCODE is a fixed literal.
                 startIntent.putExtra("SOURCE_SYSTEM", "VOGO");
                 startIntent.putExtra("ESTIMATION_CODE",_estimationCode);
                 startIntent.putExtra("ORG_ID",_org_id);
                 startIntent.putExtra("MODE", _mode);
                 startIntent.putExtra("PASSCODE", "LAOKMAN091234");
                 thisContext.startActivity(startIntent);
                 // Finishing removes the login screen so back navigation from the next activity
                 // does not return to it.
                 finish();
            }
            }

            else if(user_name.equalsIgnoreCase("INVALID USER"))
            {
                // The error branches test the second reply field, case-insensitively; for example
                // "FAIL|INVALID USER" shows "Invalid User Name".
                Lib.PutToast(thisContext,"Invalid User Name");
            }
            else if (user_name.equalsIgnoreCase("INVALID Password"))
            {
                Lib.PutToast(thisContext,"Invalid Password");
            }
            else if (user_name.equalsIgnoreCase("INVALID Userid / Password"))
            {
                Lib.PutToast(thisContext,"Invalid Userid / Password");
            }
            else if (user_name.equalsIgnoreCase("ACCOUNT_DISABLED"))
            {
                Lib.PutToast(thisContext,"Account/Username has been Disabled");
            }


            else
            {
                // Reached for an empty reply, which covers network errors, non-200 statuses and a
                // missing base URL, and for any code not matched above.
                Lib.PutToast(thisContext,"Wrong USER ID - PASSWORD or CHECK YOUR INTERNET CONNECTION" );
            }
        }
    }

    /**
     * Fetches interior and exterior counts with a GET on efm_get_interior_exterior_data.php;
     * LoginProcess reads the result through get(), so its own onPostExecute only logs.
     */
    class getExteriorAndInteriorData extends AsyncTask<String, Integer, String>
    {

        String localuserid;
        String localpasssword;
        String localorgid;
        Context thisContext;
        /**
         * The context passed in is kept in this task's own field, which hides the activity's field
         * of the same name inside the task.
         */
        public getExteriorAndInteriorData(Context x) {
            thisContext=x;
        }
        @Override
        protected void onPreExecute() {

            Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("LOGIN USER ID : "+userid.getText().toString());
            // The user id text is encoded but not trimmed, unlike LoginProcess, which trims it
            // first.
            String get_landing_page_url = Lib.BASE_URL + "efapi/efm_get_interior_exterior_data.php?team_leader_login_id="+Uri.encode(userid.getText().toString());

            Lib.Debug(" PROCESS STARTED URL=" + get_landing_page_url);
            String response= Lib.PerformGetCallV2(get_landing_page_url);
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);


        }

        @Override
        protected void onPostExecute(String responseString) {

            Lib.Debug("on PostExecute:" +responseString);


        }
    }

    /**
     * Fetches team-leader details with a GET on efm_get_3m_teamleader_details.php; the caller
     * reads the returned string through get() and parses it itself.
     */
    class getTeamLeaderDetails extends AsyncTask<String, Integer, String>
    {

        String localuserid;
        String localpasssword;
        String localorgid;
        Context thisContext;
        /**
         * Stores the given context in this task's own field, which hides the activity's field of
         * the same name.
         */
        public getTeamLeaderDetails(Context x) {
            thisContext=x;
        }
        @Override
        protected void onPreExecute() {

            Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("LOGIN USER ID : "+userid.getText().toString());
            String get_landing_page_url = Lib.BASE_URL + "efapi/efm_get_3m_teamleader_details.php?team_leader_username="+Uri.encode(userid.getText().toString());

            Lib.Debug(" PROCESS STARTED URL=" + get_landing_page_url);
            String response= Lib.PerformGetCallV2(get_landing_page_url);
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);


        }

        @Override
        protected void onPostExecute(String responseString) {

            Lib.Debug("on PostExecute:" +responseString);

            // Parsing here only prints each element; a JSONException is printed and does not
            // change the string the caller already receives.
            try {
                JSONArray arr = new JSONArray(responseString);
                System.out.println("MMM ARR : "+arr);
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = arr.getJSONObject(j);
                    System.out.println("MMM LISTING ELEMENTS: "+obj);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Fetches the landing page and cluster id with a GET on efs_mobile_get_landing_page.php keyed
     * by the user id; LoginProcess runs it up to twice and reads its result through get().
     */
    class get_landing_page extends AsyncTask<String, Integer, String>
    {

        String localuserid;
        String localpasssword;
        String localorgid;
        Context thisContext;
        /**
         * Keeps the passed context in this task's own field, hiding the activity's field of the
         * same name.
         */
        public get_landing_page(Context x) {
            thisContext=x;
        }
        @Override
        protected void onPreExecute() {

            Debug("On preExceute...");

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("LOGIN USER ID : "+userid.getText().toString());
            // The user id is URL-encoded but not trimmed before being put into dedicated_login_id.
            String get_landing_page_url = Lib.BASE_URL + "efapi/efs_mobile_get_landing_page.php?dedicated_login_id=" + Uri.encode(userid.getText().toString());

            Lib.Debug(" PROCESS STARTED URL=" + get_landing_page_url);
            String response= Lib.PerformGetCallV2(get_landing_page_url);
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Lib.Debug("You are in progress update ... " + progress[0]);


        }

        @Override
        protected void onPostExecute(String responseString) {

            // Only logs the reply; the result used for routing is the doInBackground return value
            // read by the caller.
            Lib.Debug("on PostExecute:" +responseString);
            System.out.println("LANDING PAGE RESPONSE "+responseString);


        }
    }



}
