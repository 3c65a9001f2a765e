/*
 * Tests EmotionTextWatcher on an EditText. Known bracketed codes become ImageSpans and unknown
 * ones stay text. Text past the emotion-count limit is cut, and the length limit does not split a
 * surrogate pair.
 */
package com.zallarix.widget.emotionkbd.util;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmotionTextWatcherTest {

    private EditText input(int maxCount, int maxLength) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new EmotionTextWatcher(RuntimeEnvironment.getApplication(), edit, maxCount, maxLength));
        return edit;
    }

    @Test
    public void knownEmotionCodesBecomeImagesAndOthersStayText() {
        EditText edit = input(20, 100);
        edit.setText("a[色]b[没有]");
        Spanned text = edit.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // In "a[色]b[没有]" the span covers "[色]", from index 1 to 4 with the end exclusive.
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
    }

    @Test
    public void textIsCutAtTheEmotionCountLimit() {
        EditText edit = input(2, 100);
        edit.setText("[色][酷][色]x");
        assertEquals("[色][酷]", edit.getText().toString());
        assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
    }

    @Test
    public void aUnicodeEmojiIsKeptWholeAndCountsItsLength() {
        EditText edit = input(20, 3);
        edit.setText("\uD83D\uDE00ab");
        // The emoji is two chars, so with a length limit of 3 it and "a" fill the limit and "b" is
        // dropped.
        assertEquals("\uD83D\uDE00a", edit.getText().toString());
    }
}
