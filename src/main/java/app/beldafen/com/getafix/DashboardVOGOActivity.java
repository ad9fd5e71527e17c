/*
 * Shows a dashboard screen with two tappable panels and a side drawer. The deal panel opens
 * DealManageListViewActivity and the bid panel opens BidManageListViewActivity, both through
 * Lib.StartActivity. The drawer header shows the stored user name and email.
 * onNavigationItemSelected handles the drawer's logout, share and help items.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.beldafen.com.getafix.Common.Lib;

import com.google.android.material.navigation.NavigationView;

public class DashboardVOGOActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    RelativeLayout deal_layout,bid_layout;
    /**
     * Holds this activity as a Context so the anonymous click listeners below can pass it to Lib
     * helpers.
     */
    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_v_o_g_o);
        thisContext = this;

        deal_layout =(RelativeLayout)findViewById(R.id.deal_layout);

        bid_layout =(RelativeLayout)findViewById(R.id.bid_layout);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Dashboard");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState makes the icon
        // match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getMenu();

        View header=navigationView.getHeaderView(0);

        TextView header_name =(TextView) header.findViewById(R.id.header_name);
        TextView header_email =(TextView)header.findViewById(R.id.header_email);

        // The header is item 0 of the NavigationView. Its two text views are filled from
        // preferences once, when the screen is created.
        header_name.setText(Lib.GetPref(thisContext,"KEY_USER_NAME","UserID"));
        header_email.setText(Lib.GetPref(thisContext,"KEY_USER_EMAIL","UserEmail"));


        deal_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lib.StartActivity(thisContext, DealManageListViewActivity.class);
            }
        });
        bid_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lib.StartActivity(thisContext, BidManageListViewActivity.class);
            }
        });





    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu();


        // Logout empties the two stored preference values and opens LoginOrganisation. finish()
        // removes this screen, so Back from the login screen does not return to the dashboard.
        if (id == R.id.nav_logout) {

            Lib.SetPref(thisContext,"staticDone","");
            Lib.SetPref(thisContext,"getafixlandingpage","");
            Lib.StartActivity(thisContext, LoginOrganisation.class);
            finish();

        }else if (id == R.id.nav_share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out repair app at: " + Lib.PlayStoreAppleURLtoShare);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        }else if (id == R.id.nav_help) {

            Lib.Pop(thisContext,"Your App version is : "+ Lib.GetVersionCode(thisContext)+"\n Server: "+ Lib.BASE_URL);

        }


        // Returning false means the NavigationView does not show the tapped item as selected.
        return false;
    }
}
