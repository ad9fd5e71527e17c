/*
 * Shows the pages of one deal, identified by the "deal_code" intent extra, inside a WebView, and
 * builds the bottom navigation for those pages from a tab list fetched from the server. onCreate
 * shows the shared progress dialog and starts GetDealTabs on a thread pool while the general deal
 * page loads at the same time. The task's onPostExecute then fills the bottom menu and links each
 * item, plus a "More" panel of extra rows, to loadWebView with a tab-specific URL. The
 * WebChromeClient set in loadWebView shows and hides the static pDialog as pages load. It also
 * routes file-upload requests from a page to a camera-or-gallery chooser, whose answer comes back
 * through onActivityResult. isFABOpen and the ll panel are state shared by the "More" handler and
 * the click handlers of the rows it builds.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Lib;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class SalesActivitytest extends AppCompatActivity {

    private static final String TAG = SalesActivitytest.class.getSimpleName();

    /**
     * Static, so every instance of this activity shares it. createdDialog records which dialog
     * this instance made, so onDestroy only tears down its own.
     */
    public static SweetAlertDialog pDialog;
    private SweetAlertDialog createdDialog;
    ProgressBar progressBar;
    WebView webView;
    BottomNavigationView navView;
    FloatingActionButton fab_testdrive, fab_reminders, fab_products, fab_uploads, fab_notes;
    TextView fab_testdrivetv, fab_reminderstv, fab_productstv, fab_uploadstv, fab_notestv;
    /**
     * The activity itself, used as the Context inside the inner task and the anonymous listeners,
     * where "this" would refer to the listener.
     */
    Context thisContext;
    Menu menu;
    /**
     * Read once in onCreate and reused, URL-encoded, in every page and tab request built later.
     */
    String deal_code;
    FloatingActionButton btn;
    /**
     * The "More" panel container, looked up in onPostExecute before any click handler that uses it
     * is attached.
     */
    LinearLayout ll;
    com.google.android.material.floatingactionbutton.FloatingActionButton menuMultipleActions, fab;
    /**
     * True while the "More" panel holds rows. The "More" handler uses it to choose between
     * building the rows and clearing them, and every handler that clears ll sets it back to false.
     */
    private boolean isFABOpen = false;
    /**
     * Pending callback for the openFileChooser path used below Lollipop. onActivityResult answers
     * it once and then nulls it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Target file URI handed to the camera in the legacy path. It is used as the result when the
     * camera returns no intent.
     */
    private Uri mCapturedImageURI = null;
    /**
     * Pending callback from onShowFileChooser on Lollipop and later. A non-null value means a
     * chooser is still waiting for its answer.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Holds "file:" plus the absolute path of the planned camera photo, so that Uri.parse in
     * onActivityResult turns it straight back into a file URI.
     */
    private String mCameraPhotoPath;
    /**
     * Request code shared by both chooser paths. onActivityResult matches on it to know that a
     * result belongs to a WebView upload.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    public Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; otherwise the window throws, because its
        // decor has already been built.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_sales);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        thisContext = this;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.deals_webview);
        navView = (BottomNavigationView) findViewById(R.id.nav_view);
        fab = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab);

        System.out.println("DEDICATED LOGIN :::  " + Lib.Get_dedicated_login(thisContext));

        // Shown before any network work. It stays up until the WebView reports progress 100 in
        // onProgressChanged.
        pDialog = new SweetAlertDialog(thisContext, SweetAlertDialog.PROGRESS_TYPE);
        createdDialog = pDialog;
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#4885ed"));
        pDialog.setTitleText(Lib.ApplicationName);
        pDialog.setContentText("Processing");
        pDialog.setCancelable(false);
        pDialog.show();

        // With no such extra this is null, and the title then reads "Deal # null".
        deal_code = getIntent().getStringExtra("deal_code");
        getSupportActionBar().setTitle("Deal # " + deal_code);
        try {
            // THREAD_POOL_EXECUTOR lets the tab request run in parallel instead of queueing behind
            // other AsyncTasks on the serial default executor. The empty string becomes
            // wallname[0] in doInBackground. The catch only sees failures to start the task,
            // because errors inside doInBackground happen on another thread.
            new SalesActivitytest.GetDealTabs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This load starts while GetDealTabs is still running, so the general page can appear
        // before the bottom menu is filled. The same URL is rebuilt when the Home item (id 3) is
        // tapped. Only deal_code is URL-encoded; the login and user-id values are appended as Lib
        // returns them.
        loadWebView(Lib.BASE_URL + "account/efs_deal_general.php?deal_code=" + Uri.encode(deal_code) + "&user_name=" + Lib.Get_dedicated_login(thisContext) + "&st_business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", ""));


    }


    /**
     * Sets isFABOpen and makes the five fixed fab_* buttons and their labels visible. These fields
     * must already be bound to views before this or closeFABMenu runs.
     */
    private void showFABMenu() {
        isFABOpen = true;
        fab_testdrive.setVisibility(View.VISIBLE);
        fab_reminders.setVisibility(View.VISIBLE);
        fab_products.setVisibility(View.VISIBLE);
        fab_uploads.setVisibility(View.VISIBLE);
        fab_notes.setVisibility(View.VISIBLE);


        fab_testdrivetv.setVisibility(View.VISIBLE);
        fab_reminderstv.setVisibility(View.VISIBLE);
        fab_productstv.setVisibility(View.VISIBLE);
        fab_uploadstv.setVisibility(View.VISIBLE);
        fab_notestv.setVisibility(View.VISIBLE);


    }

    /**
     * Reverses showFABMenu. Translations are reset to 0 before the views are hidden, so a later
     * show starts them from their resting position.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        fab_testdrive.animate().translationY(0);
        fab_reminders.animate().translationY(0);
        fab_uploads.animate().translationY(0);
        fab_notes.animate().translationY(0);
        fab_products.animate().translationY(0);

        fab_testdrive.setVisibility(View.GONE);
        fab_reminders.setVisibility(View.GONE);
        fab_products.setVisibility(View.GONE);
        fab_uploads.setVisibility(View.GONE);
        fab_notes.setVisibility(View.GONE);


        fab_testdrivetv.setVisibility(View.GONE);
        fab_reminderstv.setVisibility(View.GONE);
        fab_productstv.setVisibility(View.GONE);
        fab_uploadstv.setVisibility(View.GONE);
        fab_notestv.setVisibility(View.GONE);
    }

    /**
     * Every call reapplies the client and settings and then replaces the WebChromeClient. Each
     * navigation from the bottom menu, the "More" rows or the edit button comes through here with
     * a full URL. JavaScript and DOM storage are enabled for the server pages, and file and
     * content access are switched on for the WebView.
     */
    private void loadWebView(final String pageurl) {
        webView.setWebViewClient(new HelloWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);

        // loadUrl only starts the load. Progress is reported later through onProgressChanged on
        // the chrome client set below.
        webView.loadUrl(pageurl);
        Lib.LoadStop(thisContext);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("PROGRESS : " + pageurl);
                // pDialog is static and set to null in onDestroy, so this guard keeps late
                // progress callbacks from touching a dialog that has been torn down.
                if (pDialog == null) {
                    return;
                }
                // Progress runs from 0 to 100. Any value below 100 shows the dialog again, so each
                // new page load brings it back and only a fully loaded page clears it.
                if (newProgress == 100) {
                    pDialog.dismissWithAnimation();
                    pDialog.dismiss();
                } else {
                    pDialog.show();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser request that is still waiting is answered with null first. This tells
                // the page that the earlier upload was cancelled before the new callback replaces
                // it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // The camera intent is kept only if some app can handle it and a target file path
                // could be made. Otherwise it is set to null and the chooser offers the gallery
                // picker alone.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File

                        Log.e(TAG, "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult rebuild a file URI with
                        // Uri.parse. For example, a path /storage/.../IMG_<millis>.jpg is stored
                        // as file:/storage/.../IMG_<millis>.jpg.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // Limits the picker to openable image content. It is the main intent of the
                // chooser, and the camera, when present, is added as an extra initial choice.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // The chosen file comes back through onActivityResult with FILECHOOSER_RESULTCODE.
                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

                // Returning true tells the WebView that this code handles the request and will
                // deliver the result to filePathCallback itself.
                return true;

            }

            // Builds only a path: a folder named "DirectoryNameHere" under the shared Pictures
            // directory, created if missing, and a name of the form IMG_<current millis>.jpg. The
            // file itself is written by the camera app through EXTRA_OUTPUT, and the mkdirs result
            // is not checked.
            private File createImageFile() throws IOException {
                File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "DirectoryNameHere");

                if (!storageDir.exists()) {

                    storageDir.mkdirs();
                }
                String mImageName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                File imageFile = new File(
                        storageDir + File.separator + mImageName);

                System.out.println("------------------------->" + imageFile);
                return imageFile;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                mUploadMessage = uploadMsg;
                try {

                    File
                            imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), "DirectoryNameHere");

                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    String mImageName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File file = new File(
                            imageStorageDir + File.separator + mImageName);
                    // Kept in a field because the camera writes to this URI and may return no
                    // intent; onActivityResult falls back to it.
                    mCapturedImageURI = Uri.fromFile(file);

                    System.out.println("path : " + String.valueOf(mCapturedImageURI));

                    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i, "File Chooser");
                    // The camera is offered here without the resolveActivity check that
                    // onShowFileChooser performs.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    // Any failure while building the path or the intents is reported as a long
                    // toast that includes the exception text.
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                openFileChooser(uploadMsg, "");

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                openFileChooser(uploadMsg, acceptType);

            }


        });

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Clears the static pDialog only if it is still this instance's dialog. Another instance
        // may have replaced it in its own onCreate, and that dialog must stay. After this,
        // onProgressChanged sees null and returns.
        if (pDialog != null && pDialog == createdDialog) {
            pDialog.dismiss();
            pDialog = null;
        }
        createdDialog = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Two paths are chosen by API level. Below Lollipop the single-URI legacy callback is
        // answered; from Lollipop on, the array callback from onShowFileChooser is answered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // With no pending legacy callback there is nothing to answer, so the result is
                // dropped.
                if (null == mUploadMessage) return;
                Uri result = null;
                try {
                    if (resultCode != RESULT_OK) {
                        result = null;
                    } else {
                        // retrieve from the private variable if the intent is null
                        result = intent == null ? mCapturedImageURI : intent.getData();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }

                // Answered even when result is null, as on cancel. The field is then cleared so a
                // later request starts fresh.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results with other request codes, or arriving when no chooser is waiting, are passed
            // to the superclass untouched.
            if (requestCode != FILECHOOSER_RESULTCODE || mFilePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }


            // Stays null on cancel or when nothing usable came back, and that null is what the
            // callback receives.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // A camera capture written to EXTRA_OUTPUT can return no data, so the saved
                // mCameraPhotoPath is used instead. For example, RESULT_OK with a null intent and
                // mCameraPhotoPath "file:/.../IMG_<millis>.jpg" yields a one-element array holding
                // that file URI.
                if (intent == null || intent.getData() == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    // A gallery pick returns its URI as the intent data, which is passed on as a
                    // one-element array.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Cleared after answering, so the null checks here and in onShowFileChooser see that
            // nothing is pending.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
        return;

    }


    //ON CLICK FOR THE BACK BUTTON
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The getString calls below run between this call and ChangeLanguageBack2English,
                // so the dialog text is resolved under whatever configuration ChangeLanguageto
                // sets. The switch back happens right after show(), once every string has been
                // read.
                Lib.ChangeLanguageto(thisContext);


                final SweetAlertDialog verificationDialog = new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.cancel) + "!?")
                        .setContentText(getString(R.string.doyou_want_to_cancel))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no));
                verificationDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming closes the activity, and onDestroy then dismisses this
                        // instance's progress dialog.
                        finish();
                    }
                });
                verificationDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // "No" only closes the prompt and keeps the deal open.
                        sweetAlertDialog.cancel();
                    }
                });
                verificationDialog.show();
                Lib.ChangeLanguageBack2English(thisContext);
                // Returning true consumes the home press, so the superclass's up navigation never
                // runs. Leaving this way happens only through the confirm button.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches the deal's tab list off the main thread and builds the navigation from it in
     * onPostExecute. Each JSON entry needs a "tab_name" for its label and icon and a
     * "program_name" for the page it opens under BASE_URL + "account/".
     */
    class GetDealTabs extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");
            Lib.LoadStart(thisContext);
        }
        @Override
        protected String doInBackground(String... wallname) {
            String result = null;
            String wallpagePublicUrl = wallname[0];
            // The request is keyed by the stored KEY_USER_ID preference and the URL-encoded deal
            // code.
            String wallpageURL = Lib.BASE_URL + "account/efs_mobile_get_deal_tabs.php?business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&deal_code=" + Uri.encode(deal_code);
            Lib.Debug(" PROCESS STARTED URL=" + wallpageURL);
            // The raw response string is returned and parsed only in onPostExecute. That method
            // runs on the main thread and may touch the views.
            result = Lib.PerformGetCallV2(wallpageURL);
            Lib.Debug("PROCESS ENDED Result=" + result);
            System.out.println("DEAL LISTING : = " + result);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... a) {
            Lib.Debug("You are in progress update ... " + a[0]);
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                // A response that is not a JSON array throws JSONException here. The outer catch
                // absorbs it, and the bottom menu then gets no items at all.
                JSONArray switchfeaturesResponse = new JSONArray(result);
                System.out.println("RESULTANT TABS : " + switchfeaturesResponse);

                menu = navView.getMenu();
                // Home is added first with id 3. Tab items get ids 0 to 2 below, so id 3 cannot
                // clash with a tab, and the click handler tests for 3 to tell Home apart.
                menu.add(0, 3, 0, "Home")

                        .setIcon(R.drawable.ic_home_black_24dp);


                ll = (LinearLayout) findViewById(R.id.demo);


                // With an empty array only Home is added. Home then gets neither a click listener
                // nor the "More" item, because both are set up inside this branch.
                if (switchfeaturesResponse.length() != 0) {
                    // At most three tabs go in the bottom bar; with Home and "More" that makes
                    // five items, the most a BottomNavigationView accepts. For example, five
                    // entries give Home, tabs 0 to 2 and More, while entries 3 and 4 go to the
                    // "More" panel. Each item's id is its index in the array, which the click
                    // handler uses to look up program_name.
                    for (int i = 0; i < Math.min(3, switchfeaturesResponse.length()); i++) {
                        try {
                            // The first matching keyword picks the icon, and a name that matches
                            // none gets nav_activity. Unlike the "More" chain, this one matches
                            // only "Time Sheet" with a capital S.
                            if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Activity")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_activity);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Members")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_members);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Contacts")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.round_contacts_24);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Products")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_product);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Reminders")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.reminders);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Uploads")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.uploads);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Time Sheet")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.reminders);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Test Ride")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.test_drive);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Checklist")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.check);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Google Meet")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.google_meet);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Pictures")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_pictures);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Download")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_download);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Summary")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_summarize);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Inspection")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_product);
                            } else if (switchfeaturesResponse.getJSONObject(i).getString("tab_name").contains("Vehicle Info")) {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.vehicle_info);
                            } else {
                                menu.add(0, i, 0, switchfeaturesResponse.getJSONObject(i).get("tab_name").toString())
                                        .setIcon(R.drawable.nav_activity);
                            }

                            System.out.println("VALUE OF TAB NAME : " + switchfeaturesResponse.getJSONObject(i).get("tab_name").toString() + "AAAAAAAND III   " + i);

                        } catch (JSONException e) {
                            // A JSON error in one entry skips that tab's item, and the loop goes
                            // on with the next entry.
                            e.printStackTrace();
                        }
                        System.out.println("ID OF CONTACTS :   " + menu.getItem(i) + "----");
                    }

                    // This loop runs by menu position, not by id: position 0 is "Home" and
                    // the positions after it are the tabs, in the order they were added. "More" is
                    // added after the loop, so it is not covered here.
                    for (int i = 0; i < menu.size(); i++) {

                        menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                try {

                                    System.out.println("VALUE OF IIIIII : " + item.getItemId() + "----------->");
                                    // Home is recognised by id 3. Every other id is an index into
                                    // switchfeaturesResponse.
                                    if (item.getItemId() == 3) {


                                        loadWebView(Lib.BASE_URL + "account/efs_deal_general.php?deal_code=" + Uri.encode(deal_code) + "&user_name=" + Lib.Get_dedicated_login(thisContext) + "&st_business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", ""));
                                        // Tapping a bottom item also closes the "More" panel if
                                        // its rows are showing, which keeps ll and isFABOpen in
                                        // step.
                                        if (ll.getParent() != null){

                                            ll.removeAllViews();
                                            isFABOpen = false;
                                        }

                                    } else {
                                        // The page is the entry's program_name under account/,
                                        // queried with the same deal, login and user values as the
                                        // general page.
                                        loadWebView(Lib.BASE_URL + "account/"
                                                + switchfeaturesResponse.getJSONObject(item.getItemId()).get("program_name").toString()
                                                + "?deal_code=" + Uri.encode(deal_code) + "&user_name=" + Lib.Get_dedicated_login(thisContext) + "&st_business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")
                                        );
                                        if (ll.getParent() != null){

                                            ll.removeAllViews();
                                            isFABOpen = false;
                                        }

                                    }
                                    // For Home (id 3) this reads entry 3. When the array has three
                                    // or fewer entries that throws JSONException, which is caught
                                    // below after the page load has already started.
                                    System.out.println("ID : " + item.getItemId() + "PROGRAM NAME : " + switchfeaturesResponse.getJSONObject(item.getItemId()).get("program_name").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Returning false leaves the click unconsumed, so the bottom bar
                                // still performs its own item selection.
                                return false;
                            }
                        });
                    }
                    // "More" is added with id 4, and findItem(4) on the next line returns it.
                    menu.add(0, 4, 0, "More").setIcon(R.drawable.extramore);
                    menu.findItem(4).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {


                            LinearLayout panel = (LinearLayout) findViewById(R.id.demo);

                            // Toggles the panel. When it is closed, this builds one row per
                            // remaining tab plus an edit row; when it is open, the else branch
                            // removes them all.
                            if (!isFABOpen) {

                                isFABOpen = true;

                                // Starts at 3 because entries 0 to 2 are already in the bottom
                                // bar. With three or fewer entries, only the "Edit Deal" row is
                                // built.
                                for (int index = 3; index < switchfeaturesResponse.length(); index++)


                                {


                                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    params.gravity = Gravity.CENTER;
                                    params.setMarginStart(10);
                                    // btn is a field and is replaced on each pass, so after the
                                    // loop it refers to the last tab button created.
                                    btn = new FloatingActionButton(getApplicationContext());
                                    btn.setLayoutParams(params);
                                    final TextView tv = new TextView(thisContext);

                                    try {
                                        // The first matching keyword wins. A tab name containing
                                        // two keywords gets the icon of the earlier branch, and a
                                        // name with no keyword gets nav_activity. contains() is
                                        // case-sensitive, so this chain checks both "Time sheet"
                                        // and "Time Sheet".
                                        if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Activity")) {

                                            btn.setIcon(R.drawable.nav_activity);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Members")) {
                                            btn.setIcon(R.drawable.nav_members);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Contacts")) {
                                            btn.setIcon(R.drawable.round_contacts_24);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Products")) {
                                            btn.setIcon(R.drawable.nav_product);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Reminders")) {
                                            btn.setIcon(R.drawable.reminders);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Uploads")) {
                                            btn.setIcon(R.drawable.uploads);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Time sheet") || switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Time Sheet")) {
                                            btn.setIcon(R.drawable.reminders);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Test Ride")) {
                                            btn.setIcon(R.drawable.test_drive);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Checklist")) {
                                            btn.setIcon(R.drawable.check);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Google Meet")) {
                                            btn.setIcon(R.drawable.google_meet);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Pictures")) {
                                            btn.setIcon(R.drawable.nav_pictures);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Download")) {
                                            btn.setIcon(R.drawable.nav_download);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Summary")) {
                                            btn.setIcon(R.drawable.nav_summarize);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Inspection")) {
                                            btn.setIcon(R.drawable.nav_product);
                                        } else if (switchfeaturesResponse.getJSONObject(index).getString("tab_name").contains("Vehicle Info")) {
                                            btn.setIcon(R.drawable.vehicle_info);
                                        } else {
                                            btn.setIcon(R.drawable.nav_activity);
                                        }
                                        // Both the normal and the pressed colour are set to
                                        // white_pressed, so the button looks the same in either
                                        // state.
                                        btn.setColorNormal(getResources().getColor(R.color.white_pressed));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        btn.setTitle(switchfeaturesResponse.getJSONObject(index).getString("tab_name"));
                                        btn.setColorPressed(getResources().getColor(R.color.white_pressed));
                                        tv.setText(switchfeaturesResponse.getJSONObject(index).getString("tab_name"));
                                        tv.setTextColor(Color.parseColor("#FAFAFA"));
                                        tv.setPadding(20, 20, 20, 20);
                                        tv.setBackground(getResources().getDrawable(R.drawable.btn_round));
                                        tv.setLayoutParams(params);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Button and label take the array index as their view id, so
                                    // each row's ids match the entry it opens.
                                    btn.setId(index);
                                    tv.setId(index);
                                    LinearLayout layout = new LinearLayout(thisContext);
                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                    layout.setGravity(Gravity.END);
                                    layout.addView(tv);
                                    layout.addView(btn);
                                    // Each row holds the label and then the button, aligned to the
                                    // end, and rows are appended to ll in array order.
                                    ll.addView(layout);


                                    // An anonymous listener can capture only an effectively final
                                    // local, so the loop index is copied here. Each button then
                                    // opens its own entry rather than the index the loop ends on.
                                    final int finalIndex = index;
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            try {
                                                // Clicking a row clears ll and isFABOpen together
                                                // before loading that tab's page.
                                                if (btn.getParent() != null){

                                                    ll.removeAllViews();
                                                    isFABOpen = false;
                                                }

                                                loadWebView(Lib.BASE_URL + "account/" + switchfeaturesResponse.getJSONObject(finalIndex).getString("program_name") + "?deal_code=" + Uri.encode(deal_code) + "&user_name=" + Lib.Get_dedicated_login(thisContext) + "&st_business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", ""));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                                // The "Edit Deal" row is always added last, below all tab rows.
                                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                params.gravity = Gravity.CENTER;
                                params.setMarginStart(10);
                                final TextView tvedit = new TextView(thisContext);
                                final FloatingActionButton btnedit = new FloatingActionButton(thisContext);

                                tvedit.setText("Edit Deal ");
                                tvedit.setTextColor(Color.parseColor("#FAFAFA"));
                                tvedit.setPadding(20, 20, 20, 20);
                                tvedit.setBackground(getResources().getDrawable(R.drawable.btn_round));
                                tvedit.setLayoutParams(params);
                                btnedit.setIcon(R.drawable.ic_deal_edit);
                                btnedit.setColorNormal(getResources().getColor(R.color.white_pressed));
                                btnedit.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        if (btnedit.getParent() != null){

                                            ll.removeAllViews();
                                            isFABOpen = false;
                                        }
                                        // The edit page is efs_create_deals.php in UPDATE mode. It
                                        // identifies the user by KEY_USER_ID and KEY_LAST_LOGIN_ID
                                        // rather than the dedicated login that the tab pages send.
                                        loadWebView(Lib.BASE_URL + "account/efs_create_deals.php?&mode=UPDATE&source=MOBILE&deal_code=" + Uri.encode(deal_code) + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "") + "&actual_user_id=" + Lib.GetPref(thisContext, "KEY_LAST_LOGIN_ID", ""));
                                    }
                                });
                                btnedit.setLayoutParams(params);
                                LinearLayout layoutedit = new LinearLayout(thisContext);
                                layoutedit.setOrientation(LinearLayout.HORIZONTAL);
                                layoutedit.setGravity(Gravity.END);
                                layoutedit.addView(tvedit);
                                layoutedit.addView(btnedit);
                                ll.addView(layoutedit);


                            } else {

                                // A second tap on "More" removes every row, and the next tap
                                // rebuilds them from switchfeaturesResponse.
                                ll.removeAllViews();

                                isFABOpen = false;

                            }

                            // Left unconsumed, as for the other bottom items.
                            return false;
                        }
                    });
                }
            } catch (JSONException e) {
                // Parse errors for the whole response end here. Nothing is retried, and the
                // progress dialog remains under the WebView's control.
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps ordinary links inside this WebView and hands phone and WhatsApp links to other apps.
     */
    private class HelloWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("11111111111HEYYYYYYYYYYYYYYYYYYYYY !");

            // Phone and WhatsApp links are handed to external apps
            if (url.startsWith("tel:") || url.startsWith("whatsapp:")) {
                // ACTION_VIEW with the raw URI lets the system choose an app registered for the
                // tel: or whatsapp: scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Returning false lets the WebView load every other URL itself instead of passing it
            // to another app.
            return false;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Only logs. The progress dialog is dismissed from onProgressChanged, not from here.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            System.out.println("HEYYYYYYYYYYYYYYYYYYYYY ! FINISHED");
        }

    }


}
