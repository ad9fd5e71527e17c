// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The records, kept in memory: table name -> rows, each row a map of column -> value.
 * Seeded from a file of lines `table|key=value|key=value` (# comments; `\|`, `\\` and `\n` escapes).
 * A row without business_login_id is shared by every business.
 */
public final class Store {
    public volatile String baseUrl = "";
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    public Store(Path seedFile) throws IOException {
        for (String line : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            List<String> parts = split(line.trim());
            Map<String, String> row = new LinkedHashMap<>();
            for (String kv : parts.subList(1, parts.size())) {
                int eq = kv.indexOf('=');
                if (eq > 0) row.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
            }
            add(parts.get(0).trim(), row);
        }
    }

    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                char n = line.charAt(++i);
                cur.append(n == 'n' ? '\n' : n);
            } else if (c == '|') {
                out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        out.add(cur.toString());
        return out;
    }

    /** Rows of the table that belong to the business or are shared; live rows, a copied list. */
    public synchronized List<Map<String, String>> rows(String table, String bid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) {
            String owner = r.getOrDefault("business_login_id", "");
            if (bid == null || owner.isEmpty() || owner.equalsIgnoreCase(bid)) out.add(r);
        }
        return out;
    }

    /** First row of the business (or shared, or any when bid is null) whose column equals value, ignoring case. */
    public synchronized Map<String, String> find(String table, String bid, String column, String value) {
        for (Map<String, String> r : rows(table, bid))
            if (r.getOrDefault(column, "").equalsIgnoreCase(value.trim())) return r;
        return null;
    }

    public synchronized Map<String, String> add(String table, Map<String, String> row) {
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
        return row;
    }

    public synchronized void update(Map<String, String> row, Map<String, String> changes) {
        row.putAll(changes);
    }

    public synchronized boolean remove(String table, Map<String, String> row) {
        return tables.getOrDefault(table, new ArrayList<>()).remove(row);
    }

    /** prefix + (largest number among the column's values with that prefix, at least 1000) + 1. */
    public synchronized String nextCode(String table, String column, String prefix) {
        long max = 1000;
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) {
            String v = r.getOrDefault(column, "");
            if (v.startsWith(prefix) && v.length() > prefix.length() && v.substring(prefix.length()).matches("\\d{1,18}"))
                max = Math.max(max, Long.parseLong(v.substring(prefix.length())));
        }
        return prefix + (max + 1);
    }

    /** The business row holding its settings: its own, else the shared one, else empty. */
    public synchronized Map<String, String> business(String bid) {
        Map<String, String> own = null, shared = null;
        for (Map<String, String> r : tables.getOrDefault("business", List.of())) {
            String owner = r.getOrDefault("business_login_id", "");
            if (owner.isEmpty()) shared = r;
            else if (owner.equalsIgnoreCase(bid)) own = r;
        }
        return own != null ? own : shared != null ? shared : new LinkedHashMap<>();
    }

    /** A business exists when some user logs in under it (login id before the first _). */
    public synchronized boolean knownBusiness(String bid) {
        for (Map<String, String> u : tables.getOrDefault("user", List.of()))
            if (u.getOrDefault("login_id", "").split("_", 2)[0].equalsIgnoreCase(bid)) return !bid.isEmpty();
        return false;
    }

    /** The row's value of the column, trimmed; "" when the row or the column is missing. */
    static String v(Map<String, String> m, String k) {
        return m == null ? "" : m.getOrDefault(k, "").trim();
    }

    /** A copy of the row with exactly these keys, in this order, "" for any it lacks. */
    public static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row == null ? "" : row.getOrDefault(k, ""));
        return m;
    }

    /** 0 = open, 1 = in progress, 2 = completed, from a job_status such as "1. OPEN". */
    public static int jobStage(String status) {
        String s = status.toUpperCase(Locale.ROOT);
        if (s.matches(".*(COMPLET|CLOSE|DELIVER|INVOICED).*")) return 2;
        if (s.startsWith("1.") || s.contains("OPEN")) return 0;
        return 1;
    }

    /** Today as dd-Mon-yyyy, the app's date format. */
    public static String today() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /** A search: the text is empty, a field contains it (in any case), or the registration contains it as a plate. */
    public static boolean matches(String text, String reg, String... fields) {
        String q = text.toLowerCase(Locale.ROOT), p = plate(text);
        if (q.isEmpty() || (!p.isEmpty() && plate(reg).contains(p))) return true;
        for (String f : fields) if (f.toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    /** Registration numbers compared without spaces, dashes or case. */
    public static String plate(String reg) {
        return reg.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
    }
}
