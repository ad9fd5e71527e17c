// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.JSON;
import static standin.Store.v;

/** 3M treatments under a team leader: list, make/model, vehicle check, advisors, treatment master, save and load. */
final class TreatmentApi {
    private final Store store;

    TreatmentApi(StandInServer s) {
        store = s.store;
        s.on("efapi/efm_custom_dealer_department_return.php", JSON, this::dealersAndDepartments);
        s.on("efapi/efm_custom_treatment_header_listing.php", JSON, this::headers);
        s.on("efapi/efm_3m_populate_make_model.php", JSON, r -> Json.of(makeModels(null)));
        s.on("efapi/efm_3m_populate_model.php", JSON, r -> Json.of(makeModels(r.get("make"))));
        s.on("efapi/efm_custom_treatment_detail_listing.php", JSON, this::details);
        s.on("efapi/efm_get_dealership_employee.php", JSON, this::advisors);
        s.on("efapi/efm_get_all3m_treatment_listing.php", JSON, this::master);
        s.on("efapi/efm_3m_validate_vehicle_number.php", JSON, this::validate);
        s.on("efapi/efm_3m_custom_insert_treatment.php", JSON, this::save);
    }

    /** [{NAME: DEPARTMENT_x}] for the departments, then [{NAME: DEALERSHIP_x}] for the team leader's dealerships. */
    private String dealersAndDepartments(Req r) {
        String tl = r.get("teamleader");
        List<Object> out = new ArrayList<>();
        if (store.find("user", null, "login_id", tl) == null) return "[]";
        for (Map<String, String> d : store.rows("department", null)) out.add(Json.obj("NAME", "DEPARTMENT_" + v(d, "name")));
        for (Map<String, String> d : store.rows("dealership", null))
            if (v(d, "team_leader_login_id").equalsIgnoreCase(tl)) out.add(Json.obj("NAME", "DEALERSHIP_" + v(d, "dealership_name")));
        return Json.of(out);
    }

    private List<Map<String, String>> detailsOf(String jobCode) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : store.rows("treatment_detail", null)) if (v(d, "job_code").equalsIgnoreCase(jobCode)) out.add(d);
        return out;
    }

    /** Dates kept as dd-Mon-yyyy are served as yyyy-MM-dd, the form the treatment screen splits on '-'. */
    private static String isoDate(String d) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(d));
        } catch (ParseException e) {
            return d;
        }
    }

    /** The team leader's treatment jobs (newest first) whose registration, job, make, model, dealer or advisor contain the text. */
    private String headers(Req r) {
        String tl = r.get("team_leader_login_id"), q = r.get("search").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : store.rows("treatment", null)) {
            if (!v(t, "team_leader_login_id").equalsIgnoreCase(tl)) continue;
            if (!Store.matches(q, v(t, "registration_no1"), v(t, "registration_no1"), v(t, "job_code"), v(t, "carmake1"),
                    v(t, "carmodel1"), v(t, "dealership_name"), v(t, "service_advisor"), v(t, "ro_number"))) continue;
            int ext = 0, in = 0, all = 0;
            for (Map<String, String> d : detailsOf(v(t, "job_code"))) {
                if (!"1".equals(v(d, "is_done"))) continue;
                all++;
                if (v(d, "treatment_category").equalsIgnoreCase("EXTERIOR")) ext++;
                else if (v(d, "treatment_category").equalsIgnoreCase("INTERIOR")) in++;
            }
            Map<String, Object> m = Store.pick(t, "treatment_date", "department_code", "registration_no1", "vin", "carmake1", "carmodel1",
                    "exterior_count", "interior_count", "total_count", "job_code", "customer_code", "creation_date", "dealership_code",
                    "dealership_name", "service_advisor", "ro_number", "foc_comments");
            m.put("treatment_date", isoDate(v(t, "treatment_date")));
            m.put("creation_date", isoDate(v(t, "creation_date").isEmpty() ? v(t, "treatment_date") : v(t, "creation_date")));
            m.put("exterior_count", String.valueOf(ext));
            m.put("interior_count", String.valueOf(in));
            m.put("total_count", String.valueOf(all));
            out.add(m);
        }
        Collections.reverse(out);
        return Json.of(out);
    }

    /** Cars of the vehicle catalogue: [{make, model}] distinct, or for one make the model names. */
    private List<Object> makeModels(String make) {
        Set<String> seen = new LinkedHashSet<>();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : store.rows("cartype", null)) {
            if (!v(c, "vehicle_type").isEmpty() && !v(c, "vehicle_type").equalsIgnoreCase("car")) continue;
            if (make != null && !v(c, "make").equalsIgnoreCase(make)) continue;
            if (!seen.add((v(c, "make") + "|" + v(c, "model")).toLowerCase(Locale.ROOT))) continue;
            out.add(make == null ? Json.obj("make", v(c, "make"), "model", v(c, "model")) : v(c, "model"));
        }
        return out;
    }

    private String details(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> d : detailsOf(r.get("job_code")))
            if (v(d, "team_leader_login_id").equalsIgnoreCase(r.get("team_leader_login_id")) && !r.get("job_code").isEmpty())
                out.add(Store.pick(d, "team_leader_login_id", "job_code", "treatment_code", "treatment_name", "is_done", "treatment_category"));
        return Json.of(out);
    }

    /** A dealership by its code or by its name: the app's DEALERSHIP_ entries carry only the name, which it then sends as the code. */
    private Map<String, String> dealer(String codeOrName) {
        Map<String, String> d = store.find("dealership", null, "dealership_code", codeOrName);
        return d != null ? d : store.find("dealership", null, "dealership_name", codeOrName);
    }

    private String advisors(Req r) {
        List<Object> out = new ArrayList<>();
        Map<String, String> d = dealer(r.get("dealership_code"));
        for (Map<String, String> e : store.rows("dealership_employee", null))
            if (d != null && v(e, "dealership_code").equalsIgnoreCase(v(d, "dealership_code")))
                out.add(Json.obj("employee_name", v(e, "employee_name")));
        return Json.of(out);
    }

    /** Every treatment of the master list, is_done taken from the job's saved rows ("0" for a new job). */
    private String master(Req r) {
        Map<String, String> done = new LinkedHashMap<>();
        if (!r.get("job_code").isEmpty())
            for (Map<String, String> d : detailsOf(r.get("job_code"))) done.put(v(d, "treatment_code"), v(d, "is_done"));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : store.rows("treatment_master", null))
            out.add(Json.obj("treatment_category", v(m, "treatment_category"), "treatment_code", v(m, "treatment_code"),
                    "treatment_name", v(m, "treatment_name"), "is_done", "1".equals(done.get(v(m, "treatment_code"))) ? "1" : "0"));
        return Json.of(out);
    }

    /** The vehicle's last treatment job, else a customer with the registration. */
    private Map<String, String> vehicle(String reg) {
        String p = Store.plate(reg);
        if (p.isEmpty()) return null;
        List<Map<String, String>> ts = store.rows("treatment", null);
        Collections.reverse(ts);
        for (Map<String, String> t : ts) if (Store.plate(v(t, "registration_no1")).equals(p)) return t;
        for (Map<String, String> c : store.rows("customer", null)) if (Store.plate(v(c, "registration_no1")).equals(p)) return c;
        return null;
    }

    /** ok with the known make/model (empty for a new vehicle); EXISTS when an edited job would take another customer's vehicle. */
    private String validate(Req r) {
        Map<String, String> veh = vehicle(r.get("registration_number"));
        if (Store.plate(r.get("registration_number")).length() < 4)
            return Json.of(Json.obj("result", "INVALID", "make", "", "model", "", "message", "Enter a valid registration number"));
        if (veh != null && r.get("mode").equalsIgnoreCase("UPDATE") && !r.get("customer_code").isEmpty()
                && !v(veh, "customer_code").isEmpty() && !v(veh, "customer_code").equalsIgnoreCase(r.get("customer_code")))
            return Json.of(Json.obj("result", "EXISTS", "make", "", "model", "", "message",
                    "Registration " + r.get("registration_number") + " belongs to another customer"));
        return Json.of(Json.obj("result", "ok", "make", v(veh, "carmake1"), "model", v(veh, "carmodel1"), "message", ""));
    }

    /** INSERT numbers a new treatment job, UPDATE rewrites it; the ticked treatments replace the job's rows. */
    private String save(Req r) {
        List<Map<String, String>> hs = JsonIn.rows(r.get("treatment_header_rows_json"));
        Map<String, String> h = hs.isEmpty() ? null : hs.get(0);
        if (h == null) return Json.of(Json.obj("result", "FAILED", "code", "", "errormessage", "no treatment header"));
        String tl = v(h, "team_leader_login_id");
        if (v(h, "registration_no").isEmpty() || store.find("user", null, "login_id", tl) == null)
            return Json.of(Json.obj("result", "FAILED", "code", "", "errormessage", "registration number and team leader are needed"));
        boolean update = r.get("mode").equalsIgnoreCase("UPDATE");
        Map<String, String> t = update && !v(h, "job_code").isEmpty() ? store.find("treatment", null, "job_code", v(h, "job_code")) : null;
        if (update && t == null) return Json.of(Json.obj("result", "FAILED", "code", "", "errormessage", "treatment job " + v(h, "job_code") + " not found"));
        Map<String, String> f = new LinkedHashMap<>();
        String[][] cols = {{"treatment_date", "treatment_date"}, {"team_leader_login_id", "team_leader_login_id"}, {"department_code", "department"},
                {"registration_no1", "registration_no"}, {"vin", "vin"}, {"carmake1", "make"}, {"carmodel1", "model"},
                {"dealership_code", "dealership_code"}, {"service_advisor", "service_advisor"}, {"ro_number", "ro_number"}, {"foc_comments", "foc_comments"}};
        for (String[] c : cols) f.put(c[0], v(h, c[1]));
        Map<String, String> dealer = dealer(v(h, "dealership_code"));
        if (dealer != null) f.put("dealership_code", v(dealer, "dealership_code"));
        f.put("dealership_name", dealer != null ? v(dealer, "dealership_name") : v(h, "dealership_name"));
        f.put("org_id", r.bid());
        if (t == null) {
            Map<String, String> veh = vehicle(v(h, "registration_no"));
            f.put("job_code", store.nextCode("treatment", "job_code", "T"));
            f.put("customer_code", !v(veh, "customer_code").isEmpty() ? v(veh, "customer_code") : store.nextCode("treatment", "customer_code", "TC"));
            f.put("creation_date", v(h, "creation_date"));
            t = store.add("treatment", f);
        } else {
            store.update(t, f);
        }
        String job = t.get("job_code");
        List<Map<String, String>> rows = innerRows(r.get("treatment_detail_test"));
        if (rows.isEmpty()) rows = JsonIn.rows(r.get("treatment_detail_rows_json"));
        List<Map<String, String>> old = detailsOf(job);
        for (Map<String, String> d : rows) {
            Map<String, String> row = null;
            for (Map<String, String> o : old) if (v(o, "treatment_code").equalsIgnoreCase(v(d, "treatment_code"))) row = o;
            Map<String, String> nf = new LinkedHashMap<>();
            nf.put("team_leader_login_id", tl);
            nf.put("job_code", job);
            nf.put("treatment_code", v(d, "treatment_code"));
            nf.put("treatment_name", v(d, "treatment_name"));
            nf.put("is_done", "1".equals(v(d, "is_done")) ? "1" : "0");
            nf.put("treatment_category", v(d, "treatment_category"));
            if (row == null) store.add("treatment_detail", nf);
            else store.update(row, nf);
        }
        return Json.of(Json.obj("result", "SUCCESS", "code", job, "errormessage", ""));
    }

    /** The innermost objects of Gson output (the detail rows inside [{mTitle, treatmentDetailsList:[...]}]), read with JsonIn. */
    private static List<Map<String, String>> innerRows(String json) {
        StringBuilder sb = new StringBuilder("[");
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(json);
        while (m.find()) sb.append(sb.length() > 1 ? "," : "").append(m.group());
        return JsonIn.rows(sb.append(']').toString());
    }
}
