/*
 * Tests the job list and the job editor under Robolectric, logging in as a garage user for each
 * test. `jobs()` opens the list and waits for an exact row count. `open()` taps a row and returns
 * the editor's controller, so tests can pause and resume it. `photo()` plays the camera app,
 * `lookUp()` picks from the part search, and `saved()` waits for both the save reply and the photo
 * upload toast that follows it. Server data is changed by editing the maps `server.store` returns,
 * and checked by reading the `job`, `job_line`, `image` and `email` rows back.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The job list and the job editor, from login against the stand-in. Jobs listed newest first: J1002, J1001. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the spare's photo is drawn while its save runs
public class JobTest extends AppTestBase {
    /**
     * Set by every `jobs()` call. The first test uses it to reach the search view.
     */
    private JobManageListViewActivity list;

    /**
     * Runs the tasks queued on the main looper, such as the work that a date picker or spinner
     * change posts.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the `content_text` view, which the tests use for `SweetAlertDialog` messages.
     */
    private static String text(Dialog d) {
        return ((TextView) d.findViewById(R.id.content_text)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private Map<String, String> job(String code) {
        return server.store.find("job", "garage1", "job_code", code);
    }

    /** Login, then the dashboard's jobs button; waits for the list. */
    private ListView jobs(String user, String pwd, int count) {
        // Logs in anew on each call. The list is kept in `list` and the method returns once
        // exactly `count` jobs are listed.
        login("GARAGE1", user, pwd, DashboardMainActivity.class).findViewById(R.id.btn_managejobs).performClick();
        list = next(JobManageListViewActivity.class);
        ListView lv = list.findViewById(R.id.lv_jobs);
        waitUntil("job list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    private ActivityController<JobEditScreenActivity> open(ListView lv, int row) {
        // Passes a null view, which works only because the item click listener goes by position.
        lv.performItemClick(null, row, row);
        return nextController(JobEditScreenActivity.class);
    }

    /** The camera app: writes a photo to the file the app asked for and returns RESULT_OK; gives the file name. */
    private String photo(Activity a) {
        // Takes the capture intent the activity started, writes an 8×8 PNG into `Lib.JobPATH`
        // under the output Uri's last segment, and returns RESULT_OK with no data. The app is left
        // to find the photo by the file name it asked for.
        IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = new File(Lib.JobPATH, out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        return f.getName();
    }

    /** Waits for the save's reply, confirms it, then waits for the photo upload's reply (a toast). */
    private void saved(String code, String photos) {
        // Only a new `SweetAlertDialog` whose text starts "Job Updated" or "Unable" ends the wait.
        // A failure therefore fails the equality check with its own text instead of timing out.
        Dialog before = dialog();
        waitUntil("save reply", () -> dialog() != before && dialog() instanceof SweetAlertDialog && text(dialog()).matches("(Job Updated|Unable).*"));
        assertEquals("Job Updated succesully. Job code =" + code, text(dialog()));
        // The toast shown before confirming is remembered, so only the upload toast that follows
        // the confirmation is accepted.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        dialog().findViewById(R.id.confirm_button).performClick();
        waitUntil("photo upload", () -> ShadowToast.getLatestToast() != toast && lastToast().startsWith("Job " + code + ": "));
        assertEquals("Job " + code + ": " + photos, lastToast());
    }

    /** Picks the first part or labour the look-up offers for the text (endpoint 7). */
    private void lookUp(Dialog d, String what) {
        // Types the search text and searches. It then waits for the results list dialog, picks its
        // first entry, and idles so the chosen item fills the form.
        type(d, R.id.et_partno, what);
        d.findViewById(R.id.btn_search_parts).performClick();
        waitUntil("look-up", () -> dialog() instanceof androidx.appcompat.app.AlertDialog);
        shadowOf(((androidx.appcompat.app.AlertDialog) dialog()).getListView()).performItemClick(0);
        idle();
    }

    @Test
    public void jobListSearchesAndOpensTheTappedJob() {
        ListView lv = jobs("garage1", "garage123", 2);
        // Rows are newest first, so row 1 is J1001.
        assertTrue(lv.getAdapter().getItem(1).toString().startsWith("J1001  Arjun Mehta\nKA01AB1234  Swift"));
        list.findViewById(R.id.action_search).performClick();
        // `findViewById` finds the inner text field, so the loop walks up its parents to the
        // enclosing SearchView.
        View v = list.findViewById(R.id.search_src_text);
        while (!(v instanceof SearchView)) v = (View) v.getParent();
        ((SearchView) v).setQuery("tn09 cd", true);
        // The query "tn09 cd" leaves only J1002. Opening it fills the globals that the editor
        // reads.
        waitUntil("search", () -> lv.getAdapter().getCount() == 1);

        JobEditScreenActivity e = open(lv, 0).get();
        assertEquals("J1002", Global.JobCodeToEdit);
        assertEquals("Rahul Verma", Global.JobHeaderArrayToEdit.get(0).getFullname());
        assertEquals("Interior cleaning", Global.JobDetailArrayToEdit.get(0).getService_desc());
        assertEquals("Job #:J1002", text(e, R.id.tv_job_code));
        assertEquals("C1003-Rahul Verma", text(e, R.id.tv_customer));
        assertEquals("3. COMPLETED", ((Spinner) e.findViewById(R.id.sp_status)).getSelectedItem());
        assertEquals("900.00", text(e, R.id.tv_total_amount));
    }

    @Test
    public void startingExtrasOpenTheirJob() {
        // Started by the fleet app: terms -> organisation -> login -> dashboard -> job list of that estimate.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("SOURCE_SYSTEM", "VOGO")
                .putExtra("ORG_ID", "GARAGE1").putExtra("ESTIMATION_CODE", "1003").putExtra("MODE", "EDIT");
        // The launch extras carry the editor through terms, organisation, login and dashboard to
        // the job list. The list itself opens the editor for J1002.
        launch(launch).findViewById(R.id.bt_agree).performClick();
        LoginOrganisation org = next(LoginOrganisation.class);
        ((EditText) org.findViewById(R.id.organisationID)).setText("GARAGE1");
        org.findViewById(R.id.next).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userid)).setText("garage1");
        ((EditText) login.findViewById(R.id.organisationID)).setText("garage123");
        login.findViewById(R.id.buttonlogin).performClick();
        next(DashboardMainActivity.class);
        ActivityController<JobManageListViewActivity> list = nextController(JobManageListViewActivity.class);
        assertEquals("Job #:J1002", text(next(JobEditScreenActivity.class), R.id.tv_job_code));
        list.pause().resume();   // back from the editor, the list shows every job again
        waitUntil("every job", () -> ((ListView) list.get().findViewById(R.id.lv_jobs)).getAdapter().getCount() == 2);
        // The customer screen opens the job it has just created directly.
        launch(new Intent(app, JobManageListViewActivity.class).putExtra("Job_code", "J1001"));
        next(JobEditScreenActivity.class);
        assertEquals("J1001", Global.JobCodeToEdit);
    }

    @Test
    public void editsHeaderStatusDatesAndBay() {
        JobEditScreenActivity e = open(jobs("garage1", "garage123", 2), 1).get();
        Lib.setSpinText(e.findViewById(R.id.sp_status), "5. DELIVERED");
        e.findViewById(R.id.bt_call_calendar).performClick();
        idle();
        // DatePicker months are zero-based, so 2025, 1, 12 becomes "12-Feb-2025".
        e.onDateSet((DatePickerDialog) e.getFragmentManager().findFragmentByTag("tag_job_completion_date"), 2025, 1, 12);
        assertEquals("12-Feb-2025", text(e, R.id.et_completiondate));

        e.findViewById(R.id.bt_more).performClick();
        Dialog more = dialog();
        type(more, R.id.le_comments, "Brakes bled");
        ((Spinner) more.findViewById(R.id.sp_job_bay_name)).setSelection(2);
        more.findViewById(R.id.btn_starttimecalendar).performClick();
        idle();
        e.onDateSet((DatePickerDialog) e.getFragmentManager().findFragmentByTag("tag_bay_starttime"), 2025, 1, 11);
        // The bay time uses a one-based month without zero padding: 11 Feb at 9:05 becomes
        // "11-2-2025 09:05". An end of 08:00 on that day comes before the start, so the dialog
        // stays open.
        e.onTimeSet(null, 9, 5, 0);
        type(more, R.id.et_job_bay_ended, "11-2-2025 08:00");
        more.findViewById(R.id.bt_done).performClick();
        assertTrue("an end before the start is refused", more.isShowing());
        type(more, R.id.et_job_bay_ended, "12-2-2025 16:30");
        more.findViewById(R.id.bt_done).performClick();
        assertFalse(more.isShowing());

        // The close menu item saves the job. With no photos taken, the upload reports none saved
        // or removed.
        shadowOf(e).clickMenuItem(R.id.mbtn_close);
        saved("J1001", "0 photo(s) saved, 0 removed");
        Map<String, String> j = job("J1001");
        assertEquals("5. DELIVERED", j.get("job_status"));
        assertEquals("12-Feb-2025", j.get("job_completion_date"));
        assertEquals("Ravi Kumar", j.get("job_assigned_to"));
        assertEquals("2", j.get("job_bay_name"));
        assertEquals("11-2-2025 09:05", j.get("job_bay_started"));
        assertEquals("12-2-2025 16:30", j.get("job_bay_ended"));
        assertEquals("Brakes bled", j.get("comments"));
        // The amounts are untouched by these edits, so the total stays at 1550.00.
        assertEquals("1550.00", j.get("total_job_amount"));
    }

    /** A camera app, and the permission to use it. */
    private void camera() {
        // Grants the camera permission and makes an image-capture intent resolve to an activity.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Requests a spare of 1 at 750, with a photo when asked; gives the photo's file name. */
    private String requestSpare(JobEditScreenActivity e, String partNo, String desc, boolean withPhoto) {
        // Quantity 1 at 750 adds 750.00 to the total. The photo is taken only when asked, and null
        // is returned otherwise.
        e.findViewById(R.id.requestSpare).performClick();
        Dialog spare = dialog();
        type(spare, R.id.et_partno, partNo);
        type(spare, R.id.et_service, desc);
        type(spare, R.id.et_qty, "1");
        type(spare, R.id.et_unitprice, "750");
        String picture = null;
        if (withPhoto) {
            spare.findViewById(R.id.takesparepicture).performClick();
            picture = photo(e);
        }
        spare.findViewById(R.id.bt_done).performClick();
        settle();
        return picture;
    }

    @Test
    public void addsServicesPartsLabourAndSpareEditsDeletesAndSaves() {
        camera();
        ActivityController<JobEditScreenActivity> ec = open(jobs("garage1", "garage123", 2), 1);
        JobEditScreenActivity e = ec.get();

        // Standard services, picked on the estimate's service screen.
        e.findViewById(R.id.addgeneral).performClick();
        // The editor is paused while the service screen runs and resumed after it, as happens when
        // the user goes back.
        ec.pause();
        EstimateEditCarServiceActivity s = next(EstimateEditCarServiceActivity.class);
        EstimateEditCarServiceActivity.listAdapter.expandParent(0);
        RecyclerView rv = s.findViewById(R.id.lvExp);
        // The RecyclerView is measured and laid out by hand so that its children exist. Child 2 is
        // then the wheel alignment check box.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        CheckBox wheel = rv.getChildAt(2).findViewById(R.id.lstcheckBox);
        assertEquals("Wheel alignment", wheel.getText().toString());
        wheel.performClick();
        s.findViewById(R.id.bt_prev_button).performClick();
        ec.resume();
        // 1550.00 plus the wheel alignment's 600.00 gives 2150.00.
        assertEquals("2150.00", text(e, R.id.tv_total_amount));

        // A part beyond its stock (3): the WARNING setting asks, YES adds it.
        e.findViewById(R.id.addspare).performClick();
        Dialog part = dialog();
        // Five brake pads against a stock of 3 raise the WARNING question. Accepting it adds 5 ×
        // 1800 = 9000.
        lookUp(part, "brake");
        type(part, R.id.et_qty, "5");
        part.findViewById(R.id.bt_done).performClick();
        settle();
        assertEquals("The requested Stock is Unavailable.\n Do you still want to add Part?",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();

        e.findViewById(R.id.addlabour).performClick();
        Dialog labour = dialog();
        lookUp(labour, "inspection");
        labour.findViewById(R.id.bt_done).performClick();

        // 2150 + 9000 + the inspection's 300 + the spare's 750 = 12200.00.
        String picture = requestSpare(e, "P9999", "Side mirror", true);
        assertEquals("4. SPARE REQUESTED", ((Spinner) e.findViewById(R.id.sp_status)).getSelectedItem());
        assertEquals("12200.00", text(e, R.id.tv_total_amount));
        // Pause and resume must not add the lines again, so the total stays 12200.00.
        ec.pause().resume();   // back from another screen: no added line comes twice
        assertEquals("12200.00", text(e, R.id.tv_total_amount));

        ListView rows = e.findViewById(R.id.listview);
        rows.performItemClick(null, 0, 0);
        type(dialog(), R.id.et_service_desc, "Engine oil change, synthetic");
        dialog().findViewById(R.id.bt_done).performClick();
        // Long-clicking row 1 asks to delete the oil filter (350). Confirming brings the total to
        // 11850.00.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        assertTrue(text(dialog()).endsWith("Oil filter\n Amount = " + Lib.Rs(e) + " 350.0"));
        dialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("11850.00", text(e, R.id.tv_total_amount));

        e.findViewById(R.id.showpdf1).performClick();
        // The total differs from the estimate's 1550.00, so a warning comes first. Confirming it
        // saves.
        assertTrue(text(dialog()).startsWith("Job amount 11850.00 is not equal to the estimated amount. 1550.00"));
        dialog().findViewById(R.id.confirm_button).performClick();
        saved("J1001", "0 photo(s) saved, 0 removed");

        List<String> lines = new ArrayList<>();
        for (Map<String, String> l : server.store.rows("job_line", "garage1"))
            if (l.get("job_code").equals("J1001"))
                lines.add(l.get("job_type") + " " + l.get("service_desc") + " " + l.get("partno") + " " + l.get("quantity") + " x " + l.get("unit_price")
                        + " = " + l.get("amount") + " " + l.get("service_status") + " " + l.get("part_requested_image_1"));
        // The stored lines show the edited description, the deleted oil filter gone, the part and
        // labour from the look-up with their codes, and the spare with its status and its
        // picture's file name.
        assertEquals(List.of("LABOUR Engine oil change, synthetic  1.0 x 1200.0 = 1200.0 2. IN PROGRESS ",
                "LABOUR Wheel alignment  1.0 x 600.0 = 600.0 1. OPEN ",
                "PARTS Brake pad set P1002 5.0 x 1800.0 = 9000.0 1. OPEN ",
                "LABOUR General inspection L2002 1.0 x 300.0 = 300.0  ",
                "PARTS Side mirror P9999 1.0 x 750.0 = 750.0 4. SPARE REQUESTED " + picture), lines);
        assertEquals("4. SPARE REQUESTED", job("J1001").get("job_status"));
        assertEquals("11850.00", job("J1001").get("total_job_amount"));
        assertTrue(server.store.find("image", "garage1", "name", picture) != null);
    }

    @Test
    public void takesAndClearsJobPhotos() {
        // J1002 has a photo 2 and a spare's picture taken on another device (no files on this one).
        job("J1002").put("job_image2", "jobs_image_garage1_J1002_2.png");
        Map<String, String> mirror = new java.util.LinkedHashMap<>(server.store.find("job_line", "garage1", "id", "1003"));
        mirror.putAll(Map.of("id", "1004", "job_type", "PARTS", "service_desc", "Side mirror", "service_status", "4. SPARE REQUESTED",
                "part_requested_image_1", "part_requested_image_1_J1002_30.png"));
        server.store.add("job_line", mirror);
        ListView lv = jobs("garage1", "garage123", 2);
        int[] take = {R.id.bt_additional_image1, R.id.bt_additional_image2, R.id.bt_additional_image3, R.id.bt_additional_image4};
        JobEditScreenActivity e = open(lv, 1).get();
        e.findViewById(R.id.bt_want_more_pictures).performClick();
        JobEditScreenCaptureImageActivity p = next(JobEditScreenCaptureImageActivity.class);
        // Each of the four buttons asks for the next numbered file name for J1001.
        for (int n = 0; n < 4; n++) {
            p.findViewById(take[n]).performClick();
            assertEquals("jobs_image_garage1_J1001_" + (n + 1) + ".png", photo(p));
        }
        shadowOf(p).clickMenuItem(R.id.mbtn_okay);
        shadowOf(e).clickMenuItem(R.id.mbtn_close);
        saved("J1001", "4 photo(s) saved, 0 removed");
        assertEquals("jobs_image_garage1_J1001_2.png", job("J1001").get("job_image2"));

        e = open(lv, 1).get();
        e.findViewById(R.id.bt_want_more_pictures).performClick();
        p = next(JobEditScreenCaptureImageActivity.class);
        // Clearing photo 2 deletes its local file at once. On save it counts as removed, the
        // stored name becomes empty, and its image row is deleted.
        p.findViewById(R.id.bt_additional_image2_clear).performClick();
        assertFalse(new File(Lib.JobPATH, "jobs_image_garage1_J1001_2.png").exists());
        shadowOf(p).clickMenuItem(R.id.mbtn_okay);
        shadowOf(e).clickMenuItem(R.id.mbtn_close);
        saved("J1001", "3 photo(s) saved, 1 removed");
        assertEquals("", job("J1001").get("job_image2"));
        assertNull(server.store.find("image", "garage1", "name", "jobs_image_garage1_J1001_2.png"));

        // The photo cleared on J1001 is no concern of the next job saved. A spare's picture is
        // that spare's alone: a later spare without one gets none, and J1002's side mirror keeps its
        // picture when edited without a new one.
        camera();
        // Row 0 is J1002. It gets a wiper spare with a photo and a horn spare without one, and the
        // existing side mirror (row 1) is reopened and closed unchanged.
        e = open(lv, 0).get();
        String wiper = requestSpare(e, "P9998", "Wiper blade", true);
        requestSpare(e, "P9997", "Horn", false);
        ((ListView) e.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        dialog().findViewById(R.id.bt_done).performClick();
        settle();
        shadowOf(e).clickMenuItem(R.id.mbtn_close);
        dialog().findViewById(R.id.confirm_button).performClick();   // the total is not the estimate's
        saved("J1002", "0 photo(s) saved, 0 removed");
        assertEquals("jobs_image_garage1_J1002_2.png", job("J1002").get("job_image2"));
        List<String> spares = new ArrayList<>();
        for (Map<String, String> l : server.store.rows("job_line", "garage1"))
            if (l.get("job_code").equals("J1002")) spares.add(l.get("service_desc") + " " + l.get("part_requested_image_1"));
        // Only the wiper gets the new picture. The side mirror keeps its earlier one, J1002's
        // photo 2 stays, and the photo cleared on J1001 is not counted here.
        assertEquals(List.of("Interior cleaning ", "Side mirror part_requested_image_1_J1002_30.png", "Wiper blade " + wiper, "Horn "), spares);
    }

    @Test
    public void sendsTheStatementOnWhatsAppAndMakesTheJobCardPdfAndMail() {
        // Registers an activity in the WhatsApp package whose filter accepts https VIEW links to
        // api.whatsapp.com, so the app's link resolves.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        links.addDataAuthority("api.whatsapp.com", null);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, links);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        JobEditScreenActivity e = open(jobs("garage1", "garage123", 2), 1).get();
        // The WhatsApp button stays hidden until the status is 11. STATEMENT, which also shows the
        // payment choice.
        assertEquals(View.GONE, e.findViewById(R.id.send_whatsapp).getVisibility());
        Lib.setSpinText(e.findViewById(R.id.sp_status), "11. STATEMENT");
        idle();
        assertEquals(View.VISIBLE, e.findViewById(R.id.paymentlayout).getVisibility());
        Lib.setSpinText(e.findViewById(R.id.sp_payment), "UPI");
        idle();
        e.findViewById(R.id.send_whatsapp).performClick();
        Intent[] wa = new Intent[1];
        waitUntil("WhatsApp", () -> (wa[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.whatsapp", wa[0].getPackage());
        String url = wa[0].getData().toString();
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=919845012345&text="));
        // 6 is the length of "&text=". The rest of the URL is the message, decoded from URL
        // encoding.
        String message = URLDecoder.decode(url.substring(url.indexOf("&text=") + 6), StandardCharsets.UTF_8);
        assertTrue(message, message.startsWith("Dear Arjun Mehta,\nJob J1001 of 10-Feb-2025") && message.contains("\nTotal: 1550.00\n"));

        e.findViewById(R.id.showpdf1).performClick();
        // The PDF button saves first, then opens the report viewer on a file named after the
        // business.
        saved("J1001", "0 photo(s) saved, 0 removed");
        next(ReportMainActivity.class);
        assertEquals("https://docs.google.com/viewer?url=" + Lib.BASE_URL + "reports/estimate_out/temp_invoice_view_garage1.pdf", Global.REPORT_ACTIVITY_URL);
        assertEquals("11. STATEMENT", job("J1001").get("job_status"));
        assertEquals("UPI", job("J1001").get("statement_payment_status"));
        assertEquals("DEFAULT", job("J1001").get("template"));
        String pdf = server.store.find("file", null, "path", "reports/estimate_out/temp_invoice_view_garage1.pdf").get("body");
        // PDF string literals escape parentheses with a backslash. The stored body shows the job
        // card with the saved status, so the PDF was made after the save.
        assertTrue(pdf.contains("(JOB CARD \\(DEFAULT\\))") && pdf.contains("\\(11. STATEMENT\\)"));   // made after the save
        waitUntil("job mail", () -> server.store.find("email", "garage1", "subject", "Job J1001") != null);
        assertEquals("arjun@mail.example", server.store.find("email", "garage1", "subject", "Job J1001").get("to_email"));
    }

    @Test
    public void refusesStocklessPartsRowDeleteWithoutPermissionAndZeroTotal() {
        // ERROR refuses any quantity above the stock.
        server.store.business("garage1").put("is_stock_zero_check", "ERROR");
        // A job created directly from the customer screen has no rows yet.
        server.store.add("job", new java.util.LinkedHashMap<>(Map.of("business_login_id", "garage1", "job_code", "J1003",
                "customer_code", "C1002", "job_createion_date", "12-Mar-2025", "job_status", "1. OPEN")));
        // This user sees three jobs, including the new J1003, and row 2 is a job with two lines.
        ListView lv = jobs("garage1_ravi", "ravi123", 3);
        JobEditScreenActivity e = open(lv, 2).get();

        // Ravi's employee row forbids deleting job rows.
        ListView rows = e.findViewById(R.id.listview);
        // The refusal leaves both lines in place.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(e.getString(R.string.not_allowed), text(dialog()));
        assertEquals(2, Global.JobDetailArrayToEdit.size());

        // ERROR: a quantity above the stock (3) is refused, the stock itself is taken.
        e.findViewById(R.id.addspare).performClick();
        Dialog part = dialog();
        lookUp(part, "P1002");
        // Four against a stock of 3 is refused with a toast and the dialog stays open. Three and
        // then 1.5 are both taken, giving 3 and then 4 lines.
        type(part, R.id.et_qty, "4");
        part.findViewById(R.id.bt_done).performClick();
        settle();
        assertEquals("Stock Unavailable !", lastToast());
        assertTrue(part.isShowing());
        type(part, R.id.et_qty, "3");
        part.findViewById(R.id.bt_done).performClick();
        settle();
        assertFalse(part.isShowing());
        assertEquals(3, Global.JobDetailArrayToEdit.size());
        e.findViewById(R.id.addspare).performClick();   // a decimal quantity within the stock is taken too
        Dialog half = dialog();
        lookUp(half, "P1002");
        type(half, R.id.et_qty, "1.5");
        half.findViewById(R.id.bt_done).performClick();
        settle();
        assertEquals(4, Global.JobDetailArrayToEdit.size());
        e.finish();

        // Row 0 is J1003, which has no lines, so its total is 0.00 and the PDF button is refused.
        e = open(lv, 0).get();
        assertEquals("0.00", text(e, R.id.tv_total_amount));
        e.findViewById(R.id.showpdf1).performClick();
        assertEquals(e.getString(R.string.jobamount_cannotbe_zero), text(dialog()));
        idle();
        // `last_modified_by` is still unset on J1003, so no save reached the server.
        assertNull("nothing was sent", job("J1003").get("last_modified_by"));
    }
}
