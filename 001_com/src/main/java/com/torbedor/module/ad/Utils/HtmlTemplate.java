package com.torbedor.module.ad.Utils;

import java.util.Map;

/**
 * Fills an HTML template: each {{name}} is replaced by the value of name; a name without a value
 * becomes "".
 */
public class HtmlTemplate {

    public static String render(String template, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int start;
        while ((start = template.indexOf("{{", from)) >= 0) {
            int end = template.indexOf("}}", start + 2);
            if (end < 0) {
                break;
            }
            sb.append(template, from, start);
            String value = params == null ? null : params.get(template.substring(start + 2, end).trim());
            sb.append(value == null ? "" : value);
            from = end + 2;
        }
        sb.append(template.substring(from));
        return sb.toString();
    }
}
