// Part of the stand-in of the app's web backend (stubs/backend), not the real server.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tiny JSON reader for the JSON the app posts as form fields (Gson output). Scalars come back as text. */
final class JsonIn {
    private final String s;
    private int i;

    private JsonIn(String s) {
        this.s = s;
    }

    /** The rows of a JSON array of objects, every value as text (null as ""); [] for "" or bad JSON. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> rows(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        try {
            Object v = new JsonIn(json).value();
            if (!(v instanceof List)) return out;
            for (Object o : (List<Object>) v) {
                if (!(o instanceof Map)) continue;
                Map<String, String> row = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) row.put(e.getKey(), String.valueOf(e.getValue()));
                out.add(row);
            }
        } catch (RuntimeException e) {
            out.clear();
        }
        return out;
    }

    private Object value() {
        ws();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (s.charAt(i) == '}') { i++; return m; }
            do {
                ws();
                String k = str();
                ws();
                // Whatever character stands here is skipped as the colon without a check, so input
                // that standard JSON rejects can still be read.
                i++; // ':'
                m.put(k, value());
                ws();
            } while (s.charAt(i++) == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            ws();
            if (s.charAt(i) == ']') { i++; return l; }
            do {
                l.add(value());
                ws();
            } while (s.charAt(i++) == ',');
            return l;
        }
        if (c == '"') return str();
        int start = i;
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        String lit = s.substring(start, i);
        if (lit.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
        // Any bare run of characters is accepted as a value, so a misspelt literal such as tru
        // comes back as the text tru instead of failing as standard JSON would.
        return lit.equals("null") ? "" : lit;
    }

    private String str() {
        if (s.charAt(i) != '"') throw new IllegalArgumentException("string expected at " + i);
        StringBuilder sb = new StringBuilder();
        for (i++; s.charAt(i) != '"'; i++) {
            char c = s.charAt(i);
            if (c != '\\') { sb.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: sb.append(n);
            }
        }
        i++;
        return sb.toString();
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }
}
