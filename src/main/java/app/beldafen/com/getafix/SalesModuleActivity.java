/*
 * Shows a two-option menu that forwards the caller's launch extras to either the services
 * dashboard or the deal list. onCreate attaches the tile listeners before it fills the fields they
 * read, which works because those fields are only read when a tile is tapped. Both routes copy the
 * stored user id into Global before starting the next screen.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

public class SalesModuleActivity extends AppCompatActivity {
    Context thisContext;
    LinearLayout services;
    LinearLayout sales;
    String localuserid;
    String _sourceSystem;
    String _estimationCode;
    String _org_id;
    String _mode;
    String _passcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_module);
        thisContext=this;
        findViews();

        initializeOnClicks();
        Intent intent = getIntent();
        // Falls back to an empty string when no user id has been saved, and that empty value is
        // what gets copied into Global on either tap.
        localuserid = Lib.GetPref(thisContext, "KEY_USER_ID", "");
        // Extras missing from the launching intent come back as null and are forwarded as null.
        _sourceSystem=intent.getStringExtra("SOURCE_SYSTEM");
        _estimationCode=intent.getStringExtra("ESTIMATION_CODE");
        _org_id=intent.getStringExtra("ORG_ID");
        _mode=intent.getStringExtra("MODE");
        _passcode=intent.getStringExtra("PASSCODE");
        }
    private void findViews() {
        services = (LinearLayout) findViewById(R.id.services_layout);
        sales = (LinearLayout) findViewById(R.id.sales_layout);
    }
    //_________________________________________________________________________
    // Opens the services dashboard or the sales deal list on tap
    //_________________________________________________________________________
    private void initializeOnClicks() {
        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the target screen can read the user id from Global
                // as soon as it starts.
                Global.LoggedInUserID=localuserid;
                Intent intent = new Intent(thisContext, DashboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ESTIMATION_CODE, ORG_ID and MODE pass through unchanged, while SOURCE_SYSTEM and
                // PASSCODE are sent as fixed strings rather than the values received in onCreate.
                intent.putExtra("SOURCE_SYSTEM", "VOGO");
                intent.putExtra("ESTIMATION_CODE", _estimationCode);
                intent.putExtra("ORG_ID", _org_id);
                intent.putExtra("MODE", _mode);
                intent.putExtra("PASSCODE", "PASSCODE_PLACEHOLDER");
                thisContext.startActivity(intent);

            }
        });
     // Same extras and flag as the services tile, with only the target activity differing, so a
     // change to one route usually has to be repeated here.
     sales.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Global.LoggedInUserID=localuserid;
             Intent intent = new Intent(thisContext, DealManageListViewActivity.class);
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.putExtra("SOURCE_SYSTEM", "VOGO");
             intent.putExtra("ESTIMATION_CODE", _estimationCode);
             intent.putExtra("ORG_ID", _org_id);
             intent.putExtra("MODE", _mode);
             intent.putExtra("PASSCODE", "PASSCODE_PLACEHOLDER");
             thisContext.startActivity(intent);

         }
     });

    }
    /**
     * Loads one pendulum animation and starts that same instance on both logos, clearing each view
     * first so any running animation is replaced.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pendulum);
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.serviceslogo);
        ImageView iv1 = (ImageView) findViewById(R.id.saleslogo);
        iv.clearAnimation();
        iv1.clearAnimation();
        iv.startAnimation(anim);
        iv1.startAnimation(anim);
    }
}
