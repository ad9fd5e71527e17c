/*
 * Tests the team leader's screens against the test server's store, whose rows the assertions
 * compare with what the screens show. The helpers build on each other: dashboard logs in and picks
 * a department, and listing opens the treatment list from there and waits for rows. editorLoaded
 * waits for the add or edit screen's categories and advisors, while category and tickAndOk tick
 * rows in the latest treatment dialog. Each test starts again from login. Expected values, such as
 * two listed jobs and the next code T1003, rely on the store's seeded rows.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.mmm.Dashboardmmm;
import app.beldafen.com.getafix.mmm.DealerSelection;
import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.Store;

/** The 3M team leader: dealership and department, dashboard, treatment list, add and edit. */
public class TreatmentTest extends AppTestBase {

    /**
     * Throws ClassCastException if the view with that id is not a TextView or a subclass of it.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether a view showing the text is in the tree (snackbars). */
    static boolean shows(View v, String s) {
        // Depth-first search that stops at the first exact match of the whole text, so a partial
        // message does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** Login, then the dealership (first offered) and the department picked in DealerSelection. */
    Dashboardmmm dashboard(String department) {
        // login expects DealerSelection to be the screen this team-leader account lands on.
        DealerSelection sel = login("GARAGE1", "garage1_lead", "lead123", DealerSelection.class);
        Spinner dep = sel.findViewById(R.id.sp_department);
        // The spinner only gets an adapter once its data arrives, so the loop below must wait for
        // it.
        waitUntil("departments", () -> dep.getAdapter() != null);
        // If the name is absent, the spinner keeps its default and no error is raised here.
        for (int i = 0; i < dep.getCount(); i++) if (dep.getItemAtPosition(i).equals(department)) dep.setSelection(i);
        sel.findViewById(R.id.goToDashboard).performClick();
        return next(Dashboardmmm.class);
    }

    mmmTreatmentListing listing() {
        // Always uses the Service department.
        dashboard("Service").findViewById(R.id.btn_treatments).performClick();
        mmmTreatmentListing l = next(mmmTreatmentListing.class);
        waitUntil("list", () -> rows(l) != null && rows(l).getCount() > 0);
        settle();   // onCreate and onResume both load it; each load's reply also resets the row to edit
        return l;
    }

    static ListView rows(mmmTreatmentListing l) {
        return l.findViewById(R.id.listview);
    }

    /** The count beside category button i, or after opening it, ticking the given rows and OK. */
    static String category(mmmAddTreatment a, int i, int... tick) {
        // Child i of treatment_ll is one category line, with its button at child 0 and its count
        // text at child 1. editorLoaded expects three such lines.
        LinearLayout line = (LinearLayout) ((LinearLayout) a.findViewById(R.id.treatment_ll)).getChildAt(i);
        // With no rows given, only the count is read and no dialog is opened.
        if (tick.length > 0) {
            line.getChildAt(0).performClick();
            tickAndOk(tick);
        }
        return ((TextView) line.getChildAt(1)).getText().toString();
    }

    static void tickAndOk(int... tick) {
        // Acts on the most recently shown dialog, so it must run right after the click that opens
        // the treatment list.
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView tl = dlg.findViewById(R.id.custom_treatment_listview);
        // Row r's view is built from the adapter rather than taken from the list on screen, so
        // rows need not be laid out. r counts from 0.
        for (int r : tick) tl.getAdapter().getView(r, null, tl).findViewById(R.id.treatment_is_done).performClick();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    mmmAddTreatment editorLoaded(mmmAddTreatment a) {
        // The wait needs exactly three category lines and three advisor entries; any other count
        // never satisfies it.
        waitUntil("categories", () -> ((LinearLayout) a.findViewById(R.id.treatment_ll)).getChildCount() == 3);
        waitUntil("advisors", () -> ((Spinner) a.findViewById(R.id.sa_spinner)).getCount() == 3);
        return a;
    }

    Map<String, String> detail(String job, String code) {
        // Returns null if no row matches, so the caller's get then throws NullPointerException.
        for (Map<String, String> d : server.store.rows("treatment_detail", null))
            if (d.get("job_code").equals(job) && d.get("treatment_code").equals(code)) return d;
        return null;
    }

    @Test
    public void teamLeaderPicksDealershipAndDepartmentAndSeesTheDashboard() {
        Dashboardmmm d = dashboard("Body Shop");
        assertEquals("Demo Motors Indiranagar", Lib.GetPref(d, "DEALERSHIP_NAME", ""));
        assertEquals("Body Shop", Lib.GetPref(d, "DEPARTMENT", ""));
        int[] n = new int[3];
        // Counts the owner's jobs by stage through Store.jobStage. Index 0 is to do, 1 is doing
        // and 2 is done, matching the three labels checked below.
        for (Map<String, String> j : server.store.rows("job", "garage1")) n[Store.jobStage(j.getOrDefault("job_status", ""))]++;
        // Waits only for the done count, then asserts the other two at once, so all three must be
        // filled by the time it shows.
        waitUntil("statistics", () -> text(d, R.id.tv_completed_db).equals("Done " + n[2]));
        assertEquals("To do " + n[0], text(d, R.id.tv_pending_db));
        assertEquals("Doing " + n[1], text(d, R.id.tv_progress_db));
        int[] buttons = {R.id.new_customer_button, R.id.btn_manageestimate, R.id.btn_managejobs, R.id.btn_manageinvoice, R.id.btn_treatments};
        Class<?>[] opens = {CustomerManageListViewActivity.class, EstimateManageListViewActivity.class, JobManageListViewActivity.class,
                InvoiceManageListViewActivity.class, mmmTreatmentListing.class};
        // Each button is expected to start the activity at the same index in opens. The while loop
        // first drains earlier intents, so the intent read next belongs to this click.
        for (int k = 0; k < buttons.length; k++) {
            while (shadowOf(app).getNextStartedActivity() != null) ;
            d.findViewById(buttons[k]).performClick();
            assertEquals(opens[k].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void listSearchesAndRefusesAnotherDealershipsJob() {
        mmmTreatmentListing l = listing();
        assertEquals(2, rows(l).getCount());
        android.view.MenuItem item = ((Toolbar) l.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        settle();   // opening the search view loads the list too
        ((SearchView) item.getActionView()).setQuery("KA03", true);
        // KA03 is expected to match exactly one of the two jobs, and that job belongs to the other
        // dealership.
        waitUntil("search", () -> rows(l).getCount() == 1);
        shadowOf(rows(l)).performItemClick(0);
        waitUntil("refusal", () -> shows(l.getWindow().getDecorView(),
                "Your Selected Dealer is Demo Motors Indiranagar. You cannot edit Jobs under Dealer Demo Motors Whitefield"));
        // Drains every intent started since and fails if any of them opened the editor.
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertFalse(i.toString(), i.getComponent() != null && i.getComponent().getClassName().equals(mmmAddTreatment.class.getName()));
    }

    @Test
    public void addsATreatmentJob() {
        mmmTreatmentListing l = listing();
        l.findViewById(R.id.fab_addtreatment).performClick();
        mmmAddTreatment a = editorLoaded(next(mmmAddTreatment.class));
        EditText reg = a.findViewById(R.id.reg_no);
        // Moving focus from the registration field to the VIN is expected to start the vehicle
        // lookup. The wait then expects make Maruti and model Swift for KA01AB1234.
        reg.requestFocus();
        reg.setText("KA01AB1234");
        a.findViewById(R.id.et_vin).requestFocus();
        waitUntil("make and model of the vehicle", () -> text(a, R.id.make_sspinner).equals("Maruti") && text(a, R.id.model_sspinner).equals("Swift"));
        ((Spinner) a.findViewById(R.id.sa_spinner)).setSelection(2);
        // Ten days before today. The same Calendar also formats the expected text, so the check
        // holds whatever day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -10);
        a.findViewById(R.id.bt_treatment_date).performClick();
        // The date picker is added as a fragment, and running the pending transactions makes it
        // findable by its tag right away.
        a.getFragmentManager().executePendingTransactions();
        DatePickerDialog dpd = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog_td");
        // Picking the day alone is not enough: the dialog's OK button must be pressed to fill the
        // field.
        dpd.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dpd.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
        assertEquals(date, text(a, R.id.treatment_date));
        assertEquals("2", category(a, 0, 0, 2));         // EXTERIOR: X01, X03
        a.findViewById(R.id.bt_interior).performClick(); // INTERIOR through its own button: I02
        tickAndOk(1);
        assertEquals("1", text(a, R.id.interior_count));
        a.findViewById(R.id.save).performClick();
        // The editor finishing is taken as the save having completed.
        waitUntil("saved", a::isFinishing);
        Map<String, String> t = server.store.find("treatment", null, "job_code", "T1003");
        // Service comes from the department chosen in listing, and D01 is the dealership picked in
        // dashboard.
        assertEquals("KA01AB1234|Maruti|Swift|Lakshmi Menon|Service|D01|" + date, String.join("|", t.get("registration_no1"),
                t.get("carmake1"), t.get("carmodel1"), t.get("service_advisor"), t.get("department_code"), t.get("dealership_code"), t.get("treatment_date")));
        // Unticked treatments also get detail rows with is_done 0, as X02 and U01 show.
        assertEquals("1", detail("T1003", "X01").get("is_done"));
        assertEquals("0", detail("T1003", "X02").get("is_done"));
        assertEquals("1", detail("T1003", "X03").get("is_done"));
        assertEquals("1", detail("T1003", "I02").get("is_done"));
        assertEquals("0", detail("T1003", "U01").get("is_done"));
        // Resuming the listing by hand reloads it, as a return from the editor would.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(l);
        waitUntil("listed", () -> rows(l).getCount() == 3);
        // Row 0 is expected to be the new job. Its values match the 2 exterior ticks, the 1
        // interior tick and their sum of 3.
        assertEquals("2 / 1 / 3", ((TextView) rows(l).getAdapter().getView(0, null, rows(l)).findViewById(R.id.tv_line3_item2)).getText().toString());
    }

    @Test
    public void checksRefuseAMissingRegistrationAndAShortVin() {
        mmmTreatmentListing l = listing();
        l.findViewById(R.id.fab_addtreatment).performClick();
        mmmAddTreatment a = editorLoaded(next(mmmAddTreatment.class));
        a.findViewById(R.id.save).performClick();
        // An empty registration sets an error on the field itself instead of showing a toast.
        assertEquals("Registration no. is required", String.valueOf(((EditText) a.findViewById(R.id.reg_no)).getError()));
        ((EditText) a.findViewById(R.id.reg_no)).setText("KA05XY9999");
        ((EditText) a.findViewById(R.id.et_vin)).setText("MA3EWDE1S0012345");
        a.findViewById(R.id.save).performClick();
        assertEquals("VIN is not 17 characters long", lastToast());
        assertFalse(a.isFinishing());
        // The store still holds only the two seeded jobs, so neither save reached the server.
        assertEquals(2, server.store.rows("treatment", null).size());
    }

    @Test
    public void editsATreatmentJob() {
        mmmTreatmentListing l = listing();
        // Row 1 is expected to be T1001, whose saved ticks give the counts 2, 1 and 0.
        shadowOf(rows(l)).performItemClick(1);
        mmmAddTreatment a = editorLoaded(next(mmmAddTreatment.class));
        EditText reg = a.findViewById(R.id.reg_no);
        assertEquals("KA01AB1234|2025-02-20|Maruti|Swift", String.join("|", reg.getText(), text(a, R.id.treatment_date),
                text(a, R.id.make_sspinner), text(a, R.id.model_sspinner)));
        assertEquals("2 1 0", category(a, 0) + " " + category(a, 1) + " " + category(a, 2));
        // An existing job opens read-only, and the registration field stays disabled until the
        // Edit item is confirmed in its dialog.
        assertFalse(reg.isEnabled());
        ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.mEdit, 0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(reg.isEnabled());
        ((EditText) a.findViewById(R.id.et_ro_number)).setText("RO-77");
        ((Spinner) a.findViewById(R.id.sa_spinner)).setSelection(1);
        // After the save, the store is expected to keep X02 done and I02 not done, beside the
        // newly ticked U01.
        assertEquals("1", category(a, 2, 0));            // UNDERBODY: U01
        a.findViewById(R.id.save).performClick();
        waitUntil("saved", a::isFinishing);
        Map<String, String> t = server.store.find("treatment", null, "job_code", "T1001");
        // Advisor position 1 is expected to be Vikram Shetty.
        assertEquals("RO-77|Vikram Shetty|D01", t.get("ro_number") + "|" + t.get("service_advisor") + "|" + t.get("dealership_code"));
        assertEquals("1", detail("T1001", "U01").get("is_done"));
        assertEquals("1", detail("T1001", "X02").get("is_done"));
        assertEquals("0", detail("T1001", "I02").get("is_done"));
    }
}
