package app.beldafen.com.getafix;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The estimate flow from a customer to the saved estimate, the estimate list and the edit of a saved estimate. */
public class EstimateTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Waits for the app to start the class and starts it, keeping its controller (to resume it later). */
    private <T extends Activity> ActivityController<T> started(Class<T> cls) {
        Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(AbsListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void stroke(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    private static String sweetText() {
        return ((SweetAlertDialog) dialog()).getContentText();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Confirms the date picker shown under the tag, set to today plus the given days. */
    private void pickDate(Activity a, String tag, int plusDays) {
        waitUntil("date picker", () -> a.getFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog p = (DatePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        p.initialize((DatePickerDialog.OnDateSetListener) a, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        p.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
    }

    private void setDates(EstimateEditAdditionalServiceActivityTEST form, int estimateDays, int deliveryDays) {
        form.findViewById(R.id.et_estimation_date).performClick();
        pickDate(form, "Datepickerdialog_estimate_date", estimateDays);
        form.findViewById(R.id.et_completion_datetime).performClick();
        pickDate(form, "Datepickerdialog_job_completion_date", deliveryDays);
        waitUntil("time picker", () -> form.getFragmentManager().findFragmentByTag("Timepickerdialog") != null);
        ((android.app.DialogFragment) form.getFragmentManager().findFragmentByTag("Timepickerdialog")).getDialog()
                .findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
    }

    /** Dashboard search for the customer, first match picked: the estimate starts at the scratch marks. */
    private EstimateEditCarScratchMarkerActivity fromSearch(String text) {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        type(d.getWindow().getDecorView(), R.id.et_search_box, text);
        d.findViewById(R.id.btn_search_customer).performClick();
        waitUntil("customer choice", () -> dialog() instanceof androidx.appcompat.app.AlertDialog);
        tap(((androidx.appcompat.app.AlertDialog) dialog()).getListView(), 0);
        return next(EstimateEditCarScratchMarkerActivity.class);
    }

    private EstimateEditCarServiceActivity toServices(EstimateEditCarScratchMarkerActivity scratch) {
        scratch.findViewById(R.id.bt_next_button).performClick();
        next(EstimateEditCarConditionActivity.class).findViewById(R.id.bt_next_button).performClick();
        return next(EstimateEditCarServiceActivity.class);
    }

    private EstimateEditNonStandardServicesActivity partsScreen() {
        EstimateEditCarServiceActivity svc = toServices(fromSearch("Arjun"));
        svc.findViewById(R.id.bt_nonstandard_add).performClick();
        return next(EstimateEditNonStandardServicesActivity.class);
    }

    /** Opens the part or labour dialog, finds the text and picks the first match. */
    private Dialog addLine(EstimateEditNonStandardServicesActivity ns, boolean part, String qty, String find) {
        ns.findViewById(part ? R.id.addspare : R.id.addlabour).performClick();
        Dialog add = dialog();
        if (qty != null) type(add.getWindow().getDecorView(), R.id.et_qty, qty);
        type(add.getWindow().getDecorView(), R.id.et_partno, find);
        add.findViewById(R.id.btn_search_parts).performClick();
        waitUntil("matches", () -> dialog() != add && !(dialog() instanceof SweetAlertDialog && ((SweetAlertDialog) dialog()).getAlerType() == SweetAlertDialog.PROGRESS_TYPE));
        if (dialog() instanceof androidx.appcompat.app.AlertDialog) {
            tap(((androidx.appcompat.app.AlertDialog) dialog()).getListView(), 0);
            idle();
        }
        return add;
    }

    /** Ticks the service of the group (both counted from 0 in the expanded list). */
    private static void tickService(EstimateEditCarServiceActivity svc, int group, int row) {
        RecyclerView rv = svc.findViewById(R.id.lvExp);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(group).itemView.performClick();
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        ((CheckBox) rv.findViewHolderForAdapterPosition(group + 1 + row).itemView.findViewById(R.id.lstcheckBox)).setChecked(true);
    }

    /** Save, then the choice (0 Save, 1 Save and Create Job). */
    private static void save(EstimateEditAdditionalServiceActivityTEST form, int choice) {
        form.findViewById(R.id.bt_save_button).performClick();
        tap(((android.app.AlertDialog) dialog()).getListView(), choice);
    }

    private String resultOf(Dialog before) {
        waitUntil("save result", () -> dialog() != before && dialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) dialog()).getButton(BUTTON_POSITIVE) != null);
        return shadowOf((android.app.AlertDialog) dialog()).getMessage().toString();
    }

    private Map<String, String> estimate(String code) {
        return server.store.find("estimate", "garage1", "estimation_code", code);
    }

    private List<Map<String, String>> rows(String table, String code) {
        List<Map<String, String>> out = new java.util.ArrayList<>();
        for (Map<String, String> r : server.store.rows(table, "garage1"))
            if (code.equals(r.get("estimation_code"))) out.add(r);
        return out;
    }

    private EstimateManageListViewActivity estimates() {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        d.findViewById(R.id.btn_manageestimate).performClick();
        EstimateManageListViewActivity list = next(EstimateManageListViewActivity.class);
        waitUntil("estimate rows", () -> count(list) > 0);
        return list;
    }

    private static int count(EstimateManageListViewActivity list) {
        ListView lv = list.findViewById(R.id.listview);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static void open(EstimateManageListViewActivity list, String code) {
        ListView lv = list.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (code.equals(list.EstimateHeaderArrayList.get(i).getEstimation_code())) tap(lv, i);
    }

    /** A loading dialog left up would outlive this test's looper. */
    @After
    public void closeLoader() {
        Lib.LoadStop(app);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void newEstimateFromTheDashboardSearchThroughEveryStep() throws Exception {
        EstimateEditCarScratchMarkerActivity scratch = fromSearch("Arjun");
        scratch.findViewById(R.id.history).performClick();
        next(ReportMainActivity.class);
        assertTrue(get(Global.REPORT_ACTIVITY_URL).contains("KA01AB1234"));
        stroke(scratch.findViewById(R.id.drawView));
        scratch.findViewById(R.id.bt_next_button).performClick();
        assertNotNull(Global.CarScratchMarkBitmap);

        EstimateEditCarConditionActivity cond = next(EstimateEditCarConditionActivity.class);
        ((CheckBox) find(cond.findViewById(R.id.ll_car_conditions), "Dent on front bumper")).setChecked(true);
        cond.findViewById(R.id.bt_complaints).performClick();
        ActivityController<ComplaintsCallOutActivity> callout = started(ComplaintsCallOutActivity.class);
        type(callout.get().getWindow().getDecorView(), R.id.LE_compliants, "Rattle at speed");
        callout.get().findViewById(R.id.bt_okay).performClick();
        CustomerComplaints complaints = next(CustomerComplaints.class);
        ListView cl = complaints.findViewById(R.id.listview);
        ((CheckBox) cl.getAdapter().getView(0, null, cl).findViewById(R.id.cb_complaint)).setChecked(true);
        complaints.findViewById(R.id.addtoCunnton).performClick();
        callout.pause().resume();
        callout.get().findViewById(R.id.bt_cancel).performClick();
        cond.findViewById(R.id.bt_next_button).performClick();

        EstimateEditCarServiceActivity svc = next(EstimateEditCarServiceActivity.class);
        tickService(svc, 0, 0);
        svc.onOptionsItemSelected(((Toolbar) svc.findViewById(R.id.action_bar)).getMenu().findItem(R.id.mbtn_complaints));
        EstimateInternalRemarksCallOutActivity remarks = next(EstimateInternalRemarksCallOutActivity.class);
        type(remarks.getWindow().getDecorView(), R.id.LE_compliants, "Customer waits");
        remarks.findViewById(R.id.bt_okay).performClick();
        svc.findViewById(R.id.bt_nonstandard_add).performClick();
        EstimateEditNonStandardServicesActivity ns = next(EstimateEditNonStandardServicesActivity.class);
        Dialog part = addLine(ns, true, "2", "filter");
        waitUntil("stock", () -> "12".equals(((EditText) part.findViewById(R.id.et_stock)).getText().toString()));
        part.findViewById(R.id.bt_done).performClick();
        addLine(ns, false, null, "inspection").findViewById(R.id.bt_done).performClick();
        assertEquals(2, ((ListView) ns.findViewById(R.id.listview)).getAdapter().getCount());
        ns.onBackPressed();
        svc.findViewById(R.id.bt_next_button).performClick();
        assertEquals("2200.0", Global.TotalEstimatedAmount);   // 1200 service + 2 x 350 part + 300 labour

        EstimateEditAdditionalServiceActivityTEST form = next(EstimateEditAdditionalServiceActivityTEST.class);
        form.findViewById(R.id.estimate_info).performClick();
        ListView sl = EstimateEditAdditionalServiceActivityTEST.alertDialogObjectForSummary.findViewById(R.id.carinventory_list);
        View total = sl.getAdapter().getView(3, null, sl);   // amounts, then amounts with 18% tax
        assertEquals("Total 2200.0 2596.0", ((TextView) total.findViewById(R.id.tv_column1)).getText() + " "
                + ((TextView) total.findViewById(R.id.tv_column2)).getText() + " " + ((TextView) total.findViewById(R.id.tv_column3)).getText());
        View f = form.getWindow().getDecorView();
        type(f, R.id.et_odometer, "23999");
        type(f, R.id.et_estimated_amount, "2500");
        type(f, R.id.et_advance_amount, "500");
        ((android.widget.SeekBar) form.findViewById(R.id.custom_seekbar)).setProgress(40);
        setDates(form, 0, 2);
        form.findViewById(R.id.btn_signature).performClick();
        EstimateSignatureCallOutActivity sign = next(EstimateSignatureCallOutActivity.class);
        assertTrue(!sign.findViewById(R.id.bt_okay).isEnabled());   // is_customer_signature=YES
        stroke(sign.findViewById(R.id.signature_pad));
        sign.findViewById(R.id.bt_okay).performClick();
        form.findViewById(R.id.btn_car_inventory).performClick();
        android.app.AlertDialog inv = (android.app.AlertDialog) dialog();
        ListView il = inv.findViewById(R.id.carinventory_list);
        il.measure(0, 0);
        il.layout(0, 0, 480, 1000);
        ((CheckBox) il.getChildAt(0).findViewById(R.id.lstcheckBox)).setChecked(true);
        inv.getButton(BUTTON_POSITIVE).performClick();
        idle();
        save(form, 0);
        String message = resultOf(inv);
        String code = message.substring(message.indexOf('=') + 1);
        assertEquals("Estimate saved successfully, code =" + code, message);
        ((android.app.AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        next(DashboardMainActivity.class);

        Map<String, String> e = estimate(code);
        assertEquals("C1001", e.get("customer_code"));
        assertEquals("N", e.get("is_estimate_freezed"));
        assertEquals("23999", e.get("odometer_value"));
        assertEquals("40", e.get("fuel_indicator_value"));
        assertEquals("2500", e.get("estimated_cost"));
        assertEquals("500", e.get("advance_amount"));
        assertEquals("Rattle at speed\nEngine noise", e.get("carcondition_compliant"));
        assertEquals("Customer waits", e.get("internal_remarks"));
        assertEquals("Anita Rao", e.get("estimate_done_by"));   // the second entry of the list is preselected
        List<Map<String, String>> lines = rows("estimate_line", code);
        assertEquals(3, lines.size());
        assertEquals("Engine oil change", lines.get(0).get("service_desc"));
        assertEquals("700.0", lines.get(1).get("amount"));
        assertEquals("9", lines.get(1).get("cgst"));
        assertEquals("LABOUR", lines.get(2).get("service_type"));
        assertEquals("Y", rows("estimate_condition", code).get(0).get("selected"));
        assertEquals("Y", rows("estimate_inventory", code).get(0).get("selected"));
        waitUntil("pictures", () -> !estimate(code).getOrDefault("customer_signature_image", "").isEmpty());
        assertEquals("carscratchmark_garage1_" + code + ".png", estimate(code).get("carscratch_mark"));
        assertTrue(get(server.store.baseUrl + "estimates_pictures/" + estimate(code).get("carscratch_mark")).length() > 100);
    }

    @Test
    public void saveAndCreateJobFreezesTheEstimateIntoAJob() {
        EstimateEditCarServiceActivity svc = toServices(fromSearch("Rahul"));
        assertEquals("C1003", Global.CustomerCodeForEstimate);
        tickService(svc, 1, 0);
        svc.findViewById(R.id.bt_next_button).performClick();
        EstimateEditAdditionalServiceActivityTEST form = next(EstimateEditAdditionalServiceActivityTEST.class);
        type(form.getWindow().getDecorView(), R.id.et_odometer, "41500");
        type(form.getWindow().getDecorView(), R.id.et_estimated_amount, "900");
        setDates(form, 0, 1);
        save(form, 1);
        Dialog send = dialog();
        for (int box : new int[]{R.id.checkBox, R.id.checkBox2})   // is_allow_customer_email / _sms = YES: locked on
            assertTrue(((CheckBox) send.findViewById(box)).isChecked() && !send.findViewById(box).isEnabled());
        send.findViewById(R.id.button1).performClick();
        String message = resultOf(send);
        String code = message.substring(message.indexOf('=') + 1);
        assertEquals("Y", estimate(code).get("is_estimate_freezed"));
        Map<String, String> job = server.store.find("job", "garage1", "estimation_code", code);
        assertEquals("C1003", job.get("customer_code"));
        assertEquals("Interior cleaning", server.store.find("job_line", "garage1", "job_code", job.get("job_code")).get("service_desc"));
        assertEquals("rahul@mail.example", server.store.rows("email", "garage1").get(0).get("to_email"));
        assertEquals("9900011122", server.store.rows("sms", "garage1").get(0).get("to_mobile_no"));
    }

    @Test
    public void morePicturesSavesFirstAndTheSaveSendsThePhotos() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        EstimateEditCarScratchMarkerActivity scratch = fromSearch("Priya");
        stroke(scratch.findViewById(R.id.drawView));
        EstimateEditCarServiceActivity svc = toServices(scratch);
        svc.findViewById(R.id.bt_next_button).performClick();
        EstimateEditAdditionalServiceActivityTEST form = next(EstimateEditAdditionalServiceActivityTEST.class);
        type(form.getWindow().getDecorView(), R.id.et_odometer, "8200");
        type(form.getWindow().getDecorView(), R.id.et_estimated_amount, "1000");
        setDates(form, 0, 1);
        form.findViewById(R.id.bt_want_more_pictures).performClick();
        ActivityController<AdditionalPicturesTEST> pics = started(AdditionalPicturesTEST.class);
        String code = pics.get().getIntent().getStringExtra("estimation_code");
        assertEquals("N", estimate(code).get("is_estimate_freezed"));
        pics.get().findViewById(R.id.TakePicture).performClick();
        Intent shot = shadowOf(pics.get()).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(pics.get().currentPhotoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pics.get()).receiveResult(shot, Activity.RESULT_OK, null);
        pics.pause().resume();
        assertEquals(1, AddPicturesActivity.gridview.getAdapter().getCount());
        tap(AddPicturesActivity.gridview, 0);
        AdditionalImageDetailView detail = next(AdditionalImageDetailView.class);
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.iv_additional_image_detail)).getDrawable());
        pics.get().findViewById(R.id.SAVE).performClick();
        assertEquals(1, EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.size());

        form.findViewById(R.id.bt_extra).performClick();   // a further photo, by the extra-photos screen
        ActivityController<AdditionalImagesView> extra = started(AdditionalImagesView.class);
        extra.get().findViewById(R.id.bt_additional_image1).performClick();
        Intent thumb = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(extra.get()).receiveResult(shadowOf(extra.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, thumb);
        extra.get().findViewById(R.id.bt_additional_images_done).performClick();
        extra.pause();
        assertEquals(2, EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.size());

        waitUntil("estimate reloaded", () -> Lib.carServicestemp != null && !Global.TotalEstimatedAmount.isEmpty());
        save(form, 0);
        assertEquals("Estimate saved successfully, code =" + code, resultOf(dialog()));
        assertEquals(4, server.store.rows("estimate", "garage1").size());   // the second save updated the first
        waitUntil("photos", () -> !estimate(code).getOrDefault("customer_carimage2", "").isEmpty());
        assertEquals("carscratchmark_garage1_" + code + ".png", estimate(code).get("carscratch_mark"));
    }

    @Test
    public void partsAndLabourRefusalsUnderTheWarningStockRule() {
        EstimateEditNonStandardServicesActivity ns = partsScreen();
        addLine(ns, true, "1", "zzz");
        assertEquals("Invalid Part no", sweetText());

        Dialog part = addLine(ns, true, "1", "filter");
        type(part.getWindow().getDecorView(), R.id.et_cgst, "10");   // 10 + 10 + 0
        part.findViewById(R.id.bt_done).performClick();
        assertEquals("Invalid Tax Percentage !", ((EditText) part.findViewById(R.id.et_cgst)).getError().toString());
        part.findViewById(R.id.bt_cancel).performClick();

        Dialog labour = addLine(ns, false, null, "inspection");
        type(labour.getWindow().getDecorView(), R.id.et_cgst, "6");   // labour takes 18 only
        labour.findViewById(R.id.bt_done).performClick();
        assertEquals("Invalid Tax Percentage !", ((EditText) labour.findViewById(R.id.et_cgst)).getError().toString());
        labour.findViewById(R.id.bt_cancel).performClick();

        for (int button : new int[]{android.app.AlertDialog.BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            Dialog pads = addLine(ns, true, "5", "brake pad");   // stock 3
            pads.findViewById(R.id.bt_done).performClick();
            androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) dialog();
            assertNotNull(find(warning.getWindow().getDecorView(), "The requested Stock is Unavailable."));
            warning.getButton(button).performClick();
            assertTrue(!pads.isShowing());
        }
        assertEquals(1, ((ListView) ns.findViewById(R.id.listview)).getAdapter().getCount());
        ns.onBackPressed();
        assertEquals(1, (int) DDL.GetCount(ns, "carnonstandard_temp", "service_desc='Brake pad set'"));
    }

    @Test
    public void partsRefusedUnderTheErrorStockAndNoZeroTaxRules() {
        server.store.update(server.store.business("garage1"), Map.of("is_stock_zero_check", "ERROR", "is_allow_zero_tax", "NO"));
        EstimateEditNonStandardServicesActivity ns = partsScreen();
        Dialog pads = addLine(ns, true, "5", "brake pad");
        type(pads.getWindow().getDecorView(), R.id.et_cgst, "0");
        pads.findViewById(R.id.bt_done).performClick();
        assertEquals("Tax percentage cannot be zero", ((EditText) pads.findViewById(R.id.et_cgst)).getError().toString());
        type(pads.getWindow().getDecorView(), R.id.et_cgst, "14");
        pads.findViewById(R.id.bt_done).performClick();
        assertEquals("Stock Unavailable !", lastToast());
        assertTrue(pads.isShowing());
        type(pads.getWindow().getDecorView(), R.id.et_qty, "3");
        pads.findViewById(R.id.bt_done).performClick();
        assertTrue(!pads.isShowing());
        assertEquals(1, ((ListView) ns.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void finalFormRefusesMissingAndBadValues() {
        EstimateEditCarServiceActivity svc = toServices(fromSearch("Arjun"));
        svc.findViewById(R.id.bt_next_button).performClick();
        EstimateEditAdditionalServiceActivityTEST form = next(EstimateEditAdditionalServiceActivityTEST.class);
        View f = form.getWindow().getDecorView();
        form.findViewById(R.id.bt_save_button).performClick();
        idle();
        assertTrue(shows(form, form.getString(R.string.delivery_date_can_not_be_empty)));
        setDates(form, 0, 1);
        form.findViewById(R.id.bt_save_button).performClick();
        assertEquals("Odometer is Mandatory", lastToast());   // field rule odometer is_mandatory=YES
        type(f, R.id.et_odometer, "23999");
        type(f, R.id.et_estimated_amount, "100");
        type(f, R.id.et_advance_amount, "200");
        form.findViewById(R.id.bt_save_button).performClick();
        assertEquals(form.getString(R.string.advance_amount_cannot), ((EditText) form.findViewById(R.id.et_advance_amount)).getError().toString());
        type(f, R.id.et_advance_amount, "");
        setDates(form, 0, -3);
        form.findViewById(R.id.bt_save_button).performClick();
        assertEquals(form.getString(R.string.delivery_date_cannot_past), ((EditText) form.findViewById(R.id.et_completion_datetime)).getError().toString());
        setDates(form, 2, 3);
        form.findViewById(R.id.bt_save_button).performClick();
        assertEquals("Estimate date cannot be in the future", ((EditText) form.findViewById(R.id.et_estimation_date)).getError().toString());
        setDates(form, 0, 1);
        type(f, R.id.et_estimated_amount, "0");
        Dialog last = dialog();
        form.findViewById(R.id.bt_save_button).performClick();
        assertTrue(dialog() != last && find(dialog().getWindow().getDecorView(), "\n" + form.getString(R.string.estimate_amount_is_zero)) != null);
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, server.store.rows("estimate", "garage1").size());
    }

    @Test
    public void listSearchAndTheFrozenEstimatesReportPdfAndWhatsApp() throws Exception {
        EstimateManageListViewActivity list = estimates();
        assertEquals(3, count(list));
        Toolbar tb = list.findViewById(R.id.action_bar);
        tb.getMenu().findItem(R.id.action_search).expandActionView();
        ((SearchView) tb.getMenu().findItem(R.id.action_search).getActionView()).setQuery("priya", true);
        waitUntil("one row", () -> count(list) == 1 && list.EstimateHeaderArrayList.get(0).getEstimation_code().equals("E1002"));
        ((SearchView) tb.getMenu().findItem(R.id.action_search).getActionView()).setQuery("zzz", true);
        waitUntil("not-found message", () -> count(list) == 0 && shows(list, list.getString(R.string.estimaterecord_not_found)));
        ((SearchView) tb.getMenu().findItem(R.id.action_search).getActionView()).setQuery("KA01", true);
        waitUntil("by registration", () -> count(list) == 1);

        String[] buttons = {list.getString(R.string.estimate_report), list.getString(R.string.showpdf_estimate), list.getString(R.string.send_whatsapp)};
        for (String button : buttons) {
            open(list, "E1001");
            find(dialog().getWindow().getDecorView(), button).performClick();
            if (button.equals(buttons[2])) break;
            next(ReportMainActivity.class);
            assertTrue(get(Global.REPORT_ACTIVITY_URL.replace("https://docs.google.com/viewer?url=", "")).contains("E1001"));
        }
        assertTrue(Global.REPORT_ACTIVITY_URL.startsWith("https://docs.google.com/viewer?url=" + server.store.baseUrl + "reports/estimate_out/temp_estimate_view_garage1.pdf"));
        assertTrue(get(server.store.baseUrl + "reports/estimate_out/temp_estimate_view_garage1.pdf").startsWith("%PDF-"));
        Intent[] wa = new Intent[1];
        waitUntil("WhatsApp", () -> (wa[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(wa[0].getAction()));
        assertEquals("com.whatsapp", wa[0].getPackage());
        assertTrue(wa[0].getData().toString().startsWith("https://api.whatsapp.com/send?phone=919845012345&text=Dear+Arjun+Mehta"));
    }

    @Test
    public void editASavedEstimateUpdatesTheSameEstimate() {
        EstimateManageListViewActivity list = estimates();
        open(list, "E1002");
        EstimateEditCarScratchMarkerActivity scratch = next(EstimateEditCarScratchMarkerActivity.class);
        assertEquals("UPDATE", Global.EstimateEditMode);
        assertEquals("C1002", Global.CustomerCodeForEstimate);
        EstimateEditCarServiceActivity svc = toServices(scratch);
        svc.findViewById(R.id.bt_nonstandard_add).performClick();
        EstimateEditNonStandardServicesActivity ns = next(EstimateEditNonStandardServicesActivity.class);
        assertEquals(2, ((ListView) ns.findViewById(R.id.listview)).getAdapter().getCount());   // the saved parts and labour
        ns.onBackPressed();
        tickService(svc, 0, 1);
        svc.findViewById(R.id.bt_next_button).performClick();
        assertEquals("2900.0", Global.TotalEstimatedAmount);
        EstimateEditAdditionalServiceActivityTEST form = next(EstimateEditAdditionalServiceActivityTEST.class);
        assertEquals("8120", ((EditText) form.findViewById(R.id.et_odometer)).getText().toString());
        assertEquals("03-Mar-2025", ((EditText) form.findViewById(R.id.et_estimation_date)).getText().toString());
        type(form.getWindow().getDecorView(), R.id.et_odometer, "8300");
        save(form, 0);   // dates in the past are allowed when editing
        assertEquals("Estimate saved successfully, code =E1002", resultOf(dialog()));
        assertEquals(3, server.store.rows("estimate", "garage1").size());
        assertEquals("8300", estimate("E1002").get("odometer_value"));
        assertEquals("RUNNING REPAIR", estimate("E1002").get("job_type"));
        assertEquals(3, rows("estimate_line", "E1002").size());
        assertEquals("Wheel alignment", rows("estimate_line", "E1002").get(0).get("service_desc"));
    }

    @Test
    public void openByExternalEstimateNumber() {
        Global.ExternalEstimateNumber = "E1002";
        login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        next(EstimateManageListViewActivity.class);
        next(EstimateEditCarScratchMarkerActivity.class);
        next(EstimateEditCarConditionActivity.class);   // the scratch marks are skipped
        assertEquals("", Global.ExternalEstimateNumber);
        assertEquals("E1002", Global.EstimateCodeToEdit);
        assertEquals("UPDATE", Global.EstimateEditMode);
    }
}
