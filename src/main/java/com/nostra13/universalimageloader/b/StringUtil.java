package com.nostra13.universalimageloader.b;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String and URL helpers of the app (kept under this package by the shortened build): blank
 * checks, a display length in which a non-ASCII character counts 2, truncation by that length,
 * image URLs made loadable and the cache keys of sized images.
 */
public final class StringUtil {
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private StringUtil() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** True when the text is all spaces (ASCII or full-width) and other whitespace. */
    public static boolean isAllSpaces(String s) {
        return s != null && s.replace('\u3000', ' ').trim().isEmpty();
    }

    /** A nickname on one line: line breaks and runs of whitespace become one space. */
    public static String toOneLine(String s) {
        return s == null ? null : s.replaceAll("[\\s\u3000]+", " ");
    }

    /** Text to publish: more than one blank line in a row becomes one. */
    public static String collapseBlankLines(String s) {
        return s == null ? null : s.replaceAll("(\r?\n[ \t\u3000]*){3,}", "\n\n");
    }

    /** True for a mainland mobile number (11 digits starting with 1). */
    public static boolean isMobileNumber(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    /** The web links in the text, in order. */
    public static ArrayList<String> findUrls(String s) {
        ArrayList<String> urls = new ArrayList<>();
        if (s != null) {
            Matcher m = URL.matcher(s);
            while (m.find()) {
                urls.add(m.group());
            }
        }
        return urls;
    }

    /** Display length: ASCII characters count 1, every other character 2. */
    public static int displayLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            length += ch > 0 && ch < 127 ? 1 : 2;
        }
        return length;
    }

    /** The text cut to at most maxLength of display length, with the suffix added when cut. */
    public static String cutToDisplayLength(String s, int maxLength, String suffix) {
        if (s == null || displayLength(s) <= maxLength) {
            return s;
        }
        int length = 0;
        int end = 0;
        while (end < s.length()) {
            char ch = s.charAt(end);
            int w = ch > 0 && ch < 127 ? 1 : 2;
            if (length + w > maxLength) {
                break;
            }
            length += w;
            end++;
        }
        if (end > 0 && Character.isHighSurrogate(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end) + suffix;
    }

    /** A label followed by a file size in megabytes, e.g. "查看原图 (1.25M)". */
    public static String withSizeInMB(String label, long size) {
        return label + String.format(Locale.getDefault(), "(%.2fM)", size / 1024f / 1024f);
    }

    /**
     * An image address the loader can open: a local path ("/...") gets "file://", an address
     * without protocol ("//host/...") gets "http:"; others are kept. The second argument asks
     * for WebP, which the image host here does not serve, so it changes nothing.
     */
    public static String toLoadableUrl(String url, int webp) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    /** Cache key of an image shown at width x height. */
    public static String cacheKey(String url, int width, int height) {
        return url + "_" + width + "x" + height;
    }

    /** Cache key of an image shown at width x height, the same whether it is read as compressed or not. */
    public static String cacheKey(String url, boolean compress, int width, int height) {
        return cacheKey(url, width, height);
    }

    /** Cache key as above, at a JPEG quality. */
    public static String cacheKey(String url, boolean compress, int width, int height, int quality) {
        return cacheKey(url, compress, width, height) + "_q" + quality;
    }

    /** Cache key of an image shown at width x height, with its rotation flag. */
    public static String cacheKey(String url, int width, int height, int rotate) {
        return cacheKey(url, width, height) + "_r" + rotate;
    }
}
