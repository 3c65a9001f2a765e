/*
 * Turns bracketed emotion texts in chat strings into inline image spans, measures and truncates
 * such strings by a display width, and builds the emoticon keyboard configuration from three
 * built-in groups. Each group is defined by parallel static arrays, where index i of the texts,
 * drawable ids and resource names all describe the same item. getEmotionResId maps a text to its
 * drawable by scanning the baozi and emotion tables, and createEmotionSpan turns that id into a
 * scaled ImageSpan. The groups live in the shared static GROUPS map, filled once by initGroups,
 * which init, getGroups and getDefaultGroups call before reading it. Wanxiong items are resolved
 * apart from the other two groups, through md5Hex digests of their texts.
 */
package com.zallarix.ccplayer.servicemodules.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.PasswordHasher;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.emotionkbd.EmotionKeyboardConfig;
import com.zallarix.widget.emotionkbd.EmotionMatcher;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionParser {

    private final static String TAG = EmotionParser.class.getSimpleName();
    /**
     * Keys of GROUPS in the order getDefaultGroups returns them; each must match a prefix that
     * initGroups registers, or the default list gets a null entry.
     */
    private static final String[] GROUP_NAMES = {"baozi", "emotion", "wanxiong"};
    /**
     * Parallel to EMOTION_DRAWABLES and EMOTION_NAMES by index: getEmotionResId returns
     * EMOTION_DRAWABLES[i] for a text equal to EMOTION_TEXTS[i], and addEmotionItems pairs it with
     * EMOTION_NAMES[i], so reordering one array without the others mismatches images.
     */
    private static final String[] EMOTION_TEXTS = {"[\u5e73\u5e38\u5fc3]", "[\u65e0\u8da3]", "[\u8272]", "[\u9177]",
            "[\u53d1\u5446]", "[\u6d41\u6cea]", "[\u574f\u7b11]", "[\u522b\u7406\u6211]", "[\u9119\u89c6]",
            "[\u767d\u773c]", "[\u7cd7\u5927\u4e86]", "[\u6124\u6012]", "[\u5f00\u5fc3]", "[\u62a0\u9f3b]",
            "[\u60ca\u6050]", "[\u77f3\u5316]", "[\u53f9\u6c14]", "[\u8870]", "[\u7591\u95ee]", "[\u5174\u594b]",
            "[\u50b2\u6162]", "[\u5f97\u610f]", "[\u51b7\u6c57]", "[\u5929\u4f7f]", "[\u5927\u54ed]", "[\u6253\u8138]",
            "[\u656c\u4f69]", "[\u5492\u9a82]", "[\u5618]", "[\u51b2]", "[\u5c34\u5c2c]", "[\u4f24\u4e0d\u8d77]",
            "[\u6487\u5634]", "[\u61a8\u7b11]", "[\u96be\u8fc7]", "[\u56f0]", "[\u8c03\u76ae]", "[\u594b\u6597]",
            "[\u518d\u89c1]", "[\u64e6\u6c57]", "[\u53ef\u601c]", "[\u6298\u78e8]", "[\u95ed\u5634]", "[\u6076\u5fc3]",
            "[\u5feb\u54ed\u4e86]", "[\u6655]", "[\u7838\u5934]", "[\u6c42\u5e26]", "[\u60ca\u8bb6]", "[\u6d41\u6c57]",
            "[\u7761\u89c9]"};
    private static final int[] EMOTION_DRAWABLES = {R.drawable.face_001, R.drawable.face_002, R.drawable.face_003, R.drawable.face_004, R.drawable.face_005, R.drawable.face_006, R.drawable.face_007, R.drawable.face_008, R.drawable.face_009, R.drawable.face_010, R.drawable.face_011, R.drawable.face_012, R.drawable.face_013, R.drawable.face_014, R.drawable.face_015, R.drawable.face_016, R.drawable.face_017, R.drawable.face_018, R.drawable.face_019, R.drawable.face_020, R.drawable.face_021, R.drawable.face_022, R.drawable.face_023, R.drawable.face_024, R.drawable.face_025, R.drawable.face_026, R.drawable.face_027, R.drawable.face_028, R.drawable.face_029, R.drawable.face_030, R.drawable.face_031, R.drawable.face_032, R.drawable.face_033, R.drawable.face_034, R.drawable.face_035, R.drawable.face_036, R.drawable.face_037, R.drawable.face_038, R.drawable.face_039, R.drawable.face_040, R.drawable.face_041, R.drawable.face_042, R.drawable.face_043, R.drawable.face_044, R.drawable.face_045, R.drawable.face_046, R.drawable.face_047, R.drawable.face_048, R.drawable.face_049, R.drawable.face_050, R.drawable.face_051};
    private static final String[] EMOTION_NAMES = {"face_001", "face_002", "face_003", "face_004", "face_005", "face_006", "face_007", "face_008", "face_009", "face_010", "face_011", "face_012", "face_013", "face_014", "face_015", "face_016", "face_017", "face_018", "face_019", "face_020", "face_021", "face_022", "face_023", "face_024", "face_025", "face_026", "face_027", "face_028", "face_029", "face_030", "face_031", "face_032", "face_033", "face_034", "face_035", "face_036", "face_037", "face_038", "face_039", "face_040", "face_041", "face_042", "face_043", "face_044", "face_045", "face_046", "face_047", "face_048", "face_049", "face_050", "face_051"};

    /**
     * Parallel to BAOZI_DRAWABLES and BAOZI_NAMES by index, and scanned before EMOTION_TEXTS in
     * getEmotionResId, so a text found here wins over the same text in the emotion table.
     */
    private static final String[] BAOZI_TEXTS = {"[\u4ef0\u6155]", "[\u6cea\u6d41\u6ee1\u9762]", "[\u65e0\u8f9c]",
            "[\u5c34\u5c2c\u72b6]", "[\u62cd\u684c\u5b50]", "[\u7838]", "[\u4f38\u820c\u5934]", "[\u62bd\u70df]",
            "[\u8001\u5927]", "[\u5bd2]", "[\u54ed]", "[\u4f24\u5fc3]", "[\u5f97\u610f\u5730\u7b11]", "[\u6050\u6016]",
            "[\u568e\u5555\u5927\u54ed]", "[\u6fc0\u52a8]", "[\u8d5e]", "[\u7231\u5fc3\u5929\u4f7f]", "[\u5531\u6b4c]",
            "[\u5bb3\u7f9e]", "[\u8138\u7ea2]", "[\u5fae\u7b11]", "[\u53ef\u601c\u5730]", "[\u9177\u9177\u5730]",
            "[\u62dc\u62dc]", "[\u5fc3\u788e]", "[\u60ca\u8bb6\u72b6]", "[\u6c14\u6124]", "[\u558a\u8bdd]",
            "[\u63e1\u624b]", "[\u6492\u5a07]", "[\u6655\u4e86]", "[\u6b22\u8fce]", "[\u60ca\u5413]", "[\u6c57]",
            "[\u6d41\u53e3\u6c34]", "[\u9f3b\u8840]", "[\u559c\u6b22]", "[\u597d\u6fc0\u52a8]", "[\u90aa\u6076]",
            "[\u5575]", "[\u671b]", "[\u9c9c\u82b1]", "[\u62db\u547c]", "[\u5fc3\u8df3]", "[YEAH]",
            "[\u8272\u772f\u772f]", "[\u59d4\u5c48]", "[\u7728\u773c]", "[\u8d85\u4eba]", "[\u65e0\u8bed]", "[\u4eb2]",
            "[\u9001\u82b1]", "[\u9119\u89c6\u4f60]", "[\u6572\u6b7b\u4f60]", "[\u98de\u543b]", "[\u597d\u68d2]",
            "[\u64e6\u6c57\u72b6]", "[\u7b11]", "[\u7ffb\u767d\u773c]", "[\u7761\u7740]", "[\u4e0d\u8981]",
            "[\u9707\u60ca]", "[\u5feb\u95ed\u5634]", "[\u5f00\u5fc3\u6781\u4e86]", "[\u627e\u6b7b]", "[\u5406\u559d]",
            "[\u6069\u6069]", "[\u5feb\u6765\u4eba\u554a]", "[\u5077\u7b11]", "[\u563f\u563f]", "[\u51f6]",
            "[\u8272\u8272\u5730]", "[\u547c\u565c]", "[\u9876]", "[\u6311\u8845]", "[\u81ea\u8f6c]", "[\u732a]",
            "[\u56f0\u56f0\u5730]", "[\u9a82]", "[\u4e0d\u884c]", "[\u9f13\u638c]", "[\u6316\u9f3b\u5b54]",
            "[\u95ee\u53f7]", "[\u7ffb\u6eda]", "[\u7ea2\u724c]", "[\u54ed\u95f9]", "[\u8def\u8fc7]", "[\u6012\u543c]",
            "[\u5632\u7b11]", "[\u98d8\u8fc7]", "[\u6247\u6247\u5b50]", "[\u72c2\u66b4]", "[\u62fd]", "[\u771f\u7231]",
            "[\u4eae\u778e]", "[\u5410]", "[\u62cd\u62cd\u5934]", "[\u6124\u6012\u5730]", "[\u4e0d\u5c51]",
            "[\u601d\u8003]", "[\u5403\u841d\u535c]", "[\u9886\u609f]", "[\u4e0d\u597d\u610f\u601d]"};
    private static final int[] BAOZI_DRAWABLES = {R.drawable.bz_face_1, R.drawable.bz_face_2, R.drawable.bz_face_3, R.drawable.bz_face_4, R.drawable.bz_face_5, R.drawable.bz_face_6, R.drawable.bz_face_7, R.drawable.bz_face_8, R.drawable.bz_face_9, R.drawable.bz_face_10, R.drawable.bz_face_11, R.drawable.bz_face_12, R.drawable.bz_face_13, R.drawable.bz_face_14, R.drawable.bz_face_15, R.drawable.bz_face_16, R.drawable.bz_face_17, R.drawable.bz_face_18, R.drawable.bz_face_19, R.drawable.bz_face_20, R.drawable.bz_face_21, R.drawable.bz_face_22, R.drawable.bz_face_23, R.drawable.bz_face_24, R.drawable.bz_face_25, R.drawable.bz_face_26, R.drawable.bz_face_27, R.drawable.bz_face_28, R.drawable.bz_face_29, R.drawable.bz_face_30, R.drawable.bz_face_31, R.drawable.bz_face_32, R.drawable.bz_face_33, R.drawable.bz_face_34, R.drawable.bz_face_35, R.drawable.bz_face_36, R.drawable.bz_face_37, R.drawable.bz_face_38, R.drawable.bz_face_39, R.drawable.bz_face_40, R.drawable.bz_face_41, R.drawable.bz_face_42, R.drawable.bz_face_43, R.drawable.bz_face_44, R.drawable.bz_face_45, R.drawable.bz_face_46, R.drawable.bz_face_47, R.drawable.bz_face_48, R.drawable.bz_face_49, R.drawable.bz_face_50, R.drawable.bz_face_51, R.drawable.bz_face_52, R.drawable.bz_face_53, R.drawable.bz_face_54, R.drawable.bz_face_55, R.drawable.bz_face_56, R.drawable.bz_face_57, R.drawable.bz_face_58, R.drawable.bz_face_59, R.drawable.bz_face_60, R.drawable.bz_face_61, R.drawable.bz_face_62, R.drawable.bz_face_63, R.drawable.bz_face_64, R.drawable.bz_face_65, R.drawable.bz_face_66, R.drawable.bz_face_67, R.drawable.bz_face_68, R.drawable.bz_face_69, R.drawable.bz_face_70, R.drawable.bz_face_71, R.drawable.bz_face_72, R.drawable.bz_face_73, R.drawable.bz_face_74, R.drawable.bz_face_75, R.drawable.bz_face_76, R.drawable.bz_face_77, R.drawable.bz_face_78, R.drawable.bz_face_79, R.drawable.bz_face_80, R.drawable.bz_face_81, R.drawable.bz_face_82, R.drawable.bz_face_83, R.drawable.bz_face_84, R.drawable.bz_face_85, R.drawable.bz_face_86, R.drawable.bz_face_87, R.drawable.bz_face_88, R.drawable.bz_face_89, R.drawable.bz_face_90, R.drawable.bz_face_91, R.drawable.bz_face_92, R.drawable.bz_face_93, R.drawable.bz_face_94, R.drawable.bz_face_95, R.drawable.bz_face_96, R.drawable.bz_face_97, R.drawable.bz_face_98, R.drawable.bz_face_99, R.drawable.bz_face_100, R.drawable.bz_face_101, R.drawable.bz_face_102, R.drawable.bz_face_103, R.drawable.bz_face_104};
    private static final String[] BAOZI_NAMES = {"bz_face_1", "bz_face_2", "bz_face_3", "bz_face_4", "bz_face_5", "bz_face_6", "bz_face_7", "bz_face_8", "bz_face_9", "bz_face_10", "bz_face_11", "bz_face_12", "bz_face_13", "bz_face_14", "bz_face_15", "bz_face_16", "bz_face_17", "bz_face_18", "bz_face_19", "bz_face_20", "bz_face_21", "bz_face_22", "bz_face_23", "bz_face_24", "bz_face_25", "bz_face_26", "bz_face_27", "bz_face_28", "bz_face_29", "bz_face_30", "bz_face_31", "bz_face_32", "bz_face_33", "bz_face_34", "bz_face_35", "bz_face_36", "bz_face_37", "bz_face_38", "bz_face_39", "bz_face_40", "bz_face_41", "bz_face_42", "bz_face_43", "bz_face_44", "bz_face_45", "bz_face_46", "bz_face_47", "bz_face_48", "bz_face_49", "bz_face_50", "bz_face_51", "bz_face_52", "bz_face_53", "bz_face_54", "bz_face_55", "bz_face_56", "bz_face_57", "bz_face_58", "bz_face_59", "bz_face_60", "bz_face_61", "bz_face_62", "bz_face_63", "bz_face_64", "bz_face_65", "bz_face_66", "bz_face_67", "bz_face_68", "bz_face_69", "bz_face_70", "bz_face_71", "bz_face_72", "bz_face_73", "bz_face_74", "bz_face_75", "bz_face_76", "bz_face_77", "bz_face_78", "bz_face_79", "bz_face_80", "bz_face_81", "bz_face_82", "bz_face_83", "bz_face_84", "bz_face_85", "bz_face_86", "bz_face_87", "bz_face_88", "bz_face_89", "bz_face_90", "bz_face_91", "bz_face_92", "bz_face_93", "bz_face_94", "bz_face_95", "bz_face_96", "bz_face_97", "bz_face_98", "bz_face_99", "bz_face_100", "bz_face_101", "bz_face_102", "bz_face_103", "bz_face_104"};

    /**
     * Parallel to WANXIONG_DRAWABLES and WANXIONG_NAMES; these texts are not searched by
     * getEmotionResId, so the span builders never render them, and they are looked up only through
     * md5Hex digests.
     */
    private static final String[] WANXIONG_TEXTS = {"[\u5954\u8dd1]", "[\u9119\u89c6]", "[\u522b\u7406\u6211]",
            "[\u5927\u795e\u6c42\u5e26]", "[\u5e26\u4f60\u98de]", "[\u987f\u609f]", "[\u53d1\u6012]", "[\u9ad8\u5174]",
            "[\u56de\u5bb6\u517b\u732a]", "[\u5feb\u54ed\u4e86]", "[\u6765solo]", "[\u840c]",
            "[\u4f60\u4e2a\u5751\u8d27]", "[\u5e73\u5e38\u5fc3]", "[\u4e0d\u5fcd\u770b]", "[\u5b85]", "[\u77f3\u5316]",
            "[\u6211\u5f88\u62b1\u6b49]", "[\u8fd9\u6ce2\u4e0d\u4e8f]", "[\u51b7\u6c57]", "[\u5931\u843d]",
            "[\u65e0\u5948]", "[\u5174\u594b]", "[\u574f\u7b11]"};
    private static final int[] WANXIONG_DRAWABLES = {R.drawable.wx_face_001_, R.drawable.wx_face_002_, R.drawable.wx_face_003_, R.drawable.wx_face_004_, R.drawable.wx_face_005_, R.drawable.wx_face_006_, R.drawable.wx_face_007_, R.drawable.wx_face_008_, R.drawable.wx_face_009_, R.drawable.wx_face_010_, R.drawable.wx_face_011_, R.drawable.wx_face_012_, R.drawable.wx_face_013_, R.drawable.wx_face_014_, R.drawable.wx_face_015_, R.drawable.wx_face_016_, R.drawable.wx_face_017_, R.drawable.wx_face_018_, R.drawable.wx_face_019_, R.drawable.wx_face_020_, R.drawable.wx_face_021_, R.drawable.wx_face_022_, R.drawable.wx_face_023_, R.drawable.wx_face_024_};
    /**
     * Maps md5Hex of a fixed prefix plus a wanxiong text back to that text; filled once in the
     * static block and read by getBearName.
     */
    private static final Map<String, String> BEAR_NAME_MAP;
    private static final String[] WANXIONG_NAMES = {"wx_face_001_", "wx_face_002_", "wx_face_003_", "wx_face_004_", "wx_face_005_", "wx_face_006_", "wx_face_007_", "wx_face_008_", "wx_face_009_", "wx_face_010_", "wx_face_011_", "wx_face_012_", "wx_face_013_", "wx_face_014_", "wx_face_015_", "wx_face_016_", "wx_face_017_", "wx_face_018_", "wx_face_019_", "wx_face_020_", "wx_face_021_", "wx_face_022_", "wx_face_023_", "wx_face_024_"};

    /**
     * Group name to package, shared by all callers; empty means initGroups has not run yet, which
     * is the test every reader uses before filling it.
     */
    private static Map<String, EmoticonPackage> GROUPS = new ArrayMap<>(2);

    static {
        // Keys are digests rather than texts, so a caller holding only a digest can get the
        // readable text back through getBearName.
        BEAR_NAME_MAP = new HashMap<>();
        for (String bearName : WANXIONG_TEXTS) {
            BEAR_NAME_MAP.put(PasswordHasher.md5Hex("com.dy.bear_" + bearName), bearName);
        }
    }

    /**
     * Code points that getDisplayLength counts as two units; isPunctuation scans them one by one,
     * unboxing each Integer for the comparison.
     */
    private static Integer[] PUNCTUATION_CODES = {12290, 65311, 65281, 65292, 12289, 65307, 65306, 12300, 12301, 12302, 12303, 8216, 8217, 8220, 8221, 65288, 65289, 12308, 12309, 12304, 12305, 8212, 8230, 8211, 65294, 12298, 12299, 12296, 12297};


    /**
     * Returns the offset (1 to 5) of the first c after start, or 0 when none lies within reach.
     * The search is capped at 5 characters and at the end of the string, so for "[ab]x" and start
     * 0 the reach is min(5, 4) = 4 and ']' is found at offset 3; a token longer than six
     * characters in total is never found.
     */
    private static int findClosingOffset(char c, String str, int start) {
        int res = 0;
        int len = str.length() - start - 1;
        int searchLength = (len < 5) ? len : 5;

        for (int i = 1; i <= searchLength; i++) {
            if (str.charAt(start + i) == c) {
                res = i;
                break;
            }
        }

        return res;
    }

    /**
     * Accepts any CharSequence and compares its string form, so a span-bearing text is matched on
     * its characters only.
     */
    public static int findWanxiongResId(String str, CharSequence sequence) {
        return matchWanxiongResId(str, sequence.toString());
    }

    /**
     * Returns the wanxiong drawable whose text, joined as prefix + "_" + text and hashed with
     * md5Hex, equals data, or -1 for null or no match. With the BEAR_NAME_MAP prefix minus its
     * trailing underscore, the digests built here are exactly that map's keys.
     */
    private static int matchWanxiongResId(String prefix, String data) {

        int result = -1;

        if (data == null)
            return result;

        int index = -1;
        // Linear scan that hashes every text on each call; the first match wins.
        for (int i = 0, len = WANXIONG_TEXTS.length; i < len; i++) {
            if (data.equals(PasswordHasher.md5Hex(prefix + "_" + WANXIONG_TEXTS[i]))) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            result = WANXIONG_DRAWABLES[index];
        }

        return result;
    }

    /**
     * Copies s into a new builder until either the emoji-plus-emotion count would pass maxCount or
     * the summed width would pass maxWidth, and returns the prefix kept so far. over must hold at
     * least two slots: over[0] becomes true when anything was cut, and over[1] is set only when an
     * emotion token hit the count limit. Plain characters add 1 to width but nothing to count;
     * emojis add their char length; emotions add 2 and become image spans at the default size. The
     * context parameter is not read; drawables come from AppContext.
     */
    public static SpannableStringBuilder buildLimitedSpannable(Context context, final String s, final int maxCount, final int maxWidth, final boolean[] over) {

        // Reset first so a reused array from an earlier call never reports a stale cut, even for
        // empty input.
        over[0] = false;
        over[1] = false;

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (TextUtils.isEmpty(s)) {
            return ssb;
        }

        int count = 0;
        int width = 0;

        char charAt = '\0';
        String getValue;
        int z = 0;
        int emojiLength = 0;
        int k = 0;

        // i advances by k each pass, the number of chars consumed, so an emoji or emotion token is
        // copied whole and never split.
        for (int i = 0, len = s.length(); i < len; ) {
            charAt = s.charAt(i);
            emojiLength = EmotionMatcher.Emoji.findEmojiLength(s, i);

            // The limit is checked before appending, so the emoji that would overflow is dropped
            // and over[0] is set.
            if (emojiLength > 0) {
                k = emojiLength;
                width += k;
                count++;
                if (count > maxCount || width > maxWidth) {
                    over[0] = true;
                    return ssb;
                }
            } else if (charAt == '[' && (z = findClosingOffset(']', s, i)) > 1 && getEmotionResId(getValue = s.substring(i, (i + z) + 1)) > 0) {
                k = z + 1;
                // An emotion always costs 2 width regardless of its text length. Example with
                // maxWidth 4 and "ab" followed by a known four-char emotion and "c": a makes 1, b
                // makes 2, the emotion makes 4 and is kept, then c makes 5 and the result stops
                // before it with over[0] true and over[1] false.
                width += 2;
                count++;
                if (count <= maxCount && width <= maxWidth) {
                    int start = ssb.length();
                    ssb.append(getValue);
                    // The span covers exactly the appended text, so copying or editing the result
                    // keeps the original bracket text under the image.
                    ssb.setSpan(createEmotionSpan(getEmotionResId(getValue), getDefaultSize(), false), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Advances and continues here because this branch appends its own text;
                    // falling through would append it a second time.
                    i += k;
                    continue;

                } else {
                    over[0] = true;
                    // Tells the caller which limit was hit: true for the emotion count, false when
                    // only the width ran out.
                    over[1] = count > maxCount;
                    return ssb;
                }
            } else {
                k = 1;
                width += k;
                if (width > maxWidth) {
                    over[0] = true;
                    return ssb;
                }
            }
            // Shared append for emoji and plain characters; the emotion branch never gets here.
            ssb.append(s, i, i + k);
            i += k;
        }

        return ssb;
    }

    /**
     * Puts image spans over every known emotion text in cs, sizing them to 1.1 times textSize,
     * with textSize first converted from dp when sizeInDp is set; textSize 20 in pixels gives 22.
     * Returns an empty builder for null, and leaves bracket texts that are not known emotions as
     * plain text.
     */
    public static SpannableStringBuilder buildEmotionSpannable(CharSequence cs, int textSize, boolean sizeInDp) {
        if (cs == null)
            return new SpannableStringBuilder("");
        SpannableStringBuilder spannable = new SpannableStringBuilder(cs);
        int size = sizeInDp ? (int) (ScreenUtil.dipToPx(textSize) * 1.1) : (int) (textSize * 1.1);
        // Matches '[' then one or more characters that are none of '[', '^', ']', '.' or '*', then
        // ']'; a run holding any of those characters is never tested as an emotion.
        String regex = "(\\[[^\\[^\\].*]+\\])";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(cs);
        int emotionResId = -1;
        while (m.find()) {
            emotionResId = getEmotionResId(m.group());
            if (emotionResId > 0) {
                // Spans are set on a copy of cs, so match offsets from the original text line up
                // with the builder.
                spannable.setSpan(createEmotionSpan(emotionResId, size, false), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Same scan as buildEmotionSpannable with a fixed 16dp text size, so images are 1.1 times that
     * in pixels; alignBaseline picks baseline over bottom alignment.
     */
    public static SpannableStringBuilder buildDefaultEmotionSpannable(CharSequence cs, boolean alignBaseline) {
        if (cs == null)
            return new SpannableStringBuilder("");
        SpannableStringBuilder spannable = new SpannableStringBuilder(cs);
        int size = (int) (ScreenUtil.dipToPx(16) * 1.1);
        String regex = "(\\[[^\\[^\\].*]+\\])";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(cs);
        int emotionResId = -1;
        while (m.find()) {
            emotionResId = getEmotionResId(m.group());
            if (emotionResId > 0) {
                spannable.setSpan(createEmotionSpan(emotionResId, size, alignBaseline), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Same scan again, with textSize always taken as dp and the alignment left to the caller.
     */
    public static SpannableStringBuilder buildSizedEmotionSpannable(CharSequence cs, boolean alignBaseline, int textSize) {
        if (cs == null)
            return new SpannableStringBuilder("");
        SpannableStringBuilder spannable = new SpannableStringBuilder(cs);
        int size = (int) (ScreenUtil.dipToPx(textSize) * 1.1);
        String regex = "(\\[[^\\[^\\].*]+\\])";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(cs);
        int emotionResId = -1;
        while (m.find()) {
            emotionResId = getEmotionResId(m.group());
            if (emotionResId > 0) {
                spannable.setSpan(createEmotionSpan(emotionResId, size, alignBaseline), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Loads the drawable and scales it to height size while keeping its aspect ratio: an intrinsic
     * 60 by 40 image at size 22 gets width 60 * 22 / 40 = 33. Returns null when resId is not
     * positive or loading or scaling throws, so callers receive no span in those cases.
     */
    private static ImageSpan createEmotionSpan(int resId, int size, boolean alignBaseline) {
        ImageSpan imageSpan = null;
        if (resId > 0) {
            try {
                Drawable d = ContextCompat.getDrawable(AppContext.getInstance(), resId);
                d.setBounds(0, 0, (d.getIntrinsicWidth() * size) / d.getIntrinsicHeight(), size);
                if (alignBaseline) {
                    imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                } else {
                    imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                }
            } catch (Exception e) {
                // Failures are logged only when the app logger is enabled; otherwise they pass
                // silently and null is returned.
                if (AppLogger.isLogEnabled())
                    AppLogger.logWarnWithTrace(TAG, e);
            }
        }
        return imageSpan;
    }

    /**
     * Builds a keyboard config with the named groups in the order given; see getGroups for unknown
     * names.
     */
    public static EmotionKeyboardConfig createKeyboardConfig(String[] showGroups) {
        return new EmotionKeyboardConfig.Builder().groups(getGroups(showGroups)).build();
    }


    /**
     * Returns "" for null or empty input and the value from BEAR_NAME_MAP otherwise, which is null
     * when emotion is not one of its digest keys.
     */
    public static String getBearName(String emotion) {
        return TextUtils.isEmpty(emotion) ? "" : BEAR_NAME_MAP.get(emotion);
    }

    /**
     * Fills GROUPS ahead of time; readers also fill it lazily, so calling this is not required,
     * and repeated calls do nothing once filled.
     */
    public static void init() {
        initGroups();
    }

    private static void addEmotionItems(String[] texts, String[] names, int eventType, String prefix, String scheme, EmoticonPackage group) {
        if (texts == null || names == null || prefix == null || scheme == null)
            return;

        EmoticonBean item;
        for (int i = 0; i < names.length; i++) {
            if (i >= texts.length)
                break;
            item = new EmoticonBean(eventType, (scheme + "://" + names[i]), texts[i], prefix);
            group.addEmoticon(item);
        }
    }

    /**
     * Linear scan of PUNCTUATION_CODES; getDisplayLength passes a char, widened to int here.
     */
    private static boolean isPunctuation(int codePoint) {
        boolean result = false;
        for (Integer item : PUNCTUATION_CODES) {
            if (item == codePoint) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 判断指定位置的String是否为EmojiCharacter
     *
     * @param string input string
     * @param index  emoji 起始位置
     */
    private static boolean isEmojiAt(CharSequence string, int index) {
        // Only a high surrogate with a following char is folded into a code point; a surrogate
        // past the range check falls through to the single-char tests below, which its value never
        // meets, so it yields false.
        char c = string.charAt(index);
        if (0xD800 <= c && c <= 0xDBFF) {
            if (string.length() > index + 1) {
                int emojiCode = string.charAt(index);
                // Folds the surrogate pair at index into a code point so it can be range-checked.
                int uc = (emojiCode - 0xD800) * 0x400 + (int) string.charAt(index + 1) - 0xDC00 + 0x10000;
                // Example: the pair 0xD83D, 0xDE00 folds to 0x3D * 0x400 + 0x200 + 0x10000 =
                // 0x1F600, which lies in this range.
                if (0x1d000 <= uc && uc <= 0x1f77f) {
                    return true;
                }
            }
        } else if (string.length() > index + 1) {
            // A non-surrogate char is also accepted when followed by either of these two marker
            // chars, whatever the char itself is.
            char nextChar = string.charAt(index + 1);
            if (nextChar == 8419 || nextChar == 65039) {
                return true;
            }
        }
        // Fixed single-char ranges and values accepted on their own, with 9787 excluded from the
        // first range.
        if ((8448 <= c && c <= 10239 && c != 9787) || ((11013 <= c && c <= 11015) || (10548 <= c && c <= 10549) || (12951 <= c && c <= 12953) || c == 169 || c == 174 || c == 12349 || c == 12336 || c == 11093 || c == 11088 || c == 11035 || c == 11036 || c == 11088 || c == 8986)) {
            return true;
        }
        return false;
    }

    /**
     * Sums a display width for s: known emotion texts, listed wide ranges, the punctuation table
     * and accepted emojis count 2; chars from 1 to 126 and anything else count 1. Example: "hi"
     * gives 2, and one surrogate-pair emoji gives 2 while the index moves past both of its chars.
     * Returns 0 for null or empty.
     */
    public static int getDisplayLength(String s) {
        int len = 0;
        int k;

        if (TextUtils.isEmpty(s))
            return len;

        char c = '\0';
        int i = 0;
        int z = 0;

        while (i < s.length()) {
            k = 1;
            c = s.charAt(i);

            // Unlike buildLimitedSpannable there is no five-char reach: the first ']' anywhere
            // after i closes the token, so "[a[b]" is tested whole and, being no known text, its
            // '[' counts as one char.
            if (c == '[' && (z = s.indexOf("]", i)) > 0 && getEmotionResId(s.substring(i, (z + 1))) > 0) {
                len += 2;
                k = (z - i) + 1;
            } else if (c > 0 && c < 127) {
                len++;
            } else if (c >= 19968 && c <= 40895) {
                len += 2;
            } else if (isPunctuation(c)) {
                len += 2;
            } else if (c >= 44032 && c <= 55215) {
                len += 2;
            } else if (((c >= 12544 && c <= 12591) || (c >= 12448 && c <= 12543) || (c >= 12800 && c <= 13055) || (c >= 12352 && c <= 12447))) {
                len += 2;
            } else if (isEmojiAt(s, i)) {
                // Skips the whole code point, so the low surrogate of a pair is not counted again.
                k = Character.charCount(Character.codePointAt(s, i));
                len += 2;
            } else {
                len++;
            }
            i += k;
        }
        return len;
    }

    /**
     * Builds a keyboard config with all three groups in GROUP_NAMES order.
     */
    public static EmotionKeyboardConfig createDefaultKeyboardConfig() {
        return new EmotionKeyboardConfig.Builder().groups(getDefaultGroups()).build();
    }

    /**
     * Returns packages in the order of showGroups, filling GROUPS first if needed; a name with no
     * package adds a null entry, and a null array gives an empty list.
     */
    private static ArrayList<EmoticonPackage> getGroups(String[] showGroups) {
        if (showGroups == null)
            return new ArrayList<>();
        ArrayList<EmoticonPackage> list = new ArrayList<>(showGroups.length);
        if (GROUPS.size() == 0) {
            initGroups();
        }
        for (String name : showGroups) {
            list.add(GROUPS.get(name));
        }
        return list;
    }

    /**
     * Returns the drawable for an exact, bracket-inclusive match, checking baozi texts before
     * emotion texts, or -1 for null or no match. Callers test the result with > 0.
     */
    private static int getEmotionResId(String emotion) {
        if (emotion == null) return -1;
        for (int i = 0; i < BAOZI_TEXTS.length; i++) {
            if (emotion.equals(BAOZI_TEXTS[i])) {
                return BAOZI_DRAWABLES[i];
            }
        }
        for (int i = 0; i < EMOTION_TEXTS.length; i++) {
            if (emotion.equals(EMOTION_TEXTS[i])) {
                return EMOTION_DRAWABLES[i];
            }
        }
        return -1;
    }

    /**
     * Registers the three groups under their prefixes. The early return makes repeat calls
     * harmless, and the assignments below are reused in sequence, so a group's row, col, eventType
     * and scheme are whatever was last set above it.
     */
    private static void initGroups() {
        if (GROUPS.size() > 0) return;
        int eventType = 0;
        String prefix = "baozi";
        String scheme = UriScheme.DRAWABLE.scheme;

        // 包子组
        String iconName = "bz_icon";
        // The baozi and emotion groups share these layout values and eventType 0; only the
        // wanxiong group below changes them.
        int numColumns = 4;
        int row = 3;
        int col = 7;
        EmoticonPackage group = new EmoticonPackage(prefix, row, col, scheme + "://" + iconName, "", true, numColumns, 15, 12, null);
        GROUPS.put(prefix, group);
        addEmotionItems(BAOZI_TEXTS, BAOZI_NAMES, eventType, prefix, scheme, group);

        // 普通表情组
        prefix = "emotion";
        iconName = "bx_icon";
        group = new EmoticonPackage(prefix, row, col, scheme + "://" + iconName, "", true, numColumns, 15, 12, null);
        GROUPS.put(prefix, group);
        addEmotionItems(EMOTION_TEXTS, EMOTION_NAMES, eventType, prefix, scheme, group);

        // The wanxiong group uses a smaller grid, eventType 2, and passes false where the first
        // two pass true.
        row = 2;
        col = 4;
        eventType = 2;
        numColumns = 4;

        // wanxiong组
        scheme = UriScheme.DRAWABLE.scheme;
        prefix = "wanxiong";
        iconName = "big_emotion_icon";
        group = new EmoticonPackage(prefix, row, col, scheme + "://" + iconName, "", false, numColumns, 10, 10, null);
        GROUPS.put(prefix, group);
        addEmotionItems(WANXIONG_TEXTS, WANXIONG_NAMES, eventType, prefix, scheme, group);
    }

    /**
     * Fills GROUPS first if needed, then returns every group listed in GROUP_NAMES in that order.
     */
    private static ArrayList<EmoticonPackage> getDefaultGroups() {
        ArrayList<EmoticonPackage> list;
        if (GROUPS.size() == 0) {
            initGroups();
        }
        list = new ArrayList<>(GROUP_NAMES.length);
        for (String name : GROUP_NAMES) {
            list.add(GROUPS.get(name));
        }
        return list;
    }


    /**
     * Pixel size for spans made by buildLimitedSpannable; 0 means not yet computed.
     */
    private static int cachedEmojiSize = 0;

    private static int getDefaultSize() {

        // Converted once from 18dp on first use and reused afterwards, so a later change in screen
        // density is not reflected.
        if (cachedEmojiSize == 0)
            cachedEmojiSize = ScreenUtil.dipToPx(18.0F);
        return cachedEmojiSize;
    }


    private enum UriScheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        /**
         * The bare scheme that initGroups joins with "://" and a resource name to form each item
         * and icon uri.
         */
        private String scheme;
        private String prefix;

        UriScheme(String scheme) {
            this.scheme = scheme;
            this.prefix = scheme + "://";
        }
    }
}
