/*
 * Adapts the base ResizeLayout's keyboard listener to this class's OnResizeListener, forwarding
 * each of the three callbacks with its value unchanged.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ResizeLayout that reports the soft keyboard popping up, closing and changing height.
 */
public class ResizeLayout3 extends ResizeLayout {

    public interface OnResizeListener {
        void OnSoftPop(int heightDifference);

        void OnSoftClose(int height);

        void OnSoftChanegHeight(int softKeyboardHeight);
    }

    public ResizeLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(final OnResizeListener listener) {
        // Wraps the given listener: shown maps to OnSoftPop, hidden to OnSoftClose and height
        // changes to OnSoftChanegHeight.
        super.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                listener.OnSoftPop(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                listener.OnSoftClose(keyboardHeight);
            }

            @Override
            public void onHeightChanged(int diff) {
                listener.OnSoftChanegHeight(diff);
            }
        });
    }
}
