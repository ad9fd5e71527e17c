// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.JSON;
import static standin.StandInServer.TEXT;

/**
 * Estimates: list/search, save with their lines, images, PDF, WhatsApp/SMS texts, services and
 * parts look-ups, stock. Also starts the job area (JobApi), which shares these helpers.
 */
final class EstimateApi {
    /** The 32 keys of an estimate header (EstimatesHeaderClass). */
    static final String[] ESTHDR = {"business_login_id", "estimation_code", "customer_code", "estimate_date", "carscratch_mark",
            "carcondition_compliant", "fuel_indicator_value", "odometer_value", "estimated_cost", "estimated_delivery_datetime",
            "customer_signature_image", "customer_approval_isdone", "customer_carimage1", "customer_carimage2",
            "customer_carimage3", "customer_carimage4", "is_images_updated", "image_update_datetime", "created_on",
            "last_modified_on", "created_by", "last_modified_by", "fullname", "email", "primaryphone", "registration_no1",
            "carmodel1", "carcolor1", "is_estimate_freezed", "job_type", "internal_remarks", "internal_reference_number"};
    /** Header fields the estimate save posts and the estimate keeps as sent. */
    private static final String[] SAVED = {"customer_code", "estimate_date", "carcondition_compliant", "job_type",
            "fuel_indicator_value", "odometer_value", "internal_reference_number", "estimated_delivery_datetime",
            "customer_approval_isdone", "estimate_done_by", "advance_amount", "is_test_drive_done", "insurance_policy_fromdt",
            "insurance_issuer", "insurance_policy_no", "insurance_policy_todt", "internal_remarks", "auxilary_code"};
    /** The columns of a stored estimate row (a job row made from it copies them). */
    static final String[] LINE = {"service_type", "service_desc", "partno", "quantity", "unit_price", "tax_percentage", "amount",
            "service_base_amount", "service_charge_amount", "hsn_code", "cgst", "sgst", "igst", "discount", "part_requested_image_1"};

    private final StandInServer s;
    private final Store store;

    EstimateApi(StandInServer s) {
        this.s = s;
        store = s.store;
        s.on("efapi/custom_manage_estimate_listview_query.php", JSON, this::list);
        s.on("efapi/custom_manage_estimate_listview_query_estimatecode.php", JSON, this::byCode);
        s.on("efapi/ef_custom_create_estimate_pdf_for_client.php", TEXT, this::pdf);
        s.on("account/ef_send_estimate_via_whatsapp.php", JSON, this::whatsapp);
        s.on("efapi/ef_get_business_carservice.php", JSON, r -> Json.of(pick(store.rows("service", r.bid()),
                "service_type", "service_desc", "service_charge_amount", "service_code", "minimum_repeat_frequency")));
        s.on("efapi/get_all_service_detail.php", JSON, r -> Json.of(pick(store.rows("service_detail", r.bid()),
                "spare_labour", "service_code", "quantity", "part_no", "description")));
        s.on("efapi/custom_estimate_new_update.php", JSON, this::save);
        s.on("account/ef_jobdetail_autocomplete_mobile.php", JSON, this::partLookup);
        s.on("efapi/custom_parts_stock_check.php", JSON, r -> {
            Map<String, String> p = store.find("part", r.bid(), "partno", r.get("part_number"));
            return Json.of(Json.obj("online_available_stock", p == null ? "0" : p.getOrDefault("online_available_stock", "0")));
        });
        s.on("efapi/custom_estimate_images_insert.php", TEXT, this::images);
        s.on("efapi/custom_additional_estimate_images_insert.php", TEXT, this::additionalImages);
        s.on("efapi/custom_save_customer_email_phone.php", JSON, this::emailPhone);
        s.on("efapi/get_customer_estimate_sms_format.php", JSON, this::smsFormat);
        s.on("efapi/custom_estimate_detail_for_update.php", JSON, this::detailForUpdate);
        for (Map<String, String> u : store.rows("user", null))
            servePdf(s, "reports/estimate_out/temp_estimate_view_" + u.getOrDefault("login_id", "").split("_", 2)[0] + ".pdf");
        new JobApi(s, this);
    }

    // ---- shared helpers (also used by JobApi) ----

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static List<Map<String, Object>> pick(List<Map<String, String>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> r : rows) out.add(Store.pick(r, keys));
        return out;
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date());
    }

    List<Map<String, String>> where(String table, String bid, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : store.rows(table, bid))
            if (!value.isEmpty() && r.getOrDefault(column, "").equalsIgnoreCase(value)) out.add(r);
        return out;
    }

    Map<String, String> customer(String bid, String code) {
        Map<String, String> c = code.isEmpty() ? null : store.find("customer", bid, "customer_code", code);
        return c == null ? new LinkedHashMap<>() : c;
    }

    /** A number WhatsApp takes: a 10-digit Indian mobile gets the 91 country code. */
    String waPhone(String bid, String phone) {
        String d = phone.replaceAll("\\D", "");
        return d.length() == 10 && store.business(bid).getOrDefault("country", "").equalsIgnoreCase("IN") ? "91" + d : d;
    }

    /**
     * Keeps the picture (base64 PNG text) under its file name, replacing an older one, and serves it as image/png at
     * estimates_pictures/<name> and job_pictures/<name> (the body is the base64 text).
     */
    void saveImage(String bid, String name, String data) {
        Map<String, String> old = store.find("image", bid, "name", name);
        if (old != null) store.update(old, Map.of("data", data));
        else store.add("image", row("business_login_id", bid, "name", name, "data", data));
        for (String dir : new String[]{"estimates_pictures/", "job_pictures/"})
            s.on(dir + name, "image/png", r -> {
                Map<String, String> img = store.find("image", null, "name", name);
                if (img == null) throw new IllegalStateException("picture removed: " + name);
                return img.get("data");
            });
    }

    void queue(String bid, String phone, String email, String subject, String text, boolean sms, boolean mail) {
        if (sms && !phone.isEmpty()) store.add("sms", row("business_login_id", bid, "to_mobile_no", phone, "messagetext", text));
        if (mail && !email.isEmpty())
            store.add("email", row("business_login_id", bid, "to_email", email, "subject", subject, "body", text));
    }

    /** Serves the path from the "file" table (latest body written there). */
    static void servePdf(StandInServer s, String path) {
        s.on(path, "application/pdf", r -> {
            Map<String, String> f = s.store.find("file", null, "path", path);
            return f != null ? f.get("body") : pdf(List.of("No document has been made yet."));
        });
    }

    /** Writes a one-page PDF with the lines at path (served at base URL + path). */
    static void writePdf(StandInServer s, String path, List<String> lines) {
        String body = pdf(lines);
        Map<String, String> f = s.store.find("file", null, "path", path);
        if (f != null) s.store.update(f, Map.of("body", body));
        else s.store.add("file", row("path", path, "body", body));
        servePdf(s, path);
    }

    /** A one-page PDF (Helvetica 10pt) of up to 55 ASCII lines. */
    static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
        for (String l : lines.subList(0, Math.min(lines.size(), 55)))
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(")
                    .replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < obj.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int at = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n").toString();
    }

    /** One text line per row: description, quantity and amount. */
    static List<String> lineText(List<Map<String, String>> rows) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> l : rows)
            out.add("  " + l.getOrDefault("service_type", "") + " - " + l.getOrDefault("service_desc", "")
                    + (l.getOrDefault("partno", "").isEmpty() ? "" : " (" + l.get("partno") + ")")
                    + "  x" + l.getOrDefault("quantity", "1") + "  " + money(num(l.getOrDefault("amount", "0"))));
        return out;
    }

    static double total(List<Map<String, String>> rows) {
        double t = 0;
        for (Map<String, String> l : rows) t += num(l.getOrDefault("amount", "0"));
        return t;
    }

    // ---- estimates ----

    private Map<String, Object> header(Map<String, String> e) {
        Map<String, Object> m = Store.pick(e, ESTHDR);
        Map<String, String> c = customer(e.getOrDefault("business_login_id", ""), e.getOrDefault("customer_code", ""));
        for (String k : new String[]{"fullname", "email", "primaryphone", "registration_no1", "carmodel1", "carcolor1"})
            m.put(k, c.getOrDefault(k, ""));
        if (e.getOrDefault("is_estimate_freezed", "").isEmpty()) m.put("is_estimate_freezed", "N");
        return m;
    }

    /** Estimates whose code, customer, phone, email, registration, date, type or complaints contain the text; newest first. */
    private String list(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> e : store.rows("estimate", r.bid())) {
            Map<String, Object> h = header(e);
            if (Store.matches(r.get("search_box"), (String) h.get("registration_no1"), (String) h.get("estimation_code"),
                    (String) h.get("fullname"), (String) h.get("primaryphone"), (String) h.get("email"), (String) h.get("registration_no1"),
                    (String) h.get("estimate_date"), (String) h.get("job_type"), (String) h.get("carcondition_compliant")))
                out.add(h);
        }
        Collections.reverse(out);
        return Json.of(out);
    }

    /** The estimate with the code, or []. */
    private String byCode(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> e : where("estimate", r.bid(), "estimation_code", r.get("estimation_code"))) out.add(header(e));
        return Json.of(out);
    }

    /** Writes reports/estimate_out/temp_estimate_view_<business>.pdf for the estimate. */
    private String pdf(Req r) {
        String bid = r.bid();
        Map<String, String> e = store.find("estimate", bid, "estimation_code", r.get("estimate_code"));
        if (e == null || r.get("estimate_code").isEmpty()) return "Estimate " + r.get("estimate_code") + " not found";
        Map<String, String> c = customer(bid, e.getOrDefault("customer_code", ""));
        List<Map<String, String>> lines = where("estimate_line", bid, "estimation_code", e.get("estimation_code"));
        List<String> t = new ArrayList<>(List.of(store.business(bid).getOrDefault("business_name", bid),
                "ESTIMATE " + e.get("estimation_code") + "   Date: " + e.getOrDefault("estimate_date", ""),
                "Customer: " + c.getOrDefault("fullname", "") + "   Phone: " + c.getOrDefault("primaryphone", ""),
                "Vehicle: " + c.getOrDefault("carmake1", "") + " " + c.getOrDefault("carmodel1", "") + "  " + c.getOrDefault("registration_no1", ""),
                "Odometer: " + e.getOrDefault("odometer_value", "") + "   Fuel: " + e.getOrDefault("fuel_indicator_value", "") + "%",
                "Complaints: " + e.getOrDefault("carcondition_compliant", ""), "", "Work:"));
        t.addAll(lineText(lines));
        t.add("");
        t.add("Total of lines: " + money(total(lines)) + "   Estimated cost: " + e.getOrDefault("estimated_cost", ""));
        t.add("Delivery: " + e.getOrDefault("estimated_delivery_datetime", "") + "   Estimate by: " + e.getOrDefault("estimate_done_by", ""));
        String path = "reports/estimate_out/temp_estimate_view_" + bid + ".pdf";
        writePdf(s, path, t);
        return "OK " + path;
    }

    /** {text, phone} of the estimate for the customer. */
    private String whatsapp(Req r) {
        String bid = r.bid();
        Map<String, String> e = store.find("estimate", bid, "estimation_code", r.get("estimate_id"));
        if (e == null || r.get("estimate_id").isEmpty()) return Json.of(Json.obj("result", "ERROR", "errormessage", "unknown estimate"));
        Map<String, String> c = customer(bid, e.getOrDefault("customer_code", ""));
        List<Map<String, String>> lines = where("estimate_line", bid, "estimation_code", e.get("estimation_code"));
        StringBuilder sb = new StringBuilder("Dear " + c.getOrDefault("fullname", "customer") + ",\r\nestimate "
                + e.get("estimation_code") + " of " + e.getOrDefault("estimate_date", "") + " for " + c.getOrDefault("carmake1", "")
                + " " + c.getOrDefault("carmodel1", "") + " " + c.getOrDefault("registration_no1", "") + ":\r\n");
        for (String l : lineText(lines)) sb.append(l.trim()).append("\r\n");
        sb.append("Estimated cost: ").append(e.getOrDefault("estimated_cost", money(total(lines)))).append("\r\n")
                .append(store.business(bid).getOrDefault("business_name", ""));
        return Json.of(Json.obj("text", sb.toString(), "phone", waPhone(bid, c.getOrDefault("primaryphone", ""))));
    }

    /** NEW gives a fresh numeric code, UPDATE replaces the estimate's header fields and rows; Y freezes it into a job. */
    private String save(Req r) {
        String bid = r.bid(), code = r.get("estimation_code"), user = r.get("actual_user_id");
        if (!store.knownBusiness(bid) || store.find("customer", bid, "customer_code", r.get("customer_code")) == null
                || r.get("customer_code").isEmpty())
            return Json.of(Json.obj("result", "NOTOK", "estimation_code", code, "error_code", " unknown customer"));
        Map<String, String> e;
        if (r.get("edit_mode").equals("UPDATE")) {
            e = code.isEmpty() ? null : store.find("estimate", bid, "estimation_code", code);
            if (e == null) return Json.of(Json.obj("result", "NOTOK", "estimation_code", code, "error_code", " unknown estimate"));
        } else {
            code = store.nextCode("estimate", "estimation_code", "");
            e = store.add("estimate", row("business_login_id", bid, "estimation_code", code, "is_estimate_freezed", "N",
                    "created_on", Store.today(), "created_by", user));
        }
        for (Map<String, String> old : where("estimate_line", bid, "estimation_code", code)) store.remove("estimate_line", old);
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> v : JsonIn.rows(r.get("carservice_rows_json"))) {
            String charge = v.getOrDefault("service_charge_amount", "0");
            lines.add(row("service_type", v.get("service_type"), "service_desc", v.get("service_desc"), "partno", "",
                    "quantity", "1", "unit_price", charge, "tax_percentage", "0", "amount", charge,
                    "service_base_amount", v.getOrDefault("service_base_amount", charge), "service_charge_amount", charge,
                    "hsn_code", "", "cgst", "", "sgst", "", "igst", "", "discount", "0", "part_requested_image_1", ""));
        }
        for (Map<String, String> v : JsonIn.rows(r.get("carnonstandard_rows_json")))
            lines.add(row("service_type", v.get("ServiceType"), "service_desc", v.get("ServiceName"), "partno", v.get("Partno"),
                    "quantity", v.getOrDefault("Qty", "1"), "unit_price", v.get("UnitPrice"), "tax_percentage", v.get("Tax_Percentage"),
                    "amount", v.get("Amount"), "service_base_amount", "0", "service_charge_amount", v.get("Amount"),
                    "hsn_code", v.get("hsn_code"), "cgst", v.get("cgst"), "sgst", v.get("sgst"), "igst", v.get("igst"),
                    "discount", v.getOrDefault("discount", "0"), "part_requested_image_1", v.get("part_requested_image_1")));
        for (Map<String, String> l : lines) {
            Map<String, String> stored = row("business_login_id", bid, "estimation_code", code);
            stored.putAll(l);
            store.add("estimate_line", stored);
        }
        replace("estimate_condition", bid, code, JsonIn.rows(r.get("carcondition_rows_json")));
        replace("estimate_inventory", bid, code, JsonIn.rows(r.get("carinventory_rows_json")));
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : SAVED) if (r.has(k)) f.put(k, r.get(k));
        double total = total(lines);
        f.put("total_job_amount", money(total));
        f.put("estimated_cost", r.get("estimated_cost").isEmpty() ? money(total) : r.get("estimated_cost"));
        f.put("last_modified_on", now());
        f.put("last_modified_by", user);
        if (r.get("is_estimate_freeze").equals("Y")) f.put("is_estimate_freezed", "Y");
        store.update(e, f);
        String job = "";
        if (r.get("is_estimate_freeze").equals("Y")) {
            Map<String, String> j = store.find("job", bid, "estimation_code", code);
            job = j != null ? j.get("job_code") : JobApi.fromEstimate(store, e, where("estimate_line", bid, "estimation_code", code));
        }
        Map<String, String> c = customer(bid, e.get("customer_code"));
        String text = "Dear " + c.getOrDefault("fullname", "customer") + ", your estimate " + code + " for "
                + c.getOrDefault("registration_no1", "your vehicle") + " is Rs " + e.get("estimated_cost")
                + (job.isEmpty() ? "." : ", job " + job + " is opened.") + " - " + store.business(bid).getOrDefault("business_name", "");
        queue(bid, c.getOrDefault("primaryphone", ""), c.getOrDefault("email", ""), "Estimate " + code, text,
                r.get("send_bulk_sms").equals("Y"), r.get("send_email").equals("Y"));
        return Json.of(Json.obj("result", "OK", "estimation_code", code, "error_code", "", "job_code", job));
    }

    private void replace(String table, String bid, String code, List<Map<String, String>> rows) {
        for (Map<String, String> old : where(table, bid, "estimation_code", code)) store.remove(table, old);
        for (Map<String, String> v : rows) {
            Map<String, String> m = row("business_login_id", bid, "estimation_code", code);
            m.putAll(v);
            store.add(table, m);
        }
    }

    /** "partno~desc~charge~vendor~hsn~tax~stock~type~~~category" for parts (S) or labour (L) matching the text. */
    private String partLookup(Req r) {
        String q = r.get("query").toLowerCase(Locale.ROOT), type = r.get("radios").isEmpty() ? "S" : r.get("radios");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : store.rows("part", r.bid()))
            if (p.getOrDefault("type", "").equalsIgnoreCase(type) && (p.getOrDefault("partno", "").toLowerCase(Locale.ROOT).contains(q)
                    || p.getOrDefault("description", "").toLowerCase(Locale.ROOT).contains(q)))
                out.add(String.join("~", p.getOrDefault("partno", ""), p.getOrDefault("description", ""), p.getOrDefault("charge", "0"),
                        p.getOrDefault("vendor", ""), p.getOrDefault("hsn", ""), p.getOrDefault("tax", "0"),
                        p.getOrDefault("online_available_stock", "0"), p.getOrDefault("type", ""), "", "", p.getOrDefault("category", "")));
        return Json.of(out);
    }

    /** E33a: keeps scratch mark, signature and up to 4 photos; the header names their files. */
    private String images(Req r) {
        String bid = r.bid(), code = r.get("estimation_code");
        Map<String, String> e = code.isEmpty() ? null : store.find("estimate", bid, "estimation_code", code);
        if (e == null) return "Estimate " + code + " not found, images not saved";
        Map<String, String> f = new LinkedHashMap<>();
        String[][] slots = {{"carscratch_mark", "carscratch_mark", "carscratchmark_"}, {"customer_signature_image", "customer_signature_image", "customer_signature_"},
                {"additional_image1", "customer_carimage1", "customer_additional_image1_"}, {"additional_image2", "customer_carimage2", "customer_additional_image2_"},
                {"additional_image3", "customer_carimage3", "customer_additional_image3_"}, {"additional_image4", "customer_carimage4", "customer_additional_image4_"}};
        for (String[] sl : slots) {
            if (r.get(sl[0]).isEmpty()) continue;
            String name = sl[2] + bid + "_" + code + ".png";
            saveImage(bid, name, r.get(sl[0]));
            f.put(sl[1], name);
        }
        if (!f.isEmpty()) {
            f.put("is_images_updated", "Y");
            f.put("image_update_datetime", now());
            store.update(e, f);
        }
        return f.isEmpty() ? "No images to save for estimate " + code : (f.size() - 2) + " image(s) saved for estimate " + code;
    }

    /** E33b: "b64,b64," kept as further photos of the estimate; free photo slots of the header take their names. */
    private String additionalImages(Req r) {
        String bid = r.bid(), code = r.get("estimation_code");
        Map<String, String> e = code.isEmpty() ? null : store.find("estimate", bid, "estimation_code", code);
        if (e == null) return "Estimate " + code + " not found, images not saved";
        int n = 0, k = 0;
        Map<String, String> f = new LinkedHashMap<>();
        for (String b64 : r.get("encoded_string").split(",")) {
            if (b64.trim().isEmpty()) continue;
            String name;
            do name = "estimate_additional_" + bid + "_" + code + "_" + (++k) + ".png"; while (store.find("image", bid, "name", name) != null);
            saveImage(bid, name, b64.trim());
            n++;
            for (int slot = 1; slot <= 4; slot++)
                if (e.getOrDefault("customer_carimage" + slot, "").isEmpty() && !f.containsKey("customer_carimage" + slot)) {
                    f.put("customer_carimage" + slot, name);
                    break;
                }
        }
        if (n > 0) {
            f.put("is_images_updated", "Y");
            f.put("image_update_datetime", now());
            store.update(e, f);
        }
        return n + " additional image(s) saved for estimate " + code;
    }

    /** The customer's email and phone; the old phone becomes the second one. */
    private String emailPhone(Req r) {
        Map<String, String> c = r.get("customer_code").isEmpty() ? null : store.find("customer", r.bid(), "customer_code", r.get("customer_code"));
        if (c == null) return Json.of(Json.obj("result", "ERROR", "code", r.get("customer_code"), "error_code", " unknown customer"));
        Map<String, String> f = row("email", r.get("email"), "primaryphone", r.get("phone"));
        if (!r.get("secondaryphone").isEmpty() && !r.get("secondaryphone").equals(r.get("phone"))) f.put("sendoaryphone", r.get("secondaryphone"));
        store.update(c, f);
        return Json.of(Json.obj("result", "OK", "code", c.get("customer_code"), "error_code", ""));
    }

    /** [{message, primaryphone, enable_bulksms}] for the customer and amount. */
    private String smsFormat(Req r) {
        Map<String, String> c = customer(r.bid(), r.get("customer_code"));
        if (c.isEmpty()) return "[]";
        Map<String, String> biz = store.business(r.bid());
        return Json.of(List.of(Json.obj("message", "Dear " + c.getOrDefault("fullname", "") + ", the estimate for your "
                        + c.getOrDefault("carmake1", "") + " " + c.getOrDefault("carmodel1", "") + " (" + c.getOrDefault("registration_no1", "")
                        + ") is Rs " + r.get("estimated_amount") + ". - " + biz.getOrDefault("business_name", ""),
                "primaryphone", c.getOrDefault("primaryphone", ""),
                "enable_bulksms", biz.getOrDefault("is_allow_customer_sms", "NO").equalsIgnoreCase("YES") ? "YES" : "NO")));
    }

    /**
     * The saved estimate for editing (Lib.MakeEstimateUpdateReady): one object, the header plus the rows as the save took
     * them (carservice/carnonstandard/carcondition/carinventory_rows_json); pictures by file name. [] when unknown.
     */
    private String detailForUpdate(Req r) {
        String bid = r.bid(), code = r.get("estimation_code");
        Map<String, String> e = code.isEmpty() ? null : store.find("estimate", bid, "estimation_code", code);
        if (e == null) return "[]";
        Map<String, Object> out = header(e);
        for (String k : SAVED) out.put(k, e.getOrDefault(k, ""));
        out.put("estimated_cost", e.getOrDefault("estimated_cost", ""));
        List<Map<String, Object>> std = new ArrayList<>(), ns = new ArrayList<>();
        for (Map<String, String> l : where("estimate_line", bid, "estimation_code", code)) {
            String type = l.getOrDefault("service_type", ""), amount = l.getOrDefault("amount", "0");
            if (type.equalsIgnoreCase("PARTS") || type.equalsIgnoreCase("LABOUR"))
                ns.add(Json.obj("ServiceType", type, "ServiceName", l.getOrDefault("service_desc", ""), "Partno", l.getOrDefault("partno", ""),
                        "Qty", num(l.getOrDefault("quantity", "1")), "UnitPrice", num(l.getOrDefault("unit_price", amount)),
                        "Tax_Percentage", num(l.getOrDefault("tax_percentage", "0")), "Amount", num(amount), "assignedTo", "", "status", "",
                        "hsn_code", l.getOrDefault("hsn_code", ""), "cgst", l.getOrDefault("cgst", ""), "sgst", l.getOrDefault("sgst", ""),
                        "igst", l.getOrDefault("igst", ""), "id", "0", "part_requested_image_1", l.getOrDefault("part_requested_image_1", ""),
                        "discount", num(l.getOrDefault("discount", "0"))));
            else
                std.add(Json.obj("service_type", type, "service_desc", l.getOrDefault("service_desc", ""),
                        "service_base_amount", num(l.getOrDefault("service_base_amount", amount)),
                        "service_charge_amount", num(l.getOrDefault("service_charge_amount", amount))));
        }
        out.put("total_job_amount", money(total(where("estimate_line", bid, "estimation_code", code))));
        out.put("carservice_rows_json", std);
        out.put("carnonstandard_rows_json", ns);
        out.put("carcondition_rows_json", pick(where("estimate_condition", bid, "estimation_code", code), "condition_type", "condition_desc", "selected"));
        out.put("carinventory_rows_json", pick(where("estimate_inventory", bid, "estimation_code", code), "inventory_desc", "inventory_value", "selected"));
        return Json.of(out);
    }
}
