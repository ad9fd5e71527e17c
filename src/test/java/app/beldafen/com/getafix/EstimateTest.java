/*
 * Drives the estimate screens end to end under Robolectric against the test server's store. The
 * helpers at the top find views by id or by leading text, tap list rows, draw strokes, pick dates
 * and read rows back from server.store. Each test logs in as garage1 and walks the screens in a
 * fixed order: the dashboard search or the estimate list, then scratch marks, car condition,
 * services, non-standard parts and labour, and the final form. It then checks the saved estimate,
 * its lines, and any job, email or sms rows. Tests read shared static state such as Global fields
 * and EstimateEditAdditionalServiceActivityTEST statics. The @After step drains pending work so it
 * cannot run on the next test's looper.
 */
package app.beldafen.com.getafix;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.*;
import java.net.URL;
import java.util.*;

import app.beldafen.com.getafix.Common.*;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The estimate flow from a customer to the saved estimate, the estimate list and the edit of a saved estimate. */
public class EstimateTest extends AppTestBase {

    /**
     * Returns the most recently shown dialog. Helpers compare it with a reference taken earlier to
     * tell that a new dialog has appeared.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The list of the app's choice dialog that is up (other dialogs may have opened after it). */
    private static ListView choices() {
        // Walks the shown dialogs from newest to oldest, so a progress or alert dialog opened
        // later cannot hide the appcompat choice dialog. It returns null while none is showing,
        // which callers poll on.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof androidx.appcompat.app.AlertDialog && shown.get(i).isShowing()) return ((androidx.appcompat.app.AlertDialog) shown.get(i)).getListView();
        return null;
    }

    /**
     * Builds the row's view from the adapter, unattached to the list, and passes the position as
     * both position and id, as a real tap would.
     */
    private static void tap(AbsListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /**
     * Depth-first search for the first TextView whose text starts with the prefix. It starts from
     * a View, an Activity's decor view, or otherwise a Dialog's decor view. Prefix matching lets
     * labels and messages with trailing text match, and it returns null when nothing matches.
     */
    private static View find(Object in, String text) {
        View v = in instanceof View ? (View) in : (in instanceof Activity ? ((Activity) in).getWindow() : ((Dialog) in).getWindow()).getDecorView();
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        View f = null;
        // The loop stops at the first non-null result, so an earlier child wins over a later one.
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) f = find(((ViewGroup) v).getChildAt(i), text);
        return f;
    }

    /**
     * Same three-way dispatch as find, but by id. A missing id gives null, so view, click and type
     * then throw instead of silently doing nothing.
     */
    private static View any(Object in, int id) {
        return in instanceof View ? ((View) in).findViewById(id) : in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
    }

    private static TextView view(Object in, int id) {
        return (TextView) any(in, id);
    }

    private static void click(Object in, int id) {
        any(in, id).performClick();
    }

    private static void type(Object in, int id, String text) {
        view(in, id).setText(text);
    }

    /**
     * Throws if no error is set on the field, so a validation that did not fire fails the test
     * loudly.
     */
    private static String error(Object in, int id) {
        return view(in, id).getError().toString();
    }

    /**
     * A list whose adapter is not set yet counts as 0 rows, so waitUntil can poll it before the
     * activity has loaded its data.
     */
    private static int count(Activity a) {
        ListView lv = a.findViewById(R.id.listview);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Sends down, move and up at (10,10), (60,40) and (90,80) over 20 ms from one uptime base.
     * This is a single drawn line, which is enough input for the drawing view or the signature
     * pad.
     */
    private static void stroke(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    private static String get(String url) throws IOException {
        return new String(new URL(url).openStream().readAllBytes(), "ISO-8859-1");
    }

    /** Confirms the date picker shown under the tag, set to today plus the given days. */
    private void pickDate(Activity a, String tag, int plusDays) {
        // The date pickers are fragments in the activity's framework FragmentManager, found by the
        // tag the activity shows them under.
        waitUntil(tag, () -> a.getFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog p = (DatePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        // Calendar.add rolls the month and year as needed, so plusDays of -3 near the start of a
        // month still gives a valid date three days ago.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        // Re-initialising with the activity as listener and then pressing OK makes the activity
        // receive the date as if the user had picked it.
        p.initialize((DatePickerDialog.OnDateSetListener) a, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        p.getDialog().findViewById(R.id.ok).performClick();
    }

    /**
     * The estimate date comes first, then the completion date, then the time picker that follows
     * it. The time picker's OK is pressed with whatever time it opened with.
     */
    private void setDates(EstimateEditAdditionalServiceActivityTEST form, int estimateDays, int deliveryDays) {
        click(form, R.id.et_estimation_date);
        pickDate(form, "Datepickerdialog_estimate_date", estimateDays);
        click(form, R.id.et_completion_datetime);
        pickDate(form, "Datepickerdialog_job_completion_date", deliveryDays);
        waitUntil("time picker", () -> form.getFragmentManager().findFragmentByTag("Timepickerdialog") != null);
        ((DialogFragment) form.getFragmentManager().findFragmentByTag("Timepickerdialog")).getDialog()
                .findViewById(R.id.ok).performClick();
    }

    private EstimateEditCarScratchMarkerActivity fromSearch(String text) {
        // The customer choice dialog lists search matches, and the first one is taken; picking it
        // opens the scratch marker screen.
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        type(d, R.id.et_search_box, text);
        click(d, R.id.btn_search_customer);
        waitUntil("customer choice", () -> choices() != null);
        tap(choices(), 0);
        return next(EstimateEditCarScratchMarkerActivity.class);
    }

    private EstimateEditCarServiceActivity toServices(EstimateEditCarScratchMarkerActivity scratch) {
        // Passes through the scratch marker and condition screens without any input.
        click(scratch, R.id.bt_next_button);
        next(EstimateEditCarConditionActivity.class).findViewById(R.id.bt_next_button).performClick();
        return next(EstimateEditCarServiceActivity.class);
    }

    private <T extends Activity> T nextFrom(Activity a, int button, Class<T> cls) {
        // The button's click must start an activity of the given class, which next then returns.
        a.findViewById(button).performClick();
        return next(cls);
    }

    private EstimateEditNonStandardServicesActivity parts(Activity services) {
        return nextFrom(services, R.id.bt_nonstandard_add, EstimateEditNonStandardServicesActivity.class);
    }

    private EstimateEditAdditionalServiceActivityTEST form(Activity services) {
        return nextFrom(services, R.id.bt_next_button, EstimateEditAdditionalServiceActivityTEST.class);
    }

    /** Opens the part or labour dialog, finds the text and picks the first match. */
    private Dialog addLine(EstimateEditNonStandardServicesActivity ns, boolean part, String qty, String text) {
        // The part and labour dialogs share one layout apart from the button that opens them.
        ns.findViewById(part ? R.id.addspare : R.id.addlabour).performClick();
        Dialog add = dialog();
        // Labour lines pass a null quantity and leave the field as the dialog set it.
        if (qty != null) type(add, R.id.et_qty, qty);
        type(add, R.id.et_partno, text);
        click(add, R.id.btn_search_parts);
        // Waits until the newest dialog is not the add dialog and not a SweetAlert progress
        // dialog. That leaves either a result alert such as "Invalid Part no" or an appcompat
        // choice list.
        waitUntil("matches", () -> dialog() != add && ((dialog() instanceof SweetAlertDialog)
                ? ((SweetAlertDialog) dialog()).getAlerType() != SweetAlertDialog.PROGRESS_TYPE : dialog() instanceof androidx.appcompat.app.AlertDialog));
        // Only a choice list is tapped; an alert is left up for the caller to read.
        if (dialog() instanceof androidx.appcompat.app.AlertDialog) tap(choices(), 0);
        // Idles the main looper so the picked match fills the add dialog's fields before the
        // caller reads or edits them.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the add dialog, not the latest one, so callers can set the tax and press done on
        // it.
        return add;
    }

    /** Expands the group and ticks its service (both counted from 0). */
    private static void tickService(EstimateEditCarServiceActivity svc, int group, int row) {
        RecyclerView rv = svc.findViewById(R.id.lvExp);
        // RecyclerView only binds holders for rows that have been laid out. The first pass lays
        // out the list and clicks the group header to expand it; the second lays it out again so
        // the new child rows get holders.
        for (int pass = 0; pass < 2; pass++) {
            rv.measure(0, 0);
            rv.layout(0, 0, 480, 2000);
            // A holder missing here or below throws, which surfaces a group or row index outside
            // the list.
            if (pass == 0) rv.findViewHolderForAdapterPosition(group).itemView.performClick();
        }
        ((CheckBox) rv.findViewHolderForAdapterPosition(group + 1 + row).itemView.findViewById(R.id.lstcheckBox)).setChecked(true);
    }

    /** Save, then 0 Save or 1 Save and Create Job. */
    private static void save(EstimateEditAdditionalServiceActivityTEST form, int choice) {
        // The list item tap, not the button, starts the save; its result comes later in a new
        // dialog read by resultOf.
        click(form, R.id.bt_save_button);
        tap(((AlertDialog) dialog()).getListView(), choice);
    }

    private String resultOf(Dialog before) {
        // Waits for a framework AlertDialog other than the one shown before the save that has a
        // positive button. Callers take the estimate code as everything after the first '='.
        waitUntil("save result", () -> dialog() != before && dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE) != null);
        return shadowOf((AlertDialog) dialog()).getMessage().toString();
    }

    /**
     * Joins the named columns with single spaces. A missing key prints as "null", so a dropped
     * column shows up in the assertion text.
     */
    private static String cols(Map<String, String> row, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? " " : "").append(row.get(k));
        return b.toString();
    }

    private Map<String, String> estimate(String code) {
        // Looks up the garage1 estimate row whose estimation_code equals code.
        return server.store.find("estimate", "garage1", "estimation_code", code);
    }

    /**
     * Keeps the store's row order; tests index into the result, so the order in which lines were
     * saved matters.
     */
    private List<Map<String, String>> rows(String table, String code) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : server.store.rows(table, "garage1"))
            if (code.equals(r.get("estimation_code"))) out.add(r);
        return out;
    }

    private EstimateManageListViewActivity estimates() {
        // Opens the estimate list from the dashboard and waits until at least one row has loaded.
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        var list = nextFrom(d, R.id.btn_manageestimate, EstimateManageListViewActivity.class);
        waitUntil("estimate rows", () -> count(list) > 0);
        return list;
    }

    private static void open(EstimateManageListViewActivity list, String code) {
        // The list position is used as the index into EstimateHeaderArrayList, which assumes the
        // array and the adapter hold rows in the same order. Every matching row is tapped.
        for (int i = 0; i < count(list); i++)
            if (code.equals(list.EstimateHeaderArrayList.get(i).getEstimation_code())) tap(list.findViewById(R.id.listview), i);
    }

    /** A loader or snackbar left up would outlive this test's looper and hold back the next test's. */
    @After
    public void closeLoaderAndSnackbars() {
        settle();   // a stock check still running would show its loader or snackbar after the close
        // Stops any loader still shown for the application context.
        Lib.LoadStop(app);
        // Runs five seconds of main-looper time so delayed snackbar dismissals and callbacks
        // finish inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    @Test
    public void newEstimateFromTheDashboardSearchThroughEveryStep() throws Exception {
        // The search for "Arjun" leads to customer C1001, whose car KA01AB1234 shows in the
        // history report.
        var scratch = fromSearch("Arjun");
        nextFrom(scratch, R.id.history, ReportMainActivity.class);
        assertTrue(get(Global.REPORT_ACTIVITY_URL).contains("KA01AB1234"));
        // Drawing on the scratch view is what must leave Global.CarScratchMarkBitmap set once the
        // next screen opens.
        stroke(scratch.findViewById(R.id.drawView));
        var cond = nextFrom(scratch, R.id.bt_next_button, EstimateEditCarConditionActivity.class);
        assertNotNull(Global.CarScratchMarkBitmap);

        ((CheckBox) find(cond, "Dent on front bumper")).setChecked(true);
        click(cond, R.id.bt_complaints);
        // The controller is kept so the callout's lifecycle can be driven after the complaints
        // list returns.
        var callout = nextController(ComplaintsCallOutActivity.class);
        type(callout.get(), R.id.LE_compliants, "Rattle at speed");
        var complaints = nextFrom(callout.get(), R.id.bt_okay, CustomerComplaints.class);
        ((CheckBox) find(complaints, "Engine noise")).setChecked(true);
        click(complaints, R.id.addtoCunnton);
        // Takes the callout through pause and resume, as when the user comes back from the
        // complaints list, before it is cancelled.
        callout.pause().resume();
        click(callout.get(), R.id.bt_cancel);

        var svc = nextFrom(cond, R.id.bt_next_button, EstimateEditCarServiceActivity.class);
        tickService(svc, 0, 0);
        // Calls onOptionsItemSelected directly with the toolbar's item, because no menu click is
        // simulated.
        svc.onOptionsItemSelected(((Toolbar) svc.findViewById(R.id.action_bar)).getMenu().findItem(R.id.mbtn_complaints));
        var remarks = next(EstimateInternalRemarksCallOutActivity.class);
        type(remarks, R.id.LE_compliants, "Customer waits");
        click(remarks, R.id.bt_okay);
        var ns = parts(svc);
        Dialog part = addLine(ns, true, "2", "filter");
        // The stock field is filled by a server check after the match is picked, so done is
        // pressed only once it reads 12.
        waitUntil("stock", () -> view(part, R.id.et_stock).getText().toString().equals("12"));
        click(part, R.id.bt_done);
        waitUntil("part added", () -> !part.isShowing());
        addLine(ns, false, null, "inspection").findViewById(R.id.bt_done).performClick();
        // Two rows: the part and the labour line.
        assertEquals(2, count(ns));
        ns.onBackPressed();
        var form = form(svc);
        assertEquals("2200.0", Global.TotalEstimatedAmount);   // 1200 service + 2 x 350 part + 300 labour

        click(form, R.id.estimate_info);
        ListView sl = EstimateEditAdditionalServiceActivityTEST.alertDialogObjectForSummary.findViewById(R.id.carinventory_list);
        View total = sl.getAdapter().getView(3, null, sl);   // amounts, then amounts with 18% tax
        assertEquals("Total 2200.0 2596.0", view(total, R.id.tv_column1).getText() + " " + view(total, R.id.tv_column2).getText()
                + " " + view(total, R.id.tv_column3).getText());
        type(form, R.id.et_odometer, "23999");
        type(form, R.id.et_estimated_amount, "2500");
        type(form, R.id.et_advance_amount, "500");
        ((SeekBar) form.findViewById(R.id.custom_seekbar)).setProgress(40);
        setDates(form, 0, 2);
        var sign = nextFrom(form, R.id.btn_signature, EstimateSignatureCallOutActivity.class);
        assertFalse(sign.findViewById(R.id.bt_okay).isEnabled());   // is_customer_signature=YES
        stroke(sign.findViewById(R.id.signature_pad));
        click(sign, R.id.bt_okay);
        click(form, R.id.btn_car_inventory);
        AlertDialog inv = (AlertDialog) dialog();
        // Idles so the inventory dialog's checklist is built before a label is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) find(inv, "Spare wheel")).setChecked(true);
        inv.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(form, 0);
        // The code is read from the message itself, since the store assigns it.
        String message = resultOf(inv), code = message.substring(message.indexOf('=') + 1);
        assertEquals("Estimate saved successfully, code =" + code, message);
        ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        next(DashboardMainActivity.class);

        Map<String, String> e = estimate(code);
        // A plain save leaves is_estimate_freezed at N, and the callout complaint and the ticked
        // complaint are joined by a newline.
        assertEquals("C1001 N 23999 40 2500 500 Anita Rao Rattle at speed\nEngine noise Customer waits", cols(e, "customer_code", "is_estimate_freezed",
                "odometer_value", "fuel_indicator_value", "estimated_cost", "advance_amount", "estimate_done_by", "carcondition_compliant", "internal_remarks"));
        List<Map<String, String>> lines = rows("estimate_line", code);
        assertEquals("Engine oil change 1200.0", cols(lines.get(0), "service_desc", "amount"));
        // Part line: quantity 2 at unit price 350 gives amount 700.
        assertEquals("Oil filter 2.0 350.0 700.0 9", cols(lines.get(1), "service_desc", "quantity", "unit_price", "amount", "cgst"));
        assertEquals("LABOUR General inspection 300.0", cols(lines.get(2), "service_type", "service_desc", "amount"));
        assertEquals("Y", rows("estimate_condition", code).get(0).get("selected"));
        assertEquals("Y", rows("estimate_inventory", code).get(0).get("selected"));
        // The pictures upload after the save result, so this waits for the signature image column
        // before checking the scratch mark file.
        waitUntil("pictures", () -> !estimate(code).getOrDefault("customer_signature_image", "").isEmpty());
        assertEquals("carscratchmark_garage1_" + code + ".png", estimate(code).get("carscratch_mark"));
        // The scratch mark file name joins the garage login and the estimate code, and it is
        // served as a PNG.
        assertTrue(get(server.store.baseUrl + "estimates_pictures/" + estimate(code).get("carscratch_mark")).startsWith("\u0089PNG"));
    }

    @Test
    public void saveAndCreateJobFreezesTheEstimateIntoAJob() {
        var svc = toServices(fromSearch("Rahul"));
        // Group 1, row 0 is the service that becomes the job's "Interior cleaning" line.
        tickService(svc, 1, 0);
        var form = form(svc);
        type(form, R.id.et_odometer, "41500");
        type(form, R.id.et_estimated_amount, "900");
        setDates(form, 0, 1);
        save(form, 1);
        Dialog send = dialog();
        for (int box : new int[]{R.id.checkBox, R.id.checkBox2})   // is_allow_customer_email / _sms = YES: locked on
            assertTrue(((CheckBox) send.findViewById(box)).isChecked() && !send.findViewById(box).isEnabled());
        // Sending from this dialog is what finishes the save-and-create-job path.
        click(send, R.id.button1);
        String message = resultOf(send), code = message.substring(message.indexOf('=') + 1);
        // Creating a job freezes the estimate and copies its customer and service lines into job
        // and job_line rows. It also queues one email and one sms row.
        assertEquals("Y", estimate(code).get("is_estimate_freezed"));
        Map<String, String> job = server.store.find("job", "garage1", "estimation_code", code);
        assertEquals("C1003", job.get("customer_code"));
        assertEquals("Interior cleaning", server.store.find("job_line", "garage1", "job_code", job.get("job_code")).get("service_desc"));
        assertEquals("rahul@mail.example", server.store.rows("email", "garage1").get(0).get("to_email"));
        assertEquals("9900011122", server.store.rows("sms", "garage1").get(0).get("to_mobile_no"));
    }

    @Test
    public void morePicturesSavesFirstAndTheSaveSendsThePhotos() throws Exception {
        // The capture intent needs the camera permission and a resolvable activity, or the
        // take-picture click would find no handler.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "camera.app", "camera.app.Camera"));
        var scratch = fromSearch("Priya");
        stroke(scratch.findViewById(R.id.drawView));
        var form = form(toServices(scratch));
        type(form, R.id.et_odometer, "8200");
        type(form, R.id.et_estimated_amount, "1000");
        setDates(form, 0, 1);
        click(form, R.id.bt_want_more_pictures);
        var pics = nextController(AdditionalPicturesTEST.class);
        // Asking for more pictures saves the estimate first. The new code comes in the intent
        // extra, and the estimate is not frozen yet.
        String code = pics.get().getIntent().getStringExtra("estimation_code");
        assertEquals("N", estimate(code).get("is_estimate_freezed"));
        click(pics.get(), R.id.TakePicture);
        Intent shot = shadowOf(pics.get()).getNextStartedActivityForResult().intent;
        // Writes a 40x30 PNG where the activity expects the camera's file, then delivers RESULT_OK
        // for the captured intent.
        try (FileOutputStream out = new FileOutputStream(pics.get().currentPhotoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pics.get()).receiveResult(shot, Activity.RESULT_OK, null);
        // Takes the activity through pause and resume, as after returning from the camera.
        pics.pause().resume();
        // Taps the first grid cell to open the detail view, which must show the saved photo.
        tap(AddPicturesActivity.gridview, 0);
        var detail = next(AdditionalImageDetailView.class);
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_additional_image_detail)).getDrawable());
        click(pics.get(), R.id.SAVE);
        // SAVE leaves one encoded bitmap in the form's static list, which the later save sends.
        assertEquals(1, EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.size());

        click(form, R.id.bt_extra);   // a further photo, by the extra-photos screen
        var extra = nextController(AdditionalImagesView.class);
        click(extra.get(), R.id.bt_additional_image1);
        // This screen's photo arrives as a bitmap in the "data" extra of the result, a 20x20 one
        // here.
        Intent thumb = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(extra.get()).receiveResult(shadowOf(extra.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, thumb);
        click(extra.get(), R.id.bt_additional_images_done);
        extra.pause();
        // The extra photo is appended to the same static list, giving 2.
        assertEquals(2, EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.size());

        // The save behind the pictures screen triggers a reload of the estimate, and the final
        // save runs after it.
        settle();   // the estimate's reload after the first save
        assertFalse(Global.TotalEstimatedAmount.isEmpty());
        save(form, 0);
        assertEquals("Estimate saved successfully, code =" + code, resultOf(dialog()));
        assertEquals(4, server.store.rows("estimate", "garage1").size());   // the second save updated the first
        // Waits for the second photo column, which is filled after the save result.
        waitUntil("photos", () -> !estimate(code).getOrDefault("customer_carimage2", "").isEmpty());
        assertEquals("carscratchmark_garage1_" + code + ".png", estimate(code).get("carscratch_mark"));
    }

    @Test
    public void partsAndLabourRefusalsUnderTheWarningStockRule() {
        var ns = parts(toServices(fromSearch("Arjun")));
        // "zzz" matches no part, so addLine returns with the "Invalid Part no" alert as the newest
        // dialog.
        addLine(ns, true, "1", "zzz");
        assertEquals("Invalid Part no", ((SweetAlertDialog) dialog()).getContentText());
        for (boolean part : new boolean[]{true, false}) {
            // The tax check runs on done, sets the error on the field and keeps the dialog open,
            // so cancel is used to close it.
            Dialog add = addLine(ns, part, "1", part ? "filter" : "inspection");
            type(add, R.id.et_cgst, part ? "10" : "6");   // parts take 5/12/18/28, labour 18 only
            click(add, R.id.bt_done);
            assertEquals("Invalid Tax Percentage !", error(add, R.id.et_cgst));
            click(add, R.id.bt_cancel);
        }
        // Under the WARNING stock rule, either answer to the warning closes the pads dialog. Only
        // one line is added across both rounds, as the count shows.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            Dialog pads = addLine(ns, true, "5", "brake pad");   // stock 3
            click(pads, R.id.bt_done);
            waitUntil("stock warning", () -> find(dialog(), "The requested Stock is Unavailable.") != null);
            ((androidx.appcompat.app.AlertDialog) dialog()).getButton(button).performClick();
            assertFalse(pads.isShowing());
        }
        assertEquals(1, count(ns));
        ns.onBackPressed();
        // The added line is held in the local carnonstandard_temp table under the part's
        // description.
        assertEquals(1, (int) DDL.GetCount(ns, "carnonstandard_temp", "service_desc='Brake pad set'"));
    }

    @Test
    public void partsRefusedUnderTheErrorStockAndNoZeroTaxRules() {
        // The business rules are changed before login and the flow start, so the screens use ERROR
        // stock checking and refuse zero tax.
        server.store.update(server.store.business("garage1"), Map.of("is_stock_zero_check", "ERROR", "is_allow_zero_tax", "NO"));
        var ns = parts(toServices(fromSearch("Arjun")));
        Dialog pads = addLine(ns, true, "5", "brake pad");
        type(pads, R.id.et_cgst, "0");
        click(pads, R.id.bt_done);
        assertEquals("Tax percentage cannot be zero", error(pads, R.id.et_cgst));
        type(pads, R.id.et_cgst, "14");
        click(pads, R.id.bt_done);
        // Under ERROR, a request over stock is refused with a toast and the dialog stays open. A
        // quantity of 3, equal to the stock, then passes.
        waitUntil("refused", () -> "Stock Unavailable !".equals(lastToast()));
        assertTrue(pads.isShowing());
        type(pads, R.id.et_qty, "3");
        click(pads, R.id.bt_done);
        waitUntil("part added", () -> !pads.isShowing());
        assertEquals(1, count(ns));
    }

    @Test
    public void finalFormRefusesMissingAndBadValues() {
        var form = form(toServices(fromSearch("Arjun")));
        // The save's checks run in a fixed order, and each step below clears one refusal to reach
        // the next. The empty delivery date comes first.
        click(form, R.id.bt_save_button);   // its snackbar shows once one still up (even an earlier test's) is gone
        waitUntil("snackbar", () -> find(form, form.getString(R.string.delivery_date_can_not_be_empty)) != null);
        setDates(form, 0, 1);
        click(form, R.id.bt_save_button);
        // Odometer is checked next.
        assertEquals("Odometer is Mandatory", lastToast());   // field rule odometer is_mandatory=YES
        type(form, R.id.et_odometer, "23999");
        type(form, R.id.et_estimated_amount, "100");
        // An advance of 200 over an estimate of 100 is refused with an error on the advance field.
        type(form, R.id.et_advance_amount, "200");
        click(form, R.id.bt_save_button);
        assertEquals(form.getString(R.string.advance_amount_cannot), error(form, R.id.et_advance_amount));
        type(form, R.id.et_advance_amount, "");
        // A delivery date three days back is refused as past.
        setDates(form, 0, -3);
        click(form, R.id.bt_save_button);
        assertEquals(form.getString(R.string.delivery_date_cannot_past), error(form, R.id.et_completion_datetime));
        // An estimate date two days ahead is refused as future.
        setDates(form, 2, 3);
        click(form, R.id.bt_save_button);
        assertEquals("Estimate date cannot be in the future", error(form, R.id.et_estimation_date));
        setDates(form, 0, 1);
        type(form, R.id.et_estimated_amount, "0");
        Dialog last = dialog();
        click(form, R.id.bt_save_button);
        // A zero amount is not refused outright; it asks for confirmation in a message that starts
        // with a newline.
        assertTrue(dialog() != last && find(dialog(), "\n" + form.getString(R.string.estimate_amount_is_zero)) != null);
        ((AlertDialog) dialog()).getButton(BUTTON_NEGATIVE).performClick();
        // Declining keeps the store at the three estimates it held before, so nothing was saved.
        assertEquals(3, server.store.rows("estimate", "garage1").size());
    }

    @Test
    public void listSearchAndTheFrozenEstimatesReportPdfAndWhatsApp() throws Exception {
        var list = estimates();
        // The store holds three estimates for garage1 when this list opens.
        assertEquals(3, count(list));
        MenuItem search = ((Toolbar) list.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("priya", true);
        // A search by name narrows the list to estimate 1002.
        waitUntil("one row", () -> count(list) == 1 && list.EstimateHeaderArrayList.get(0).getEstimation_code().equals("1002"));
        ((SearchView) search.getActionView()).setQuery("zzz", true);
        // No match empties the list and shows the not-found text in the activity.
        waitUntil("not-found message", () -> count(list) == 0 && find(list, list.getString(R.string.estimaterecord_not_found)) != null);
        ((SearchView) search.getActionView()).setQuery("KA01", true);
        // The search also matches on registration.
        waitUntil("by registration", () -> count(list) == 1);

        // Both report buttons open the report screen. The URL may carry the document viewer
        // prefix, which is stripped before the report is fetched.
        for (int button : new int[]{R.string.estimate_report, R.string.showpdf_estimate}) {
            open(list, "1001");
            find(dialog(), list.getString(button)).performClick();
            next(ReportMainActivity.class);
            assertTrue(get(Global.REPORT_ACTIVITY_URL.replace("https://docs.google.com/viewer?url=", "")).contains("1001"));
        }
        String pdf = server.store.baseUrl + "reports/estimate_out/temp_estimate_view_garage1.pdf";
        // After the PDF button, the last URL is the temporary PDF under the server's base URL
        // wrapped in the viewer prefix.
        assertEquals("https://docs.google.com/viewer?url=" + pdf, Global.REPORT_ACTIVITY_URL);
        assertTrue(get(pdf).startsWith("%PDF-"));
        open(list, "1001");
        find(dialog(), list.getString(R.string.send_whatsapp)).performClick();
        // A one-slot array lets the lambda store the intent it finds. The wait takes started
        // activities one by one until a VIEW intent appears.
        Intent[] wa = new Intent[1];
        waitUntil("WhatsApp", () -> (wa[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(wa[0].getAction()));
        assertEquals("com.whatsapp", wa[0].getPackage());
        // The phone number and the start of the message are taken from the estimate's customer.
        assertTrue(wa[0].getData().toString().startsWith("https://api.whatsapp.com/send?phone=919845012345&text=Dear+Arjun+Mehta"));
    }

    @Test
    public void editASavedEstimateUpdatesTheSameEstimate() {
        // Seeds a saved service line and a selected condition for 1002, so edit mode has them to
        // load.
        server.store.add("estimate_line", new LinkedHashMap<>(Map.of("business_login_id", "garage1", "estimation_code", "1002",
                "service_type", "PERIODIC SERVICE", "service_desc", "Engine oil change", "quantity", "1", "amount", "1200")));
        server.store.add("estimate_condition", new LinkedHashMap<>(Map.of("business_login_id", "garage1", "estimation_code", "1002",
                "condition_type", "EXTERIOR", "condition_desc", "Scratch on left door", "selected", "Y")));
        var list = estimates();
        open(list, "1002");
        var scratch = next(EstimateEditCarScratchMarkerActivity.class);
        // Opening a row from the list sets UPDATE mode and the estimate's customer.
        assertEquals("UPDATE C1002", Global.EstimateEditMode + " " + Global.CustomerCodeForEstimate);
        var cond = nextFrom(scratch, R.id.bt_next_button, EstimateEditCarConditionActivity.class);
        assertTrue(((CheckBox) find(cond, "Scratch on left door")).isChecked());
        var svc = nextFrom(cond, R.id.bt_next_button, EstimateEditCarServiceActivity.class);
        var ns = parts(svc);
        assertEquals(2, count(ns));   // the saved parts and labour
        ns.onBackPressed();
        // Ticks an extra service, row 1 of group 0, next to the saved one.
        tickService(svc, 0, 1);
        var form = form(svc);
        assertEquals("4100.0", Global.TotalEstimatedAmount);   // the saved service stays ticked: 1200 + 600 + 2300
        assertEquals("8120 03-Mar-2025", view(form, R.id.et_odometer).getText() + " " + view(form, R.id.et_estimation_date).getText());
        type(form, R.id.et_odometer, "8300");
        save(form, 0);   // dates in the past are allowed when editing
        assertEquals("Estimate saved successfully, code =1002", resultOf(dialog()));
        // Updating keeps three estimates and rewrites 1002 in place, with the new odometer and job
        // type.
        assertEquals(3, server.store.rows("estimate", "garage1").size());
        assertEquals("8300 RUNNING REPAIR", cols(estimate("1002"), "odometer_value", "job_type"));
        // Four lines in all, with the newly ticked "Wheel alignment" stored second.
        assertEquals(4, rows("estimate_line", "1002").size());
        assertEquals("Wheel alignment", rows("estimate_line", "1002").get(1).get("service_desc"));
        // The seeded condition comes back as the second condition row and stays selected.
        assertEquals("Y", rows("estimate_condition", "1002").get(1).get("selected"));
    }

    @Test
    public void openByExternalEstimateNumber() {
        Global.ExternalEstimateNumber = "1002";   // as an outside start sets it
        // With an external estimate number set, login goes through the list straight into editing
        // that estimate.
        login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        next(EstimateManageListViewActivity.class);
        next(EstimateEditCarScratchMarkerActivity.class);
        next(EstimateEditCarConditionActivity.class);   // the scratch marks are skipped
        // The number is cleared once used, so a later return to the list does not reopen it.
        assertEquals("", Global.ExternalEstimateNumber);
        assertEquals("1002 UPDATE C1002", Global.EstimateCodeToEdit + " " + Global.EstimateEditMode + " " + Global.CustomerCodeForEstimate);
    }
}
