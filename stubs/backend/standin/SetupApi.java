// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.JSON;

/** Car types, static tables, push registration, dashboard counts, field rules, business settings. */
final class SetupApi {
    private final Store store;

    SetupApi(StandInServer s) {
        store = s.store;
        s.on("efapi/ef_get_business_cartypes.php", JSON, r -> Json.of(list("cartype", r.bid(),
                "make", "model", "variant", "vehicle_year", "fuel", "vehicle_size", "vehicle_type")));
        s.on("efapi/custom_static_query_for_client.php", JSON, this::staticTables);
        s.on("gcm/register.php", JSON, this::register);
        s.on("efapi/get_client_dashboard_statistics.php", JSON, this::statistics);
        s.on("account/getFieldVisibility.php", JSON, r -> Json.of(list("field_visibility", null, "id", "category",
                "field_name", "default_hidden_value", "is_mandatory", "is_visible", "default_value", "min_value", "max_value",
                "hiddenfor", "readonlyfor", "nothiddenfor", "notreadonlyfor", "hiddenforgroup", "readonlyforgroup",
                "nothiddenforgroup", "notreadonlyforgroup")));
        s.on("efapi/get_business_settings.php", JSON, r -> Json.of(settings(r.bid())));
    }

    private List<Map<String, Object>> list(String table, String bid, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : store.rows(table, bid)) out.add(Store.pick(row, keys));
        return out;
    }

    /** The business row as [{column_name, column_value}], without its owner column. */
    private List<Map<String, Object>> settings(String bid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, String> e : store.business(bid).entrySet())
            if (!e.getKey().equals("business_login_id")) out.add(Json.obj("column_name", e.getKey(), "column_value", e.getValue()));
        return out;
    }

    /** One object, one array per local table. */
    private String staticTables(Req r) {
        String bid = r.bid();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("json_ef_business_carcondition", list("carcondition", bid, "condition_type", "condition_desc"));
        m.put("json_ef_business_employee", list("employee", bid, "emp_code", "emp_name", "designation", "phoneno",
                "isestimate", "isjobadmin", "isjobprocessor", "isinvoice", "getafix_landing_page", "dedicated_login",
                "isdeletejobdetail", "allow_jobedit_on_mobile", "allow_spare_request_on_mobile"));
        m.put("json_ef_business_carinventory", list("carinventory", bid, "inventory_desc", "sortorder"));
        m.put("json_ef_business", settings(bid));
        m.put("json_ef_getafix_cross_reference", list("cross_reference", bid, "code", "name", "value"));
        m.put("json_ef_business_customer_compliants", list("complaint", bid, "compliant_code", "compliant_description", "sortorder"));
        m.put("json_ef_business_control_flags", list("control_flag", bid, "name", "value"));
        return Json.of(m);
    }

    /** Keeps the device's push token (one per business and device). */
    private String register(Req r) {
        String bid = r.bid();
        if (!store.knownBusiness(bid) || r.get("token").isEmpty())
            return Json.of(Json.obj("result", "ERROR", "code", "", "errormessage", bid.isEmpty() || !store.knownBusiness(bid) ? "unknown business" : "empty token"));
        Map<String, String> row = null;
        for (Map<String, String> t : store.rows("gcm_token", bid))
            if (t.get("imie").equals(r.get("imie"))) row = t;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("business_login_id", bid);
        f.put("imie", r.get("imie"));
        f.put("token", r.get("token"));
        f.put("mobileinfo", r.get("mobileinfo"));
        if (row == null) {
            f.put("id", store.nextCode("gcm_token", "id", ""));
            row = store.add("gcm_token", f);
        } else {
            store.update(row, f);
        }
        return Json.of(Json.obj("result", "OK", "code", row.get("id"), "errormessage", ""));
    }

    /** The business's jobs counted by stage, and the current app version. */
    private String statistics(Req r) {
        int[] n = new int[3];
        for (Map<String, String> j : store.rows("job", r.bid())) n[Store.jobStage(j.getOrDefault("job_status", ""))]++;
        Map<String, String> v = store.find("app_version", null, "platform", "android");
        return Json.of(List.of(Json.obj("jobs_open_count", String.valueOf(n[0]), "work_in_progress", String.valueOf(n[1]),
                "jobs_complete_count", String.valueOf(n[2]), "app_version_number", v == null ? "" : v.getOrDefault("app_version_number", ""))));
    }
}
