// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request: method, path (without the leading /) and the query and form parameters merged. */
public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** The form (POST body) parameters alone. */
    public final Map<String, String> form = new HashMap<>();

    Req(String method, String path, String rawQuery, String formBody) {
        this.method = method;
        this.path = path;
        parse(rawQuery, params);
        parse(formBody, params);
        parse(formBody, form);
    }

    /** The parameter, trimmed; "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** The business login id most calls send. */
    public String bid() {
        return get("business_login_id");
    }

    /** Splits a=b&c=d. Values the app concatenated raw are decoded leniently. */
    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Like URLDecoder, but a stray % or an invalid escape is kept as it is instead of failing. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.writeBytes(new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
            }
            i += Character.charCount(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
