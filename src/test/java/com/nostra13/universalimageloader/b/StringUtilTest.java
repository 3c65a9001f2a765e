package com.nostra13.universalimageloader.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {
    @Test
    public void truncationCountsChineseAsTwoAndKeepsWithinTheLimit() {
        // "游戏ab" weighs 6: cut to 5 keeps "游戏a"; a text within the limit is kept whole.
        assertEquals("游戏a...", StringUtil.cutToDisplayLength("游戏ab", 5, "..."));
        assertEquals("游戏ab", StringUtil.cutToDisplayLength("游戏ab", 6, "..."));
        assertEquals(6, StringUtil.displayLength("游戏ab"));
    }

    @Test
    public void localPathsAndProtocolLessAddressesBecomeLoadable() {
        assertEquals("file:///sdcard/a.jpg", StringUtil.toLoadableUrl("/sdcard/a.jpg", 0));
        assertEquals("http://img.example/a.jpg", StringUtil.toLoadableUrl("//img.example/a.jpg", 0));
        assertEquals("https://img.example/a.jpg", StringUtil.toLoadableUrl("https://img.example/a.jpg", 0));
    }
}
