/*
 * Converts text to pinyin through pinyin4j, using one lazily shared converter whose output format
 * is set up once in its constructor and reused by every conversion.
 */
package com.zallarix.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Hanyu pinyin of Chinese text, through pinyin4j. */
public class PinyinHelper {

    /**
     * Spells each Chinese character in lower-case pinyin without tones (its first reading),
     * keeps every other character as it is: "张三abc" gives "zhangsanabc". Null gives "".
     */
    public static class PinyinConverter {

        /**
         * Created eagerly when the class loads, so getInstance never returns null.
         */
        private static final PinyinConverter INSTANCE = new PinyinConverter();

        /**
         * Shared by every call; toPinyin is synchronized, so conversions through the singleton
         * never overlap on it.
         */
        private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        private PinyinConverter() {
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // WITH_V writes the letter ü as v.
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
        }

        public static PinyinConverter getInstance() {
            return INSTANCE;
        }

        public synchronized String toPinyin(String str) {
            if (str == null) {
                return "";
            }
            // Four chars per input char is only a starting estimate; the builder grows if the
            // readings run longer.
            StringBuilder sb = new StringBuilder(str.length() * 4);
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                String[] readings = null;
                // Characters at 0x7f and below skip the lookup. A null or empty result, or a
                // format error, appends the character unchanged.
                if (c > 0x7f) {
                    try {
                        readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        readings = null;
                    }
                }
                if (readings != null && readings.length > 0) {
                    sb.append(readings[0]);
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
