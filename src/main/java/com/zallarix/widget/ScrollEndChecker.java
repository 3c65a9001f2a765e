/*
 * Checks whether a ScrollViewCustom has stopped scrolling horizontally. If scrollX has not changed
 * since the last check, it reports a stop and then whether the view rests at the start, the end or
 * in between. Otherwise it records the new scrollX and posts owner.stopCheckTask again after
 * stopDelay.
 */
package com.zallarix.widget;

import android.graphics.Rect;

class ScrollEndChecker implements Runnable {
    final ScrollViewCustom owner;

    ScrollEndChecker(ScrollViewCustom view) {
        this.owner = view;
    }

    @Override
    public void run() {
        int currentX = owner.getScrollX();
        if (owner.scrollPosition - currentX == 0) {
            if (owner.stopListener != null) {
                owner.stopListener.onScrollStop();
                Rect visibleRect = new Rect();
                owner.getDrawingRect(visibleRect);
                // The start case is checked before the end case, so content too narrow to scroll
                // reports a start.
                if (owner.getScrollX() == 0) {
                    owner.stopListener.onScrollStart();
                } else if (owner.lastPosition + owner.getPaddingLeft() + owner.getPaddingRight() == visibleRect.right) {
                    owner.stopListener.onScrollEnd();
                } else {
                    owner.stopListener.onScrollIdle();
                }
            }
        } else {
            owner.scrollPosition = owner.getScrollX();
            owner.postDelayed(owner.stopCheckTask, owner.stopDelay);
        }
    }
}
