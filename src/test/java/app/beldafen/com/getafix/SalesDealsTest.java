/*
 * Covers the sales side: the deal list with its search, reminders tab and drawer, the deal
 * screen's WebView tabs and More panel, adding a deal and handling bids through web forms, and the
 * choice between services and sales. Lists are read through their adapters by rows, which joins
 * each row's tv_header text with ';' so that a whole list is compared as one string. submit
 * completes web forms: it fetches the page the WebView was given, posts the form to the server and
 * replays onPageStarted for each URL so the activity's WebViewClient reacts as it would in a
 * browser. Where nextController is used, the list activity is paused and resumed around the form.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

/** Sales: deals, reminders and the drawer, the deal screen, adding a deal, bids, and the services/sales choice. */
public class SalesDealsTest extends AppTestBase {

    @Test
    public void dealsSearchRemindersAndDrawer() {
        // A plain sales user sees only the deal they own and gets no add button.
        DealManageListViewActivity a = login("GARAGE1", "garage1_sales", "sales123", DealManageListViewActivity.class);
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("own deals", () -> rows(lv).equals("Five Swift VXI for Acme;"));
        assertEquals(View.GONE, a.findViewById(R.id.floatingActionButton).getVisibility());
        SearchView sv = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Creta belongs to another owner's deal, so the search yields no rows and the no-records
        // snackbar.
        sv.setQuery("Creta", true);
        View root = a.getWindow().getDecorView();   // the snackbar shows once one still up (even an earlier test's) is gone
        waitUntil("another owner's deal not found", () -> rows(lv).isEmpty() && root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView snack = root.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.no_records_to_display), snack.getText().toString());
        // The search ignores case: lowercase five swift still finds Five Swift VXI for Acme.
        sv.setQuery("five swift", true);
        waitUntil("search", () -> rows(lv).equals("Five Swift VXI for Acme;"));

        ((BottomNavigationView) a.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_reminders);
        waitUntil("reminders", () -> rows(lv).equals("Send revised quotation to Acme;"));
        // Tapping a reminder starts no activity.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        Menu drawer = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_help, 0);
        // The help dialog's text names the server by Lib.BASE_URL.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("Server: " + Lib.BASE_URL));
        drawer.performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
        drawer.performIdentifierAction(R.id.nav_reports, 0);
        // The reports item builds its URL from the business login and the estimator Select
        // Employee, with the space encoded as %20, stores it in Global.REPORT_ACTIVITY_URL and
        // opens the report screen.
        assertEquals(Lib.BASE_URL + "reports/reports_main_menu.php?business_login_id=garage1&estimator=Select%20Employee", Global.REPORT_ACTIVITY_URL);
        next(ReportMainActivity.class);
        // Logging out returns to organisation selection and stores an empty getafixlandingpage;
        // the default x makes an absent value fail the check.
        drawer.performIdentifierAction(R.id.nav_logout, 0);
        next(LoginOrganisation.class);
        assertEquals("", Lib.GetPref(a, "getafixlandingpage", "x"));
    }

    @Test
    public void openDealShowsHomeTabsAndMore() {
        DealManageListViewActivity a = login("GARAGE1", "garage1_sales", "sales123", DealManageListViewActivity.class);
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("deals", () -> !rows(lv).isEmpty());
        // Opening the first deal, DL1001, loads its general page with the user name and the
        // business login.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        SalesActivity s = next(SalesActivity.class);
        WebView wv = s.findViewById(R.id.deals_webview);
        assertEquals(Lib.BASE_URL + "account/efs_deal_general.php?deal_code=DL1001&user_name=garage1_sales&st_business_login_id=garage1", loaded(wv));
        Menu bar = ((BottomNavigationView) s.findViewById(R.id.nav_view)).getMenu();
        // The tabs arrive from the server later; the bar then holds Home, three tabs and More.
        waitUntil("tabs", () -> bar.size() == 5);
        assertEquals("Home,Basic Info,Activity,Reminders,More", titles(bar));
        // Item id 0 is Basic Info, whose URL carries the deal code, actual_user_id, bid and
        // source=MOBILE, the query shared by every tab.
        bar.performIdentifierAction(0, 0);
        String tab = "?deal_code=DL1001&actual_user_id=garage1_sales&bid=garage1&source=MOBILE";
        assertEquals(Lib.BASE_URL + "account/efs_deal_basic_info.php" + tab, loaded(wv));
        // Id 4 is More, which fills the demo panel with the tab that did not fit plus Edit Deal;
        // choosing the tab clears the panel and loads the products page.
        bar.performIdentifierAction(4, 0);
        ViewGroup more = s.findViewById(R.id.demo);
        assertEquals(2, more.getChildCount());   // the fourth tab and Edit Deal
        ((ViewGroup) more.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, more.getChildCount());
        assertEquals(Lib.BASE_URL + "account/efs_deal_products.php" + tab, loaded(wv));
    }

    @Test
    public void vogoAddsADealThroughTheWebForm() {
        // The VOGO user's deal list shows the add button.
        DashboardVOGOActivity d = login("VOGOAUTO", "garage1_vogo", "vogo123", DashboardVOGOActivity.class);
        d.findViewById(R.id.deal_layout).performClick();
        ActivityController<DealManageListViewActivity> c = nextController(DealManageListViewActivity.class);
        ListView lv = c.get().findViewById(R.id.listview);
        waitUntil("deals", () -> rows(lv).contains("Buyback of 3 City sedans"));
        View fab = c.get().findViewById(R.id.floatingActionButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        WebviewActivity w = next(WebviewActivity.class);
        // The list is paused while the form is open and resumed afterwards, so the resume reloads
        // it as on returning from the web screen.
        c.pause();
        // The posted deal is owned by the submitting user, garage1_vogo, as the server row read at
        // the end shows.
        submit(w, "deal_title", "Two Ertiga for Blue Cabs", "organisation", "Blue Cabs", "pipeline_name", "Car Sales", "deal_value", "1900000");
        assertTrue(w.isFinishing());
        c.resume();
        // The new deal is listed first.
        waitUntil("new deal listed", () -> rows(lv).startsWith("Two Ertiga for Blue Cabs;"));
        assertEquals("garage1_vogo", server.store.find("deal", "garage1", "deal_title", "Two Ertiga for Blue Cabs").get("deal_owner"));
    }

    @Test
    public void bidsOnEvaluatedDealsAndTheirCompletion() {
        DashboardVOGOActivity d = login("VOGOAUTO", "garage1_vogo", "vogo123", DashboardVOGOActivity.class);
        d.findViewById(R.id.bid_layout).performClick();
        ActivityController<BidManageListViewActivity> c = nextController(BidManageListViewActivity.class);
        ListView lv = c.get().findViewById(R.id.listview);
        // Only evaluated deals are listed for bidding, one here.
        waitUntil("evaluated deals", () -> rows(lv).equals("Buyback of 3 City sedans;"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The SweetAlert confirmation must be accepted before the bid form opens.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        WebviewActivity w = next(WebviewActivity.class);
        c.pause();
        submit(w, "description", "Counter offer", "amount", "1175000");
        assertTrue(w.isFinishing());
        // Comparing adapter identity detects the reload even though the evaluated list keeps the
        // same row.
        Object before = lv.getAdapter();
        c.resume();
        waitUntil("reload on resume", () -> lv.getAdapter() != before);
        ((BottomNavigationView) c.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_all_bids);
        // All bids lists the new counter offer ahead of the existing buyback offer.
        waitUntil("all bids", () -> rows(lv).equals("Counter offer;Buyback offer for 3 City sedans;"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        w = next(WebviewActivity.class);
        String bid = server.store.find("bid", "garage1", "description", "Counter offer").get("bid_code");
        // Opening a bid loads its form with bid_code as the last query parameter; submitting
        // ACCEPTED sets bid_status on the server.
        assertTrue(shadowOf((WebView) w.findViewById(R.id.wv_loading)).getLastLoadedUrl().endsWith("&bid_code=" + bid));
        submit(w, "bid_status", "ACCEPTED", "final_amount", "1175000");
        assertTrue(w.isFinishing());
        assertEquals("ACCEPTED", server.store.find("bid", "garage1", "bid_code", bid).get("bid_status"));
    }

    @Test
    public void salesModuleOpensServicesOrSales() {
        SalesModuleActivity m = login("GARAGE1", "garage1_both", "both123", SalesModuleActivity.class);
        m.findViewById(R.id.services_layout).performClick();
        // Services starts DashboardMainActivity with PASSCODE_PLACEHOLDER in the PASSCODE extra
        // and keeps Global.LoggedInUserID as garage1, here and again after Sales.
        Intent services = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardMainActivity.class.getName(), services.getComponent().getClassName());
        assertEquals("PASSCODE_PLACEHOLDER", services.getStringExtra("PASSCODE"));
        assertEquals("garage1", Global.LoggedInUserID);
        m.findViewById(R.id.sales_layout).performClick();
        ListView lv = next(DealManageListViewActivity.class).findViewById(R.id.listview);
        // This user's sales list shows all four deals, the Admin view.
        waitUntil("every deal (Admin)", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        assertEquals("garage1", Global.LoggedInUserID);
    }

    @Test
    public void basicInfoBeyondTheThirdTabGoesToMore() {
        // Adds a tab with sortorder 5 to the Fleet Buyback pipeline before login, so the deal
        // screen loads it with the others.
        Map<String, String> tab = new HashMap<>();
        tab.put("pipeline_name", "Fleet Buyback");
        tab.put("tab_name", "Vehicle Basic Info");
        tab.put("program_name", "efs_deal_basic_info.php");
        tab.put("sortorder", "5");
        server.store.add("deal_tab", tab);
        SalesModuleActivity m = login("GARAGE1", "garage1_both", "both123", SalesModuleActivity.class);
        m.findViewById(R.id.sales_layout).performClick();
        ListView lv = next(DealManageListViewActivity.class).findViewById(R.id.listview);
        waitUntil("deals", () -> rows(lv).contains("Buyback of 3 City sedans"));
        // The row index is found by searching for the Buyback header instead of being assumed.
        int i = 0;
        while (!((TextView) lv.getChildAt(i).findViewById(R.id.tv_header)).getText().toString().startsWith("Buyback")) i++;
        // The Buyback row opens deal DL1003.
        lv.performItemClick(lv.getChildAt(i), i, 0);
        SalesActivity s = next(SalesActivity.class);
        Menu bar = ((BottomNavigationView) s.findViewById(R.id.nav_view)).getMenu();
        waitUntil("tabs", () -> bar.size() == 5);
        bar.performIdentifierAction(4, 0);
        ViewGroup more = s.findViewById(R.id.demo);
        // The bar still holds five items while More lists three entries; the second loads
        // efs_deal_basic_info.php for DL1003.
        assertEquals(5, bar.size());
        assertEquals(3, more.getChildCount());
        ((ViewGroup) more.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Lib.BASE_URL + "account/efs_deal_basic_info.php?deal_code=DL1003&actual_user_id=garage1_both&bid=garage1&source=MOBILE",
                loaded(s.findViewById(R.id.deals_webview)));
    }

    // ---- helpers ----

    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // '?' marks a list whose adapter is not set yet, so it equals neither an expected list nor
        // the empty string of an empty one.
        if (lv.getAdapter() == null) return "?";
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            sb.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_header)).getText()).append(';');
        return sb.toString();
    }

    private static String titles(Menu m) {
        StringBuilder sb = new StringBuilder();
        // Titles are joined by commas with none before the first, e.g. Home,Basic Info.
        for (int i = 0; i < m.size(); i++) sb.append(i == 0 ? "" : ",").append(m.getItem(i).getTitle());
        return sb.toString();
    }

    private static String text(Dialog d) {
        // Reads the content text of the SweetAlert dialog.
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    /** The page the WebView was last told to load. */
    private static String loaded(View wv) {
        return shadowOf((WebView) wv).getLastLoadedUrl();
    }

    /**
     * What the browser in WebviewActivity's WebView does with the form of its page (Robolectric's WebView loads
     * nothing): loads the page, posts its form (hidden fields plus the given ones) to the stand-in, follows a meta
     * refresh; the activity's WebViewClient hears onPageStarted for each page, as from the real WebView.
     */
    private void submit(WebviewActivity w, String... fields) {
        WebView wv = w.findViewById(R.id.wv_loading);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        String url = shadowOf(wv).getLastLoadedUrl();
        // The first page start is announced before fetching, as a real WebView announces each
        // load.
        client.onPageStarted(wv, url, null);
        // The page's HTML is fetched from the server through Lib.PerformGetCallV2.
        String html = Lib.PerformGetCallV2(url);
        HashMap<String, String> form = new HashMap<>();
        // Collects hidden inputs written with type, name and value in that order; the given fields
        // then override or add to them.
        Matcher m = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (m.find()) form.put(m.group(1), m.group(2));
        // fields come in pairs, name then value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        m = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find());
        // The form's action is resolved against the page URL.
        String post = resolve(url, m.group(1));
        String reply = Lib.PerformPostCall(post, form);
        // Announcing the post URL lets the activity react to the submission; the tests check that
        // it then finishes.
        client.onPageStarted(wv, post, null);
        m = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"").matcher(reply);
        // A zero-second meta refresh in the reply is followed, with &amp; unescaped, only while
        // the activity is still open.
        if (m.find() && !w.isFinishing()) client.onPageStarted(wv, resolve(post, m.group(1).replace("&amp;", "&")), null);
    }

    /** A link of a page resolved as a browser does (it keeps the empty segment of the app's "//account/" URLs). */
    private static String resolve(String base, String ref) {
        if (ref.startsWith("/")) return base.substring(0, base.indexOf('/', 8)) + ref;
        String b = base.replaceFirst("[?#].*", "");
        return b.substring(0, b.lastIndexOf('/') + 1) + ref;
    }
}
