/*
 * Drives the customer screens end to end: each test logs in as the same garage user, opens the
 * customer list from the dashboard tile, and then taps views, menus and dialogs as a user would.
 * The private helpers find views, list rows and dialog buttons by id or by shown text. They also
 * read or change the backend's store, either to set up a case or to check what a save sent. The
 * tests rely on the store's three seeded customers, C1001 to C1003, and on its business settings.
 * Tests that change a setting do so before customers() runs the login.
 */
package app.beldafen.com.getafix;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.modules.CustomerClass;

/** Customers from the dashboard: list, search, create, edit, look-ups and what follows a save. */
public class CustomerTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    private DashboardMainActivity dashboard;

    /** The customer list as the dashboard's tile opens it, once its first fetch has shown rows. */
    private CustomerManageListViewActivity customers() {
        // Stores the dashboard in a field as a side effect; listSearchAndTheDashboardSearch later
        // uses that field to reach the dashboard's own search box.
        dashboard = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        dashboard.findViewById(R.id.new_customer_button).performClick();
        CustomerManageListViewActivity list = next(CustomerManageListViewActivity.class);
        // Waits for the first fetch to fill the adapter. rows() counts 0 while the adapter is
        // still null, so no test asserts on a list that has not loaded yet.
        waitUntil("customer rows", () -> rows(list) > 0);
        return list;
    }

    /**
     * Row count of the screen's listview, or 0 before any adapter is set, so waitUntil can poll it
     * from the moment the screen opens.
     */
    private static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.listview);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Casts the adapter item to CustomerClass, so this only works on screens whose listview
     * adapter holds those objects.
     */
    private static String code(Activity a, int row) {
        return ((CustomerClass) ((ListView) a.findViewById(R.id.listview)).getAdapter().getItem(row)).getCustomer_code();
    }

    /**
     * Builds the row's view from the adapter and passes the position as both position and id, so
     * the list's item-click listener fires as it would on a real tap.
     */
    private static void tapRow(ListView lv, int pos) {
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /**
     * Looks the item up in the menu of the activity's action_bar toolbar, so that menu must
     * already be inflated.
     */
    private static MenuItem menu(Activity a, int id) {
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(id);
    }

    private static void search(Activity a, String query) {
        MenuItem item = menu(a, R.id.action_search);
        // Expands the search action first so that its SearchView exists; the true argument then
        // submits the query as if the user had pressed search.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    /** The view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        // Depth-first search in child order. A TextView matches only on its whole text, so a
        // partial label never matches, and the first match found wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric recorded, which may already be dismissed; callers that
        // need it open also check isShowing().
        return ShadowDialog.getLatestDialog();
    }

    private static void press(String text) {
        // Finds the button by its label in the latest dialog's window. If the label is absent, the
        // test fails with that label rather than with a NullPointerException.
        View b = find(dialog().getWindow().getDecorView(), text);
        if (b == null) throw new AssertionError("no button " + text);
        b.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The inline error the form set on the field, or null when there is none; callers call
     * toString() on it, so they expect a message to be set.
     */
    private static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Position of the first adapter item equal to the entry, or -1. It also returns -1 while the
     * adapter is unset, which lets pick() poll before the list has loaded.
     */
    private static int index(ListView lv, String entry) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i).equals(entry)) return i;
        return -1;
    }

    /** Picks the entry from the list of the app's picker dialog that the view opens. */
    private void pick(Activity a, int opener, int listId, String entry) {
        // Opens the picker, then waits until the latest dialog is showing and its list holds the
        // entry. A listId of 0 means the picker is a platform AlertDialog, so its own list view is
        // used.
        a.findViewById(opener).performClick();
        ListView[] lv = new ListView[1];
        waitUntil(entry, () -> {
            Dialog d = dialog();
            // Any other dialog type with a listId of 0 gives null, so the wait keeps going until
            // the picker appears.
            lv[0] = listId != 0 ? d.findViewById(listId) : d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
            return lv[0] != null && d.isShowing() && index(lv[0], entry) >= 0;
        });
        // Tapping the row is what sets the form's value; the index is looked up again because the
        // wait only proved that the entry is present.
        tapRow(lv[0], index(lv[0], entry));
    }

    private void save(CustomerEditAcvitity e) {
        // Calls the screen's menu handler directly, with the same item a tap on the toolbar's save
        // button would pass.
        e.onOptionsItemSelected(menu(e, R.id.mbtn_save));
    }

    /** Save, and answer Yes to the app's missing insurance/emission warning. */
    private void saveDespiteWarnings(CustomerEditAcvitity e) {
        save(e);
        // Only a showing platform AlertDialog counts as the warning. If none appears, waitUntil
        // fails the test after 15 s; otherwise the positive button sends the save.
        waitUntil("warning", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
    }

    private Map<String, String> customer(String column, String value) {
        // Looks up one customer row of business garage1 in the backend store by a single column
        // value; the tests expect null when no row matches.
        return server.store.find("customer", "garage1", column, value);
    }

    private CustomerEditAcvitity newCustomer(CustomerManageListViewActivity list) {
        // The floating add button opens an empty edit screen for a new customer.
        list.findViewById(R.id.fab_addcustomer).performClick();
        return next(CustomerEditAcvitity.class);
    }

    private CustomerEditAcvitity open(CustomerManageListViewActivity list, String code) {
        // Taps every row whose code matches. With unique codes that is a single tap, and next()
        // takes the edit screen that tap started.
        for (int i = 0; i < rows(list); i++)
            if (code(list, i).equals(code)) tapRow(list.findViewById(R.id.listview), i);
        return next(CustomerEditAcvitity.class);
    }

    /**
     * Fills the fields the form requires before a save. The make is picked last; picking it also
     * fills the model field, as the tests assert.
     */
    private void fillNew(CustomerEditAcvitity e, String reg, String first, String phone) {
        type(e, R.id.et_registration_no1, reg);
        type(e, R.id.et_firstname, first);
        type(e, R.id.et_lastname, "Shah");
        type(e, R.id.et_primaryphone, phone);
        pick(e, R.id.make_sspinner, R.id.list_view, "Hyundai");
    }

    private void setting(String key, String value) {
        // Writes one business setting for garage1 into the store's business row; the change only
        // matters to loads that happen after it.
        server.store.update(server.store.business("garage1"), Map.of(key, value));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void listSearchAndTheDashboardSearch() {
        CustomerManageListViewActivity list = customers();
        // Three seeded customers. A full-name search narrows the list to one row, and a search
        // with no match shows the "No customers" text instead of rows.
        assertEquals(3, rows(list));
        search(list, "Priya Nair");
        waitUntil("one row", () -> rows(list) == 1);
        assertEquals("C1002", code(list, 0));
        search(list, "zzz");
        waitUntil("no-records message", () -> find(list.getWindow().getDecorView(), "No customers") != null);

        // The dashboard search sends a customer without an e-mail to this list, filtered on the vehicle.
        server.store.update(customer("customer_code", "C1003"), Map.of("email", ""));
        type(dashboard, R.id.et_search_box, "Rahul");
        dashboard.findViewById(R.id.btn_search_customer).performClick();
        // The dashboard shows its results in an androidx AlertDialog, unlike the platform dialogs
        // of the edit screen, so the type check names the androidx class.
        waitUntil("search results", () -> dialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView results = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        tapRow(results, 0);
        // The toast shows at the tap, before the filtered list is started, so it is checked before
        // next().
        assertEquals("Customer data is incomplete please enter Email Id & Phone number", lastToast());
        CustomerManageListViewActivity filtered = next(CustomerManageListViewActivity.class);
        waitUntil("filtered rows", () -> rows(filtered) > 0);
        assertEquals(1, rows(filtered));
        assertEquals("C1003", code(filtered, 0));
    }

    @Test
    public void createCustomerWithVehicleThenAnEstimate() {
        CustomerManageListViewActivity list = customers();
        CustomerEditAcvitity e = newCustomer(list);
        // A new customer has nothing to unlock, and the Edit item is hidden.
        assertFalse(menu(e, R.id.mEdit).isVisible());
        fillNew(e, "KA02XY9876", "Neha", "9876543210");
        // Picking the make has already filled the model: Creta for Hyundai.
        assertEquals("Creta", text(e, R.id.model_sspinner));
        type(e, R.id.et_email, "neha@mail.example");
        // A listId of 0 marks the company picker as a platform AlertDialog list.
        pick(e, R.id.bt_list_company, 0, "Blue Cabs");
        saveDespiteWarnings(e);
        // The save runs in the background, so the test polls the store until the new row appears.
        waitUntil("saved", () -> customer("registration_no1", "KA02XY9876") != null);
        Map<String, String> c = customer("registration_no1", "KA02XY9876");
        // The new code is the one after the three seeded codes, C1004. The full name joins first
        // and last names with a space, and the company picked by name is stored by its code.
        assertEquals("C1004", c.get("customer_code"));
        assertEquals("Neha Shah", c.get("fullname"));
        assertEquals("Hyundai", c.get("carmake1"));
        assertEquals("CMP02", c.get("company_code"));

        // The list screen stays open behind the edit screen; after the save, a search there finds
        // the new customer.
        search(list, "Neha");
        waitUntil("new customer listed", () -> rows(list) == 1 && code(list, 0).equals("C1004"));

        // is_allow_job_wo_estimate=YES: estimate, job or close; is_scratchmarks_screen=YES: scratch marks first.
        waitUntil("after-save choices", () -> find(dialog().getWindow().getDecorView(), "Create Estimate") != null);
        // Create Estimate sets the globals the estimate screen reads: customer code, registration
        // and NEW mode. It also finishes the edit screen.
        press("Create Estimate");
        next(EstimateEditCarScratchMarkerActivity.class);
        assertEquals("C1004", Global.CustomerCodeForEstimate);
        assertEquals("KA02XY9876", Global.EstimateCarRegistrationNo);
        assertEquals("NEW", Global.EstimateEditMode);
        assertTrue(e.isFinishing());
    }

    @Test
    public void formRefusesBadInputWithTheAppsMessages() {
        CustomerEditAcvitity e = newCustomer(customers());
        // The test expects one message per save and fixes the fields in the order the form checks
        // them: registration, make, year, e-mail, phone and colour.
        save(e);
        assertEquals("Please Enter Registration Number", lastToast());
        type(e, R.id.et_registration_no1, "KA03PQ1111");
        type(e, R.id.et_firstname, "Ravi");
        type(e, R.id.et_primaryphone, "9845011111");
        save(e);
        assertEquals("Please Enter Vehicle Make", lastToast());
        pick(e, R.id.make_sspinner, R.id.list_view, "Maruti");
        // A year of 2999 is refused with an error set on the field rather than a toast.
        type(e, R.id.at_vehicle_year, "2999");
        save(e);
        assertEquals("Invalid year", error(e, R.id.at_vehicle_year).toString());
        type(e, R.id.at_vehicle_year, "2020");
        type(e, R.id.et_email, "ravi@");
        save(e);
        assertEquals("Invalid email address", error(e, R.id.et_email).toString());
        // Clearing the e-mail lets the save get past that check, so the next error is the phone's;
        // a five-digit number is refused.
        type(e, R.id.et_email, "");
        type(e, R.id.et_primaryphone, "98450");
        save(e);
        assertEquals("Invalid mobile number", error(e, R.id.et_primaryphone).toString());
        type(e, R.id.et_primaryphone, "9845011111");
        // A colour made only of digits is refused.
        type(e, R.id.et_carcolor1, "123");
        save(e);
        assertEquals("Car colour should not contain only numbers", error(e, R.id.et_carcolor1).toString());
        // None of the refused saves reached the store.
        assertNull(customer("registration_no1", "KA03PQ1111"));
    }

    @Test
    public void editCustomerThenCreateAJobDirectly() {
        CustomerManageListViewActivity list = customers();
        // An existing customer opens read-only: its data is filled in, but fields such as the
        // phone are not focusable until Edit is confirmed.
        CustomerEditAcvitity e = open(list, "C1002");
        assertEquals("Priya", text(e, R.id.et_firstname));
        assertEquals("KA05MN4321", text(e, R.id.et_registration_no1));
        assertEquals("Hyundai", text(e, R.id.make_sspinner));
        assertTrue(((RadioButton) e.findViewById(R.id.fuel_diesel)).isChecked());
        assertFalse(e.findViewById(R.id.et_primaryphone).isFocusable());
        e.onOptionsItemSelected(menu(e, R.id.mEdit));
        // The confirm dialog of the Edit item unlocks the fields for typing.
        dialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(e.findViewById(R.id.et_primaryphone).isFocusableInTouchMode());
        type(e, R.id.et_primaryphone, "9880011111");
        saveDespiteWarnings(e);
        // The phone changes while the full name stays the same, and the store still holds three
        // customers, so the edit updated the existing row instead of adding one.
        waitUntil("changed", () -> customer("customer_code", "C1002").get("primaryphone").equals("9880011111"));
        assertEquals("Priya Nair", customer("customer_code", "C1002").get("fullname"));
        assertEquals(3, server.store.rows("customer", "garage1").size());

        waitUntil("after-save choices", () -> find(dialog().getWindow().getDecorView(), "Create Job Directly") != null);
        press("Create Job Directly");
        JobManageListViewActivity jobs = next(JobManageListViewActivity.class);
        // The job list receives the new job's code in its Job_code extra; the test uses that code
        // to look the job up in the store.
        Map<String, String> job = server.store.find("job", "garage1", "job_code", jobs.getIntent().getStringExtra("Job_code"));
        assertEquals("C1002", job.get("customer_code"));
        assertEquals("GENERAL", job.get("job_category"));
        // The job list sets Global.JobCodeToEdit once it has listed the job and started its edit
        // screen.
        waitUntil("job listed and opened", () -> job.get("job_code").equals(Global.JobCodeToEdit));
        assertEquals(1, ((ListView) jobs.findViewById(R.id.lv_jobs)).getAdapter().getCount());
        next(JobEditScreenActivity.class).findViewById(R.id.bt_more).performClick();
        dialog().findViewById(R.id.btn_starttimecalendar).performClick();   // the bay start of a job without rows or estimate
    }

    @Test
    public void errorRepliesShowTheAppsMessages() {
        // The form loads while the customer is still in the store. The row is removed before the
        // save, so the reply to the save is a refusal.
        CustomerEditAcvitity e = open(customers(), "C1003");
        e.onOptionsItemSelected(menu(e, R.id.mEdit));
        dialog().findViewById(R.id.confirm_button).performClick();
        Map<String, String> rahul = customer("customer_code", "C1003");
        server.store.remove("customer", rahul); // removed on the server meanwhile
        saveDespiteWarnings(e);
        // String.valueOf keeps the poll working while no toast has been shown yet and lastToast()
        // is null.
        waitUntil("refusal", () -> String.valueOf(lastToast()).startsWith("Customer not created"));
        // Runs of whitespace are collapsed before comparing, so only the words of the refusal
        // toast are checked.
        assertEquals("Customer not created: unknown customer", lastToast().replaceAll("\\s+", " "));

        // Restores the row so that the second save goes through, then removes it again before the
        // job request so that this request is refused.
        server.store.add("customer", rahul);
        saveDespiteWarnings(e);
        waitUntil("after-save choices", () -> find(dialog().getWindow().getDecorView(), "Create Job Directly") != null);
        server.store.remove("customer", rahul);
        press("Create Job Directly");
        waitUntil("job refusal", () -> find(dialog().getWindow().getDecorView(), "Unable to create the job, error:  unknown customer") != null);
        // The refused job request leaves the job count at 2.
        assertEquals(2, server.store.rows("job", "garage1").size());
    }

    @Test
    public void lookUpsWhileEditing() {
        CustomerEditAcvitity e = newCustomer(customers());
        // The insurers load in the background, so the test waits for the adapter before expecting
        // three.
        waitUntil("insurers", () -> ((AutoCompleteTextView) e.findViewById(R.id.et_insurance_issuer)).getAdapter() != null);
        assertEquals(3, ((AutoCompleteTextView) e.findViewById(R.id.et_insurance_issuer)).getAdapter().getCount());
        // The pincode makes the form fill city, state and country.
        type(e, R.id.et_pincode, "600001");
        waitUntil("city", () -> text(e, R.id.et_city).equals("Chennai"));
        assertEquals("Tamil Nadu", text(e, R.id.et_state));
        assertEquals("India", text(e, R.id.et_country));

        pick(e, R.id.make_sspinner, R.id.list_view, "Maruti");
        // Picking the make fills its first model. Picking that model loads two variants and sets
        // the vehicle size.
        assertEquals("Swift", text(e, R.id.model_sspinner));
        pick(e, R.id.model_sspinner, R.id.list_view, "Swift");
        AutoCompleteTextView variant = e.findViewById(R.id.at_variant);
        assertEquals(2, variant.getAdapter().getCount());
        assertEquals("SMALL", text(e, R.id.at_vehicle_size));
        variant.requestFocus();
        variant.setText("ZXI");
        // After a variant is typed, moving focus to the year makes the form offer years, with 2021
        // first.
        e.findViewById(R.id.at_vehicle_year).requestFocus();
        AutoCompleteTextView year = e.findViewById(R.id.at_vehicle_year);
        assertEquals("2021", year.getAdapter().getItem(0));
        // A listId of 0 again: the package picker is a platform AlertDialog list, and the pick
        // fills the package name.
        pick(e, R.id.bt_list_package, 0, "Silver Care");
        assertEquals("Silver Care", text(e, R.id.et_package_name));

        // A registration already on file offers to open that customer.
        type(e, R.id.et_registration_no1, "KA01AB1234");
        // Moving focus off the registration field, with a registration that is already in the
        // store, asks whether to open that customer.
        e.findViewById(R.id.et_firstname).requestFocus();
        waitUntil("exists question", () -> dialog() instanceof AlertDialog && find(dialog().getWindow().getDecorView(), "YES") != null);
        ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        // Yes starts a new edit screen in UPDATE mode for the customer that already has that
        // registration.
        CustomerEditAcvitity arjun = next(CustomerEditAcvitity.class);
        assertEquals("UPDATE", Global.CustomerEditMode);
        assertEquals("Arjun", text(arjun, R.id.et_firstname));
        // The company and package buttons fill in the customer's saved company and package names.
        arjun.findViewById(R.id.btn_company).performClick();
        waitUntil("company", () -> text(arjun, R.id.et_company_name).equals("Acme Logistics"));
        arjun.findViewById(R.id.btn_package).performClick();
        waitUntil("package", () -> text(arjun, R.id.et_package_name).equals("Gold Care"));
    }

    @Test
    public void estimateScreensFollowTheSettingsAndComplaintsJoin() {
        // Both settings are written before customers() logs in. With them set to NO, the save
        // leads to a Yes/No estimate question and then to the car condition screen, not to scratch
        // marks.
        setting("is_allow_job_wo_estimate", "NO");
        setting("is_scratchmarks_screen", "NO");
        CustomerEditAcvitity e = newCustomer(customers());
        fillNew(e, "KA04RS2222", "Imran", "9845099887");
        saveDespiteWarnings(e);
        waitUntil("estimate question", () -> dialog() instanceof AlertDialog
                && find(dialog().getWindow().getDecorView(), "YES") != null);
        // The question joins the full name, the new code C1004 and "Create Estimate", with a
        // newline before the last part.
        assertNotNull(find(dialog().getWindow().getDecorView(), "Imran Shah created with code C1004\nCreate Estimate"));
        ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        EstimateEditCarConditionActivity cond = next(EstimateEditCarConditionActivity.class);

        cond.findViewById(R.id.bt_complaints).performClick();
        ComplaintsCallOutActivity callout = next(ComplaintsCallOutActivity.class);
        type(callout, R.id.LE_compliants, "Rattle at speed");
        callout.findViewById(R.id.bt_okay).performClick();
        CustomerComplaints picker = next(CustomerComplaints.class);
        ListView lv = picker.findViewById(R.id.listview);
        // Rows 1 and 3 are checked on freshly built row views, which are the views the picker's
        // add button reads.
        for (int i : new int[]{1, 3})
            ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_complaint)).setChecked(true);
        picker.findViewById(R.id.addtoCunnton).performClick();
        // The picked complaints are joined by newlines, in list order.
        assertEquals("Brakes squeaking\nBattery weak", Global.CheckedCompliantsForEstimate);
        // Calling onResume by hand, as the return to the call-out would, makes it append the
        // picked complaints after the typed text.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(callout);
        assertEquals("Rattle at speed\nBrakes squeaking\nBattery weak", text(callout, R.id.LE_compliants));
        // Even Cancel leaves the joined text in Global.CommentsCompliantsForEstimate.
        callout.findViewById(R.id.bt_cancel).performClick();
        assertEquals("Rattle at speed\nBrakes squeaking\nBattery weak", Global.CommentsCompliantsForEstimate);
    }

    @Test
    public void accessKeyGuardsTheSaveOfACustomerWithAnOpenJob() {
        // With this customisation, saving this customer asks whether to send an access key; the
        // emission setting is off, so no warning follows a verified key.
        setting("customisation_id", "autonova");
        setting("is_emission_details", "NO");
        CustomerEditAcvitity e = open(customers(), "C1001");
        e.onOptionsItemSelected(menu(e, R.id.mEdit));
        dialog().findViewById(R.id.confirm_button).performClick();
        type(e, R.id.et_lastname, "Rao");
        save(e);
        waitUntil("access key question", () -> find(dialog().getWindow().getDecorView(), "Do you want to send Access key ?") != null);
        ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        // Waits for both the toast and the stored SMS row before reading the key and the message.
        waitUntil("key sent", () -> "SMS sent".equals(lastToast()) && !server.store.rows("sms", "garage1").isEmpty());
        Dialog keyDialog = dialog();
        // The key is read from the store, so the test never depends on how the key is made.
        String key = server.store.find("access_key", "garage1", "customer_code", "C1001").get("access_key");
        assertTrue(server.store.rows("sms", "garage1").get(0).get("messagetext").contains(key));
        assertEquals("9845012345", server.store.rows("sms", "garage1").get(0).get("to_mobile_no"));

        ((TextView) keyDialog.findViewById(R.id.access_key)).setText(key.equals("000000") ? "111111" : "000000");
        // The text set just above always differs from the real key: it is 000000 unless that is
        // the key, and then 111111.
        keyDialog.findViewById(R.id.btn_verify).performClick();
        waitUntil("refused", () -> "Verification Failed".equals(lastToast()));
        ((TextView) keyDialog.findViewById(R.id.access_key)).setText(key);
        keyDialog.findViewById(R.id.btn_verify).performClick();
        // No warning is due (insurance given, emission off), so the save goes ahead at once.
        waitUntil("saved", () -> customer("customer_code", "C1001").get("last_name").equals("Rao"));
        // Company and package not re-picked in this edit stay as they were.
        assertEquals("CMP01", customer("customer_code", "C1001").get("company_code"));
        assertEquals("PKG01", customer("customer_code", "C1001").get("package_code"));
    }
}
