/*
 * Base class for clickable text spans that carry an item position, a color and an underline flag
 * fixed at construction. Subclasses supply onClick.
 */
package com.zallarix.widget;

import android.text.style.ClickableSpan;

public abstract class PositionedClickableSpan extends ClickableSpan {
    private boolean isUnderLine = false;
    public int color;
    public int position;

    protected PositionedClickableSpan(int position, boolean isUnderLine) {
        this.position = position;
        this.isUnderLine = isUnderLine;
    }

    public boolean isUnderLine() {
        return isUnderLine;
    }
}
