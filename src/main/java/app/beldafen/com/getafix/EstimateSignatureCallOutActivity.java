/*
 * Collects the customer's signature for an estimate and shows Global.UserEstimatedAmount. On OK it
 * stores the pad's bitmap in both Global.signatureBitmap and Global.signatureBitmaptemp, then
 * closes. The DDL signature flag and the cluster_id pref decide how OK is gated. With the flag YES
 * and any other cluster, OK stays disabled until the pad reports a stroke. With cluster
 * TKMGOLDCOPY, OK starts enabled and instead checks on click that the consent link was tapped and,
 * when the flag is YES, that the pad is not empty. findViews must run before the gating checks
 * because it loads cluster_id and builds the consent link.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.nio.charset.StandardCharsets;

public class EstimateSignatureCallOutActivity extends Activity {
    Context thisContext;
    private TextView tv_estimated_amount;
    private TextView tv_estimate_currency;
    private ImageButton bt_sign_clear;
    private SignaturePad signature_pad;
    private Button bt_okay ;
    private Button bt_cancel ;
    /**
     * Replaced in onCreate by the DDL value; only a case-insensitive YES makes the signature
     * required.
     */
    String is_customer_signature_mandatory ="NO";

    TextView tncTextView;
   /**
    * Filled from the cluster_id pref in findViews; empty until then.
    */
   String cluster_id ="";   //TKMGOLDCOPY


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = (Context) this;
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.dialog_estimate_customer_signature);
        Lib.ChangeLanguageBack2English(thisContext);
        findViews();

        is_customer_signature_mandatory=DDL.Get_is_customer_signature(thisContext);


        if((is_customer_signature_mandatory.equalsIgnoreCase("YES"))&& !cluster_id.equalsIgnoreCase("TKMGOLDCOPY")){
            bt_okay.setEnabled(false);
         }

        // The UPDATE-mode temp bitmap is applied second, so it replaces the one from
        // Global.signatureBitmap when both exist.
        if(Global.signatureBitmap!= null) signature_pad.setSignatureBitmap(Global.signatureBitmap);

        if(Global.EstimateEditMode.equalsIgnoreCase("UPDATE") && Global.signatureBitmaptemp!=null)
            signature_pad.setSignatureBitmap(Global.signatureBitmaptemp);

        if(DDL.GetCustomizationId(thisContext).equalsIgnoreCase("ALLMOTOR")){

            tv_estimate_currency.setText("Estimate Rs");

        }

        // Outside touches no longer finish the activity, so a half-drawn signature is not lost by
        // a stray tap.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFinishOnTouchOutside(false);

        signature_pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                bt_sign_clear.setEnabled(true);
                // Any stroke enables OK when signing is required, in every cluster.
                if(is_customer_signature_mandatory.equalsIgnoreCase("YES")){
                    bt_okay.setEnabled(true);
                }

            }

            @Override
            public void onClear() {
                bt_sign_clear.setEnabled(false);
                // Clearing the pad disables OK again, except under TKMGOLDCOPY, where the empty
                // check happens on click instead.
                if((is_customer_signature_mandatory.equalsIgnoreCase("YES"))&& !cluster_id.equalsIgnoreCase("TKMGOLDCOPY"))
                    bt_okay.setEnabled(false);

            }
        });

        bt_sign_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signature_pad.clear();
            }
        });

        bt_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cluster_id.equalsIgnoreCase("TKMGOLDCOPY")){

                    if(Global.consentClicked){
                        // Example: with the flag YES and an empty pad, a snackbar appears and the
                        // screen stays open; with the flag NO, the pad's current bitmap is saved
                        // even if blank.
                        if(signature_pad.isEmpty() && is_customer_signature_mandatory.equalsIgnoreCase("YES")){
                            Lib.Snackbar(thisContext, "Please sign the signature pad");
                        }else {
                            Global.signatureBitmap = signature_pad.getSignatureBitmap();
                            Global.signatureBitmaptemp = signature_pad.getSignatureBitmap();

                            finish();
                        }

                    }else {

                        // Without the consent tap nothing is saved and the screen stays open.
                        Lib.PutToast(thisContext, "Please view and approve the Acme Privacy Policy");


                    }

                }else {

                    // There is no emptiness check here. When signing is required, the disabled OK
                    // already blocks an empty pad; otherwise a blank bitmap is saved.
                    Global.signatureBitmap = signature_pad.getSignatureBitmap();
                    Global.signatureBitmaptemp = signature_pad.getSignatureBitmap();

                    finish();

                }


            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shown as given; a null amount leaves the field blank.
        tv_estimated_amount.setText(Global.UserEstimatedAmount);

    }

    private void findViews() {

        tv_estimated_amount=(TextView)findViewById(R.id.tv_estimated_amount);
        tv_estimate_currency=(TextView)findViewById(R.id.tv_estimate_currency);
        bt_sign_clear=(ImageButton)findViewById(R.id.eraser);
        signature_pad=(SignaturePad) findViewById(R.id.signature_pad);
        bt_okay=(Button)findViewById(R.id.bt_okay);
        bt_cancel=(Button)findViewById(R.id.bt_cancel);

        tncTextView = findViewById(R.id.tv_terms_conditions);

        // Loaded here, so onCreate's gating checks only see the real cluster once findViews has
        // run.
        cluster_id=Lib.GetPref(thisContext,"cluster_id","");
        if(cluster_id.equalsIgnoreCase("TKMGOLDCOPY")){
            tncTextView.setVisibility(View.VISIBLE);

            //Create ClickableSpan
            SpannableString spannableString = new SpannableString("View and Approve Acme Privacy Policy");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // The flag is set as soon as the link is tapped, before the form loads, and
                    // nothing in this class resets it.
                    Global.consentClicked=true;
                    // source and workshop_name are Base64-encoded; every query value is then
                    // URL-encoded.
                    String source = encodeStringToBase64("MOBILE");
                    String WorkshopName=encodeStringToBase64(Lib.GetPref(thisContext,"KEY_USER_ID",""));
                    String consentFormURL = "https://consent.example/gaf_consent_form.php?source="+ Uri.encode(source)+"&workshop_name="+Uri.encode(WorkshopName)+
                            "&actual_user_id="+Uri.encode(Lib.GetPref(thisContext,"KEY_ACTUAL_USER_ID",""))+"&phone_number="+ Uri.encode(Global.CustomerPhone);
                    System.out.println("url: "+consentFormURL);

                    Global.REPORT_ACTIVITY_TITLE = "Consent Form";
                    Global.REPORT_ACTIVITY_URL =consentFormURL ;
                    // ReportMainActivity opens over this screen, so after the form the user comes
                    // back here to press OK.
                    Lib.StartActivity(thisContext, ReportMainActivity.class);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };
            // The span covers the whole label, so a tap anywhere on it opens the form.
            spannableString.setSpan(clickableSpan, 0, ("View and Approve Acme Privacy Policy").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tncTextView.setText(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
            // the link does nothing.
            tncTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }



           }

    /**
     * Base64.NO_WRAP adds no line breaks, so the output is one line. For example, "MOBILE"
     * becomes "TU9CSUxF". Below API 19 the byte array stays empty and the result is "".
     */
    public String encodeStringToBase64(String input) {
        // Convert the string to bytes
        byte[] bytes = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bytes = input.getBytes(StandardCharsets.UTF_8);
        }

        // Encode the bytes to Base64
        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return base64.trim();
    }

}
