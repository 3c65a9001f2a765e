/*
 * A pull-down header whose visible height is the layout height of an inner container, which starts
 * at zero and holds a centred image sized by the gif_imageview_size dimension. setState swaps that
 * image between an idle drawable, a release drawable and an animated refreshing GIF, all taken
 * from DrawablePool. The GIF is stopped and handed back to the pool when the state returns to
 * normal. The list drives setVisibleHeight as the header is pulled and reads it back through
 * getVisibleHeight.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 头部刷新View.
 */
public class XHeaderView extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	protected final int flipAngle = 180;

	protected View headerContent;
	protected LinearLayout container;
	protected ImageView headerImage;
	private int state = STATE_NORMAL;

	/**
	 * Set while refreshing; cleared when the state returns to normal.
	 */
	private GifDrawable gifDrawable;

	/**
	 * Stays false until the first setState, so that first call is never skipped, even when it
	 * repeats the initial STATE_NORMAL.
	 */
	private boolean armed;

	private Drawable releaseDrawable;

	private Drawable idleDrawable;

	private boolean progressBarVisible = true;

	private boolean hintShown = false;  // 是否展示提示信息

	private boolean active = true;

	public XHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public XHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	protected void initDrawables() {
		releaseDrawable = DrawablePool.obtainReadyDrawable();
		idleDrawable = DrawablePool.obtainNormalDrawable();

		// Each drawable is passed to its recycle call right after being obtained, yet this view
		// keeps both references and uses them in setState.
		DrawablePool.recycleReadyDrawable(releaseDrawable);
		DrawablePool.recycleNormalDrawable(idleDrawable);
	}

	protected void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		container = new LinearLayout(getContext());

		int h = getAllHeight();

		headerContent = new RelativeLayout(getContext());
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		headerContent.setLayoutParams(lp2);

		headerImage = new GifImageView(getContext());
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(h, h);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerImage.setLayoutParams(lp3);
		((RelativeLayout) headerContent).addView(headerImage);

		container.addView(headerContent);
		addView(container, lp);
		// The header starts fully collapsed.
		setVisibleHeight(0);

		initDrawables();
	}

	public void onRelease(){

	}

	/**
	 * @return GifImageView的大小
	 */
	public int getAllHeight(){
		// Used for both the width and the height of the header image.
		return (int) AppContext.getInstance().getResources().getDimension(R.dimen.gif_imageview_size);
	}

	public RelativeLayout getHeaderView() {
		return (RelativeLayout) headerContent;
	}

	public int getVisibleHeight() {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Returns the layout height rather than the measured height, so it equals the last value
		// given to setVisibleHeight (0 after construction).
		return lp.height;
	}

	public void setHintText(String str){

	}

	public void setProgressBarVisible(boolean visible){
		progressBarVisible  = visible;
	}

	public void setShowHintText(boolean visible) {

	}

	/**
	 * 动画 set header view's state
	 */
	public void setState(int state) {
		if (state == this.state && armed) {
			return;
		}

		switch (state) {
		case STATE_NORMAL:
			if (gifDrawable != null) {
				gifDrawable.stop();
				// Stopped before being recycled, then cleared so the next refresh obtains a
				// drawable from the pool again.
				DrawablePool.recycleRefreshingDrawable(gifDrawable);
				gifDrawable = null;
			}
			headerImage.setVisibility(VISIBLE);
			headerImage.setImageDrawable(idleDrawable);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				if (gifDrawable != null) {
					// The GIF is stopped but kept, so a later refresh restarts the same drawable
					// instead of obtaining a new one.
					gifDrawable.stop();
				}
				headerImage.setVisibility(VISIBLE);
				headerImage.setImageDrawable(releaseDrawable);
			}
			break;
		case STATE_REFRESHING:
			headerImage.setVisibility(VISIBLE);
			if (gifDrawable == null) {
				// The null check below covers the case where no drawable is returned.
				gifDrawable = (GifDrawable) DrawablePool.obtainRefreshingDrawable();
			}
			if (gifDrawable != null) {
				headerImage.setImageDrawable(gifDrawable);
				gifDrawable.start();
			}
			break;
		default:
		}
		this.state = state;
		armed = true;
	}

	/**
	 * 设置被拉起的高度
	 *
	 * @param height
	 */
	public void setVisibleHeight(int height) {
		// Negative values are clamped; for example, -12 becomes 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
		if (AppLogger.isDebugEnabled())
			AppLogger.logDebug("XListView", "XHeaderView setVisibleHeight height = " + height + " h1 = " + container.getHeight() + " h2 = " + headerContent.getHeight()
					);
	}

}
