/*
 * Fragment base with the same title-bar scheme as the activity version. findView looks up titleBar
 * in the root view and onCreate reads an optional "title" argument. setListener then registers
 * this fragment as the bar's click handler, tints the bar with HomeTabManager's navigation color
 * and installs a touch listener backed by a GestureDetector. Last, it fires the
 * OnInitTitleBarListener hook. The left button has no default action; it only calls a registered
 * OnLeftButtonClickListener. A double tap on the bar reaches handleTitleClicked, which subclasses
 * override.
 */
package com.zallarix.ccplayer.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * 含标题栏的Fragment
 *
 * 主要有:
 * 1、标题栏各view的显示隐藏、点击事件等处理
 */
public class TitleBarFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Null until findView runs and if the root view has no titleBar; setListener then skips the
     * bar wiring but still fires the init hook.
     */
    public TitleBar mTitleBar;
    /**
     * Holds a single listener: a later setOnLeftButtonClickListener call replaces the previous
     * one, and passing null makes the left button a no-op.
     */
    private OnLeftButtonClickListener mOnLeftButtonClickListener;
    /**
     * Read only at the end of setListener, so a listener set after that call is not invoked until
     * setListener runs again.
     */
    private OnInitTitleBarListener mOnInitTitleBar;
    /**
     * Value of the "title" fragment argument; when it is non-empty it wins over the argument of
     * setTitleBarTitle.
     */
    protected String mTitle;

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mTitleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
    }

    @Override
    public String getAnalyticsTitle() {
        if (mTitleBar != null) {
            // Reads the text shown in the bar at call time; without a bar the base class title is
            // used.
            return mTitleBar.getTitleTv().getText().toString();
        }
        return super.getAnalyticsTitle();
    }

    protected void getIntentData(Bundle bundle) {
        // getArguments() is null when no arguments bundle was set, and then mTitle stays null.
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
    }

    /**
     * 获取标题栏
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 标题栏左边按钮被点击了
     */
    public void handleLeftButtonClicked() {
        // Nothing happens unless the host has registered a listener, such as BackButtonListener,
        // which goes back and plays the back animation.
        if (mOnLeftButtonClickListener != null) {
            mOnLeftButtonClickListener.onLeftButtonClick();
        }
    }

    @Override
    protected void handleOnClick(View view) {
        // Routes by view id and ignores every other id; a subclass that overrides this without
        // calling super loses the title-bar routing.
        switch (view.getId()) {
            case R.id.id_titleBar_left_view:
                handleLeftButtonClicked();
                break;

            case R.id.id_titleBar_right_tv:
                handleRightTextButtonClicked();
                break;

            case R.id.id_titleBar_right_iv1:
                handleRightButtonClicked();
                break;

            case R.id.id_titleBar_right_iv2:
                handleRightImageView2Clicked();
                break;
        }
    }

    /**
     * 标题栏右边图标1被点击了
     */
    public void handleRightButtonClicked() {

    }

    /**
     * 标题栏右边图标2被点击了
     */
    public void handleRightImageView2Clicked() {

    }

    /**
     * 标题栏右边TextView被点击了
     */
    public void handleRightTextButtonClicked() {
    }

    /**
     * 双击标题栏
     */
    public void handleTitleClicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "title" argument is read once per creation, so changing the arguments later does not
        // update mTitle.
        getIntentData(getArguments());
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (mTitleBar != null) {
            mTitleBar.setOnClickListener(this);
            mTitleBar.setLeftButtonClickListener(this);
            mTitleBar.setRightTextButtonClickListener(this);
            mTitleBar.setRightImageView1OnClickListener(this);
            mTitleBar.setRightImageView2OnClickListener(this);

            if (mTitleBar != null) {
                // The color is fetched from HomeTabManager each time setListener runs and replaces
                // the background the layout declared.
                int color = HomeTabManager.getInstance().getNavigationBgColor();
                mTitleBar.setBackgroundColor(color);
            }

            TitleBarFragmentTouchListener mListener = new TitleBarFragmentTouchListener(this);

            TitleBarFragmentGestureListener mGestureListener = new
                    TitleBarFragmentGestureListener(mTitleBar);
            // Stored in the package-visible field that TitleBarFragmentTouchListener reads on
            // every touch, with the host activity as the detector's context.
            gestureDetector = new GestureDetector(getActivity(), mGestureListener);
            mTitleBar.setOnTouchListener(mListener);
        }

        // Fires whether or not a bar was found, so a hook that uses getTitleBar(), as
        // TitleBarInitListener does, needs the layout to contain one.
        if (mOnInitTitleBar != null) {
            mOnInitTitleBar.onInitTitleBar();
        }
    }

    public void setOnInitTitleBar(OnInitTitleBarListener onInitTitleBar) {
        mOnInitTitleBar = onInitTitleBar;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        mOnLeftButtonClickListener = listener;
    }

    /**
     * 设置标题栏右边TextView显示的内容
     */
    public void setRightBtnText(String text) {
        // Like the setters below, this uses mTitleBar without a null check, so it may only be
        // called after findView has found a bar.
        mTitleBar.setRightBtnTxt(text);
    }

    /**
     * 设置标题栏右边图片1
     */
    public void setRightImage(int resId) {
        mTitleBar.setRightImage(resId);
    }

    /**
     * 设置标题栏右边图片1是否显示
     */
    public void setRightImageVisible(int visibility) {
        mTitleBar.setRightImageShow(visibility);
    }

    /**
     * 设置通用标题
     */
    public void setTitleBarTitle(String title) {
        // Example: with the argument "News", setTitleBarTitle("Home") shows "News"; with no
        // argument or an empty one it shows "Home".
        mTitleBar.setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : title);
    }

    /**
     * Package-visible for TitleBarFragmentTouchListener; null until setListener runs with a bar
     * present.
     */
    GestureDetector gestureDetector;

    /**
     * Only the double tap has an effect; onDown returns true, and every other callback does
     * nothing or returns false.
     */
    private class TitleBarFragmentGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        View titleBar;

        TitleBarFragmentGestureListener(View titleBar) {
            this.titleBar = titleBar;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Identity check against the field at tap time; a listener built for a bar that
            // mTitleBar no longer points to is ignored.
            if (titleBar == mTitleBar) {
                handleTitleClicked();
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector report the down event as handled.
            // TitleBarFragmentTouchListener returns that result, so the bar keeps receiving the
            // rest of the touch sequence, which a double tap needs.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    /**
     * Lets the host decide what the left title-bar button does, because handleLeftButtonClicked
     * only delegates to it.
     */
    public interface OnLeftButtonClickListener {
        void onLeftButtonClick();
    }

    /**
     * Hook run at the end of each setListener call, after the bar has been wired, so the host can
     * adjust the bar.
     */
    public interface OnInitTitleBarListener {
        void onInitTitleBar();
    }
}
