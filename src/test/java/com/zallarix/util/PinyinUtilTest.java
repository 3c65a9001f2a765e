/*
 * Tests PinyinUtil's conversion of names to lowercase toneless pinyin and its index letter,
 * including the ordering a contact list sorts by.
 */
package com.zallarix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PinyinUtilTest {

    /** Contacts are grouped and ordered by the index letter of their name's pinyin, "#" last. */
    @Test
    public void contactsSortByPinyinIndexLetter() {
        List<String> names = new ArrayList<>(Arrays.asList("张三", "李四", "阿飞", "123", "Bob", "王五"));
        // Names whose index letter is # go after all others. The rest order by letter, then by
        // full pinyin ignoring case, so 阿飞 (A) precedes Bob (B) and 123 comes last.
        names.sort((a, b) -> {
            String la = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(a));
            String lb = PinyinUtil.getIndexLetter(PinyinUtil.toPinyin(b));
            if (la.equals("#") != lb.equals("#")) {
                return la.equals("#") ? 1 : -1;
            }
            int byLetter = la.compareTo(lb);
            return byLetter != 0 ? byLetter : PinyinUtil.toPinyin(a).compareToIgnoreCase(PinyinUtil.toPinyin(b));
        });
        assertEquals(Arrays.asList("阿飞", "Bob", "李四", "王五", "张三", "123"), names);
    }

    @Test
    public void pinyinIsLowerCaseWithoutTonesAndKeepsOtherCharacters() {
        assertEquals("zhangsan", PinyinUtil.toPinyin("张三"));
        // 吕 is expected as lv, with ü written as v.
        assertEquals("lv", PinyinUtil.toPinyin("吕"));
        assertEquals("abc1", PinyinUtil.toPinyin("abc1"));
        // The index letter is expected in upper case, although the pinyin is lower case.
        assertEquals("Z", PinyinUtil.getIndexLetter(PinyinUtil.toPinyin("张三")));
    }
}
