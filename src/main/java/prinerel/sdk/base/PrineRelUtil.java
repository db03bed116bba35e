package prinerel.sdk.base;

import org.json.JSONObject;

public class PrineRelUtil {

    /**
     * The value escaped for a JSON string literal, without the quotes; "" for null.
     */
    public static String escapeJSONString(String value) {
        if (value == null) {
            return "";
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
