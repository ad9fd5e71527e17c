// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.HTML;
import static standin.StandInServer.JSON;
import static standin.StandInServer.TEXT;

/** Jobs: list with their rows, job edit save (header, rows, deleted rows), photos, PDF, WhatsApp statement, detail page. */
final class JobApi {
    /** The 30 keys of a job header (JobHeaderClass). */
    static final String[] JOBHDR = {"business_login_id", "estimation_code", "estimated_cost", "job_code", "customer_code",
            "job_createion_date", "job_completion_date", "job_status", "ticket_status", "job_assigned_to", "job_bay_name",
            "job_bay_started", "job_bay_ended", "job_image1", "job_image2", "job_image3", "job_image4", "is_images_updated",
            "comments", "fullname", "email", "primaryphone", "registration_no1", "vin", "carmodel1", "carcolor1",
            "statement_payment_status", "template", "total_job_amount", "service_code"};
    /** Header fields the job editor changes. */
    private static final String[] EDITED = {"job_status", "ticket_status", "job_assigned_to", "job_completion_date", "job_bay_name",
            "job_bay_started", "job_bay_ended", "comments", "statement_payment_status", "template", "service_code"};
    /** Text columns of a job row (JobDetailClass) and its numeric ones. */
    private static final String[] ROWTEXT = {"business_login_id", "job_code", "job_type", "service_type", "service_desc", "partno",
            "service_status", "service_done_by", "comments", "hsn_code", "cgst", "sgst", "igst", "id", "part_requested_image_1"};
    private static final String[] ROWNUM = {"service_base_amount", "service_charge_amount", "quantity", "unit_price",
            "tax_percentage", "amount", "discount"};

    private final StandInServer s;
    private final Store store;
    private final EstimateApi est;

    JobApi(StandInServer s, EstimateApi est) {
        this.s = s;
        this.est = est;
        store = s.store;
        s.on("efapi/custom_manage_job_listview_query.php", JSON, this::list);
        s.on("efapi/custom_job_edit_new.php", JSON, this::update);
        s.on("efapi/custom_job_detail_update.php", JSON, this::update);
        s.on("efapi/custom_job_images_update.php", TEXT, this::images);
        s.on("efapi/ef_custom_create_job_pdf_for_client.php", TEXT, this::pdf);
        s.on("account/ef_send_statement_via_whatsapp.php", JSON, this::whatsapp);
        s.on("efapi/custom_populate_outgoing_message_jobs_mobile.php", TEXT, this::mail);
        s.on("reports/efresp_estimate_details.php", HTML, this::detailsPage);
        for (Map<String, String> u : store.rows("user", null))
            EstimateApi.servePdf(s, "reports/estimate_out/temp_invoice_view_" + u.getOrDefault("login_id", "").split("_", 2)[0] + ".pdf");
    }

    /** Opens the job of a frozen estimate with the estimate's rows; gives the job code. */
    static String fromEstimate(Store store, Map<String, String> e, List<Map<String, String>> lines) {
        String bid = e.get("business_login_id"), code = store.nextCode("job", "job_code", "J");
        store.add("job", EstimateApi.row("business_login_id", bid, "job_code", code, "estimation_code", e.get("estimation_code"),
                "customer_code", e.get("customer_code"), "job_category", "GENERAL", "job_createion_date", Store.today(),
                "job_completion_date", e.getOrDefault("estimated_delivery_datetime", "").split(" ")[0], "job_status", "1. OPEN",
                "estimated_cost", e.get("estimated_cost"), "comments", e.getOrDefault("internal_remarks", ""),
                "total_job_amount", EstimateApi.money(EstimateApi.total(lines))));
        for (Map<String, String> l : lines) {
            Map<String, String> j = EstimateApi.row("business_login_id", bid, "job_code", code, "id", store.nextCode("job_line", "id", ""),
                    "job_type", l.getOrDefault("service_type", "").equalsIgnoreCase("PARTS") ? "PARTS" : "LABOUR", "service_status", "1. OPEN");
            for (String k : EstimateApi.LINE) j.put(k, l.getOrDefault(k, ""));
            for (String k : new String[]{"unit_price", "service_charge_amount"}) if (j.get(k).isEmpty()) j.put(k, l.getOrDefault("amount", "0"));
            store.add("job_line", j);
        }
        store.add("notification", EstimateApi.row("business_login_id", bid, "date", Store.today(),
                "message", "Job " + code + " opened from estimate " + e.get("estimation_code")));
        return code;
    }

    private List<Map<String, String>> lines(String bid, String job) {
        return est.where("job_line", bid, "job_code", job);
    }

    private Map<String, Object> header(Map<String, String> j) {
        String bid = j.getOrDefault("business_login_id", "");
        Map<String, Object> m = Store.pick(j, JOBHDR);
        Map<String, String> c = est.customer(bid, j.getOrDefault("customer_code", ""));
        for (String k : new String[]{"fullname", "email", "primaryphone", "registration_no1", "vin", "carmodel1", "carcolor1"})
            m.put(k, c.getOrDefault(k, ""));
        Map<String, String> e = store.find("estimate", bid, "estimation_code", j.getOrDefault("estimation_code", ""));
        if (j.getOrDefault("estimated_cost", "").isEmpty() && e != null) m.put("estimated_cost", e.getOrDefault("estimated_cost", ""));
        List<Map<String, String>> rows = lines(bid, j.get("job_code"));
        m.put("total_job_amount", EstimateApi.money(EstimateApi.total(rows)));
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, String> l : rows) {
            Map<String, Object> d = Store.pick(l, ROWTEXT);
            for (String k : ROWNUM) d.put(k, EstimateApi.num(l.getOrDefault(k, "0")));
            details.add(d);
        }
        m.put("details", details);
        return m;
    }

    /** Jobs whose code, estimate, customer, phone, registration or status contain the text; newest first. */
    private String list(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> j : store.rows("job", r.bid())) {
            Map<String, Object> h = header(j);
            if (Store.matches(r.get("search_box"), (String) h.get("registration_no1"), (String) h.get("job_code"),
                    (String) h.get("estimation_code"), (String) h.get("fullname"), (String) h.get("primaryphone"),
                    (String) h.get("registration_no1"), (String) h.get("job_status")))
                out.add(h);
        }
        Collections.reverse(out);
        return Json.of(out);
    }

    /** The job editor's save (header and rows, or rows only): rows with id "0" are added, others replaced, deleted ones removed. */
    private String update(Req r) {
        String bid = r.bid(), user = r.get("actual_user_id");
        List<Map<String, String>> hdr = JsonIn.rows(r.get("job_header_rows_json"));
        String code = hdr.isEmpty() ? r.get("job_code") : hdr.get(0).getOrDefault("job_code", "");
        Map<String, String> j = code.isEmpty() ? null : store.find("job", bid, "job_code", code);
        if (j == null) return Json.of(Json.obj("result", "ERROR", "code", code, "errormessage", "unknown job " + code));
        for (Map<String, String> d : JsonIn.rows(r.get("job_detail_rows_json"))) {
            Map<String, String> f = new LinkedHashMap<>();
            for (String k : ROWTEXT) f.put(k, d.getOrDefault(k, ""));
            for (String k : ROWNUM) f.put(k, d.getOrDefault(k, "0"));
            f.put("business_login_id", bid);
            f.put("job_code", code);
            String img = d.getOrDefault("part_requested_image_1", ""), name = d.getOrDefault("spareImageFileName", "");
            if (!name.isEmpty() && !img.isEmpty() && !img.contains(".")) {
                // a Base64 photo, not a stored file name; the app names the photo without the
                // extension of its file (<name>.png on the device)
                est.saveImage(bid, name + ".png", img);
                f.put("part_requested_image_1", name + ".png");
            }
            Map<String, String> old = null;
            for (Map<String, String> l : lines(bid, code)) if (l.get("id").equals(f.get("id"))) old = l;
            if (old != null) store.update(old, f);
            else {
                f.put("id", store.nextCode("job_line", "id", ""));
                store.add("job_line", f);
            }
        }
        // after the upserts, so a new row never takes the number of a row deleted now
        for (Map<String, String> d : JsonIn.rows(r.get("deleted_json")))
            for (Map<String, String> l : lines(bid, code))
                if (!d.getOrDefault("id", "0").equals("0") && l.get("id").equals(d.get("id"))) store.remove("job_line", l);
        Map<String, String> f = new LinkedHashMap<>();
        if (!hdr.isEmpty()) for (String k : EDITED) if (hdr.get(0).containsKey(k)) f.put(k, hdr.get(0).get(k));
        f.put("total_job_amount", EstimateApi.money(EstimateApi.total(lines(bid, code))));
        f.put("last_modified_by", user);
        f.put("last_modified_on", EstimateApi.now());
        store.update(j, f);
        return Json.of(Json.obj("result", "OK", "code", code, "errormessage", ""));
    }

    /** Keeps photos 1-4 sent, clears the slots flagged deleted. */
    private String images(Req r) {
        String bid = r.bid(), code = r.get("job_code");
        Map<String, String> j = code.isEmpty() ? null : store.find("job", bid, "job_code", code);
        if (j == null) return "Job " + code + " not found, images not saved";
        Map<String, String> f = new LinkedHashMap<>();
        int saved = 0, removed = 0;
        for (int n = 1; n <= 4; n++) {
            if (!r.get("job_image" + n).isEmpty()) {
                String name = "jobs_image_" + bid + "_" + code + "_" + n + ".png";
                est.saveImage(bid, name, r.get("job_image" + n));
                f.put("job_image" + n, name);
                saved++;
            } else if (!r.get("deleted_job_image_" + n).isEmpty() && !j.getOrDefault("job_image" + n, "").isEmpty()) {
                Map<String, String> img = store.find("image", bid, "name", j.get("job_image" + n));
                if (img != null) store.remove("image", img);
                f.put("job_image" + n, "");
                removed++;
            }
        }
        if (!f.isEmpty()) f.put("is_images_updated", "Y");
        store.update(j, f);
        return "Job " + code + ": " + saved + " photo(s) saved, " + removed + " removed";
    }

    private List<String> statement(Map<String, String> j) {
        String bid = j.get("business_login_id");
        Map<String, String> c = est.customer(bid, j.getOrDefault("customer_code", ""));
        List<Map<String, String>> rows = lines(bid, j.get("job_code"));
        List<String> t = new ArrayList<>(List.of("Job " + j.get("job_code") + " of " + j.getOrDefault("job_createion_date", "")
                        + " (" + j.getOrDefault("job_status", "") + ")",
                "Customer: " + c.getOrDefault("fullname", "") + "  " + c.getOrDefault("primaryphone", ""),
                "Vehicle: " + c.getOrDefault("carmake1", "") + " " + c.getOrDefault("carmodel1", "") + "  " + c.getOrDefault("registration_no1", "")));
        t.addAll(EstimateApi.lineText(rows));
        t.add("Total: " + EstimateApi.money(EstimateApi.total(rows)));
        return t;
    }

    /** Writes reports/estimate_out/temp_invoice_view_<business>.pdf for the job. */
    private String pdf(Req r) {
        String bid = r.bid();
        Map<String, String> j = r.get("job_code").isEmpty() ? null : store.find("job", bid, "job_code", r.get("job_code"));
        if (j == null) return "Job " + r.get("job_code") + " not found";
        List<String> t = new ArrayList<>(List.of(store.business(bid).getOrDefault("business_name", bid),
                "JOB CARD" + (r.get("template_name").isEmpty() ? "" : " (" + r.get("template_name") + ")"), ""));
        t.addAll(statement(j));
        t.add("Assigned to: " + j.getOrDefault("job_assigned_to", "") + "   Completion: " + j.getOrDefault("job_completion_date", ""));
        String path = "reports/estimate_out/temp_invoice_view_" + bid + ".pdf";
        EstimateApi.writePdf(s, path, t);
        return "OK " + path;
    }

    /** {text, phone} of the job statement. */
    private String whatsapp(Req r) {
        Map<String, String> j = r.get("job_code").isEmpty() ? null : store.find("job", r.bid(), "job_code", r.get("job_code"));
        if (j == null) return Json.of(Json.obj("result", "ERROR", "errormessage", "unknown job"));
        Map<String, String> c = est.customer(r.bid(), j.getOrDefault("customer_code", ""));
        return Json.of(Json.obj("text", "Dear " + c.getOrDefault("fullname", "customer") + ",\r\n" + String.join("\r\n", statement(j))
                + "\r\n" + store.business(r.bid()).getOrDefault("business_name", ""), "phone", est.waPhone(r.bid(), c.getOrDefault("primaryphone", ""))));
    }

    /** Queues the job statement mail to the customer. */
    private String mail(Req r) {
        String code = r.get("estimate_invoice_code");
        Map<String, String> j = code.isEmpty() ? null : store.find("job", r.bid(), "job_code", code);
        if (j == null) return "Job " + code + " not found";
        Map<String, String> c = est.customer(r.bid(), j.getOrDefault("customer_code", ""));
        est.queue(r.bid(), "", c.getOrDefault("email", ""), "Job " + code, String.join("\n", statement(j)), false, true);
        return c.getOrDefault("email", "").isEmpty() ? "No email for the customer" : "OK";
    }

    /** The estimate (or, as the editor sends its job code, the job) with its rows. */
    private String detailsPage(Req r) {
        String bid = r.bid(), code = r.get("estimation_code");
        Map<String, String> j = code.isEmpty() ? null : store.find("job", bid, "job_code", code);
        Map<String, String> e = code.isEmpty() ? null : store.find("estimate", bid, "estimation_code",
                j != null ? j.getOrDefault("estimation_code", "") : code);
        StringBuilder sb = new StringBuilder();
        if (e != null)
            sb.append("<h3>Estimate ").append(Pages.esc(e.get("estimation_code"))).append(" of ").append(Pages.esc(e.getOrDefault("estimate_date", "")))
                    .append("</h3><p>Complaints: ").append(Pages.esc(e.getOrDefault("carcondition_compliant", ""))).append("<br>Estimated cost: ")
                    .append(Pages.esc(e.getOrDefault("estimated_cost", ""))).append("</p>")
                    .append(Pages.table(est.where("estimate_line", bid, "estimation_code", e.get("estimation_code")),
                            "Type", "service_type", "Description", "service_desc", "Qty", "quantity", "Amount", "amount"));
        if (j != null)
            sb.append("<h3>Job ").append(Pages.esc(j.get("job_code"))).append(" (").append(Pages.esc(j.getOrDefault("job_status", "")))
                    .append(")</h3>").append(Pages.table(lines(bid, j.get("job_code")), "Type", "job_type", "Description", "service_desc",
                            "Qty", "quantity", "Amount", "amount", "Status", "service_status"))
                    .append("<p>Total: ").append(EstimateApi.money(EstimateApi.total(lines(bid, j.get("job_code"))))).append("</p>");
        return Pages.page("Details " + code, sb.length() == 0 ? "<p>Nothing found for " + Pages.esc(code) + ".</p>" : sb.toString());
    }
}
