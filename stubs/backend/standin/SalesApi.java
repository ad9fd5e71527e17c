// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.EstimateApi.num;
import static standin.Pages.esc;
import static standin.Pages.page;
import static standin.StandInServer.HTML;
import static standin.StandInServer.JSON;
import static standin.Store.v;

/** Sales: deals, reminders, bids, the deal page with its tabs, create-deal, bid entry and bid completion pages. */
final class SalesApi {
    static final String[] DEAL11 = {"business_login_id", "deal_code", "lead_code", "pipeline_name", "pipeline_stage", "lead_context",
            "organisation", "deal_title", "deal_value", "deal_owner", "status"};
    private final Store store;

    SalesApi(StandInServer s) {
        store = s.store;
        s.on("efapi/custom_deal_listing.php", JSON, this::deals);
        s.on("efapi/custom_reminders_listing.php", JSON, this::reminders);
        s.on("efapi/ef_bid_mobile_listing_header.php", JSON, this::bids);
        s.on("account/efs_mobile_get_deal_tabs.php", JSON, this::tabs);
        s.on("account/efs_deal_general.php", HTML, this::home);
        s.on("account/efs_deals.php", HTML, this::home);
        s.on("account/efs_deal_basic_info.php", HTML, this::basicInfo);
        s.on("account/efs_deal_activity.php", HTML, r -> tab(r, "Activity", "deal_activity",
                "Date", "activity_date", "Type", "activity_type", "Notes", "notes", "By", "done_by"));
        s.on("account/efs_deal_reminders.php", HTML, r -> tab(r, "Reminders", "reminder",
                "Task", "task_type", "Description", "task_desc", "From", "start_datetime", "To", "end_datetime", "Status", "status"));
        s.on("account/efs_deal_products.php", HTML, r -> tab(r, "Products", "deal_product",
                "Product", "product_name", "Qty", "quantity", "Unit price", "unit_price"));
        s.on("account/efs_create_deals.php", HTML, this::createDeal);
        s.on("account/ef_vogo_bidding_entry.php", HTML, this::bidEntry);
        s.on("account/ef_bid_completion_details.php", HTML, this::bidCompletion);
        Set<String> known = new HashSet<>(List.of("efs_deal_basic_info.php", "efs_deal_activity.php", "efs_deal_reminders.php", "efs_deal_products.php"));
        for (Map<String, String> t : store.rows("deal_tab", null))
            if (known.add(v(t, "program_name"))) s.on("account/" + v(t, "program_name"), HTML, this::home);
    }

    /** The pages name the business business_login_id, st_business_login_id or bid. */
    private static String biz(Req r) {
        return !r.bid().isEmpty() ? r.bid() : !r.get("st_business_login_id").isEmpty() ? r.get("st_business_login_id") : r.get("bid");
    }

    /** Admins see every deal of the business, others the deals they own. */
    private boolean sees(String user, Map<String, String> deal) {
        Map<String, String> u = store.find("user", null, "login_id", user);
        return "Admin".equalsIgnoreCase(v(u, "group_name")) || v(deal, "deal_owner").equalsIgnoreCase(user);
    }

    private Map<String, String> deal(Req r) {
        return r.get("deal_code").isEmpty() ? null : store.find("deal", biz(r), "deal_code", r.get("deal_code"));
    }

    private String deals(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> d : store.rows("deal", r.bid()))
            if (sees(r.get("deal_owner"), d) && Store.matches(r.get("search_box"), "", v(d, "deal_code"), v(d, "deal_title"),
                    v(d, "organisation"), v(d, "pipeline_name"), v(d, "pipeline_stage"), v(d, "status"), v(d, "lead_code"))) out.add(Store.pick(d, DEAL11));
        Collections.reverse(out);
        return Json.of(out);
    }

    private String reminders(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        String user = r.get("actual_user_id");
        for (Map<String, String> m : store.rows("reminder", r.bid())) {
            Map<String, String> d = store.find("deal", r.bid(), "deal_code", v(m, "deal_code"));
            if ((v(m, "assigned_to").equalsIgnoreCase(user) || (d != null && sees(user, d)))
                    && Store.matches(r.get("search_box"), "", v(m, "deal_code"), v(m, "task_type"), v(m, "task_desc"), v(m, "status")))
                out.add(Store.pick(m, "business_login_id", "deal_code", "task_type", "task_desc", "start_datetime", "end_datetime", "status"));
        }
        return Json.of(out);
    }

    /** Bids the user placed or placed on deals the user sees. */
    private String bids(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> b : store.rows("bid", r.bid())) {
            Map<String, String> d = store.find("deal", r.bid(), "deal_code", v(b, "deal_code"));
            if ((v(b, "bidder").equalsIgnoreCase(r.get("actual_user_id")) || (d != null && sees(r.get("deal_owner"), d)))
                    && Store.matches(r.get("search_box"), "", v(b, "bid_code"), v(b, "deal_code"), v(b, "description"), v(b, "bid_status")))
                out.add(Store.pick(b, "deal_code", "bid_code", "description", "bid_status", "amount"));
        }
        Collections.reverse(out);
        return Json.of(out);
    }

    /** The tabs of the deal's pipeline (rows without pipeline_name serve every pipeline), by sortorder. */
    private String tabs(Req r) {
        Map<String, String> d = deal(r);
        List<Map<String, String>> ts = new ArrayList<>();
        if (d != null)
            for (Map<String, String> t : store.rows("deal_tab", r.bid()))
                if (v(t, "pipeline_name").isEmpty() || v(t, "pipeline_name").equalsIgnoreCase(v(d, "pipeline_name"))) ts.add(t);
        ts.sort((a, b) -> Double.compare(num(v(a, "sortorder")), num(v(b, "sortorder"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : ts) out.add(Store.pick(t, "tab_name", "program_name"));
        return Json.of(out);
    }

    private String summary(Map<String, String> d) {
        return Pages.table(List.of(d), "Deal", "deal_code", "Title", "deal_title", "Organisation", "organisation", "Value", "deal_value")
                + Pages.table(List.of(d), "Pipeline", "pipeline_name", "Stage", "pipeline_stage", "Status", "status", "Owner", "deal_owner");
    }

    private String hidden(Req r) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"deal_code", "bid_code", "actual_user_id", "user_name", "business_login_id", "st_business_login_id",
                "bid", "source", "mode", "lead_context"})
            if (r.has(k)) sb.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(r.get(k))).append("\">");
        return sb.toString();
    }

    private String home(Req r) {
        Map<String, String> d = deal(r);
        if (d == null) return page("Deal", "<p>Deal " + esc(r.get("deal_code")) + " not found.</p>");
        String body = summary(d) + "<p>Contact: " + esc(v(d, "contact_name")) + " " + esc(v(d, "contact_phone"))
                + (v(d, "contact_phone").isEmpty() ? "" : " <a href=\"tel:" + esc(v(d, "contact_phone")) + "\">Call</a>")
                + "<br>Expected close: " + esc(v(d, "expected_close_date")) + "</p>"
                + "<h3>Open reminders</h3>" + Pages.table(where("reminder", d, "OPEN"), "Task", "task_type", "Description", "task_desc", "From", "start_datetime")
                + "<h3>Bids</h3>" + Pages.table(where("bid", d, null), "Bid", "bid_code", "Description", "description", "Status", "bid_status", "Amount", "amount");
        return page(v(d, "deal_title"), body);
    }

    private List<Map<String, String>> where(String table, Map<String, String> d, String status) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : store.rows(table, v(d, "business_login_id")))
            if (v(m, "deal_code").equalsIgnoreCase(v(d, "deal_code")) && (status == null || v(m, "status").equalsIgnoreCase(status))) out.add(m);
        return out;
    }

    private List<String> stages(String pipeline) {
        Map<String, String> p = store.find("deal_pipeline", null, "pipeline_name", pipeline);
        return p == null ? List.of() : List.of(v(p, "stages").split("~"));
    }

    private String select(String name, List<String> options, String selected) {
        StringBuilder sb = new StringBuilder("<select name=\"").append(name).append("\">");
        for (String o : options)
            sb.append("<option").append(o.equalsIgnoreCase(selected) ? " selected" : "").append('>').append(esc(o)).append("</option>");
        return sb.append("</select>").toString();
    }

    /** Basic info of the deal (read-only). */
    private String basicInfo(Req r) {
        Map<String, String> d = deal(r);
        if (d == null) return page("Basic Info", "<p>Deal " + esc(r.get("deal_code")) + " not found.</p>");
        return page("Basic Info", summary(d) + Pages.table(List.of(d), "Lead", "lead_code", "Context", "lead_context",
                "Contact", "contact_name", "Phone", "contact_phone", "Expected close", "expected_close_date", "Created", "created_on"));
    }

    /** A tab listing the deal's rows of a table (read-only). */
    private String tab(Req r, String title, String table, String... headingColumn) {
        Map<String, String> d = deal(r);
        if (d == null) return page(title, "<p>Deal " + esc(r.get("deal_code")) + " not found.</p>");
        return page(title + " - " + v(d, "deal_title"), Pages.table(where(table, d, null), headingColumn));
    }

    /** INSERT form / UPDATE of a deal; after the save it sends the WebView to /account/efs_deals.php?deal_code=... */
    private String createDeal(Req r) {
        String bid = r.bid();
        boolean update = r.get("mode").equalsIgnoreCase("UPDATE");
        Map<String, String> d = update ? deal(r) : null;
        if (update && d == null) return page("Edit deal", "<p>Deal " + esc(r.get("deal_code")) + " not found.</p>");
        String error = "";
        if (r.method.equals("POST")) {
            if (r.get("deal_title").isEmpty() || !store.knownBusiness(bid)) error = "<p>Enter a deal title.</p>";
            else {
                Map<String, String> f = new LinkedHashMap<>();
                for (String k : new String[]{"deal_title", "organisation", "pipeline_name", "deal_value", "contact_name", "contact_phone", "expected_close_date"})
                    f.put(k, r.get(k));
                if (d == null) {
                    f.put("business_login_id", bid);
                    f.put("deal_code", store.nextCode("deal", "deal_code", "DL"));
                    f.put("lead_code", "");
                    List<String> st = stages(r.get("pipeline_name"));
                    f.put("pipeline_stage", st.isEmpty() ? "" : st.get(0));
                    f.put("lead_context", r.get("lead_context"));
                    f.put("deal_owner", r.get("actual_user_id"));
                    f.put("status", "OPEN");
                    f.put("created_on", Store.today());
                    d = store.add("deal", f);
                } else {
                    if (!f.get("pipeline_name").equalsIgnoreCase(v(d, "pipeline_name"))) {
                        List<String> st = stages(f.get("pipeline_name"));
                        f.put("pipeline_stage", st.isEmpty() ? "" : st.get(0));
                    }
                    store.update(d, f);
                }
                String to = "/account/efs_deals.php?deal_code=" + d.get("deal_code") + "&user_name=" + r.get("actual_user_id")
                        + "&st_business_login_id=" + bid;
                return "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0;url=" + esc(to) + "\"></head><body><p>Deal "
                        + esc(d.get("deal_code")) + " saved. <a href=\"" + esc(to) + "\">Open it</a></p><script>location.replace("
                        + Json.of(to) + ");</script></body></html>";
            }
        }
        List<String> pipelines = new ArrayList<>();
        for (Map<String, String> p : store.rows("deal_pipeline", bid)) pipelines.add(v(p, "pipeline_name"));
        StringBuilder sb = new StringBuilder(error).append("<form method=\"post\" action=\"efs_create_deals.php\">").append(hidden(r));
        for (String[] f : new String[][]{{"deal_title", "Title"}, {"organisation", "Organisation"}, {"deal_value", "Value"},
                {"contact_name", "Contact name"}, {"contact_phone", "Contact phone"}, {"expected_close_date", "Expected close (dd-Mon-yyyy)"}})
            sb.append("<p>").append(f[1]).append(" <input name=\"").append(f[0]).append("\" value=\"")
                    .append(esc(r.method.equals("POST") ? r.get(f[0]) : v(d, f[0]))).append("\"").append(f[0].equals("deal_title") ? " required" : "")
                    .append("></p>");
        sb.append("<p>Pipeline ").append(select("pipeline_name", pipelines, v(d, "pipeline_name"))).append("</p>")
                .append("<p><input type=\"submit\" value=\"Save deal\"></p></form>");
        return page(update ? "Edit deal " + v(d, "deal_code") : "New deal", sb.toString());
    }

    /** Bid entry for a deal; the POST (back to this page, which ends the app's WebView) stores the bid. */
    private String bidEntry(Req r) {
        Map<String, String> d = deal(r);
        if (d == null) return page("New bid", "<p>Deal " + esc(r.get("deal_code")) + " not found.</p>");
        if (r.method.equals("POST")) {
            double amount = num(r.get("amount"));
            if (r.get("description").isEmpty() || amount <= 0) return page("New bid", "<p>A bid needs a description and an amount above 0.</p>");
            Map<String, String> b = new LinkedHashMap<>();
            b.put("business_login_id", v(d, "business_login_id"));
            b.put("bid_code", store.nextCode("bid", "bid_code", "BD"));
            b.put("deal_code", v(d, "deal_code"));
            b.put("description", r.get("description"));
            b.put("bid_status", "SUBMITTED");
            b.put("amount", r.get("amount"));
            b.put("bidder", r.get("actual_user_id"));
            b.put("bid_date", Store.today());
            store.add("bid", b);
            return page("Bid " + b.get("bid_code") + " saved", summary(d));
        }
        return page("New bid - " + v(d, "deal_title"), summary(d) + "<h3>Bids so far</h3>" + Pages.table(where("bid", d, null), "Bid", "bid_code",
                "Description", "description", "Status", "bid_status", "Amount", "amount")
                + "<form method=\"post\" action=\"ef_vogo_bidding_entry.php\">" + hidden(r)
                + "<p>Description <input name=\"description\" required></p><p>Amount <input name=\"amount\" type=\"number\" min=\"1\" step=\"any\" required></p>"
                + "<p><input type=\"submit\" value=\"Place bid\"></p></form>");
    }

    /** Details of a bid and the form completing it (status, final amount, remarks). */
    private String bidCompletion(Req r) {
        Map<String, String> b = r.get("bid_code").isEmpty() ? null : store.find("bid", biz(r), "bid_code", r.get("bid_code"));
        if (b == null) return page("Bid", "<p>Bid " + esc(r.get("bid_code")) + " not found.</p>");
        Map<String, String> d = store.find("deal", biz(r), "deal_code", v(b, "deal_code"));
        List<String> statuses = List.of("SUBMITTED", "ACCEPTED", "REJECTED", "WITHDRAWN", "COMPLETED");
        if (r.method.equals("POST") && statuses.contains(r.get("bid_status"))) {
            store.update(b, Map.of("bid_status", r.get("bid_status"), "final_amount", r.get("final_amount"), "remarks", r.get("remarks"),
                    "completed_on", Store.today()));
            return page("Bid " + v(b, "bid_code") + " " + v(b, "bid_status"), Pages.table(List.of(b), "Bid", "bid_code", "Amount", "amount",
                    "Final amount", "final_amount", "Remarks", "remarks"));
        }
        return page("Bid " + v(b, "bid_code"), (d == null ? "" : summary(d)) + Pages.table(List.of(b), "Bid", "bid_code", "Description",
                "description", "Status", "bid_status", "Amount", "amount", "By", "bidder", "Date", "bid_date", "Final amount", "final_amount")
                + "<form method=\"post\" action=\"ef_bid_completion_details.php\">" + hidden(r) + "<p>Status "
                + select("bid_status", statuses, v(b, "bid_status")) + "</p><p>Final amount <input name=\"final_amount\" type=\"number\" step=\"any\" value=\""
                + esc(v(b, "final_amount")) + "\"></p><p>Remarks <input name=\"remarks\" value=\"" + esc(v(b, "remarks"))
                + "\"></p><p><input type=\"submit\" value=\"Save\"></p></form>");
    }
}
