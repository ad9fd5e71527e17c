/*
 * Shows the job's internal remarks in an editable text field, prefilled from
 * Global.InternalComments. OK copies the edited text back into Global.InternalComments and closes,
 * while Cancel closes and leaves that global unchanged. The info button fills the shared Global
 * report title and URL for the remarks history of Global.EstimateCarRegistrationNo and the
 * KEY_USER_ID pref, then starts ReportMainActivity on top of this screen.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

public class EstimateInternalRemarksCallOutActivity extends Activity {
    Context thisContext;
    private TextView internal_comments;
    private Button bt_okay ;
    private Button bt_cancel ;
    private ImageButton info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = (Context) this;
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.dialog_estimate_internal_remarks);
        Lib.ChangeLanguageBack2English(thisContext);
        findViews();
        bt_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        bt_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global is written only here, so text typed before Cancel or Back is dropped.
                Global.InternalComments = internal_comments.getText().toString();
                finish();

            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.REPORT_ACTIVITY_TITLE = getString(R.string.remarks_history);
                Global.REPORT_ACTIVITY_URL = Lib.BASE_URL + "reports/efresp_jobs_internal_remarks_history.php?registration_no="+Global.EstimateCarRegistrationNo+"&business_login_id="+ Lib.GetPref(thisContext, "KEY_USER_ID", "")+"&source=MOBILE";
                Lib.StartActivity(thisContext, ReportMainActivity.class);
            }
        });

        // String concatenation turns a null global into the text "null" rather than an empty
        // field.
        internal_comments.setText(""+Global.InternalComments);

    }

    /**
     * Must run before onCreate attaches listeners, since every field it assigns is null until
     * then.
     */
    private void findViews() {

        internal_comments = (TextView) findViewById(R.id.LE_compliants);
        bt_okay=(Button)findViewById(R.id.bt_okay);
        bt_cancel=(Button)findViewById(R.id.bt_cancel);
        info=(ImageButton)findViewById(R.id.info);
    }

}
