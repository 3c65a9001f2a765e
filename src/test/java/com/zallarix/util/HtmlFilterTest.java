/*
 * Checks that HtmlFilter.filter turns post HTML into plain text: block tags become line breaks,
 * entities are decoded, script content and images vanish, and null gives empty text.
 */
package com.zallarix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlFilterTest {

    @Test
    public void postHtmlBecomesPlainTextWithLineBreaks() {
        String html = "<p>第一段&nbsp;<b>粗体</b></p><script>alert(1)</script><div>a &lt; b &amp; c</div><br/>  <img src=\"x.png\">";
        assertEquals("第一段 粗体\na < b & c", HtmlFilter.filter(html));
    }

    @Test
    public void nullGivesEmptyText() {
        assertEquals("", HtmlFilter.filter(null));
    }
}
