/*
 * Shows an animated launch screen, then picks how the user enters the app: the legal-terms screen,
 * the organisation login after a two-second wait, or an automatic login. Credentials for the
 * automatic login come from intent extras passed through Lib.decrypt when the launching intent
 * names a particular source system, and otherwise from values saved in preferences by an earlier
 * login. The inner LoginProcess task reads the activity's fields and posts the user id and
 * password to the server's login-check endpoint off the UI thread. It then splits the
 * pipe-separated reply. On a GOOD reply it saves the user's details and language code, sets
 * Global.LoggedInUserID and opens a landing screen chosen from stored cluster and landing-page
 * preferences. On any other reply it shows the reply's message and opens the organisation login.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.mmm.Dashboardmmm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fields below are shared with the inner LoginProcess task, which reads them on the UI thread
 * in onPreExecute and onPostExecute, and reads _localuserid and _localpassword from its background
 * thread as well.
 */
public class SplashScreenActivity extends  Activity{

    /**
     * Looked up early in onCreate but written only at its end, with the current year's last two
     * digits appended.
     */
    TextView copyright;
    /**
     * Holds this activity so that anonymous listeners, runnables and the task can start activities
     * and read preferences through it.
     */
    Context thisContext;
    /**
     * Raw values from the launching intent; any of them is null when its extra is absent.
     * _estimationCode, _org_id and _mode are only forwarded to the next screen.
     */
    String _sourceSystem, _estimationCode, _org_id, _mode, _passcode,_UID;
    /**
     * Credentials and language for the automatic login, first loaded from preferences; on the
     * special source-system path the user id and password are replaced by the decrypted extras.
     */
    String _localuserid, _localpassword, _locallanguage;

    /**
     * Once the window is attached, asks for a 32-bit RGBA surface with 8 bits per channel for
     * everything the splash draws.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        thisContext=this;
        copyright=(TextView)findViewById(R.id.copyrightinfo);
        // Started before any branching, so the logo keeps moving during the two-second delay or
        // while the login request runs.
        StartAnimations();
        Intent LaunchIntent=getIntent();
        // getStringExtra returns null for a missing key; a null SOURCE_SYSTEM makes the
        // equalsIgnoreCase call below throw, and the outer catch then takes the stored-credentials
        // route.
        _sourceSystem=LaunchIntent.getStringExtra("SOURCE_SYSTEM");
        _estimationCode=LaunchIntent.getStringExtra("ESTIMATION_CODE");
        _org_id=LaunchIntent.getStringExtra("ORG_ID");
        _mode=LaunchIntent.getStringExtra("MODE");
        _passcode=LaunchIntent.getStringExtra("PASSCODE");
        _UID=LaunchIntent.getStringExtra("UID");

        // Must be set before LoginProcess runs, because doInBackground reads Lib.BASE_URL; an
        // empty stored value makes the task return its not-configured result.
        Lib.BASE_URL = Lib.GetPref(thisContext, "base_url", "");
        // Empty defaults mean there was no earlier login; if either value is empty, the user is
        // sent to the organisation login after the delay.
        _localuserid=Lib.GetPref(thisContext,"KEY_LAST_LOGIN_ID","");
        _localpassword=Lib.GetPref(thisContext,"KEY_LAST_LOGIN_PWD","");
        // Defaults to en, which matches none of the language names in onPostExecute and so also
        // becomes en there.
        _locallanguage=Lib.GetPref(thisContext,"KEY_LAST_LANGUAGE","en");

        try
        {
        // The comparison ignores case, so any casing of this source-system value selects the
        // external-launch path.
        if (_sourceSystem.equalsIgnoreCase("VOGO")) {


            try {
                // Both extras must be present and non-empty. A null one throws from length() and
                // lands in the catch below, which shows the same dialog.
                if (_passcode.length() < 1 || _UID.length() < 1) {
                          AlertDialog.Builder alert = new AlertDialog.Builder(thisContext);

                          alert.setTitle("ERROR");
                          alert.setCancelable(false);
                          alert.setMessage("ALL THE PARAMETERS REQUIRED TO OPEN GETAFIX ARE NOT SENT");
                          // The dialog cannot be cancelled, so the button is the only way out, and
                          // the button closes the activity.
                          alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int whichButton) {
                                          finish();
                                   }
                          });

                          alert.show();
                          return;


                }
            } catch (Exception exp) {
                AlertDialog.Builder alert = new AlertDialog.Builder(thisContext);

                alert.setTitle("ERROR");
                alert.setCancelable(false);
                alert.setMessage("ALL THE PARAMETERS REQUIRED TO OPEN GETAFIX ARE NOT SENT");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                             }
                });

                alert.show();
                return;

            }


            // The decrypted values replace the stored ones and are saved at once, before any login
            // result is known. A later plain launch therefore tries them even if this login fails.
            _localuserid = Lib.decrypt(_UID);
            _localpassword = Lib.decrypt(_passcode);
            Lib.SetPref(thisContext, "KEY_LAST_LOGIN_ID", _localuserid);
            Lib.SetPref(thisContext, "KEY_LAST_LOGIN_PWD", _localpassword);

            // The legal terms must have been accepted before this path logs in; only the literal Y
            // counts, and N is assumed when the flag was never set.
            if (Lib.GetPref(thisContext, "KEY_LEGEL_TERMS_ACCEPTED", "N").equals("Y")) {
                // If decryption yields an empty id or password, the user goes to the manual
                // organisation login instead of a login request being sent.
                if (!_localuserid.equals("") && !_localpassword.equals(""))
                    new LoginProcess().execute();
                else
                {
                    // A Handler built with no argument binds to the looper of the current thread,
                    // here the main thread, so the runnable runs on the UI thread after 2000
                    // milliseconds.
                    new Handler().postDelayed(new Runnable() {

                        /*
                         * Showing splash screen with a timer.
                         */

                        @Override
                        public void run() {
                            // Open the organisation login once the timer is over

                            Lib.StartActivity(thisContext, LoginOrganisation.class);
                            // Finishing takes the splash off the back stack, so Back from the
                            // login screen does not return to it.
                            finish();
                        }
                    }, 2000);
                }

            } else {
                // The extras are forwarded unchanged, including the passcode and UID as received
                // rather than decrypted, together with the fixed source-system value.
                Intent i = new Intent(thisContext, LegalTermsConditions.class);
                i.putExtra("SOURCE_SYSTEM", "VOGO");
                i.putExtra("ESTIMATION_CODE", _estimationCode);
                i.putExtra("ORG_ID", _org_id);
                i.putExtra("MODE", _mode);
                i.putExtra("PASSCODE", _passcode);
                i.putExtra("UID", _UID);
                thisContext.startActivity(i);
                finish();
            }
        }else
        {
            // Launches that do not name the special source system rely only on credentials saved
            // by an earlier login.
            if (!_localuserid.equals("") && !_localpassword.equals(""))
                new LoginProcess().execute();
            else
            {
                new Handler().postDelayed(new Runnable() {

                    /*
                     * Showing splash screen with a timer.
                     */

                    @Override
                    public void run() {
                        // Open the organisation login once the timer is over

                        Lib.StartActivity(thisContext, LoginOrganisation.class);
                        finish();
                    }
                }, 2000);
            }
        }

        }
        catch(Exception ex)
        {
        ex.toString();

            // Reached on any exception in the branch above, including a null SOURCE_SYSTEM. The
            // route matches a normal launch, using whatever _localuserid and _localpassword held
            // when the exception was thrown.
            if (!_localuserid.equals("") && !_localpassword.equals(""))
                new LoginProcess().execute();
            else
            {
                new Handler().postDelayed(new Runnable() {

                    /*
                     * Showing splash screen with a timer.
                     */

                    @Override
                    public void run() {
                        // Open the organisation login once the timer is over

                        Lib.StartActivity(thisContext, LoginOrganisation.class);
                        finish();
                    }
                }, 2000);
            }
        }


        Calendar c=Calendar.getInstance();
        int currentyear=c.get(Calendar.YEAR);
        String yearString=String.valueOf(currentyear).substring(2,4);
        copyright.setText(getString(R.string.copyrightinfo)+yearString);

    }

    /**
     * Loads the pendulum animation resource, resets it to its start and replaces any animation the
     * logo already had.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pendulum);
        anim.reset();
        ImageView iv = (ImageView)findViewById(R.id.logo);
        iv.clearAnimation();
        iv.startAnimation(anim);
    }


    /**
     * Runs one login check. onPreExecute prepares copies on the UI thread, doInBackground makes
     * the HTTP call and returns a string, and onPostExecute parses that string and routes. An
     * AsyncTask instance can execute only once, so each call site creates a new one.
     */
    class LoginProcess extends AsyncTask<Void, Integer, String> {


        /**
         * localuserid holds the id cut at the first underscore and, once doInBackground has run,
         * URL-encoded; this is the value later saved as KEY_USER_ID.
         */
        String  text, localorgid;
        String localuserid, localpassword, locallanguage;

        /**
         * Lib.LoadStart here is paired with Lib.LoadStop at the start of onPostExecute, so the
         * indicator is cleared whatever the reply.
         */
        @Override
        protected void onPreExecute() { // before executing doInBackground()
            // update your UI widgets from here, like progress dialogs
            Lib.LoadStart(thisContext);
            this.text = _localuserid;
            // split with limit 2 cuts only at the first underscore, and the first piece is kept;
            // for example abc_def_g gives abc. The full id is still used in the URL and in the
            // saved preferences.
            if (_localuserid.contains("_")) {
                String[] values = _localuserid.split("_", 2);
                // only the part before the first "_" is kept
                Log.d("", "onPreExecute: " + values[0]);
                this.localuserid = values[0];
            } else {
                this.localuserid = _localuserid;
            }

            this.localpassword=_localpassword;
            this.locallanguage=_locallanguage;
            Lib.Debug("On preExceute...");



        }


        /**
         * Returns the trimmed response body, notokay10 when no base URL is configured, or a
         * pipe-separated error string when the request throws or the status is not 200.
         */
        @Override
        protected String doInBackground(Void... unused) {

            String responseText = "";

            String base_url = Lib.BASE_URL;

            try {
                // notokay10 has no pipe, so onPostExecute reads the whole string as the result
                // code. Since that is not GOOD, it passes an empty message to Lib.PutToast and
                // opens the organisation login.
                if (base_url.equals("")) {
                    return "notokay10";
                }
            } catch (Exception exp) {

            }


            String url = "";
            // Both fields are replaced by their URL-encoded forms, so a space becomes %20. The
            // encoded localuserid is what later goes into KEY_USER_ID and Global.LoggedInUserID.
            localuserid = Uri.encode(localuserid.trim());
            localpassword = Uri.encode(localpassword.trim());
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = null;

            // An id with an underscore is sent whole, encoded, as the username; any other id is
            // sent trimmed and encoded. For abc_def the server receives abc_def, while the user id
            // saved after success is abc.
            if (_localuserid.contains("_")) {
                url = base_url + "efapi/custom_clientside_logincheck.php?username=" + Uri.encode(_localuserid) + "&version_number=" + Lib.GetVersionNumber(thisContext);

            } else {
                url = base_url + "efapi/custom_clientside_logincheck.php?username=" + localuserid + "&version_number=" + Lib.GetVersionNumber(thisContext);
            }

            Lib.Debug("URL=" + base_url + "efapi/custom_clientside_logincheck.php");

            try {
                // the password goes in the POST body, not in the URL that servers and proxies log
                HttpPost postRequest = new HttpPost(url);
                // The body is a single UTF-8 form field named password, holding the trimmed stored
                // password.
                postRequest.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("password", _localpassword.trim())), "UTF-8"));
                response = httpclient.execute(postRequest);
                StatusLine statusLine = response.getStatusLine();
                // The body is read only on HTTP 200. Any other status becomes an IOException
                // carrying the reason phrase, which the catch turns into the generic error string.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    // ByteArrayOutputStream.toString decodes with the platform default charset.
                    // Trimming matters because the split in onPostExecute removes whitespace only
                    // around pipes; a body of GOOD followed by a newline would otherwise fail the
                    // GOOD check.
                    responseText = out.toString();
                    responseText = responseText.trim();

                    out.close();
                } else {
                    throw new IOException(statusLine.getReasonPhrase());
                }
                Lib.Debug("ResponseString=" + responseText);

            } catch (IOException e) {
                Lib.Debug("Error = " + e);
                // The pipe lets onPostExecute read ERROR as the result code and the text after it
                // as the message it shows.
                responseText = "ERROR|Unable to connect to the server";
            } catch (Exception ex) {

                Lib.Debug("Error = " + ex);
                responseText = "ERROR|Unable to connect to the server";


            } finally {
                // Each task creates its own client, so shutting down its connection manager here
                // releases the connections on success and on failure alike.
                httpclient.getConnectionManager().shutdown();
            }


            return responseText;
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            // receives chunks of data to display while working
            // in the background. For this to work, you must call
            // publishProgress() in doInBackground()

            Lib.Debug("You are in progress update ... " + progress[0]);
        }


        @Override
        protected void onPostExecute(String result) { // on UI thread!

            Lib.LoadStop(thisContext);
            // Splits on each pipe together with the whitespace around it; GOOD | u | D | e yields
            // GOOD, u, D and e. Fields past the fourth are logged but ignored, and missing ones
            // stay empty.
            String[] resValues = result.split("\\s*\\|\\s*");

            Lib.Debug("namesList Length = " + resValues.length);
            int counttr = 0;
            String resultCode = "", userName = "", userDisplayName = "", user_email = "";

            for (String resValue : resValues) {
                //Process each value()

                if (counttr == 0)
                    resultCode = resValue; //Result code, "GOOD" when the login worked
                if (counttr == 1)
                    userName = resValue;
                if (counttr == 2)
                    userDisplayName = resValue;
                if (counttr == 3)
                    user_email = resValue;
                counttr++;

                Lib.Debug("Value = " + resValue);
            }
            Lib.Debug("ResultCode=" + resultCode);
            Lib.Debug("user_name=" + userName);
            Lib.Debug("user_displayname=" + userDisplayName);
            Lib.Debug("user_email=" + user_email);

            // Only the exact, case-sensitive code GOOD counts as success.
            if (resultCode.equals("GOOD")) {

                // The last-login preferences store the full id before any split, and the language
                // preference is written back unchanged.
                Lib.SetPref(thisContext, "KEY_LAST_LOGIN_ID", _localuserid);
                Lib.SetPref(thisContext, "KEY_LAST_LOGIN_PWD", _localpassword);
                Lib.Debug("Setting up Last language = " + locallanguage);
                Lib.SetPref(thisContext, "KEY_LAST_LANGUAGE", _locallanguage);
                // KEY_USER_ID gets the part before the first underscore, in the URL-encoded form
                // produced by doInBackground.
                Lib.SetPref(thisContext, "KEY_USER_ID", localuserid);
                Lib.SetPref(thisContext, "KEY_USER_NAME", userDisplayName);
                Lib.SetPref(thisContext, "KEY_USER_EMAIL", user_email);


                // Map the language name to its language code
                if (locallanguage.equals("English")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "en");
                } else if (locallanguage.equals("Hindi")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hi");
                } else if (locallanguage.equals("Kannada")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "kn");
                } else if (locallanguage.equals("Thai")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "th");
                } else if (locallanguage.equals("Spanish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "es");
                } else if (locallanguage.equals("Tamil")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ta");
                } else if (locallanguage.equals("Gujarati")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "gu");

                } else if (locallanguage.equals("Telugu")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "te");

                } else if (locallanguage.equals("Arabic")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ar");

                } else if (locallanguage.equals("German")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "de");


                } else if (locallanguage.equals("Hungarian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hu");

                } else if (locallanguage.equals("Germany")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "de");

                } else if (locallanguage.equals("Chinese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ch");

                } else if (locallanguage.equals("French")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "fr");
                } else if (locallanguage.equals("INDONESIAN")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "in");
                }else if (locallanguage.equals("Dutch")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "nl");
                }else if (locallanguage.equals("Greek")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "el");
                }else if (locallanguage.equals("Japanese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ja");
                }else if (locallanguage.equals("Kazakh")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "kk");
                }else if (locallanguage.equals("Malay")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ms");
                }else if (locallanguage.equals("Nepali")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ne");
                }else if (locallanguage.equals("Persian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "fa");
                }else if (locallanguage.equals("Romanian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ro");
                }else if (locallanguage.equals("Russian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ru");
                }else if (locallanguage.equals("Ukrainian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "uk");
                }else if (locallanguage.equals("Urdu")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ur");
                }else if (locallanguage.equals("Afrikaans")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "af");
                }else if (locallanguage.equals("Albanian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sq");
                }else if (locallanguage.equals("Amharic")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "am");
                }else if (locallanguage.equals("Armenian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hy");
                }else if (locallanguage.equals("Azerbaijani")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "az");
                }else if (locallanguage.equals("Bangla")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "bn");
                }else if (locallanguage.equals("Basque")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "eu");
                }else if (locallanguage.equals("Belarusian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "be");
                }else if (locallanguage.equals("Bosnian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "bs");
                }else if (locallanguage.equals("Bulgarian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "bg");
                }else if (locallanguage.equals("Burmese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "my");
                }else if (locallanguage.equals("catalan")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ca");
                }else if (locallanguage.equals("Cebuano")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ceb");
                }else if (locallanguage.equals("Corsican")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "co");
                }else if (locallanguage.equals("Croatian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hr");
                }else if (locallanguage.equals("Czech")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "cs");
                }else if (locallanguage.equals("Danish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "da");
                }else if (locallanguage.equals("Esperanto")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "eo");
                }else if (locallanguage.equals("Estonian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "et");
                }else if (locallanguage.equals("Filipino")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "fil");
                }else if (locallanguage.equals("Finnish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "fi");
                }else if (locallanguage.equals("Galician")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "gl");
                }else if (locallanguage.equals("Georgian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ka");
                }else if (locallanguage.equals("Haitian Creole")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hat");
                }else if (locallanguage.equals("Hausa")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hau");
                }else if (locallanguage.equals("Hawaiian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "haw");
                }else if (locallanguage.equals("Hebrew")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "he");
                }else if (locallanguage.equals("Hmong")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "hmn");
                }else if (locallanguage.equals("Iceland")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "is");
                }else if (locallanguage.equals("Igbo")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ig");
                }else if (locallanguage.equals("Irish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ga");
                }else if (locallanguage.equals("Italian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "it");
                }else if (locallanguage.equals("Javanese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "jv");
                }else if (locallanguage.equals("Khmer")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "km");
                }else if (locallanguage.equals("Kinyarwanda")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "rw");
                }else if (locallanguage.equals("Korean")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ko");
                }else if (locallanguage.equals("Kurdish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ku");
                }else if (locallanguage.equals("Kyrgyz")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ky");
                }else if (locallanguage.equals("Lao")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "lo");
                }else if (locallanguage.equals("Latin")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "la");
                }else if (locallanguage.equals("Latvian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "lv");
                }else if (locallanguage.equals("Lithuanian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "lt");
                }else if (locallanguage.equals("Luxembourgish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "lb");
                }else if (locallanguage.equals("Macedonian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "mk");
                }else if (locallanguage.equals("Malagasy")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "mg");
                }else if (locallanguage.equals("Malayalam")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ml");
                }else if (locallanguage.equals("Maltese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "mt");
                }else if (locallanguage.equals("Maori")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "mi");
                }else if (locallanguage.equals("Marathi")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "mr");
                }else if (locallanguage.equals("Mongolian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "mn");
                }else if (locallanguage.equals("Norwegian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "no");
                }else if (locallanguage.equals("Nyanja")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ny");
                }else if (locallanguage.equals("Odia")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "or");
                }else if (locallanguage.equals("Pashto")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ps");
                }else if (locallanguage.equals("Polish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "pl");
                }else if (locallanguage.equals("Portuguese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "pt");
                }else if (locallanguage.equals("Punjabi")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "pa");
                }else if (locallanguage.equals("Samoan")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sm");
                }else if (locallanguage.equals("Scottish Gaelic")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "gd");
                }else if (locallanguage.equals("Serbian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sr");
                }else if (locallanguage.equals("Shona")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sn");
                }else if (locallanguage.equals("Sindhi")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sd");
                }else if (locallanguage.equals("Sinhala")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "si");
                }else if (locallanguage.equals("Slovak")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sk");
                }else if (locallanguage.equals("Slovenian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sl");
                }else if (locallanguage.equals("Somali")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "so");
                }else if (locallanguage.equals("Southern Sotho")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "st");
                }else if (locallanguage.equals("Sundanese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "su");
                }else if (locallanguage.equals("Swahili")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sw");
                }else if (locallanguage.equals("Swedish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "sv");
                }else if (locallanguage.equals("Tajik")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "tg");
                }else if (locallanguage.equals("Tatar")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "tt");
                }else if (locallanguage.equals("Turkish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "tr");
                }else if (locallanguage.equals("Turkmen")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "tk");
                }else if (locallanguage.equals("Uyghur")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "ug");
                }else if (locallanguage.equals("Uzbek")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "uz");
                }else if (locallanguage.equals("Vietnamese")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "vi");
                }else if (locallanguage.equals("Welsh")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "cy");
                }else if (locallanguage.equals("Western Frisian")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "fy");
                }else if (locallanguage.equals("Xhosa")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "xh");
                }else if (locallanguage.equals("Yiddish")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "yi");
                }else if (locallanguage.equals("Yoruba")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "yo");
                }else if (locallanguage.equals("Zulu")) {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "zu");
                }  else {
                    Lib.SetPref(thisContext, "KEY_USER_LANGUAGE", "en");
                }


                // Set before any landing screen is started.
                Global.LoggedInUserID = localuserid;
                Lib.GetPref(thisContext,"Dealer","");
                Lib.GetPref(thisContext,"Department","");
                Lib.GetPref(thisContext,"org_id","");
                String TMPcluster_id = Lib.GetPref(thisContext, "cluster_id", "");
                // A cluster id containing this marker takes priority over every landing-page rule
                // below, and it starts Dashboardmmm without the forwarded extras.
                if (TMPcluster_id.contains("3MNESTED")) {
                    Global.LoggedInUserID = localuserid;


                    Intent i = new Intent(thisContext, Dashboardmmm.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisContext.startActivity(i);
                    finish();
                }
                else {

                    // A placeholder; each branch below replaces it.
                    Intent mainpageIntent = new Intent();
                    String cluster_id = Lib.GetPref(thisContext, "cluster_id", "");
                    String landingPage= Lib.GetPref(thisContext, "getafixlandingpage", "");
                    System.out.println("LANDING PAGE : --------------->"+cluster_id);
                    // The checks run in order and the first match wins: an exact cluster match or
                    // a SALES landing page, then a second exact cluster match, then two substring
                    // matches, then the SALES|SERVICE landing page, and otherwise the main
                    // dashboard. So a SALES landing page wins over every cluster rule except the
                    // marker checked above.
                    if (cluster_id.equalsIgnoreCase("CARCABANA")||landingPage.equalsIgnoreCase("SALES")) {

                        mainpageIntent = new Intent(thisContext, DealManageListViewActivity.class);
                    }
                    else

                      if(cluster_id.equalsIgnoreCase("READYASSIST"))
                          mainpageIntent = new Intent(thisContext, DashboardRDSTActivity.class);

                    else

                        if(cluster_id.contains("VOGO"))
                            mainpageIntent = new Intent(thisContext, DashboardVOGOActivity.class);

                    else


                        if(cluster_id.contains("OEGOLDCOPY"))
                            mainpageIntent = new Intent(thisContext, JobManageListViewActivity.class);

                  else if(landingPage.equalsIgnoreCase("SALES|SERVICE"))
                        mainpageIntent = new Intent(thisContext, SalesModuleActivity.class);


                      else
                        mainpageIntent = new Intent(thisContext, DashboardMainActivity.class);

                    // Every landing intent on this branch carries the fixed source-system value,
                    // whichever way the splash was launched. PASSCODE is a fixed literal rather
                    // than the received passcode.
                    mainpageIntent.putExtra("SOURCE_SYSTEM", "VOGO");
                    mainpageIntent.putExtra("ESTIMATION_CODE", _estimationCode);
                    mainpageIntent.putExtra("ORG_ID", _org_id);
                    mainpageIntent.putExtra("MODE", _mode);
                    mainpageIntent.putExtra("PASSCODE", "LAOKMAN091234");

                    // The start goes through thisContext with NEW_TASK set, and finish then
                    // removes the splash from the back stack.
                    mainpageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisContext.startActivity(mainpageIntent);
                    finish();

                }
            } else
            {
                // userName holds the reply's second field, which for the error string is the
                // message text. Unlike every other hand-off, this path does not call finish, so
                // the splash stays below the login screen.
                Lib.PutToast(thisContext, userName);
                Lib.StartActivity(thisContext, LoginOrganisation.class);

            }

        }
    }
}
