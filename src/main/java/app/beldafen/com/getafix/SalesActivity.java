/*
 * Shows one sales deal inside a WebView, with a bottom navigation bar whose tabs come from the
 * server. onCreate reads the deal code from the launching intent, shows a blocking progress
 * dialog, starts GetDealTabs in the background and loads the deal's general page; the WebView's
 * progress callback hides the dialog once a page reaches 100. GetDealTabs turns the returned JSON
 * array into a Home item, up to three tab items and a More item, and More opens a column of
 * floating buttons for the remaining tabs plus an Edit Deal action. Every choice ends in
 * loadWebView with a URL built from BASE_URL, the deal code and two stored preference values. File
 * inputs in the page go through a camera-or-video chooser whose result comes back in
 * onActivityResult, which hands it to the pending WebView callback and then clears that callback.
 */
package app.beldafen.com.getafix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.beldafen.com.getafix.Common.Lib;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import static app.beldafen.com.getafix.Common.Lib.*;

/**
 * Holds all state for one deal screen. The WebView, the navigation menu and the floating-button
 * container are looked up once and reused by every tab switch, so every navigation replaces the
 * page in the same WebView.
 */
public class SalesActivity extends AppCompatActivity {
    /**
     * One request code is shared by the Lollipop-and-later chooser in onShowFileChooser and the
     * older openFileChooser path. onActivityResult tells the two apart only by SDK level, not by
     * this code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAG = "SalesActivitytest";
    /**
     * Static so it can be reached from outside this instance. A second SalesActivity overwrites
     * it, so each instance also keeps its own reference in createdDialog, and onDestroy clears the
     * static field only while the two still match.
     */
    public static SweetAlertDialog pDialog;
    private SweetAlertDialog createdDialog;
    FloatingActionButton btn;
    FloatingActionButton fab_testdrive,fab_reminders,fab_uploads,fab_notes,fab_products;
    TextView fab_testdrivetv,fab_reminderstv,fab_uploadstv,fab_notestv,fab_productstv;
    com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    com.google.android.material.floatingactionbutton.FloatingActionButton menuMultipleActions;
    /**
     * True while the More panel in ll holds buttons. Every tab, floating button or Edit Deal click
     * that empties ll sets it back to false, so the next More tap rebuilds the panel instead of
     * closing it.
     */
    private boolean isFABOpen = false;
    WebView webview;
    Context thisContext ;
    /**
     * Taken from the launching intent's "deal_code" extra and put into the title and every page
     * URL. If the extra is missing it is null, and string concatenation then writes the text
     * "null" into them.
     */
    String deal_code;
    BottomNavigationView navView;
    Menu menu;
    public Context context;
    Intent takePictureIntent;
    /**
     * Container R.id.demo that receives the More panel rows. It is assigned in
     * GetDealTabs.onPostExecute, so it stays null until the tab list has loaded and parsed.
     */
    LinearLayout ll;
    ProgressBar progressBar;
    /**
     * Target file URI for the pre-Lollipop camera path. onActivityResult uses it as the result
     * when the chooser returns OK with no data Intent.
     */
    private Uri mCapturedImageURI = null;
    /**
     * Pending upload callback for releases before Lollipop. It is answered once in
     * onActivityResult and then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for Lollipop and later. It is held until onActivityResult delivers a value,
     * and a new chooser request first answers the old one with null, so the WebView is never left
     * waiting on a replaced callback.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path the camera was asked to write to, stored with a "file:" prefix so onActivityResult can
     * turn it straight back into a Uri when the result carries no data URI.
     */
    private String mCameraPhotoPath;
    String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_sales);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        thisContext=this;
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webview=findViewById(R.id.deals_webview);
        navView = findViewById(R.id.nav_view);
        fab = findViewById(R.id.fab);

        System.out.println("DEDICATED LOGIN :::  "+Get_dedicated_login(thisContext));
        // Non-cancellable progress dialog that stays up until the WebView reports progress 100.
        // createdDialog remembers it so onDestroy dismisses only the dialog this instance made.
        pDialog = new SweetAlertDialog(thisContext, SweetAlertDialog.PROGRESS_TYPE);
        createdDialog = pDialog;
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#4885ed"));
        pDialog.setTitleText(ApplicationName);
        pDialog.setContentText("Processing");
        pDialog.setCancelable(false);
        pDialog.show();
        deal_code=this.getIntent().getStringExtra("deal_code");
        getSupportActionBar().setTitle("Deal # "+deal_code);
        try {
            // Runs on the thread-pool executor so the tab request does not queue behind other
            // AsyncTasks on the serial default executor. A one-element array is passed because
            // doInBackground reads arg[0].
            new GetDealTabs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // General deal page: user_name comes from KEY_LAST_LOGIN_ID and st_business_login_id from
        // KEY_USER_ID, each empty when unset. The Home tab rebuilds this same URL, so the two must
        // change together.
        String URL = BASE_URL + "account/efs_deal_general.php?deal_code=" + deal_code + "&user_name=" + GetPref(thisContext, "KEY_LAST_LOGIN_ID", "") + "&st_business_login_id=" + GetPref(thisContext, "KEY_USER_ID", "");
        System.out.println("====> " + URL);
        loadWebView(URL);

    }
    private void showFABMenu(){
        isFABOpen=true;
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
    private void closeFABMenu(){
        isFABOpen=false;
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
     * Every navigation in the activity goes through here. Each call reapplies the settings and
     * installs a new WebViewClient and WebChromeClient, replacing the previous ones. JavaScript,
     * DOM storage and file and content access are switched on for the loaded pages.
     */
    private void loadWebView(String pageurl) {
        webview.setWebViewClient(new HelloWebViewClient());
        webview .getSettings() .setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.loadUrl(pageurl);
        LoadStop(thisContext);
        System.out.println("URL BEFORE CANCEL : "+pageurl);
        // Set after loadUrl, so it also covers the page just requested. The anonymous client
        // captures pageurl only for its progress log line.
        webview.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                System.out.println("PROGRESS : "+pageurl);
                // onDestroy may already have nulled the shared dialog while a page is still
                // loading, so progress after that is ignored.
                if (pDialog == null) {
                    return;
                }
                // Any progress below 100 shows the dialog again, so each navigation blocks the
                // screen until its page completes.
                if (progress == 100) {

                    pDialog.dismissWithAnimation();
                    pDialog.dismiss();
                } else {
                    pDialog.show();
                }
            }
            // Only logs; the default handling of the confirm dialog is kept by deferring to the
            // superclass.
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                System.out.println("ALERT OPENED");
                return super.onJsConfirm(view, url, message, result);
            }
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.d("WebView", cmsg.message());
                return super.onConsoleMessage(cmsg);
            }
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Log.d(TAG, "Window close");
            }

            // Returns true below API 23 or when storage and camera are both granted. Otherwise it
            // starts an asynchronous permission request and returns false, because the user's
            // answer arrives later through the activity's permission callback.
            public boolean file_permission(){
                if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED )) {
                    ActivityCompat.requestPermissions(SalesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
                    return false;
                }
                return true;
            }
            // Returning true tells the WebView that the app will answer through filePathCallback,
            // so the chooser must always end in exactly one onReceiveValue call. fileChooserParams
            // are not read; the user picks picture or video in file_chooser instead.
            @Override
            public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {

                file_chooser(filePathCallback);
                return true;

            }
            private void file_chooser(final ValueCallback<Uri[]> filePathCallback){
                // Position matters: index 0 leads to the picture branch and index 1 to the video
                // branch, since the click handler compares against items[0] and items[1].
                final CharSequence[] items = {"Camera", "Video"};
                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                // Cannot be dismissed by back or outside taps, so the user must press Cancel,
                // which answers null, or pick an item, which stores the callback for
                // onActivityResult.
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null answer tells the WebView the selection was cancelled, which lets
                        // the page's file input be used again.
                        filePathCallback.onReceiveValue(null);
                        dialog.dismiss();
                    }
                });
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(items[0])) {
                            mode = "PICTURE";
                            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // An earlier request still pending is answered with null before being
                            // replaced, so the WebView does not wait on it forever.
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                            }
                            mFilePathCallback = filePathCallback;

                            // The capture file is prepared only when some app can handle the
                            // capture intent.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = null;
                                try {
                                    photoFile = createImageFile();
                                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                                } catch (IOException ex) {
                                    Log.e(TAG, "Unable to create Image File", ex);
                                }

                                // Continue only if the File was successfully created
                                if (photoFile != null) {
                                    // Remembered so onActivityResult can hand this path back when
                                    // the camera returns no data URI; a file at /x/IMG_123.jpg
                                    // becomes file:/x/IMG_123.jpg.
                                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                } else {
                                    takePictureIntent = null;
                                }
                            }
                            // Lets the user pick an existing image from any openable content
                            // provider instead of taking a new one.
                            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            contentSelectionIntent.setType("image/*");

                            Intent[] intentArray;
                            if (takePictureIntent != null) {
                                intentArray = new Intent[]{takePictureIntent};
                            } else {
                                intentArray = new Intent[0];
                            }

                            // The picker is the chooser's main intent and the capture intent is
                            // offered next to it through EXTRA_INITIAL_INTENTS. When no capture
                            // file could be made the array is empty, so only pickers are listed.
                            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                        } else if (items[item].equals(items[1])) {
                            mode = "VIDEO";
                            takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                            }
                            mFilePathCallback = filePathCallback;

                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // Create the File where the video should go
                                File photoFile = null;
                                try {
                                    photoFile = createVideoFile();
                                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                                } catch (IOException ex) {
                                    Log.e(TAG, "Unable to create Image File", ex);
                                }

                                // Continue only if the File was successfully created
                                if (photoFile != null) {
                                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                } else {
                                    takePictureIntent = null;
                                }
                            }
                            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            contentSelectionIntent.setType("video/*");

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
                            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                        }
                        // Closes the list only after the chooser has been launched or the tap
                        // ignored.
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }


            // Builds a path only: the directory is created if missing, but the file itself is left
            // for the camera app to write. The millisecond timestamp in IMG_ plus millis plus .jpg
            // keeps names distinct unless two are made in the same millisecond.
            private File createImageFile() throws IOException {
                File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                System.out.println("------------------------->" + file);
                return file;
            }

            // Same as createImageFile but with VID_ and .mp4; videos also go under the public
            // Pictures directory.
            private File createVideoFile() throws IOException {
                File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(imageStorageDir + File.separator + "VID_" + String.valueOf(System.currentTimeMillis()) + ".mp4");
                System.out.println("------------------------->" + file);
                return file;
            }


            // Entry point that the WebView on releases before Lollipop calls by name;
            // WebChromeClient does not declare it in its public API, hence no @Override.
            // acceptType is ignored: the chooser always offers images plus a camera capture
            // written to mCapturedImageURI.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                try {
                    File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mCapturedImageURI = Uri.fromFile(file);
                    System.out.println("path : "+ mCapturedImageURI);
                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                    final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    // createChooser wraps the image picker, and the capture intent is added beside
                    // it, so the user can pick a file or take a photo.
                    Intent chooserIntent = Intent.createChooser(i, "File Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }
            }

            // Forwards the one-argument signature to the two-argument version; older WebView
            // releases called different signatures.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            // Three-argument signature, also forwarded; the capture hint is not used.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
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
        // Only the dialog this instance created is dismissed, and the static field is cleared, so
        // a newer SalesActivity that replaced pDialog keeps its own dialog.
        if (pDialog != null && pDialog == createdDialog) {
            pDialog.dismiss();
            pDialog = null;
        }
        createdDialog = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pre-Lollipop branch answers mUploadMessage with a single Uri. The branch below
        // answers mFilePathCallback with an array, matching the two chooser paths.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)){
            if(requestCode==FILECHOOSER_RESULTCODE){
                // No pending callback means the chooser was not started by this WebView path, so
                // there is nothing to answer.
                if (null == this.mUploadMessage) {
                    return;
                }
                Uri result = null;
                try {
                    if (resultCode != RESULT_OK) {
                        result = null;
                    } else {
                        // With no data Intent the result is taken to be the camera capture at
                        // mCapturedImageURI; otherwise the picked content URI is used. Any non-OK
                        // result answers null.
                        result = data == null ? mCapturedImageURI : data.getData();
                    }
                } catch(Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :"+e, Toast.LENGTH_LONG).show();
                }
                // Answering and then clearing the callback keeps it single-use; a second result
                // for the same request finds null and returns early.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null){
                Uri[] results = null;
                if (resultCode == RESULT_OK) {
                    // When the result carries no data URI, as with a capture written to
                    // EXTRA_OUTPUT, the stored camera path is used. If no path was stored, results
                    // stays null.
                    if (data == null || data.getData() == null) {
                        if (mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // Cancel, or OK with nothing usable, delivers null, which frees the page's file
                // input. The callback is cleared either way.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                // Other request codes, or this one with no pending callback, go to the default
                // handling.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow asks for confirmation before finish() closes the deal screen.
            // Confirm finishes; cancel only closes the dialog.
            case android.R.id.home:
                // The dialog's strings are read between the two Lib language calls, so its texts
                // are built while ChangeLanguageto is in effect.
                ChangeLanguageto(thisContext);
                new SweetAlertDialog(thisContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.cancel)+"!?").setContentText(getString(R.string.doyou_want_to_cancel)).setConfirmText(getString(R.string.yes)).setCancelText(getString(R.string.no)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();

                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.cancel();
                    }
                }).show();
                ChangeLanguageBack2English(thisContext);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the deal's tab list off the main thread and builds the bottom navigation and More
     * panel from it. onPostExecute runs on the main thread, so it may touch the menu and views.
     */
    class GetDealTabs extends AsyncTask<String, Integer, String > {
        @Override
        protected void onPreExecute() {
            Debug("On preExceute...");
            LoadStart(thisContext);

        }
        protected String doInBackground(String...arg) {
            String param1= arg[0];
            // The tab list is keyed by the stored KEY_USER_ID and the deal code; an unset
            // preference sends an empty business_login_id.
            String URL = BASE_URL + "account/efs_mobile_get_deal_tabs.php" + "?business_login_id=" + GetPref(thisContext, "KEY_USER_ID", "")+ "&deal_code=" + deal_code;
            Debug(" PROCESS STARTED URL=" + URL);
            // The raw response text is returned unchanged; onPostExecute decides whether it is a
            // usable JSON array.
            String result = PerformGetCallV2(URL);
            Debug("PROCESS ENDED Result=" + result);
            System.out.println("DEAL LISTING : = "+result);
            return result;
        }
        protected void onProgressUpdate(Integer...a) {
            Debug("You are in progress update ... " + a[0]);
        }

        @Override
        protected void onPostExecute(final String value) {
            try{
                // Any response that is not a JSON array throws here; the outer catch then logs it,
                // and no Home, tab or More item is added.
                JSONArray arr = new JSONArray(value);
                System.out.println("RESULTANT TABS : " +arr);
                menu=navView.getMenu();
                // Home uses item id 3, and ids 0 to 2 are kept for server tabs, so the click
                // handler can use any id other than 3 directly as an index into arr.
                menu.add(0, 3, 0, "Home").setIcon(R.drawable.ic_home_black_24dp);
                ll = findViewById(R.id.demo);
                // An empty array leaves only Home, with no click listener and no More item.
                if(arr.length()!=0){
                    // Takes up to three tabs from the response. Home, these three and More
                    // make five items, which is the most BottomNavigationView accepts.
                    for(int i=0;i<Math.min(3, arr.length());i++){
                        try {
                            // Icons are chosen by substring of tab_name, and the first matching
                            // test wins; "Time Sheet" reuses the reminders icon, and any unmatched
                            // name gets the activity icon.
                            if (arr.getJSONObject(i).getString("tab_name").contains("Basic Info")) {
                                // The item id is the array index i, which the shared click handler
                                // relies on to find program_name again.
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_basic_info);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Activity")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_activity);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Members")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_members);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Contacts")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.round_contacts_24);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Products")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_product);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Reminders")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.reminders);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Uploads")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.uploads);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Time Sheet")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.reminders);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Test Ride")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.test_drive);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Checklist")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.check);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Google Meet")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.google_meet);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Pictures")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_pictures);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Download")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_download);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Summary")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_summarize);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Inspection")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_product);
                            } else if (arr.getJSONObject(i).getString("tab_name").contains("Vehicle Info")) {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.vehicle_info);
                            } else {
                                menu.add(0, i, 0, arr.getJSONObject(i).get("tab_name").toString()).setIcon(R.drawable.nav_activity);
                            }
                            System.out.println("VALUE OF TAB NAME : " + arr.getJSONObject(i).get("tab_name").toString()+"AAAAAAAND III   "+i);
                        }catch (JSONException ez){
                            ez.printStackTrace();
                        }
                        System.out.println("ID OF CONTACTS :   "+menu.getItem(i) +"----");
                    }
                    // These indices cover Home plus up to three server tabs. More is added afterwards
                    // and gets its own listener.
                    for(int i=0;i<menu.size();i++) {
                        // One shared handler per item. It tells Home from server tabs by item id,
                        // loads the chosen page and empties any open More panel.
                        menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    System.out.println("VALUE OF IIIIII : " + item.getItemId() + "----------->");
                                    // Home rebuilds the same general-page URL that onCreate
                                    // loaded.
                                    if (item.getItemId() == 3) {
                                        String URL = BASE_URL + "account/efs_deal_general.php?deal_code=" + deal_code + "&user_name=" + GetPref(thisContext, "KEY_LAST_LOGIN_ID", "") + "&st_business_login_id=" + GetPref(thisContext, "KEY_USER_ID", "");
                                        loadWebView(URL);
                                        // Closing the More panel on a tab switch resets isFABOpen,
                                        // so the next More tap opens it again.
                                        if (ll.getParent() != null) {
                                            ll.removeAllViews();
                                            isFABOpen = false;
                                        }
                                    } else {

                                        // Server tab pages are account/ plus that tab's
                                        // program_name, with the deal code, both stored ids and
                                        // source=MOBILE; tab index 1 loads arr[1].program_name.
                                        String URL = BASE_URL + "account/" + arr.getJSONObject(item.getItemId()).get("program_name").toString() + "?deal_code=" + deal_code + "&actual_user_id=" + GetPref(thisContext, "KEY_LAST_LOGIN_ID", "") + "&bid=" + GetPref(thisContext, "KEY_USER_ID", "") + "&source=MOBILE";
                                        loadWebView(URL);
                                        if (ll.getParent() != null) {
                                            ll.removeAllViews();
                                            isFABOpen = false;
                                        }
                                    }
                                    System.out.println("ID : " + item.getItemId() + "PROGRAM NAME : " + arr.getJSONObject(item.getItemId()).get("program_name").toString());
                                }catch (JSONException ez){
                                    ez.printStackTrace();
                                }
                                // Returning false leaves the click unconsumed, so the navigation
                                // view still handles it and moves its selection to this item.
                                return false;
                            }
                        });
                    }
                    // More is item id 4. Its handler never looks up arr by item id.
                    menu.add(0, 4, 0, "More").setIcon(R.drawable.extramore);
                    // Each tap toggles the panel: the first fills ll with one row per extra tab
                    // plus Edit Deal, the next empties it.
                    menu.findItem(4).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            LinearLayout linearLayout = findViewById(R.id.demo);
                            if(!isFABOpen) {
                                isFABOpen=true;
                                // Tabs beyond the first three are shown as floating buttons
                                for(int i=3;i<arr.length();i++){

                                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    // One LayoutParams instance is shared by the label and the
                                    // button of each row, centring both with a start margin of 10.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lp.gravity = Gravity.CENTER;
                                    lp.setMarginStart(10);
                                    // The btn field is reassigned on each pass, so after the loop
                                    // it holds the last button created.
                                    btn = new FloatingActionButton(getApplicationContext());
                                    btn.setLayoutParams(lp);
                                    TextView label_lay = new TextView(thisContext);
                                    try{
                                        // Same substring icon rules as the navigation items, so a
                                        // tab keeps its icon whether it lands in the bar or in the
                                        // panel.
                                        if(arr.getJSONObject(i).getString("tab_name").contains("Basic Info")){
                                            btn.setIcon(R.drawable.nav_basic_info);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Activity")){
                                            btn.setIcon(R.drawable.nav_activity);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Members")){
                                            btn.setIcon(R.drawable.nav_members);
                                        }  else if(arr.getJSONObject(i).getString("tab_name").contains("Contacts")){
                                            btn.setIcon(R.drawable.round_contacts_24);
                                        }  else if(arr.getJSONObject(i).getString("tab_name").contains("Products")){
                                            btn.setIcon(R.drawable.nav_product);
                                        }  else if(arr.getJSONObject(i).getString("tab_name").contains("Reminders")){
                                            btn.setIcon(R.drawable.reminders);
                                        }  else if(arr.getJSONObject(i).getString("tab_name").contains("Uploads")){
                                            btn.setIcon(R.drawable.uploads);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Time Sheet")){
                                            btn.setIcon(R.drawable.reminders);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Test Ride")){
                                            btn.setIcon(R.drawable.test_drive);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Checklist")){
                                            btn.setIcon(R.drawable.check);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Google Meet")){
                                            btn.setIcon(R.drawable.google_meet);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Pictures")){
                                            btn.setIcon(R.drawable.nav_pictures);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Download")){
                                            btn.setIcon(R.drawable.nav_download);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Summary")){
                                            btn.setIcon(R.drawable.nav_summarize);
                                        } else if(arr.getJSONObject(i).getString("tab_name").contains("Inspection")){
                                            btn.setIcon(R.drawable.nav_product);
                                        }   else if(arr.getJSONObject(i).getString("tab_name").contains("Vehicle Info")){
                                            btn.setIcon(R.drawable.vehicle_info);
                                        }  else{
                                            btn.setIcon(R.drawable.nav_activity);
                                        }
                                        btn.setColorNormal(getResources().getColor(R.color.white_pressed));
                                    }catch (JSONException ez){
                                        ez.printStackTrace();
                                    }

                                    try {
                                        btn.setTitle(arr.getJSONObject(i).getString("tab_name"));
                                        btn.setColorPressed(getResources().getColor(R.color.white_pressed));
                                        label_lay.setText(arr.getJSONObject(i).getString("tab_name"));
                                        label_lay.setTextColor(Color.parseColor("#FAFAFA"));
                                        label_lay.setPadding(20,20,20,20);
                                        label_lay.setBackground(getResources().getDrawable(R.drawable.btn_round));

                                        label_lay.setLayoutParams(lp);
                                    }catch (JSONException ez){
                                        ez.printStackTrace();
                                    }
                                    // Button and label take the array index as their view id.
                                    btn.setId(i);
                                    label_lay.setId(i);
                                    LinearLayout row = new LinearLayout(thisContext);
                                    row.setOrientation(LinearLayout.HORIZONTAL);
                                    row.setGravity(Gravity.END);
                                    row.addView(label_lay);
                                    row.addView(btn);
                                    ll.addView(row);
                                    // The anonymous listener needs a final copy, because i keeps
                                    // changing as the loop goes on; with five tabs the rows
                                    // capture indices 3 and 4.
                                    final int index = i;
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try{
                                                if (btn.getParent() != null) {
                                                    ll.removeAllViews();
                                                    isFABOpen = false;
                                                }
                                                // Same URL form as the navigation tabs, so both
                                                // places must change together.
                                                String URL = BASE_URL + "account/" + arr.getJSONObject(index).getString("program_name") + "?deal_code=" + deal_code + "&actual_user_id=" + GetPref(thisContext, "KEY_LAST_LOGIN_ID", "") + "&bid=" + GetPref(thisContext, "KEY_USER_ID", "") + "&source=MOBILE";
                                                loadWebView(URL);
                                            }catch (JSONException ez){
                                                ez.printStackTrace();
                                            }

                                        }
                                    });

                                }
                                // Added after the loop, so Edit Deal is always the last row of the
                                // panel, even when the server returned three tabs or fewer.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.CENTER;
                                lp.setMarginStart(10);
                                TextView edit_label = new TextView(thisContext);
                                FloatingActionButton edit = new FloatingActionButton(thisContext);
                                edit_label.setText("Edit Deal ");
                                edit_label.setTextColor(Color.parseColor("#FAFAFA"));
                                edit_label.setPadding(20,20,20,20);
                                edit_label.setBackground(getResources().getDrawable(R.drawable.btn_round));
                                edit_label.setLayoutParams(lp);
                                edit.setIcon(R.drawable.ic_deal_edit);
                                edit.setColorNormal(getResources().getColor(R.color.white_pressed));
                                edit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (edit.getParent() != null) {
                                            ll.removeAllViews();
                                            isFABOpen = false;
                                        }
                                        // Opens the deal form in UPDATE mode for this deal,
                                        // passing the same two stored ids as the other pages.
                                        String URL = BASE_URL + "account/efs_create_deals.php?&mode=UPDATE&source=MOBILE&deal_code="+deal_code+"&business_login_id="+ GetPref(thisContext,"KEY_USER_ID","")+"&actual_user_id="+GetPref(thisContext,"KEY_LAST_LOGIN_ID","");
                                        loadWebView(URL);
                                    }
                                });
                                edit.setLayoutParams(lp);
                                LinearLayout row = new LinearLayout(thisContext);
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setGravity(Gravity.END);
                                row.addView(edit_label);
                                row.addView(edit);
                                ll.addView(row);
                            }

                            else {
                                // Second tap on More: the panel is emptied and the flag reset.
                                ll.removeAllViews();
                                isFABOpen=false;
                            }
                            // Not consumed, so the navigation view still processes the More
                            // selection.
                            return false;
                        }
                    });
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Keeps ordinary links inside the WebView and hands phone and WhatsApp links to other apps.
     */
    private class HelloWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            System.out.println("11111111111HEYYYYYYYYYYYYYYYYYYYYY !"+url);
            // tel: and whatsapp: links are passed to the system with ACTION_VIEW, and returning
            // true stops the WebView from trying to load them itself.
            if ( url.startsWith( "tel:" ) || url.startsWith("whatsapp:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse( url));
                startActivity(intent);
                return true;
            }
            // False lets the WebView load every other URL in place, so the page's own links stay
            // inside this screen.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("HEYYYYYYYYYYYYYYYYYYYYY ! FINISHED");
        }
    }
}
