// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.JSON;
import static standin.StandInServer.TEXT;

/** Customers and their vehicles: search, save, look-ups, job shortcut, access key, caller look-up. */
final class CustomerApi {
    /** The 50 keys every customer list reply carries (sic: sendoaryphone). */
    static final String[] CUSTOMER50 = {"business_login_id", "customer_code", "cust_category", "title", "fullname",
            "first_name", "last_name", "email", "primaryphone", "sendoaryphone", "address1", "address2", "city", "state",
            "country", "pincode", "comments", "carmake1", "carmodel1", "registration_no1", "carcolor1", "vin", "chassis",
            "carmake2", "carmodel2", "registration_no2", "carcolor2", "fuel_type", "insurance_issuer", "insurance_policy_no",
            "insurance_policy_fromdt", "insurance_policy_todt", "emission_test_issue_date", "emission_test_expiry_date",
            "anniversary", "dob", "state_code", "gst_number", "pan_number", "company_code", "customer_type", "tc_number",
            "emirate_id", "registration_date", "trn_number", "vehicle_year", "variant", "package_code",
            "package_start_date", "package_end_date"};

    private final Store store;

    CustomerApi(StandInServer s) {
        store = s.store;
        s.on("efapi/custom_customer_search.php", JSON, r -> Json.of(search(r, "fullname", "customer_code", "primaryphone",
                "registration_no1", "carmake1", "email", "insurance_issuer", "insurance_policy_no", "insurance_policy_fromdt",
                "insurance_policy_todt")));
        s.on("efapi/custom_customer_query.php", JSON, r -> Json.of(search(r, CUSTOMER50)));
        s.on("efapi/custom_customer_insert.php", JSON, this::save);
        s.on("efapi/get_insurance_listing.php", JSON, r -> Json.of(names("insurer", r.bid(), "fullname", null)));
        s.on("efapi/pincode_search_autocomplete_query.php", JSON, this::pincode);
        s.on("efapi/ef_company_autocomplete.php", JSON, r -> Json.of(names("company", r.bid(), "name", "company_code")));
        s.on("efapi/ef_package_autocomplete.php", JSON, r -> Json.of(names("package", r.bid(), "name", "package_code")));
        s.on("efapi/get_is_registration_exists.php", JSON, this::registrationExists);
        s.on("efapi/get_is_estimate_exists.php", JSON, this::estimateExists);
        s.on("efapi/ef_create_job_directly.php", JSON, this::createJob);
        s.on("efapi/ef_get_job_status.php", JSON, this::jobStatus);
        s.on("efapi/get_customer_access_key_format.php", JSON, this::accessKeyMessage);
        s.on("efapi/ef_send_bulksms.php", JSON, this::bulkSms);
        s.on("efapi/ef_access_key_varification.php", JSON, this::verifyAccessKey);
        s.on("efapi/get_is_phone_exists.php", TEXT, this::phoneExists);
    }

    /** Customers whose name, code, phone, email or registration contains the text; newest first. */
    private List<Map<String, Object>> search(Req r, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : store.rows("customer", r.bid())) {
            if (Store.matches(r.get("search_box"), c.getOrDefault("registration_no1", ""), c.getOrDefault("fullname", ""),
                    c.getOrDefault("customer_code", ""), c.getOrDefault("primaryphone", ""), c.getOrDefault("email", ""),
                    c.getOrDefault("registration_no1", ""), c.getOrDefault("registration_no2", ""))) out.add(Store.pick(c, keys));
        }
        Collections.reverse(out);
        return out;
    }

    /** Name lists: plain names as [{fullname}], or "name~code" strings when a code column is given. */
    private List<Object> names(String table, String bid, String nameKey, String codeKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> row : store.rows(table, bid))
            out.add(codeKey == null ? Json.obj(nameKey, row.getOrDefault(nameKey, ""))
                    : row.getOrDefault(nameKey, "") + "~" + row.getOrDefault(codeKey, ""));
        return out;
    }

    /** NEW gives a fresh customer code, UPDATE changes the customer with the code sent. */
    private String save(Req r) {
        String bid = r.bid();
        if (!store.knownBusiness(bid)) return Json.of(Json.obj("result", "ERROR", "code", "", "error_code", " unknown business"));
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : CUSTOMER50) if (r.has(k)) f.put(k, r.get(k));
        if (r.has("package_from")) f.put("package_start_date", r.get("package_from"));
        if (r.has("package_to")) f.put("package_end_date", r.get("package_to"));
        f.put("business_login_id", bid);
        if (r.get("edit_mode").equals("UPDATE")) {
            Map<String, String> c = store.find("customer", bid, "customer_code", r.get("customer_code"));
            if (c == null || r.get("customer_code").isEmpty())
                return Json.of(Json.obj("result", "ERROR", "code", r.get("customer_code"), "error_code", " unknown customer"));
            f.remove("customer_code");
            store.update(c, f);
            return Json.of(Json.obj("result", "OK", "code", c.get("customer_code"), "error_code", ""));
        }
        String code = store.nextCode("customer", "customer_code", "C");
        f.put("customer_code", code);
        store.add("customer", f);
        return Json.of(Json.obj("result", "OK", "code", code, "error_code", ""));
    }

    /** "city~state~country" for every pincode starting with the digits typed. */
    private String pincode(Req r) {
        String pin = r.get("pincode");
        List<Object> out = new ArrayList<>();
        if (!pin.isEmpty())
            for (Map<String, String> p : store.rows("pincode", r.bid()))
                if (p.getOrDefault("pincode", "").startsWith(pin))
                    out.add(p.getOrDefault("city", "") + "~" + p.getOrDefault("state", "") + "~" + p.getOrDefault("country", ""));
        return Json.of(out);
    }

    private Map<String, String> byPlate(String bid, String reg) {
        if (Store.plate(reg).isEmpty()) return null;
        for (Map<String, String> c : store.rows("customer", bid))
            if (Store.plate(c.getOrDefault("registration_no1", "")).equals(Store.plate(reg))) return c;
        return null;
    }

    /** [] when the registration is new, else [{result:EXISTS, ...customer}]. */
    private String registrationExists(Req r) {
        Map<String, String> c = byPlate(r.bid(), r.get("registration_no"));
        if (c == null) return "[]";
        Map<String, Object> m = Json.obj("result", "EXISTS");
        m.putAll(Store.pick(c, CUSTOMER50));
        return Json.of(List.of(m));
    }

    /** EXISTS when the vehicle already has an estimate dated today_date. */
    private String estimateExists(Req r) {
        String result = "NOT_EXISTS";
        for (Map<String, String> e : store.rows("estimate", r.bid())) {
            Map<String, String> c = store.find("customer", r.bid(), "customer_code", e.getOrDefault("customer_code", ""));
            String reg = e.getOrDefault("registration_no1", c == null ? "" : c.getOrDefault("registration_no1", ""));
            if (!Store.plate(reg).isEmpty() && Store.plate(reg).equals(Store.plate(r.get("registration_no")))
                    && e.getOrDefault("estimate_date", "").equalsIgnoreCase(r.get("today_date")))
                result = "EXISTS";
        }
        return Json.of(List.of(Json.obj("result", result)));
    }

    /** Opens a job for the customer; the job code comes back as result. */
    private String createJob(Req r) {
        String bid = r.bid();
        Map<String, String> c = store.find("customer", bid, "customer_code", r.get("customer_code"));
        if (c == null || r.get("customer_code").isEmpty() || !store.knownBusiness(bid))
            return Json.of(Json.obj("result", "ERROR", "code", "", "error_code", " unknown customer"));
        Map<String, String> j = new LinkedHashMap<>();
        String code = store.nextCode("job", "job_code", "J");
        j.put("business_login_id", bid);
        j.put("job_code", code);
        j.put("estimation_code", "");
        j.put("customer_code", c.get("customer_code"));
        j.put("job_category", r.get("job_category"));
        j.put("job_createion_date", Store.today());
        j.put("job_completion_date", j.get("job_createion_date"));
        j.put("job_status", "1. OPEN");
        store.add("job", j);
        return Json.of(Json.obj("result", code, "code", code, "error_code", ""));
    }

    /** ALLOW when the customer has a job not yet completed (editing then needs the access key). */
    private String jobStatus(Req r) {
        for (Map<String, String> j : store.rows("job", r.bid()))
            if (j.getOrDefault("customer_code", "").equalsIgnoreCase(r.get("customer_code"))
                    && Store.jobStage(j.getOrDefault("job_status", "")) < 2)
                return Json.of(Json.obj("result", "ALLOW"));
        return Json.of(Json.obj("result", "NOT_ALLOWED"));
    }

    /** Keeps the key sent for the customer and gives the SMS text and number. */
    private String accessKeyMessage(Req r) {
        Map<String, String> c = store.find("customer", r.bid(), "customer_code", r.get("customer_code"));
        if (c == null || r.get("access_key").isEmpty()) return "[]";
        Map<String, String> k = store.find("access_key", r.bid(), "customer_code", c.get("customer_code"));
        if (k == null) k = store.add("access_key", new LinkedHashMap<>(Map.of("business_login_id", r.bid(), "customer_code", c.get("customer_code"))));
        store.update(k, Map.of("access_key", r.get("access_key")));
        String name = store.business(r.bid()).getOrDefault("business_name", "your garage");
        return Json.of(List.of(Json.obj("message", "Dear " + c.getOrDefault("fullname", "") + ", your access key for "
                + name + " is " + r.get("access_key") + ".", "primaryphone", c.getOrDefault("primaryphone", ""))));
    }

    /** No SMS leaves here; the message is kept in the sms outbox. */
    private String bulkSms(Req r) {
        if (r.get("to_mobile_no").isEmpty()) return Json.of(Json.obj("result", "ERROR", "errormessage", "no number"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("business_login_id", r.bid());
        m.put("to_mobile_no", r.get("to_mobile_no"));
        m.put("messagetext", r.get("messagetext"));
        store.add("sms", m);
        return Json.of(Json.obj("result", "OK", "errormessage", ""));
    }

    /** SUCCESS when the typed key is the one last sent to the customer. */
    private String verifyAccessKey(Req r) {
        Map<String, String> k = store.find("access_key", r.bid(), "customer_code", r.get("customer_code"));
        boolean ok = k != null && !r.get("access_key").isEmpty() && k.getOrDefault("access_key", "").equals(r.get("access_key"));
        return Json.of(Json.obj("result", ok ? "SUCCESS" : "FAILED"));
    }

    /** IncomingCallActivity's look-up: code-Name-Make-Model-Reg-Status of the caller's number ('-' inside values becomes a space). */
    private String phoneExists(Req r) {
        String digits = r.get("primaryphone").replaceAll("\\D", "");
        if (digits.length() < 6) return "NOT_FOUND";
        for (Map<String, String> c : store.rows("customer", r.bid())) {
            String p = c.getOrDefault("primaryphone", "").replaceAll("\\D", "");
            if (p.length() < 6 || !(p.endsWith(digits) || digits.endsWith(p))) continue;
            String status = "NO JOB";
            for (Map<String, String> j : store.rows("job", r.bid()))
                if (j.getOrDefault("customer_code", "").equals(c.get("customer_code"))) status = j.getOrDefault("job_status", "");
            StringBuilder sb = new StringBuilder(c.get("customer_code"));
            for (String v : new String[]{c.getOrDefault("fullname", ""), c.getOrDefault("carmake1", ""),
                    c.getOrDefault("carmodel1", ""), c.getOrDefault("registration_no1", ""), status})
                sb.append('-').append(v.replace('-', ' '));
            return sb.toString();
        }
        return "NOT_FOUND";
    }
}
