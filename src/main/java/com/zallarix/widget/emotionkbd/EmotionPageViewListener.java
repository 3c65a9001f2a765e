/*
 * Connects the emotion pages to an EmotionKeyBoard, reading its delegate, bar listener and edit
 * text on every click. A page turn into another package highlights that package's tool bar button.
 */
package com.zallarix.widget.emotionkbd;

import android.text.Editable;
import android.text.Selection;
import android.text.style.ImageSpan;

import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;

/**
 * A picked emotion goes to the delegate when one is set, a big emotion (event type 2) to the bar
 * listener, and a small one into the edit text at the cursor; the delete key removes the emotion
 * or the character before the cursor.
 */
class EmotionPageViewListener implements EmotionsPageView.IViewListener {

    final EmotionKeyBoard keyBoard;

    EmotionPageViewListener(EmotionKeyBoard keyBoard) {
        this.keyBoard = keyBoard;
    }

    @Override
    public void onItemClick(EmoticonBean bean) {
        boolean delete = bean == EmotionsPageView.DELETE;
        // A delegate takes every click, the delete key included, and the edit text is then left
        // alone.
        if (keyBoard.delegate != null) {
            if (delete) {
                keyBoard.delegate.delEmotions();
            } else {
                keyBoard.delegate.selectEmotions(bean);
            }
            return;
        }
        if (!delete && bean.getEventType() == 2) {
            if (keyBoard.barViewListener != null) {
                keyBoard.barViewListener.onDataSelected(bean);
            }
            return;
        }
        if (keyBoard.editText == null) {
            return;
        }
        Editable text = keyBoard.editText.getText();
        // A selection index of -1, meaning no selection, is raised to 0, and end is never allowed
        // below start.
        int start = Math.max(0, keyBoard.editText.getSelectionStart());
        int end = Math.max(start, keyBoard.editText.getSelectionEnd());
        if (delete) {
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                int from = start - 1;
                // An emotion stored as an ImageSpan is removed whole. If "[smile]" spans 3..10 and
                // the cursor is at 10, the span that ends there moves from back to 3, and all
                // seven chars are deleted.
                for (ImageSpan span : text.getSpans(start - 1, start, ImageSpan.class)) {
                    if (text.getSpanEnd(span) == start) {
                        from = Math.min(from, text.getSpanStart(span));
                    }
                }
                // When no span matched, a low surrogate at from is the second half of a pair, so
                // both chars are deleted.
                if (from == start - 1 && Character.isLowSurrogate(text.charAt(from)) && from > 0) {
                    from--;
                }
                text.delete(from, start);
            }
        } else {
            text.replace(start, end, EmotionParser.buildDefaultEmotionSpannable(bean.getContent(), false));
            // Puts the cursor after the inserted text, clamped to the text length.
            Selection.setSelection(text, Math.min(text.length(), start + bean.getContent().length()));
        }
    }

    @Override
    public void onPageChangeTo(int packageIndex) {
        keyBoard.toolBarView.setToolBtnSelect(packageIndex);
    }
}
