/*
 * Tracks a vertical swipe over the fragment's list: it hides the keyboard when a touch starts and
 * calls listDownGlide or listUpGlide when the touch ends.
 */
package com.zallarix.ccplayer.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * View.OnTouchListener impl for handling gliding gesture.
 */
class FragmentGlideTouchListener implements View.OnTouchListener
{
    final BaseXListViewFragment fragment;

    FragmentGlideTouchListener(BaseXListViewFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        // Read before the event is handled, so the fragment's flag alone decides whether the touch
        // is consumed.
        boolean consumed = fragment.isConsumedTouchEvent();
        if (e.getAction() == MotionEvent.ACTION_DOWN)
        {
            // mCurPosY is reset along with mPosY, so a tap without any move leaves a difference of
            // 0.
            fragment.mPosY = e.getY();
            fragment.mCurPosY = e.getY();
            fragment.hideSoftKeyboard();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE)
        {
            fragment.mCurPosX = e.getX();
            fragment.mCurPosY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP)
        {
            // Down at y=100 and up after moving to 140 gives a travel of 40 > 25 px, so
            // listDownGlide runs; a travel of exactly 25 triggers neither.
            if (fragment.mCurPosY - fragment.mPosY > 0 && Math.abs(fragment.mCurPosY - fragment.mPosY) > 25)
            {
                fragment.listDownGlide();
            } else if (fragment.mCurPosY - fragment.mPosY < 0 && Math.abs(fragment.mCurPosY - fragment.mPosY) > 25)
            {
                fragment.listUpGlide();
            }
        }
        return consumed;
    }
}
