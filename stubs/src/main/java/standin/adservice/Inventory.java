// Stand-in for the ad service's data: reads the inventory file (one section per endpoint and per
// third-party ad source) that the ad service stand-in and the ad SDK stand-ins answer from.
package standin.adservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Inventory {

    private static volatile String override;

    private Inventory() {
    }

    /**
     * Answers from the given inventory text instead of the file until called with null (for a
     * test that needs other answers).
     */
    public static void use(String json) {
        override = json;
    }

    /**
     * Read on every call, so an edited file gives other answers at once.
     */
    static JSONObject load() {
        try {
            String text = override;
            if (text == null) {
                text = new String(read(Inventory.class.getResourceAsStream("inventory.json")), "UTF-8");
            }
            return new JSONObject(text);
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("ad service inventory unreadable", e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The entries of a list section whose fields agree with the parameters (an entry that lacks a
     * parameter's field is kept). Empty when the section is missing or nothing matches.
     */
    public static List<JSONObject> entries(String section, Map<String, String> params) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray list = load().optJSONArray(section);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && matches(entry, params)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The answer to /ad/{endpoint}: an object section as it stands, a list section's first
     * matching entry; in either, every list inside keeps only its matching entries. Null (no fill)
     * when the section is missing or null (an endpoint whose answers are not written yet) or no
     * entry matches.
     */
    static Object answer(String endpoint, Map<String, String> params) {
        Object section = load().opt(endpoint);
        if (section instanceof JSONArray) {
            JSONArray list = (JSONArray) section;
            section = null;
            for (int i = 0; i < list.length() && section == null; i++) {
                Object entry = list.opt(i);
                if (entry instanceof JSONObject && matches((JSONObject) entry, params)) {
                    section = entry;
                }
            }
        }
        return section == null || section == JSONObject.NULL ? null : filter(section, params);
    }

    private static Object filter(Object value, Map<String, String> params) {
        try {
            if (value instanceof JSONObject) {
                JSONObject in = (JSONObject) value;
                JSONObject out = new JSONObject();
                for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    out.put(key, filter(in.get(key), params));
                }
                return out;
            }
            if (value instanceof JSONArray) {
                JSONArray in = (JSONArray) value;
                JSONArray out = new JSONArray();
                for (int i = 0; i < in.length(); i++) {
                    Object entry = in.get(i);
                    if (!(entry instanceof JSONObject) || matches((JSONObject) entry, params)) {
                        out.put(filter(entry, params));
                    }
                }
                return out;
            }
            return value;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(JSONObject entry, Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            Object field = entry.opt(p.getKey());
            if (field != null && !(field instanceof JSONObject) && !(field instanceof JSONArray)
                    && !String.valueOf(field).equals(p.getValue())) {
                return false;
            }
        }
        return true;
    }
}
