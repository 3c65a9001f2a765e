package com.nostra13.universalimageloader.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class hTest {
    @Test
    public void truncationCountsChineseAsTwoAndKeepsWithinTheLimit() {
        // "游戏ab" weighs 6: cut to 5 keeps "游戏a"; a text within the limit is kept whole.
        assertEquals("游戏a...", h.a("游戏ab", 5, "..."));
        assertEquals("游戏ab", h.a("游戏ab", 6, "..."));
        assertEquals(6, h.a("游戏ab"));
    }

    @Test
    public void localPathsAndProtocolLessAddressesBecomeLoadable() {
        assertEquals("file:///sdcard/a.jpg", h.a("/sdcard/a.jpg", 0));
        assertEquals("http://img.example/a.jpg", h.a("//img.example/a.jpg", 0));
        assertEquals("https://img.example/a.jpg", h.a("https://img.example/a.jpg", 0));
    }
}
