package com.zallarix.ccplayer.servicemodules.emoji;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmotionParserTest {

    /** A known emotion code in a chat text becomes an image over its brackets; an unknown one stays text. */
    @Test
    public void emotionCodesBecomeImages() {
        SpannableStringBuilder text = EmotionParser.buildEmotionSpannable("你好[色]再见[不认识]", 18, true);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(2, text.getSpanStart(images[0]));
        assertEquals(5, text.getSpanEnd(images[0]));
        assertEquals("你好[色]再见[不认识]", text.toString());
    }
}
