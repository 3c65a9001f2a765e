/*
 * Turns text into pinyin through a shared PinyinConverter, and picks the alphabet-index letter for
 * a string.
 */
package com.zallarix.util;

import com.zallarix.util.PinyinHelper.PinyinConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtil {

    /**
     * The converter instance is fetched once, when the class is loaded, and reused by every call.
     */
    private static PinyinConverter sPinyin = PinyinConverter.getInstance();

    public static String toPinyin(String str) {
        return sPinyin.toPinyin(str);
    }

    /**
     * Returns "#" for null input and for input that is empty after trimming.
     */
    public static String getIndexLetter(String indexStr) {
        if (indexStr == null) {
            return "#";
        }
        if (indexStr.trim().length() == 0) {
            return "#";
        }
        // Only the first character after trimming counts. An ASCII letter is returned uppercase ("
        // apple" gives "A"); digits, punctuation and CJK characters give "#".
        String c = indexStr.trim().substring(0, 1);
        char indexChar = c.charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]");
        Matcher matcher = pattern.matcher((indexChar + ""));
        if (matcher.matches()) {
            return (indexChar + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
