/*
 * Shows a dashboard with a navigation drawer, whose header displays the stored user name and
 * email, and two tiles that both open ReportMainActivity. Before starting that activity, each tile
 * stores a title and a server page URL in Global, building the URL at click time from Lib.BASE_URL
 * and the stored user ids. The drawer menu handles logout, sharing a store link, and a popup with
 * the app version and the server.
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

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import com.google.android.material.navigation.NavigationView;

public class DashboardRDSTActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Context thisContext;
    RelativeLayout services_layout,lube_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_r_d_s_t);
        thisContext = this;
        services_layout=findViewById(R.id.services_layout);
        lube_layout=findViewById(R.id.lube_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's home icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu();
        View hView = navigationView.getHeaderView(0);

        TextView nav_user = (TextView) hView.findViewById(R.id.header_name);
        TextView nav_email = (TextView) hView.findViewById(R.id.header_email);
        // UserID and UserEmail are only defaults, shown when those preferences have never been
        // stored.
        nav_user.setText(Lib.GetPref(thisContext, "KEY_USER_NAME", "UserID"));
        nav_email.setText(Lib.GetPref(thisContext, "KEY_USER_EMAIL", "UserEmail"));

        services_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.REPORT_ACTIVITY_TITLE = "Create New Jobcard";
                // The URL is built on each click, so it picks up the current base URL.
                // actual_user_id and business_login_id come from two separate preferences.
                Global.REPORT_ACTIVITY_URL = Lib.BASE_URL + "account/ef_customer_posv2.php?source=MOBILE&" +
                        "actual_user_id=" + Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", "") + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");
                Lib.StartActivity(thisContext, ReportMainActivity.class);
            }
        });
        lube_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.REPORT_ACTIVITY_TITLE = "Create New Lube Sale";
                // This points to the same page as the services tile, with type=CUSTOMSALE added
                // and a different title.
                Global.REPORT_ACTIVITY_URL = Lib.BASE_URL + "account/ef_customer_posv2.php?&source=MOBILE&" +
                        "actual_user_id=" + Lib.GetPref(thisContext, "KEY_ACTUAL_USER_ID", "")+"&type=CUSTOMSALE&business_login_id="+Lib.GetPref(thisContext,"KEY_USER_ID","");
                Lib.StartActivity(thisContext, ReportMainActivity.class);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu();

        if (id == R.id.nav_logout) {
            // Logout clears the staticDone and getafixlandingpage preferences, opens
            // LoginOrganisation and finishes this dashboard.
            Lib.SetPref(thisContext, "staticDone", "");
            Lib.SetPref(thisContext, "getafixlandingpage", "");
            Lib.StartActivity(thisContext, LoginOrganisation.class);
            finish();


        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hey check out repair app at: " + Lib.PlayStoreAppleURLtoShare);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_help) {
            // The popup shows the version code and the base URL currently in use.
            Lib.Pop(thisContext, "Your App version is : " + Lib.GetVersionCode(thisContext) + "\n Server: " + Lib.BASE_URL);
        }

        // Returning false for every item means NavigationView does not mark the chosen entry as
        // selected.
        return false;
    }
}
