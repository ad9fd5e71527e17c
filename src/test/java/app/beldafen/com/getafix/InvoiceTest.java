/*
 * Tests the invoice screens under Robolectric, from the invoice list through the editor to the
 * stored invoice rows. `invoices()` logs in on its first call and opens the list from the
 * dashboard. `editor()` taps the first row and waits until the WebView's last loaded HTML shows a
 * net amount. Save flows use two helpers in order: `saveDialog()` clicks the menu item and returns
 * the new non-alert dialog, and `confirmSaved()` confirms the success alert. Each test then checks
 * the rows kept in `server.store` for garage1. The `@Before`/`@After` pair sets and clears a
 * JVM-wide system property around every test.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.modules.InvoiceHeaderClass;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** Invoices of finished jobs: list and search, preview, save (and send), PDF and WhatsApp. J1002 (900.00) awaits one. */
public class InvoiceTest extends AppTestBase {
    /**
     * Set on the first `invoices()` call. JUnit 4 builds a new instance for every test method, so
     * each test logs in once and a later `invoices()` call clicks the same dashboard again.
     */
    private DashboardMainActivity dashboard;

    /** Spinners tell their listener of a selection at layout, as on a device (Robolectric otherwise tells it at once). */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersBack() {
        // System properties are shared by the whole JVM, so clearing the property here keeps the
        // real spinner behaviour out of test classes that run afterwards.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Each call clicks the dashboard's invoice button and returns the newest list activity, but
     * only once its adapter reports at least one row.
     */
    private InvoiceManageListViewActivity invoices() {
        if (dashboard == null) dashboard = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        dashboard.findViewById(R.id.btn_manageinvoice).performClick();
        InvoiceManageListViewActivity l = next(InvoiceManageListViewActivity.class);
        waitUntil("invoice rows", () -> rows(l) > 0);
        return l;
    }

    /**
     * Returns 0 while no adapter is set, so `waitUntil` conditions can run before the list has
     * loaded without a null dereference.
     */
    private static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.listview);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Builds the row view straight from the adapter instead of relying on a laid-out child. Both
     * position and id are the row index.
     */
    private static void tap(Activity a, int row) {
        ListView lv = a.findViewById(R.id.listview);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    /** Taps the list's first row and waits for the editor's first preview. */
    private InvoiceEditScreenActivity editor() {
        // Waiting for the first preview before `settle()` means later field changes are not
        // overwritten by the preview that opening the editor starts.
        tap(invoices(), 0);
        InvoiceEditScreenActivity e = next(InvoiceEditScreenActivity.class);
        waitUntil("preview", () -> preview(e).contains("Net amount"));
        settle();
        return e;
    }

    private static String preview(Activity e) {
        WebView w = e.findViewById(R.id.invoice_webview);
        // Returns the empty string before anything is loaded, so `contains` checks simply stay
        // false instead of throwing.
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first search of the view tree for the first Button whose text starts with the prefix.
     * It returns null when none matches, so a missing button shows up as a `NullPointerException`
     * at the caller.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().startsWith(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Save in the menu: the form's checks, then the SUMMARY request opens the save dialog. */
    private Dialog saveDialog(InvoiceEditScreenActivity e) {
        // The dialog shown before the click is remembered so the wait only accepts a new one.
        // `SweetAlertDialog`s are excluded so an alert shown in the meantime is not taken for the
        // save dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(e).clickMenuItem(R.id.mbtn_save);
        waitUntil("save dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the save's alert, confirms it and returns its text. */
    private String confirmSaved(Activity e) {
        // Only a `SweetAlertDialog` of `SUCCESS_TYPE` ends the wait. Confirming it must finish the
        // editor, and the alert's text is read back after the click.
        waitUntil("save result", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(e.isFinishing());
        return d.getContentText();
    }

    /**
     * Fails unless exactly one invoice row exists for garage1, so every test that saves expects a
     * single stored invoice.
     */
    private Map<String, String> invoice() {
        List<Map<String, String>> all = server.store.rows("invoice", "garage1");
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void listSearchAndRefusalWhenTheBusinessForbidsInvoicesOnMobile() {
        // A second completed job makes the list show two rows before the search. The business flag
        // set to "No" makes the tap refused.
        Map<String, String> job = new HashMap<>(Map.of("business_login_id", "garage1", "job_code", "J1009", "customer_code", "C1001",
                "estimation_code", "", "job_status", "3. COMPLETED", "total_job_amount", "500"));
        server.store.add("job", job);
        server.store.update(server.store.business("garage1"), Map.of("is_invoice_allow_mobile", "No"));
        InvoiceManageListViewActivity l = invoices();
        assertEquals(2, rows(l));
        Toolbar tb = l.findViewById(R.id.action_bar);
        tb.getMenu().findItem(R.id.action_search).expandActionView();
        settle();   // opening the search view loads the list too
        ((SearchView) tb.getMenu().findItem(R.id.action_search).getActionView()).setQuery("tn09", true);
        waitUntil("search result", () -> rows(l) == 1);
        ListView lv = l.findViewById(R.id.listview);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Rahul Verma", ((TextView) row.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("J1002", ((TextView) row.findViewById(R.id.tv_line1_item1)).getText().toString());
        assertEquals("900.00", ((TextView) row.findViewById(R.id.tv_line2_item2)).getText().toString());
        tap(l, 0);
        // The refusal alert must be the latest dialog right after the tap. The loop then drains
        // every started intent and checks that none of them targets the editor.
        SweetAlertDialog refusal = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(l.getString(R.string.not_allowed_invoice), refusal.getContentText());
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertNotEquals(InvoiceEditScreenActivity.class.getName(), String.valueOf(i.getComponent()));
    }

    @Test
    public void previewShowsTheNextNumberAndTheChoicesMade() {
        InvoiceEditScreenActivity e = editor();
        TextView number = e.findViewById(R.id.tv_invoice_number);
        // The editor must show invoice number 1001 in exactly this text form, with two spaces
        // before the asterisk.
        waitUntil("next number", () -> number.getText().toString().equals("1001  *"));
        assertTrue(preview(e), preview(e).contains("<td>Interior cleaning</td>") && preview(e).contains("Net amount: 900.00"));
        // Worked numbers: a 10 PERCENTAGE discount on 900.00 gives 90.00, so the regenerated
        // preview must show net 810.00 together with the chosen payment method.
        Lib.setSpinText(e.findViewById(R.id.sp_discount_type), "PERCENTAGE");
        ((EditText) e.findViewById(R.id.et_discount_amount_percentage)).setText("10");
        Lib.setSpinText(e.findViewById(R.id.paymentmethod), "UPI");
        e.findViewById(R.id.bt_generate).performClick();
        waitUntil("new preview", () -> preview(e).contains("Discount (PERCENTAGE): 90.00"));
        assertTrue(preview(e), preview(e).contains("Net amount: 810.00") && preview(e).contains("Payment method: UPI"));
    }

    @Test
    public void saveNumbersAndStoresTheInvoiceAndTheListReadsItBack() {
        InvoiceEditScreenActivity e = editor();
        ((RadioButton) e.findViewById(R.id.rb_invoice_paid)).setChecked(true);
        Lib.setSpinText(e.findViewById(R.id.paymentmethod), "Card");
        Lib.setSpinText(e.findViewById(R.id.sp_discount_type), "AMOUNT");
        ((EditText) e.findViewById(R.id.et_discount_amount_percentage)).setText("100");
        Dialog d = saveDialog(e);
        // The PDF button in the save dialog stays hidden when the job has no stored invoice yet.
        assertEquals(View.GONE, button(d.getWindow().getDecorView(), e.getString(R.string.showpdf)).getVisibility());
        button(d.getWindow().getDecorView(), e.getString(R.string.save)).performClick();
        assertEquals("Invoice 1001 created for job J1002. Net amount 800.00", confirmSaved(e));
        Map<String, String> inv = invoice();
        // Plain save stores save method "S", with the paid flag, payment method, tax method and
        // discount exactly as entered.
        assertEquals("[1001, Y, Card, INDIA-GST, AMOUNT, 100, 800.00, S]", List.of(inv.get("invoice_number"), inv.get("invoice_paid"),
                inv.get("invoice_payment_method"), inv.get("invoice_tax_method"), inv.get("invoice_discount_type"),
                inv.get("invoice_discount_amt_percent"), inv.get("invoice_o_net_invoice_amount"), inv.get("invoice_save_method")).toString());
        // the list hands the saved amounts on, each under its own name
        tap(invoices(), 0);
        InvoiceEditScreenActivity again = next(InvoiceEditScreenActivity.class);
        InvoiceHeaderClass h = Global.InvoiceHeaderArrayToEdit.get(0);
        assertEquals("[100.00, 900.00, 0.00, 800.00, N, Card]", List.of(h.getInvoice_o_discounted_amount(),
                h.getInvoice_o_standard_total_amount(), h.getInvoice_o_nonstandard_total_amount(), h.getInvoice_o_net_invoice_amount(),
                h.getInvoice_sent_to_customer(), h.getPayment_method()).toString());
        assertEquals("1001", ((TextView) again.findViewById(R.id.tv_invoice_number)).getText().toString());
        assertEquals("Card", ((Spinner) again.findViewById(R.id.paymentmethod)).getSelectedItem());
    }

    @Test
    public void saveRulesRefuseUnsupportedTaxAndStandardDropsTheDiscount() {
        InvoiceEditScreenActivity e = editor();
        EditText date = e.findViewById(R.id.et_invoice_date);
        Dialog before = ShadowDialog.getLatestDialog();
        // GST and STANDARD-SPLIT are both refused with an error on the date field, and no save
        // dialog opens (checked at 199).
        for (String tax : new String[]{"GST", "STANDARD-SPLIT"}) {
            Lib.setSpinText(e.findViewById(R.id.sp_invoice_tax_method), tax);
            shadowOf(e).clickMenuItem(R.id.mbtn_save);
            assertEquals("NOT Supported TAX type. Coming soon.", String.valueOf(date.getError()));
        }
        // Each tax-method change starts a new preview, so the test waits for the last one before
        // checking that no dialog appeared.
        waitUntil("previews done", () -> preview(e).contains("(STANDARD-SPLIT)"));
        assertSame(before, ShadowDialog.getLatestDialog());
        Lib.setSpinText(e.findViewById(R.id.sp_invoice_tax_method), "STANDARD");
        Lib.setSpinText(e.findViewById(R.id.sp_discount_type), "PERCENTAGE");
        ((EditText) e.findViewById(R.id.et_discount_amount_percentage)).setText("10");
        settle();
        Dialog d = saveDialog(e);
        // Opening the save dialog with STANDARD tax resets the discount spinner to NONE. The
        // stored row then has no discount percent and the full 900.00 as its net.
        assertEquals("NONE", ((Spinner) e.findViewById(R.id.sp_discount_type)).getSelectedItem());
        button(d.getWindow().getDecorView(), e.getString(R.string.save)).performClick();
        confirmSaved(e);
        assertEquals("[STANDARD, NONE, , 900.00]", List.of(invoice().get("invoice_tax_method"), invoice().get("invoice_discount_type"),
                invoice().get("invoice_discount_amt_percent"), invoice().get("invoice_o_net_invoice_amount")).toString());
    }

    @Test
    public void saveAndSendQueuesTheEmailAndSms() {
        InvoiceEditScreenActivity e = editor();
        Dialog d = saveDialog(e);
        // Both checkboxes in the send dialog are ticked. After confirming, the invoice is marked
        // sent with save method "E", and one email row and one SMS row are stored.
        button(d.getWindow().getDecorView(), e.getString(R.string.save_send_email_to)).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((CheckBox) send.findViewById(R.id.checkBox)).setChecked(true);
        ((CheckBox) send.findViewById(R.id.checkBox2)).setChecked(true);
        send.findViewById(R.id.button1).performClick();
        confirmSaved(e);
        waitUntil("queued", () -> "Y".equals(invoice().get("invoice_sent_to_customer")));
        assertEquals("E", invoice().get("invoice_save_method"));
        assertEquals("rahul@mail.example", server.store.rows("email", "garage1").get(0).get("to_email"));
        assertEquals("9900011122", server.store.rows("sms", "garage1").get(0).get("to_mobile_no"));
    }

    @Test
    public void pdfIsWrittenWhereTheAppOpensItAndWhatsappGetsTheMessage() throws Exception {
        // A stored invoice 1001 for J1002 lets the editor offer its PDF right away.
        Map<String, String> inv = new HashMap<>(Map.of("business_login_id", "garage1", "job_code", "J1002", "customer_code", "C1003",
                "invoice_number", "1001", "invoice_date", "20-Jan-2025", "invoice_paid", "N", "invoice_tax_method", "INDIA-GST",
                "invoice_discount_type", "NONE", "invoice_o_net_invoice_amount", "900.00"));
        server.store.add("invoice", inv);
        InvoiceEditScreenActivity e = editor();
        e.findViewById(R.id.showpdf).performClick();
        next(ReportMainActivity.class);
        String prefix = "https://docs.google.com/viewer?url=" + Lib.BASE_URL + "reports/estimate_out/";
        assertTrue(Global.REPORT_ACTIVITY_URL, Global.REPORT_ACTIVITY_URL.startsWith(prefix));
        try (InputStream in = new URL(Global.REPORT_ACTIVITY_URL.substring(prefix.indexOf("http://"))).openStream()) {
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF") && pdf.contains("INVOICE 1001"));
        }
        // The WhatsApp button in the save dialog finishes the editor. The wait then drains started
        // intents until a VIEW intent for the WhatsApp package carries the expected send link.
        button(saveDialog(e).getWindow().getDecorView(), e.getString(R.string.send_whatsapp)).performClick();
        assertTrue(e.isFinishing());
        waitUntil("whatsapp", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && "com.whatsapp".equals(i.getPackage()) && Intent.ACTION_VIEW.equals(i.getAction())
                    && i.getData().toString().startsWith("https://api.whatsapp.com/send?phone=919900011122&text=Dear+Rahul+Verma");
        });
    }
}
