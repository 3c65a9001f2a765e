package com.zallarix.widget.emotionkbd;

/**
 * Finds unicode emoji in text.
 */
public class EmotionMatcher {

    public static class Emoji {

        /**
         * Length in chars of the emoji that starts at index, with its variation selectors, skin
         * tone modifiers, keycap mark and zero-width-joined parts; 0 when none starts there.
         */
        public static int findEmojiLength(CharSequence s, int index) {
            if (s == null || index < 0 || index >= s.length()) {
                return 0;
            }
            int cp = Character.codePointAt(s, index);
            int i = index + Character.charCount(cp);
            boolean keycap = (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
            if (keycap) {
                // a digit is an emoji only as a keycap: digit [FE0F] 20E3
                int j = i;
                if (j < s.length() && s.charAt(j) == 0xFE0F) j++;
                return (j < s.length() && s.charAt(j) == 0x20E3) ? j + 1 - index : 0;
            }
            if (!isEmojiCodePoint(cp)) {
                return 0;
            }
            if (cp >= 0x1F1E6 && cp <= 0x1F1FF && i < s.length()) {
                int next = Character.codePointAt(s, i);
                if (next >= 0x1F1E6 && next <= 0x1F1FF) {
                    i += Character.charCount(next);  // a flag is two regional indicators
                }
            }
            while (i < s.length()) {
                int next = Character.codePointAt(s, i);
                if (next == 0xFE0F || next == 0x20E3 || (next >= 0x1F3FB && next <= 0x1F3FF)) {
                    i += Character.charCount(next);
                } else if (next == 0x200D && i + 1 < s.length()
                        && isEmojiCodePoint(Character.codePointAt(s, i + 1))) {
                    i += 1 + Character.charCount(Character.codePointAt(s, i + 1));
                } else {
                    break;
                }
            }
            return i - index;
        }

        static boolean isEmojiCodePoint(int cp) {
            return (cp >= 0x1F000 && cp <= 0x1FAFF)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2B05 && cp <= 0x2B55)
                    || (cp >= 0x2190 && cp <= 0x21FF)
                    || (cp >= 0x2934 && cp <= 0x2935)
                    || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049
                    || cp == 0x2122 || cp == 0x2139 || cp == 0x3030 || cp == 0x303D
                    || cp == 0x3297 || cp == 0x3299;
        }
    }
}
