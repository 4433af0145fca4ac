/*
 * Stand-in for the shop's backend (the real server can't be had): one parsed request. It reads
 * the query string, a form-encoded body (the app's @FieldMap posts) or a multipart body (the
 * personalisation upload), and the JSON array the app sends in its "data" field.
 */
package velvania.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    record Part(String filename, String type, byte[] body) {
    }

    final String path;        // without the /rest1 prefix and the leading slash
    final String[] seg;
    final String base;        // http://host:port of this server as the app reached it
    final Map<String, String> form = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    String cur = "TL";
    double rate = 1;

    Req(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getRawPath();
        if (p.startsWith("/rest1/") || p.equals("/rest1")) p = p.substring(6);
        p = p.replaceAll("^/+", "");
        path = URLDecoder.decode(p, StandardCharsets.UTF_8);
        seg = Arrays.stream(p.split("/", -1)).map(x -> URLDecoder.decode(x, StandardCharsets.UTF_8)).toArray(String[]::new);
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        decode(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type);
        else if (body.length > 0) decode(new String(body, StandardCharsets.UTF_8));
    }

    private void decode(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            form.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private void multipart(byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;                       // skip the boundary and its CRLF
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd + 4 > next - 2) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);   // drop the CRLF before the boundary
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            String ctype = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
            if (n.find()) {
                if (f.find()) parts.put(n.group(1), new Part(f.group(1), ctype.equals(head) ? "" : ctype.trim(), content));
                else form.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The first non-blank form value among the keys, or "". */
    String get(String... keys) {
        for (String k : keys) {
            String v = form.get(k);
            if (v != null && !v.isBlank() && !v.equals("null")) return v.trim();
        }
        return "";
    }

    /** Path segment i, or "". */
    String seg(int i) {
        return i < seg.length ? seg[i] : "";
    }

    /** The "data" field: the app sends a JSON array of objects (org.json toString). */
    JsonArray data() {
        String v = form.get("data");
        if (v == null || v.isBlank()) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(v);
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            if (e.isJsonObject()) a.add(e);
            return a;
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** The first object of "data", or an empty object. */
    JsonObject item() {
        JsonArray a = data();
        return a.size() > 0 && a.get(0).isJsonObject() ? a.get(0).getAsJsonObject() : new JsonObject();
    }

    /** A value from the first data object, else from the form. */
    String val(String... keys) {
        JsonObject o = item();
        for (String k : keys) {
            String v = J.s(o, k);
            if (!v.isBlank() && !v.equals("null")) return v.trim();
        }
        return get(keys);
    }

    double money(double tl) {
        return J.r2(tl * rate);
    }
}
