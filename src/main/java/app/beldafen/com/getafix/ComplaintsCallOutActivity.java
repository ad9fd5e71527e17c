/*
 * Lets the user type free-text comments and add complaint descriptions chosen in
 * CustomerComplaints. Both pass through the static fields Global.CommentsCompliantsForEstimate and
 * Global.CheckedCompliantsForEstimate. The okay button saves the typed text and opens the picker;
 * onResume merges the picked entries back into the text box; cancel saves the text and closes.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

public class ComplaintsCallOutActivity extends Activity {

    private ImageButton info;
    private TextView comments_tv, internal_comments;
    private Button bt_okay, bt_cancel;
    String cluster_id="";
    /**
     * Set when the picker is opened, so the next onResume merges its selection even though the box
     * already holds text.
     */
    private boolean pickingComplaints = false;

    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext=ComplaintsCallOutActivity.this;
        // setContentView sits between the two Lib language calls, so any locale they set applies
        // while the layout is inflated.
        Lib.ChangeLanguageto(ComplaintsCallOutActivity.this);
        setContentView(R.layout.activity_complaints_call_out);
        Lib.ChangeLanguageBack2English(thisContext);
        findViews();


        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        // A tap outside the window does not close the screen.
        setFinishOnTouchOutside(false);

        bt_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ComplaintsCallOutActivity.this.finish();

            }
        });
        // The typed text is saved first because onResume rebuilds the box from the saved value
        // plus the picked lines.
        bt_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Global.CommentsCompliantsForEstimate = internal_comments.getText().toString();
                pickingComplaints = true;

                Intent intent = new Intent(thisContext, CustomerComplaints.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComplaintsCallOutActivity.this.thisContext.startActivity(intent);

            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Global.CommentsCompliantsForEstimate = internal_comments.getText().toString();
                ComplaintsCallOutActivity.this.finish();

            }
        });



    }
    private void findViews() {

        internal_comments = (TextView) findViewById(R.id.LE_compliants);

        bt_okay = (Button) findViewById(R.id.bt_okay);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

        cluster_id=Lib.GetPref(thisContext, "cluster_id","");

        // Either cluster id switches the button label; the match ignores case.
        if(cluster_id.equalsIgnoreCase("3MSERVICES") || cluster_id.equalsIgnoreCase("WUERTH"))
        {
            bt_okay.setText("Addressable Defects");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        String comments = internal_comments.getText().toString();
        String append_selection_comments = "";
        // Text typed while no pick is pending is copied to the shared field so it is kept.
        if (!comments.equals("") && Global.CheckedCompliantsForEstimate.equals("")) {
            Global.CommentsCompliantsForEstimate = internal_comments.getText().toString();
        }
        // Text the user has typed is kept unless returning from CustomerComplaints.
        if (!comments.equals("") && !pickingComplaints) {
            return;
        }
        pickingComplaints = false;
        if (!Global.CheckedCompliantsForEstimate.equals("")) {
            append_selection_comments = "\n" + Global.CheckedCompliantsForEstimate;
        }
        // Example: saved "Noise" and picked "Brake\nOil" give "Noise\nBrake\nOil". If the picker
        // was left without adding anything, CustomerComplaints has already reset the picked value
        // to "", so only the saved comments come back.
        internal_comments.setText(Global.CommentsCompliantsForEstimate  + append_selection_comments);

    }
}
