/*
 * Activity base that finds the view with id titleBar in findView and wires it in setListener.
 * There it registers itself as click handler for the bar and its buttons, tints the bar with
 * HomeTabManager's navigation color, and attaches a TitleBarTouchListener plus a GestureDetector.
 * Clicks reach overridable hooks through handleOnClick; all are empty except the left button,
 * which goes back. An optional "title" intent extra read in getIntentData takes precedence over
 * the title passed to setTitleBarTitle. If setListener runs before findView has found the bar, no
 * title-bar listeners are attached.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 *
 * 含标题栏的activity
 *
 * 主要有:
 * 1、标题栏
 * 2、标题栏各view的显示隐藏、点击事件等处理
 *
 */
public class TitleBarActivity extends BaseActivity {

	/**
	 * Null until findView runs, and stays null if the layout has no view with id titleBar;
	 * setListener then skips all title-bar wiring.
	 */
	public TitleBar mTitleBar;

	/**
	 * Value of the "title" intent extra; when it is non-empty it overrides the argument of
	 * setTitleBarTitle.
	 */
	protected String mTitle;

	@Override
	protected void bindData() {
		super.bindData();
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
	}

	@Override
	public String getAnalyticsTitle() {
		if (mTitleBar != null) {
			// Reports the text currently shown in the bar, so a title set later through
			// setTitleBarTitle is what gets returned; without a bar the base class title is used.
			return mTitleBar.getTitleTv().getText().toString();
		}
		return super.getAnalyticsTitle();
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Read after the base class has handled the intent; null when the extra is absent, which
		// setTitleBarTitle treats the same as empty.
		mTitle = intent.getStringExtra("title");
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
	protected void handleLeftButtonClicked() {
		onBackPressed();
		backAnim();
	}

	@Override
	protected void handleOnClick(View view) {
		// Routes by view id, and any id other than the four title-bar controls does nothing here;
		// a subclass that overrides this without calling super loses the title-bar routing.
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

		default:
			break;
		}
	}

	// title Activity的 touch 处理
	protected void handleOnDown(MotionEvent event) {
		// do nothing
	}

	/**
	 * 标题栏右边图标1被点击了
	 */
	protected void handleRightButtonClicked() {

	}

	/**
	 * 标题栏右边图标2被点击了
	 */
	protected void handleRightImageView2Clicked() {

	}

	/**
	 * 标题栏右边TextView被点击了
	 */
	protected void handleRightTextButtonClicked() {
	}

	/**
	 * 双击标题栏
	 */
	protected void handleTitleClicked() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
				// whatever background the layout declared for the bar.
				int color = HomeTabManager.getInstance().getNavigationBgColor();
				mTitleBar.setBackgroundColor(color);
			}

			TitleBarTouchListener mListener = new TitleBarTouchListener(this);

			TitleBarActivityGestureListener mGestureListener = new TitleBarActivityGestureListener(
					mTitleBar);
			// The detector is stored in the package-visible field below, while the touch listener
			// built above receives only this activity.
			gestureDetector = new GestureDetector(TitleBarActivity.this,
					mGestureListener);
			mTitleBar.setOnTouchListener(mListener);
		}
	}

	/**
	 * 设置标题栏右边TextView显示的内容
	 */
	protected void setRightBtnText(String text) {
		// There is no null check here or in the setters below, so they may only be called after
		// findView has found a title bar.
		mTitleBar.setRightBtnTxt(text);
	}

	/**
	 * 设置标题栏右边TextView是否显示
	 */
	public void setRightBtnTextVisible(int visibility) {
		mTitleBar.setRightBtnTextShow(visibility);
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

	// 设置标题栏TextView 的字体颜色

	public void setTitleBarColor(int color) {
		mTitleBar.setTitleTextColor(color);
	}

	/**
	 * 设置通用标题
	 */
	public void setTitleBarTitle(String title) {
		// Example: with the intent extra "News", setTitleBarTitle("Home") shows "News"; with no
		// extra or an empty one it shows "Home".
		mTitleBar.setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : title);
	}

	/**
	 * Package-visible and assigned only in setListener, so it is null before that runs or when the
	 * layout has no title bar.
	 */
	GestureDetector gestureDetector;

	/**
	 * Turns title-bar touches into two actions: a double tap calls handleTitleClicked and a down
	 * event calls handleOnDown. Every other gesture callback does nothing or returns false.
	 */
	private class TitleBarActivityGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		View titleBar;

		TitleBarActivityGestureListener(View titleBar) {
			this.titleBar = titleBar;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Identity check against the field as it stands at tap time; if mTitleBar was
			// reassigned after this listener was built, the double tap is ignored.
			if (titleBar == mTitleBar) {
				handleTitleClicked();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			handleOnDown(e);
			// Returning true makes gestureDetector.onTouchEvent report the down event as handled,
			// after handleOnDown has seen it.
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



}
