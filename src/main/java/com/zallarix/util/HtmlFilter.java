package com.zallarix.util;

import java.util.regex.Pattern;

/**
 * Turns post html into plain text: scripts, styles and comments go with their content, line
 * breaks and block ends become newlines, other tags are dropped, common entities are decoded,
 * blank lines are squeezed and the ends trimmed. Null gives "".
 */
public class HtmlFilter {

    private static final Pattern BLOCKS = Pattern.compile("(?is)<(script|style)[^>]*>.*?</\\1\\s*>|<!--.*?-->");
    private static final Pattern BREAKS = Pattern.compile("(?i)<br\\s*/?>|</(p|div|li|h[1-6])\\s*>");
    private static final Pattern TAGS = Pattern.compile("<[^>]*>");
    private static final Pattern SPACES = Pattern.compile("[ \\t\\x0B\\f\\r]+");
    private static final Pattern BLANK_LINES = Pattern.compile(" *\\n[ \\n]*");

    public static String filter(String html) {
        if (html == null) {
            return "";
        }
        String text = BLOCKS.matcher(html).replaceAll("");
        text = BREAKS.matcher(text).replaceAll("\n");
        text = TAGS.matcher(text).replaceAll("");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        text = SPACES.matcher(text).replaceAll(" ");
        text = BLANK_LINES.matcher(text).replaceAll("\n");
        return text.trim();
    }
}
