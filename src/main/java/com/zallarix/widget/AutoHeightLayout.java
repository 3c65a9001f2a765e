/*
 * Tracks the soft keyboard by measuring, on each global layout of the window, how much of the root
 * view lies below the visible display frame, and turns changes of that height into
 * onKeyBoardShown, onKeyBoardHidden or onKeyBoardHeightChanged calls. Those callbacks and the
 * panel's show and hide methods share keyBoardState, autoViewHeight and keyboardHeight. A keyboard
 * height learned when the keyboard opens therefore becomes the panel height used by the next
 * showAutoView. The listener is registered only while the view is attached to a window.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * A layout with a bottom panel (setAutoHeightLayoutView) that takes the soft keyboard's place:
 * it watches the window for the keyboard, remembers its height as the panel height, and reports
 * the keyboard to subclasses through onKeyBoardShown, onKeyBoardHidden and onKeyBoardHeightChanged.
 */
public class AutoHeightLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int KEYBOARD_STATE_NONE = 0;
    public static final int KEYBOARD_STATE_FUNC = 1;
    public static final int KEYBOARD_STATE_BOTH = 2;

    /** Input mode of the subclass; 0 is none. */
    protected int inputType = 0;
    protected int keyBoardState = KEYBOARD_STATE_NONE;
    protected int autoViewHeight;
    protected int minAutoViewHeight;
    protected View autoHeightLayoutView;
    /**
     * The last keyboard height seen by onGlobalLayout, 0 while the keyboard is closed; comparing
     * each new height against it is what turns layout passes into shown, hidden or changed events.
     */
    private int keyboardHeight = 0;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minAutoViewHeight = ScreenUtil.dipToPx(216f);
        autoViewHeight = minAutoViewHeight;
    }

    public void setAutoHeightLayoutView(View view) {
        this.autoHeightLayoutView = view;
    }

    /** Sets the panel's height; 0 collapses it. */
    public void setAutoViewHeight(int height) {
        autoViewHeight = height;
        if (autoHeightLayoutView != null) {
            ViewGroup.LayoutParams params = autoHeightLayoutView.getLayoutParams();
            // The layout params are only rewritten when the height actually differs; a view
            // without params is not resized, but the height is still remembered.
            if (params != null && params.height != height) {
                params.height = height;
                autoHeightLayoutView.setLayoutParams(params);
            }
        }
        keyBoardState = height > 0 ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
    }

    public void showAutoView() {
        if (autoHeightLayoutView != null) {
            autoHeightLayoutView.setVisibility(View.VISIBLE);
            setAutoViewHeight(autoViewHeight);
        }
        // This overrides the FUNC state that setAutoViewHeight just set, for the case where the
        // keyboard is still open.
        keyBoardState = keyboardHeight > 0 ? KEYBOARD_STATE_BOTH : KEYBOARD_STATE_FUNC;
    }

    public void hideAutoView() {
        if (autoHeightLayoutView != null) {
            autoHeightLayoutView.setVisibility(View.GONE);
        }
        keyBoardState = KEYBOARD_STATE_NONE;
    }

    public void onKeyBoardShown(int height) {
        autoViewHeight = height;
        hideAutoView();
        // hideAutoView resets the state to NONE, so BOTH has to be set after it.
        keyBoardState = KEYBOARD_STATE_BOTH;
    }

    public void onKeyBoardHidden(int height) {
        keyBoardState = autoHeightLayoutView != null && autoHeightLayoutView.getVisibility() == View.VISIBLE
                ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
    }

    public void onKeyBoardHeightChanged(int height) {
        autoViewHeight = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /** The keyboard covers what the window's visible frame leaves out below. */
    @Override
    public void onGlobalLayout() {
        View root = getRootView();
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        // Anything under a fifth of the root's height is treated as system bars, not a keyboard.
        // With a 2000 px root and visible.bottom at 1200, covered is 800 (more than 400) and
        // counts; with visible.bottom at 1900, covered is 100 and is taken as 0.
        int height = covered > root.getHeight() / 5 ? covered : 0;
        // Layout passes that leave the height unchanged raise no callback.
        if (height == keyboardHeight) {
            return;
        }
        int old = keyboardHeight;
        keyboardHeight = height;
        if (old == 0) {
            onKeyBoardShown(height);
        } else if (height == 0) {
            onKeyBoardHidden(old);
        } else {
            onKeyBoardHeightChanged(height);
        }
    }
}
