/*
 * Shows one content view in a PopupWindow centred on an activity's decor view. setView must come
 * before show. show does nothing when there is no view, when the popup is already showing, when
 * the activity is finishing, or when the decor view has no window yet. cancel dismisses the popup
 * only while it is showing.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A toast-like view floating in the middle of an activity until cancelled; it does not take
 * touches, so the finger that holds the record button keeps its gesture.
 */
public class FloatToast {

    private final Activity activity;
    private final PopupWindow window;

    public FloatToast(Activity activity) {
        this.activity = activity;
        window = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(false);
        window.setFocusable(false);
    }

    public void setView(View view) {
        // Setting the same view again does nothing; a new view dismisses the visible popup first
        // and is detached from any former parent, since a view can have only one parent.
        if (window.getContentView() != view) {
            if (window.isShowing()) {
                window.dismiss();
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            window.setContentView(view);
        }
    }

    public void show() {
        if (window.getContentView() == null || window.isShowing() || activity.isFinishing()) {
            return;
        }
        View anchor = activity.getWindow().getDecorView();
        // The window token stays null until the decor view is attached, and showing the popup
        // without it would fail, so show quietly returns.
        if (anchor.getWindowToken() != null) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void cancel() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
