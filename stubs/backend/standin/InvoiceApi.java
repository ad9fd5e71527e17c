// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.EstimateApi.money;
import static standin.EstimateApi.num;
import static standin.StandInServer.HTML;
import static standin.StandInServer.JSON;
import static standin.Store.v;

/** Invoices of finished jobs: list, next number, preview, save, e-mail/SMS queue, WhatsApp text, PDF. */
final class InvoiceApi {
    /** Invoice columns kept per saved invoice and sent with every list row ("" while unsaved). */
    static final String[] INVOICE = {"invoice_number", "invoice_status", "invoice_date", "invoice_paid", "invoice_prepared_by",
            "invoice_tax_method", "invoice_discount_type", "invoice_discount_amt_percent", "invoice_o_vat_percentage",
            "invoice_o_service_tax_percentage", "invoice_o_swachh_bharat_cesss_percentage", "invoice_o_krishi_kalyan_cess_percentage",
            "invoice_o_total_service_tax", "invoice_o_total_swachh_bharat_cess", "invoice_o_total_krishi_kalyan_cess",
            "invoice_o_discounted_amount", "invoice_o_standard_total_amount", "invoice_o_nonstandard_total_amount",
            "invoice_o_net_invoice_amount", "invoice_sent_to_customer", "invoice_template", "invoice_payment_method"};

    private final StandInServer server;
    private final Store store;

    InvoiceApi(StandInServer s) {
        server = s;
        store = s.store;
        s.on("efapi/custom_invoice_header_query.php", JSON, this::list);
        s.on("efapi/custom_business_query.php", JSON, r -> Json.of(List.of(Json.obj("business_login_id", r.bid(),
                "business_name", store.business(r.bid()).getOrDefault("business_name", ""), "last_invoice_code", String.valueOf(lastNumber(r.bid()))))));
        s.on("efapi/custom_invoice_online_processing.php", HTML, this::process);
        s.on("efapi/custom_invoice_online_save_new.php", JSON, this::save);
        s.on("efapi/custom_invoice_online_sms_email.php", JSON, this::queue);
        s.on("account/ef_send_invoice_via_whatsapp.php", JSON, this::whatsapp);
        s.on("efapi/ef_custom_create_invoice_pdf_for_client.php", JSON, this::pdfFile);
    }

    private Map<String, String> invoiceOf(String bid, String jobCode) {
        return jobCode.isEmpty() ? null : store.find("invoice", bid, "job_code", jobCode);
    }

    /** Jobs that are finished (or already invoiced), newest first, with customer and invoice columns. */
    private String list(Req r) {
        String bid = r.bid(), q = r.get("search_box").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> j : store.rows("job", bid)) {
            Map<String, String> inv = invoiceOf(bid, v(j, "job_code"));
            if (inv == null && Store.jobStage(v(j, "job_status")) < 2) continue;
            Map<String, String> c = store.find("customer", bid, "customer_code", v(j, "customer_code"));
            if (!Store.matches(q, v(c, "registration_no1"), v(j, "job_code"), v(c, "fullname"), v(c, "registration_no1"),
                    v(c, "primaryphone"), v(inv, "invoice_number"))) continue;
            Map<String, Object> m = Store.pick(j, "business_login_id", "estimation_code", "job_code", "customer_code", "job_createion_date",
                    "job_completion_date", "job_status", "job_assigned_to", "job_image1", "job_image2", "job_image3", "job_image4", "comments");
            m.put("business_login_id", bid);
            Calc all = calc(bid, j, "NO TAX", "", "");
            m.put("total_job_amount", all.rows.isEmpty() ? v(j, "total_job_amount") : money(sum(all)));
            m.putAll(Store.pick(c, "fullname", "email", "primaryphone", "registration_no1", "carmodel1", "carcolor1"));
            m.putAll(Store.pick(inv, INVOICE));
            out.add(m);
        }
        Collections.reverse(out);
        return Json.of(out);
    }

    /** The last invoice number used: the business setting or the highest saved number, whichever is larger. */
    private long lastNumber(String bid) {
        long max = (long) num(store.business(bid).getOrDefault("last_invoice_code", "0"));
        for (Map<String, String> i : store.rows("invoice", bid)) max = Math.max(max, (long) num(v(i, "invoice_number")));
        return max;
    }

    /** A job's lines: its job_line rows, else the lines of the estimate it came from. */
    private List<Map<String, String>> lines(String bid, Map<String, String> job) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : store.rows("job_line", bid)) if (v(d, "job_code").equalsIgnoreCase(v(job, "job_code"))) out.add(d);
        if (out.isEmpty() && !v(job, "estimation_code").isEmpty())
            for (Map<String, String> l : store.rows("estimate_line", bid))
                if (v(l, "estimation_code").equalsIgnoreCase(v(job, "estimation_code"))) out.add(l);
        return out;
    }

    /** Computed invoice: rows [desc, type, qty, amount, tax%, tax], totals after discount and tax. */
    static final class Calc {
        final List<String[]> rows = new ArrayList<>();
        double standard, nonstandard, discount, tax, net, ratePct;
        String taxLabel = "Tax";
    }

    private Calc calc(String bid, Map<String, String> job, String taxMethod, String discType, String discValue) {
        Calc c = new Calc();
        List<Map<String, String>> ls = lines(bid, job);
        for (Map<String, String> l : ls) {
            double amt = v(l, "amount").isEmpty() ? num(v(l, "quantity")) * num(v(l, "unit_price")) : num(v(l, "amount"));
            String type = v(l, "service_type");
            if (type.equalsIgnoreCase("PARTS") || type.equalsIgnoreCase("LABOUR")) c.nonstandard += amt;
            else c.standard += amt;
        }
        double sub = c.standard + c.nonstandard, dv = num(discValue);
        String dt = discType.toUpperCase(Locale.ROOT);
        if (!taxMethod.equalsIgnoreCase("STANDARD") && !dt.isEmpty() && !dt.equals("NONE"))
            c.discount = Math.min(sub, Math.max(0, dt.contains("PERC") || dt.contains("%") ? sub * dv / 100 : dv));
        double factor = sub == 0 ? 0 : (sub - c.discount) / sub;
        String tm = taxMethod.toUpperCase(Locale.ROOT);
        boolean noTax = tm.startsWith("NO") || tm.contains("EXEMPT");
        c.taxLabel = noTax ? "No tax" : tm.contains("IGST") ? "IGST" : tm.contains("GST") ? "CGST+SGST" : "Tax";
        for (Map<String, String> l : ls) {
            double amt = v(l, "amount").isEmpty() ? num(v(l, "quantity")) * num(v(l, "unit_price")) : num(v(l, "amount"));
            double rate = num(v(l, "tax_percentage"));
            if (rate == 0) rate = num(v(l, "cgst")) + num(v(l, "sgst")) + num(v(l, "igst"));
            // the part master's tax only for a row that carries no tax field at all (0 % is a rate)
            if ((v(l, "tax_percentage") + v(l, "cgst") + v(l, "sgst") + v(l, "igst")).isEmpty() && !v(l, "partno").isEmpty())
                rate = num(v(store.find("part", null, "partno", v(l, "partno")), "tax"));
            if (noTax) rate = 0;
            double t = amt * factor * rate / 100;
            c.tax += t;
            c.rows.add(new String[]{v(l, "service_desc"), v(l, "service_type"), v(l, "quantity").isEmpty() ? "1" : v(l, "quantity"),
                    money(amt), money(rate), money(t)});
        }
        c.ratePct = sub - c.discount == 0 ? 0 : c.tax * 100 / (sub - c.discount);
        c.net = sub - c.discount + c.tax;
        return c;
    }

    private static double sum(Calc c) {
        return c.standard + c.nonstandard;
    }

    private String totals(Calc c) {
        return "Standard services " + money(c.standard) + ", parts and labour " + money(c.nonstandard)
                + ", discount " + money(c.discount) + ", " + c.taxLabel + " " + money(c.tax) + ", net " + money(c.net);
    }

    /** DETAIL: the invoice page for the choices made; SUMMARY: the same totals as JSON. */
    private String process(Req r) {
        String bid = r.bid();
        Map<String, String> job = store.find("job", bid, "job_code", r.get("job_code"));
        if (job == null || r.get("job_code").isEmpty()) return Pages.page("Invoice", "<p>Job " + Pages.esc(r.get("job_code")) + " not found.</p>");
        Calc c = calc(bid, job, r.get("invoice_tax_method"), r.get("invoice_discount_type"), r.get("invoice_discount_amt_percent"));
        Map<String, String> inv = invoiceOf(bid, v(job, "job_code"));
        String number = inv == null ? (lastNumber(bid) + 1) + " (provisional)" : v(inv, "invoice_number");
        if (r.get("process_type").equalsIgnoreCase("SUMMARY"))
            return Json.of(Json.obj("result", "OK", "invoice_number", number, "standard_total", money(c.standard), "nonstandard_total",
                    money(c.nonstandard), "discount", money(c.discount), "tax", money(c.tax), "net_invoice_amount", money(c.net)));
        List<String> text = pdfLines(bid, job, inv, c, number, r.get("invoice_date"), "");
        EstimateApi.writePdf(server, "reports/invoice_out/temp_invoice_view_" + safe(bid) + ".pdf", text);
        Map<String, String> cu = store.find("customer", bid, "customer_code", v(job, "customer_code"));
        StringBuilder sb = new StringBuilder("<p><b>").append(Pages.esc(store.business(bid).getOrDefault("business_name", bid)))
                .append("</b></p><p>Invoice ").append(Pages.esc(number)).append(" of ").append(Pages.esc(r.get("invoice_date")))
                .append(" for job ").append(Pages.esc(v(job, "job_code"))).append("</p><p>").append(Pages.esc(v(cu, "fullname")))
                .append(", ").append(Pages.esc(v(cu, "primaryphone"))).append("<br>").append(Pages.esc(v(cu, "carmake1") + " "
                        + v(cu, "carmodel1") + " " + v(cu, "registration_no1"))).append("</p>")
                .append("<table border=\"1\" cellpadding=\"3\"><tr><th>Description</th><th>Type</th><th>Qty</th><th>Amount</th><th>Tax %</th><th>")
                .append(Pages.esc(c.taxLabel)).append("</th></tr>");
        for (String[] row : c.rows) {
            sb.append("<tr>");
            for (String cell : row) sb.append("<td>").append(Pages.esc(cell)).append("</td>");
            sb.append("</tr>");
        }
        sb.append("</table><p>Standard services: ").append(money(c.standard)).append("<br>Parts and labour: ").append(money(c.nonstandard))
                .append("<br>Discount (").append(Pages.esc(r.get("invoice_discount_type"))).append("): ").append(money(c.discount))
                .append("<br>").append(Pages.esc(c.taxLabel)).append(" (").append(Pages.esc(r.get("invoice_tax_method"))).append("): ")
                .append(money(c.tax)).append("<br><b>Net amount: ").append(money(c.net)).append("</b><br>Payment method: ")
                .append(Pages.esc(r.get("invoice_payment_method"))).append("</p>");
        return Pages.page("Invoice " + number, sb.toString());
    }

    /** Numbers (or renumbers nothing: an invoiced job keeps its number) and stores the invoice. */
    private String save(Req r) {
        String bid = r.bid();
        Map<String, String> job = store.find("job", bid, "job_code", r.get("job_code"));
        if (job == null || r.get("job_code").isEmpty() || !store.knownBusiness(bid))
            return Json.of(Json.obj("result", "ERROR", "code", "", "errormessage", "Job " + r.get("job_code") + " not found"));
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        f.setLenient(false);
        try { f.parse(r.get("invoice_date")); } catch (ParseException e) {
            return Json.of(Json.obj("result", "ERROR", "code", "", "errormessage", "Invalid invoice date " + r.get("invoice_date")));
        }
        if (r.get("invoice_tax_method").isEmpty())
            return Json.of(Json.obj("result", "ERROR", "code", "", "errormessage", "Tax method missing"));
        Calc c = calc(bid, job, r.get("invoice_tax_method"), r.get("invoice_discount_type"), r.get("invoice_discount_amt_percent"));
        Map<String, String> inv = invoiceOf(bid, v(job, "job_code"));
        boolean isNew = inv == null;
        Map<String, String> f2 = new LinkedHashMap<>();
        f2.put("business_login_id", bid);
        f2.put("job_code", v(job, "job_code"));
        f2.put("customer_code", v(job, "customer_code"));
        f2.put("invoice_number", isNew ? String.valueOf(lastNumber(bid) + 1) : v(inv, "invoice_number"));
        f2.put("invoice_status", "SAVED");
        f2.put("invoice_date", r.get("invoice_date"));
        f2.put("invoice_paid", r.get("invoice_paid").equals("Y") ? "Y" : "N");
        f2.put("invoice_prepared_by", r.get("invoice_prepared_by"));
        f2.put("invoice_tax_method", r.get("invoice_tax_method"));
        f2.put("invoice_discount_type", r.get("invoice_discount_type"));
        f2.put("invoice_discount_amt_percent", r.get("invoice_discount_amt_percent"));
        f2.put("invoice_o_vat_percentage", money(c.ratePct));
        f2.put("invoice_o_total_service_tax", money(c.tax));
        f2.put("invoice_o_discounted_amount", money(c.discount));
        f2.put("invoice_o_standard_total_amount", money(c.standard));
        f2.put("invoice_o_nonstandard_total_amount", money(c.nonstandard));
        f2.put("invoice_o_net_invoice_amount", money(c.net));
        f2.put("invoice_template", r.get("invoice_template_name"));
        f2.put("invoice_payment_method", r.get("invoice_payment_method"));
        f2.put("invoice_save_method", r.get("invoice_save_method"));
        if (isNew) {
            f2.put("invoice_sent_to_customer", "N");
            inv = store.add("invoice", f2);
        } else {
            store.update(inv, f2);
        }
        return Json.of(Json.obj("result", "OKAY", "code", inv.get("invoice_number"), "errormessage", "Invoice " + inv.get("invoice_number")
                + (isNew ? " created" : " updated") + " for job " + v(job, "job_code") + ". Net amount " + money(c.net)));
    }

    private Map<String, String> invoiceByNumber(String bid, String number) {
        String n = number.replace("*", "").trim();
        return n.isEmpty() ? null : store.find("invoice", bid, "invoice_number", n);
    }

    private String message(String bid, Map<String, String> inv, Map<String, String> cu) {
        return "Dear " + v(cu, "fullname") + ",\r\nYour invoice " + v(inv, "invoice_number") + " of " + v(inv, "invoice_date") + " from "
                + store.business(bid).getOrDefault("business_name", bid) + " for job " + v(inv, "job_code") + " ("
                + v(cu, "registration_no1") + ") comes to " + v(inv, "invoice_o_net_invoice_amount")
                + (v(inv, "invoice_paid").equals("Y") ? ", paid. Thank you." : ", due for payment.");
    }

    /** Queues the invoice message in the email and sms outboxes; nothing is sent from here. */
    private String queue(Req r) {
        String bid = r.bid();
        Map<String, String> inv = invoiceByNumber(bid, r.get("invoice_number"));
        if (inv == null) return Json.of(Json.obj("result", "ERROR", "errormessage", "Invoice " + r.get("invoice_number") + " not found"));
        String cc = r.get("customer_code").isEmpty() ? v(inv, "customer_code") : r.get("customer_code");
        Map<String, String> cu = store.find("customer", bid, "customer_code", cc);
        List<String> done = new ArrayList<>();
        if (r.get("send_email").equals("Y") && !v(cu, "email").isEmpty()) {
            store.add("email", new LinkedHashMap<>(Map.of("business_login_id", bid, "to_email", v(cu, "email"),
                    "subject", "Invoice " + v(inv, "invoice_number"), "body", message(bid, inv, cu))));
            done.add("email to " + v(cu, "email"));
        }
        if (r.get("send_sms").equals("Y") && !v(cu, "primaryphone").isEmpty()) {
            store.add("sms", new LinkedHashMap<>(Map.of("business_login_id", bid, "to_mobile_no", v(cu, "primaryphone"),
                    "messagetext", message(bid, inv, cu))));
            done.add("SMS to " + v(cu, "primaryphone"));
        }
        if (!done.isEmpty()) store.update(inv, Map.of("invoice_sent_to_customer", "Y"));
        return Json.of(Json.obj("result", "OK", "errormessage", done.isEmpty() ? "nothing queued" : "queued " + String.join(", ", done)));
    }

    /** {text, phone}; the phone gets the country code 91 when the business is in India and the number has 10 digits. */
    private String whatsapp(Req r) {
        String bid = r.bid();
        Map<String, String> inv = invoiceByNumber(bid, r.get("invoice_number"));
        if (inv == null) return Json.of(Json.obj("result", "ERROR", "errormessage", "Invoice " + r.get("invoice_number") + " not found"));
        Map<String, String> cu = store.find("customer", bid, "customer_code", v(inv, "customer_code"));
        String phone = v(cu, "primaryphone").replaceAll("\\D", "");
        if (phone.length() == 10 && store.business(bid).getOrDefault("country", "").equalsIgnoreCase("IN")) phone = "91" + phone;
        return Json.of(Json.obj("text", message(bid, inv, cu), "phone", phone));
    }

    private static String safe(String s) {
        return s.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** Writes reports/estimate_out/invoice_<business>_<number>.pdf (or a pro-forma of the job) and names it in errormessage. */
    private String pdfFile(Req r) {
        String bid = r.bid();
        Map<String, String> inv = invoiceByNumber(bid, r.get("invoice_number"));
        Map<String, String> job = store.find("job", bid, "job_code", inv != null ? v(inv, "job_code") : r.get("job_code"));
        if (job == null || (inv == null && r.get("job_code").isEmpty()))
            return Json.of(Json.obj("result", "ERROR", "code", "", "errormessage", ""));
        Calc c = inv == null ? calc(bid, job, "", "", "")
                : calc(bid, job, v(inv, "invoice_tax_method"), v(inv, "invoice_discount_type"), v(inv, "invoice_discount_amt_percent"));
        String number = inv == null ? "PROFORMA" : v(inv, "invoice_number");
        String name = "invoice_" + safe(bid) + "_" + safe(inv == null ? "proforma_" + v(job, "job_code") : number);
        List<String> text = pdfLines(bid, job, inv, c, number, inv == null ? Store.today() : v(inv, "invoice_date"), r.get("template_name"));
        EstimateApi.writePdf(server, "reports/estimate_out/" + name + ".pdf", text);
        return Json.of(Json.obj("result", "OK", "code", number, "errormessage", name));
    }

    private List<String> pdfLines(String bid, Map<String, String> job, Map<String, String> inv, Calc c, String number, String date, String template) {
        Map<String, String> cu = store.find("customer", bid, "customer_code", v(job, "customer_code"));
        List<String> t = new ArrayList<>();
        t.add(store.business(bid).getOrDefault("business_name", bid));
        t.add("INVOICE " + number + "   Date " + date + (template.isEmpty() ? "" : "   Template " + template));
        t.add("Job " + v(job, "job_code") + "   Customer " + v(cu, "fullname") + "  " + v(cu, "primaryphone"));
        t.add("Vehicle " + v(cu, "carmake1") + " " + v(cu, "carmodel1") + " " + v(cu, "registration_no1"));
        t.add("");
        for (String[] row : c.rows) t.add(row[0] + " (" + row[1] + ")  qty " + row[2] + "  amount " + row[3] + "  tax " + row[4] + "% = " + row[5]);
        t.add("");
        t.add(totals(c));
        if (inv != null) t.add("Paid: " + v(inv, "invoice_paid") + "   Payment method: " + v(inv, "invoice_payment_method")
                + "   Prepared by: " + v(inv, "invoice_prepared_by"));
        return t;
    }
}
