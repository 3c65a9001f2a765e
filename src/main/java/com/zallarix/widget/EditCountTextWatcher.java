/*
 * Keeps the text of an EditCountRelativeLayout within a weighted length limit and updates its
 * remaining-count label. onTextChanged trims newly inserted text once the weighted length passes
 * maxSize * 2. afterTextChanged then shows maxSize minus half of displayLength, and turns input on
 * or off through setInputEdit based on empty or spaces-only content.
 */
package com.zallarix.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EditCountTextWatcher implements TextWatcher {
    final EditCountRelativeLayout layout;

    EditCountTextWatcher(EditCountRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int count = com.nostra13.universalimageloader.b.StringUtil.displayLength(s.toString());
        // The label is visible whenever showCount is set. Otherwise it shows only while
        // displayLength is above zero.
        layout.countText.setVisibility(layout.showCount ? View.VISIBLE : (count > 0 ? View.VISIBLE : View.GONE));
        // Weighted units are halved with integer division. For example, maxSize 10 with
        // displayLength 5 shows 10 - 2 = 8.
        layout.countText.setText(String.format("%d", layout.maxSize - (count / 2)));
        boolean isEmpty = s.length() <= 0;
        boolean allBlank = s.toString().matches("[ ]+");
        // Input is turned off in two cases: the text is empty while emptyUnable is set, or the
        // text is only spaces while allBlankUnable is set. In every other case it stays on.
        if ((!isEmpty || !layout.emptyUnable) && (!allBlank || !layout.allBlankUnable)) {
            layout.setInputEdit(true);
        } else {
            layout.setInputEdit(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming starts only when the whole text, not just the inserted part, exceeds the limit.
        if (com.nostra13.universalimageloader.b.StringUtil.displayLength(s.toString()) > layout.maxSize * 2) {
            Editable editable = (Editable) s;
            int index = 0;
            int length = 0;
            // Weighted length: ASCII counts 1, symbols in U+2600..U+27FF count 4, everything else 2
            while (true) {
                if (index >= s.length()) {
                    // If the scan reaches the end without passing the limit, the cut point falls
                    // back to start.
                    index = start;
                    break;
                }
                String substring = s.toString().substring(index, index + 1);
                char currentChar = s.charAt(index);
                if (currentChar <= 0 || currentChar >= 127) {
                    if (substring.matches("[\u2600-\u27ff]")) {
                        length += 4;
                    } else {
                        length += 2;
                    }
                } else {
                    length++;
                }
                if (length <= layout.maxSize * 2) {
                    index++;
                } else {
                    // If the character that crossed the limit is the low half of a UTF-16
                    // surrogate pair, the cut steps back one position. That way the high half is
                    // removed too and no lone surrogate is left.
                    if (substring.matches("[\udc00-\udfff]")) {
                        index--;
                    }
                    break;
                }
            }
            // offset is how many inserted characters to keep. For example, text of length 25 after
            // inserting 5 at start 20, with cut index 22, gives 5 - 3 = 2, so characters 22 to 25
            // are deleted. A negative offset is clamped to 0, which removes everything inserted.
            int offset = count - (s.length() - index);
            editable.delete(start + (offset >= 0 ? offset : 0), start + count);
        }
    }
}
