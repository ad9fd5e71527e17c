// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.List;
import java.util.Map;

import static standin.StandInServer.JSON;
import static standin.StandInServer.TEXT;

/** Organisation look-up, login, landing page and the 3M team-leader checks. */
final class LoginApi {
    private final Store store;

    LoginApi(StandInServer s) {
        store = s.store;
        s.on("org/get_org_details.php", JSON, this::org);
        s.on("efapi/custom_clientside_logincheck.php", TEXT, this::login);
        s.on("efapi/efs_mobile_get_landing_page.php", JSON, r -> landing(r.get("dedicated_login_id")));
        s.on("efapi/efm_get_3m_teamleader_details.php", JSON, r -> teamLeader(r.get("team_leader_username")));
        s.on("efapi/efm_get_interior_exterior_data.php", JSON, r -> counts(r.get("team_leader_login_id")));
    }

    /** [{org_id, organisation_name, org_url}]; an org without org_url points at this server. */
    private String org(Req r) {
        Map<String, String> o = store.find("org", null, "org_id", r.get("org_id"));
        if (o == null) return "[]";
        String url = o.getOrDefault("org_url", "");
        return Json.of(List.of(Json.obj("org_id", o.get("org_id"), "organisation_name", o.getOrDefault("organisation_name", ""),
                "org_url", url.isEmpty() ? store.baseUrl : url)));
    }

    /** GOOD|user_name|display_name|email|group_name, else NOTOK|reason. The password is read from the POST body only. */
    private String login(Req r) {
        Map<String, String> u = store.find("user", null, "login_id", r.get("username"));
        if (u == null) return "NOTOK|INVALID USER";
        if (!u.getOrDefault("password", "").equals(r.form.getOrDefault("password", "").trim())) return "NOTOK|INVALID Password";
        if (!"ACTIVE".equalsIgnoreCase(u.getOrDefault("status", "ACTIVE"))) return "NOTOK|ACCOUNT_DISABLED";
        return "GOOD|" + u.get("login_id") + "|" + u.getOrDefault("display_name", "") + "|"
                + u.getOrDefault("email", "") + "|" + u.getOrDefault("group_name", "");
    }

    /** [{getafix_landing_page, cluster_id}] of the login. */
    private String landing(String loginId) {
        Map<String, String> u = store.find("user", null, "login_id", loginId);
        return u == null ? "[]" : Json.of(List.of(Store.pick(u, "getafix_landing_page", "cluster_id")));
    }

    /** The 3M login's group and dealership. */
    private String teamLeader(String loginId) {
        Map<String, String> u = store.find("user", null, "login_id", loginId);
        if (u == null || !u.getOrDefault("cluster_id", "").contains("3MNESTED")) return "[]";
        return Json.of(List.of(Store.pick(u, "group_name", "dealership_name", "distributor_name", "OEM_name")));
    }

    /** Treatments done under the team leader, counted per category. */
    private String counts(String loginId) {
        if (store.find("user", null, "login_id", loginId) == null) return "[]";
        int ext = 0, in = 0;
        for (Map<String, String> d : store.rows("treatment_detail", null)) {
            if (!d.getOrDefault("team_leader_login_id", "").equalsIgnoreCase(loginId) || !"1".equals(d.get("is_done"))) continue;
            String cat = d.getOrDefault("treatment_category", "");
            if (cat.equalsIgnoreCase("EXTERIOR")) ext++;
            else if (cat.equalsIgnoreCase("INTERIOR")) in++;
        }
        return Json.of(List.of(Json.obj("count_of_exterior", String.valueOf(ext), "count_of_interior", String.valueOf(in))));
    }
}
