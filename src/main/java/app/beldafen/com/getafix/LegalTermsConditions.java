/*
 * Shows a terms-and-conditions page in a WebView and asks for runtime permissions until the user
 * accepts, recording acceptance as "Y" in the preference KEY_LEGEL_TERMS_ACCEPTED. Once that
 * preference is "Y", onCreate restores Lib.BASE_URL from the saved base_url preference and
 * forwards straight to SplashScreenActivity. Agreeing stores "Y" and opens either
 * LoginOrganisation, passing the launch extras on, or SplashScreenActivity; disagreeing only
 * closes the screen. The permission result handler reports denials but does not block either
 * choice.
 */
package app.beldafen.com.getafix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.beldafen.com.getafix.Common.Lib;

import java.util.HashMap;
import java.util.Map;

public class LegalTermsConditions extends AppCompatActivity {
    Context thisContext;

    /**
     * Request code shared by both permission requests in onCreate and matched in
     * onRequestPermissionsResult.
     */
    final int MULTIPLE_PERMISSION = 100;
    /**
     * Copied from the launching Intent's extras; each is null when its extra is absent.
     */
    String _sourceSystem, _estimationCode, _org_id, _mode, _passcode;

    WebView wv_webview;
    ProgressDialog dialog;
    Button bt_disagree, bt_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;


        // Lib.BASE_URL is a shared static field. It holds the terms page address while this screen
        // shows. Once the terms are accepted it is replaced by the stored base_url, which is an
        // empty string when that preference was never set.
        Lib.BASE_URL = "https://prod.service.example/TANDC/TANDC.php";

        Lib.Debug("i came inside LegalTermsConditions....:key=" + Lib.GetPref(thisContext, "KEY_LEGEL_TERMS_ACCEPTED", "N"));

        // Only the exact string "Y" counts as accepted; a missing preference reads as "N".
        if (Lib.GetPref(thisContext, "KEY_LEGEL_TERMS_ACCEPTED", "N").equals("Y")) {
            Lib.BASE_URL = Lib.GetPref(thisContext, "base_url", "");
            Lib.StartActivity(thisContext, SplashScreenActivity.class);
            // finish() does not end onCreate, so return to skip the layout, page load and
            // permission requests below for this instance.
            finish();
            return;
        }

        setContentView(R.layout.license_aggrement_layout);

        wv_webview = findViewById(R.id.wv_webview);
        bt_disagree = findViewById(R.id.bt_disagree);
        bt_agree = findViewById(R.id.bt_agree);

        wv_webview.getSettings().setLightTouchEnabled(true);

        String ss = Lib.BASE_URL;
        wv_webview.loadUrl(ss);
        wv_webview.getSettings().setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser, which also builds the history that onBackPressed walks.
        wv_webview.setWebViewClient(new WebViewClient());


        Intent ii = getIntent();
        _sourceSystem = ii.getStringExtra("SOURCE_SYSTEM");
        _estimationCode = ii.getStringExtra("ESTIMATION_CODE");
        _org_id = ii.getStringExtra("ORG_ID");
        _mode = ii.getStringExtra("MODE");
        _passcode = ii.getStringExtra("PASSCODE");

        // Below API 33 the check covers phone state, external storage writes and camera. If any
        // one is missing, a single request asks for all three.
        if (android.os.Build.VERSION.SDK_INT < 33 && (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(thisContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)
        ) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.CAMERA
                    },
                    MULTIPLE_PERMISSION);
        }

        // From API 33 the storage permission is replaced by the three READ_MEDIA permissions. The
        // two SDK tests exclude each other, so onCreate makes at most one request.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            //old older versions user READ_EXTERNAL_STORAGEA and Now Devide 13+ uses the below

            if (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_MEDIA_VIDEO)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(thisContext, Manifest.permission.READ_MEDIA_AUDIO)
                            != PackageManager.PERMISSION_GRANTED
            ) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE
                                , Manifest.permission.CAMERA
                                , Manifest.permission.READ_MEDIA_IMAGES
                                , Manifest.permission.READ_MEDIA_VIDEO
                                , Manifest.permission.READ_MEDIA_AUDIO
                        },
                        MULTIPLE_PERMISSION);
            }

        }

        bt_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {


                    // When SOURCE_SYSTEM was not supplied, _sourceSystem is null and
                    // equalsIgnoreCase throws NullPointerException. The catch below then takes the
                    // same accept-and-open-splash route as the else branch.
                    if (_sourceSystem.equalsIgnoreCase("VOGO")) {

                        // For VOGO the org id is also saved to preferences, and the estimation
                        // code, org id and mode extras are handed to LoginOrganisation.
                        Intent i = new Intent(thisContext, LoginOrganisation.class);
                        Lib.SetPref(thisContext, "org_id", _org_id);
                        Lib.SetPref(thisContext, "KEY_LEGEL_TERMS_ACCEPTED", "Y");
                        i.putExtra("SOURCE_SYSTEM", "VOGO");
                        i.putExtra("ESTIMATION_CODE", _estimationCode);
                        i.putExtra("ORG_ID", _org_id);
                        i.putExtra("MODE", _mode);


                        thisContext.startActivity(i);
                        finish();

                    } else {
                        Lib.SetPref(thisContext, "KEY_LEGEL_TERMS_ACCEPTED", "Y");
                        Lib.StartActivity(thisContext, SplashScreenActivity.class);
                        finish();
                    }


                } catch (Exception ex) {
                    Lib.SetPref(thisContext, "KEY_LEGEL_TERMS_ACCEPTED", "Y");
                    Lib.StartActivity(thisContext, SplashScreenActivity.class);
                    finish();

                }


            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSION: {
                // Every permission is seeded with 0, which equals
                // PackageManager.PERMISSION_GRANTED, and then overwritten with the real results,
                // so anything left out of the request counts as granted. For example, on API 33
                // and above WRITE_EXTERNAL_STORAGE is never requested and keeps its seed.
                final Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, 0);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    //old older versions user READ_EXTERNAL_STORAGEA and Now Devide 13+ uses the below

                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, 0);
                    perms.put(Manifest.permission.READ_MEDIA_VIDEO, 0);
                    perms.put(Manifest.permission.READ_MEDIA_AUDIO, 0);
                }
                perms.put(Manifest.permission.CAMERA, 0);
                // permissions and grantResults are parallel arrays. An empty pair, as an
                // interrupted request returns, leaves every seed at granted and leads to the
                // thanks toast.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);


                String finalPermit = "";
                if (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    finalPermit += "Needs Read phone state permission uniquely identify your phone to send notifications\n";
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && android.os.Build.VERSION.SDK_INT < 33)
                    finalPermit += "Needs Write external storage permission to store camera bitmapsss.\n";

                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                        finalPermit += "Needs Write external storage permission to store ca mera bitmaps.\n";
                    if (perms.get(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                        finalPermit += "Needs Write external storage permission to store camera bitmaps.\n";
                    if (perms.get(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                        finalPermit += "Needs Write external storage permission to store camera bitmaps.\n";

                }

                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    finalPermit += "Camera permission is required to take pictures while preparing Estimates / Job / Invoice\n";


                // An empty message means nothing was denied. Otherwise the denial lines are
                // appended to the localized warning in one error popup.
                if (finalPermit.equals("")) {
                    Lib.PutToast(thisContext, getString(R.string.thanks));
                } else {
                    Lib.PopError(thisContext, getString(R.string.wihtout_thesepermis_app_willnot_work) + finalPermit);
                }

            }
            break;
            default: {

            }
        }
    }


    @Override
    public void onBackPressed() {
        Lib.Debug("Back pressed");
        // Back first steps through pages visited inside the WebView and only closes the screen
        // when no history is left.
        if (wv_webview.canGoBack()) {
            Lib.Debug("Yes going back inside webview");
            wv_webview.goBack();
        } else {
            Lib.Debug("Closing boss");
            finish();
        }
    }


}
