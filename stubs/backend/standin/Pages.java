// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.HTML;

/** The HTML pages the app shows in its WebView, made from the records. */
final class Pages {
    private final Store store;

    Pages(StandInServer s) {
        store = s.store;
        s.on("reports/reports_main_menu.php", HTML, this::reportsMenu);
        s.on("reports/efresp_view_notifications.php", HTML, this::notifications);
        s.on("efsettings/efresp_account_register.php", HTML, this::register);
        s.on("efapi/ef_custom_estimate_view_for_client.php", HTML, this::estimateView);
        s.on("reports/efresp_jobs_internal_remarks_history.php", HTML, this::remarksHistory);
        s.on("account/ef_overall_data.php", HTML, this::overallData);
        s.on("account/ef_customer_posv2.php", HTML, this::pos);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** A table of the rows' columns under the given headings (heading=column pairs). */
    static String table(List<Map<String, String>> rows, String... headingAndColumn) {
        if (rows.isEmpty()) return "<p>None.</p>";
        StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"3\"><tr>");
        for (int i = 0; i < headingAndColumn.length; i += 2) sb.append("<th>").append(esc(headingAndColumn[i])).append("</th>");
        sb.append("</tr>");
        for (Map<String, String> r : rows) {
            sb.append("<tr>");
            for (int i = 1; i < headingAndColumn.length; i += 2)
                sb.append("<td>").append(esc(r.getOrDefault(headingAndColumn[i], ""))).append("</td>");
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    private List<Map<String, String>> where(String table, String bid, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : store.rows(table, bid))
            if (r.getOrDefault(column, "").equalsIgnoreCase(value)) out.add(r);
        return out;
    }

    private String reportsMenu(Req r) {
        String bid = r.bid(), estimator = r.get("estimator");
        int[] n = new int[3];
        for (Map<String, String> j : store.rows("job", bid)) n[Store.jobStage(j.getOrDefault("job_status", ""))]++;
        StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"3\">");
        sb.append("<tr><td>Customers</td><td>").append(store.rows("customer", bid).size()).append("</td></tr>");
        sb.append("<tr><td>Estimates</td><td>").append(store.rows("estimate", bid).size()).append("</td></tr>");
        sb.append("<tr><td>Jobs open</td><td>").append(n[0]).append("</td></tr>");
        sb.append("<tr><td>Jobs in progress</td><td>").append(n[1]).append("</td></tr>");
        sb.append("<tr><td>Jobs completed</td><td>").append(n[2]).append("</td></tr></table>");
        if (!estimator.isEmpty() && !estimator.equalsIgnoreCase("Select Employee")) {
            sb.append("<h3>Estimates by ").append(esc(estimator)).append("</h3>");
            sb.append(table(where("estimate", bid, "estimate_done_by", estimator), "Code", "estimation_code",
                    "Date", "estimate_date", "Amount", "estimated_cost"));
        }
        sb.append("<p><a href=\"efresp_view_notifications.php?business_login_id=").append(esc(bid)).append("\">Notifications</a></p>");
        return page("Reports - " + store.business(bid).getOrDefault("business_name", bid), sb.toString());
    }

    private String notifications(Req r) {
        List<Map<String, String>> rows = store.rows("notification", r.bid());
        Collections.reverse(rows);
        return page("Notifications", table(rows, "Date", "date", "Message", "message"));
    }

    /** Sign-up (read-only: logins are made by the back office). */
    private String register(Req r) {
        return page("Create your account", "<p>Ask the garage's back office for a login.</p>");
    }

    private String estimateView(Req r) {
        String bid = r.bid();
        Map<String, String> e = store.find("estimate", bid, "estimation_code", r.get("estimate_code"));
        if (e == null) return page("Estimate", "<p>Estimate " + esc(r.get("estimate_code")) + " not found.</p>");
        Map<String, String> c = store.find("customer", bid, "customer_code", e.getOrDefault("customer_code", ""));
        Map<String, String> biz = store.business(bid);
        List<Map<String, String>> lines = where("estimate_line", bid, "estimation_code", e.get("estimation_code"));
        double total = 0;
        for (Map<String, String> l : lines) {
            try { total += Double.parseDouble(l.getOrDefault("amount", "0")); } catch (NumberFormatException ignored) { }
        }
        String body = "<p><b>" + esc(biz.getOrDefault("business_name", bid)) + "</b></p>"
                + "<p>Estimate " + esc(e.get("estimation_code")) + " of " + esc(e.getOrDefault("estimate_date", "")) + "</p>"
                + "<p>Customer: " + esc(c == null ? "" : c.getOrDefault("fullname", "")) + ", "
                + esc(c == null ? "" : c.getOrDefault("primaryphone", "")) + "<br>Vehicle: "
                + esc(c == null ? "" : c.getOrDefault("carmake1", "") + " " + c.getOrDefault("carmodel1", "") + " "
                + c.getOrDefault("registration_no1", "")) + "</p>"
                + "<p>Complaints: " + esc(e.getOrDefault("carcondition_compliant", "")) + "</p>"
                + table(lines, "Type", "service_type", "Description", "service_desc", "Qty", "quantity", "Amount", "amount")
                + "<p>Total of lines: " + String.format(Locale.ROOT, "%.2f", total)
                + "<br>Estimated cost: " + esc(e.getOrDefault("estimated_cost", "")) + "<br>Delivery: "
                + esc(e.getOrDefault("estimated_delivery_datetime", "")) + "</p>";
        return page("Estimate " + e.get("estimation_code"), body);
    }

    /** Customers with the registration, for the two vehicle history pages. */
    private List<Map<String, String>> owners(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        String plate = Store.plate(r.get("registration_no"));
        for (Map<String, String> c : store.rows("customer", r.bid()))
            if (!plate.isEmpty() && Store.plate(c.getOrDefault("registration_no1", "")).equals(plate)) out.add(c);
        return out;
    }

    private String remarksHistory(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> c : owners(r)) {
            sb.append("<h3>Estimates</h3>").append(table(where("estimate", r.bid(), "customer_code", c.get("customer_code")),
                    "Date", "estimate_date", "Estimate", "estimation_code", "Internal remarks", "internal_remarks",
                    "Complaints", "carcondition_compliant"));
            sb.append("<h3>Jobs</h3>").append(table(where("job", r.bid(), "customer_code", c.get("customer_code")),
                    "Date", "job_createion_date", "Job", "job_code", "Status", "job_status", "Remarks", "comments"));
        }
        return page("Remarks history " + r.get("registration_no"), sb.length() == 0 ? "<p>No history for this vehicle.</p>" : sb.toString());
    }

    private String overallData(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> c : owners(r)) {
            sb.append(table(List.of(c), "Customer", "fullname", "Phone", "primaryphone", "Email", "email", "Make", "carmake1",
                    "Model", "carmodel1", "Year", "vehicle_year", "Fuel", "fuel_type", "VIN", "vin"));
            sb.append("<h3>Estimates</h3>").append(table(where("estimate", r.bid(), "customer_code", c.get("customer_code")),
                    "Date", "estimate_date", "Estimate", "estimation_code", "Amount", "estimated_cost", "Odometer", "odometer_value"));
            sb.append("<h3>Jobs</h3>").append(table(where("job", r.bid(), "customer_code", c.get("customer_code")),
                    "Date", "job_createion_date", "Job", "job_code", "Status", "job_status", "Amount", "total_job_amount"));
        }
        return page("Vehicle " + r.get("registration_no"), sb.length() == 0 ? "<p>No data for this vehicle.</p>" : sb.toString());
    }

    /** The point-of-sale page of the READYASSIST dashboard: a new job card, or with type=CUSTOMSALE a lube sale. */
    private String pos(Req r) {
        String bid = r.bid(), what = r.get("type").equalsIgnoreCase("CUSTOMSALE") ? "Lube sale" : "New job card";
        StringBuilder sb = new StringBuilder("<form method=\"post\"><p>Customer <select name=\"customer_code\">");
        for (Map<String, String> c : store.rows("customer", bid))
            sb.append("<option value=\"").append(esc(c.get("customer_code"))).append("\">").append(esc(c.getOrDefault("fullname", "")
                    + " " + c.getOrDefault("registration_no1", ""))).append("</option>");
        sb.append("</select></p></form>");
        return page(what + " by " + r.get("actual_user_id") + " - " + store.business(bid).getOrDefault("business_name", bid), sb.toString());
    }
}
