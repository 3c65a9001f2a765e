/*
 * Lays out up to four thumbnails in a grid that always fills an 81dp square. getDisplayCount caps
 * how many pictures are shown, and layoutChild gives each child its size, margins and
 * RelativeLayout placement rules from the total count and its index. setSingleImage sidesteps that
 * grid and shows one centered drawable at a size the caller gives.
 */
package com.zallarix.ccplayer.servicemodules.trends.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 
 * 动态显示图片
 * 
 */
public class DynamicGridImageView extends GridImageView {

	public DynamicGridImageView(Context context) {
		super(context);

		init();
	}

	public DynamicGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {

	}

	@Override
	protected int getDisplayCount(List<PicUrl> list) {

		// Shows at most four pictures: a list of 7 gives 4, a list of 3 gives 3, and an empty list
		// gives 0.
		int count = 4;
		if (list.size() <= 4) {
			count = list.size();
		}

		return count;
	}

	/**
	 * 
	 * 根据图片的总数和图片当前的索引，设置图片布局的参数
	 * 
	 * @param idx
	 *            当前图片所在的索引
	 * @param count
	 *            总数
	 * 
	 */
	@Override
	protected void layoutChild(int idx, int count) {

		// There is nothing to place for an empty grid or a negative index; below, any count above
		// 3 is laid out as four cells.
		if (count == 0 || idx < 0)
			return;

		int subviewWidth, subviewHeight;
		// Two 39.5dp cells plus the 2dp gap make 81dp, so every layout fills 81dp by 81dp. Three
		// pictures put one tall cell on the left and two stacked squares on the right, and four
		// form a 2x2 grid.
		if (count == 1) {
			subviewWidth = ScreenUtil.dipToPx(81);
			subviewHeight = ScreenUtil.dipToPx(81);
		} else if (count == 2) {

			subviewWidth = ScreenUtil.dipToPx(39.5f);
			subviewHeight = ScreenUtil.dipToPx(81);
		} else if (count == 3) {
			if (idx == 0) {
				subviewWidth = ScreenUtil.dipToPx(39.5f);
				subviewHeight = ScreenUtil.dipToPx(81);
			} else {
				subviewWidth = ScreenUtil.dipToPx(39.5f);
				subviewHeight = ScreenUtil.dipToPx(39.5f);
			}

		} else {
			subviewWidth = ScreenUtil.dipToPx(39.5f);
			subviewHeight = ScreenUtil.dipToPx(39.5f);
		}

		View v = getChildAt(idx);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

		// addRule with anchor 0 removes that rule; layout params are reused as the count changes,
		// so rules left over from an earlier layout are cleared here and in the branches below.
		lp.addRule(CENTER_IN_PARENT, 0);
		lp.width = subviewWidth;
		lp.height = subviewHeight;

		// This 2dp gap is used for both left and top margins between cells.
		int cellGap = ScreenUtil.dipToPx(2);
		if (count == 1) {
			lp.leftMargin = 0;
			lp.rightMargin = 0;
			lp.topMargin = 0;
			lp.bottomMargin = 0;
		} else if (count == 2) {
			if (idx == 0) {
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(RIGHT_OF, 0);
				lp.addRule(BELOW, 0);
			} else {
				lp.leftMargin = cellGap;
				lp.rightMargin = 0;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				// The second cell sits to the right of the view with id idBase, 2dp away.
				lp.addRule(RIGHT_OF, idBase);
				lp.addRule(BELOW, 0);
			}
		} else if (count == 3) {
			if (idx == 0) {
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(RIGHT_OF, 0);
				lp.addRule(BELOW, 0);
			} else if (idx == 1) {
				lp.leftMargin = cellGap;
				lp.rightMargin = 0;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(RIGHT_OF, idBase);
				lp.addRule(BELOW, 0);
			} else {
				lp.leftMargin = cellGap;
				lp.rightMargin = 0;
				lp.topMargin = cellGap;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(RIGHT_OF, idBase);
				// For three pictures the third cell sits right of idBase and below the view with
				// id idBase plus 1, with a 2dp gap above it.
				lp.addRule(BELOW, idBase + idx - 1);
			}
		} else {
			if (idx == 0) {
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(RIGHT_OF, 0);
				lp.addRule(BELOW, 0);
			} else if (idx == 1) {
				lp.leftMargin = cellGap;
				lp.rightMargin = 0;
				lp.topMargin = 0;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(BELOW, 0);
				lp.addRule(RIGHT_OF, idBase);
			} else if (idx == 2) {
				// In the four-cell case the third cell starts a second row under idBase, at the
				// left edge.
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				lp.topMargin = cellGap;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(BELOW, idBase);
				lp.addRule(RIGHT_OF, 0);
			} else {
				lp.leftMargin = cellGap;
				lp.rightMargin = 0;
				lp.topMargin = cellGap;
				lp.bottomMargin = 0;
				lp.addRule(ALIGN_TOP, 0);
				lp.addRule(ALIGN_LEFT, 0);
				lp.addRule(BELOW, idBase);
				// For idx 3 the cell sits below idBase and right of id idBase plus 2, which
				// completes the 2x2 grid.
				lp.addRule(RIGHT_OF, idBase + idx - 1);
			}
		}

		v.setLayoutParams(lp);

	}

	/**
	 * 
	 * 此方法子类不需要，不进行处理
	 * 
	 * @param list
	 */
	@Override
	protected void setSize(List<PicUrl> list) {

	}

	/**
	 * 
	 * 单张大图通过此方法显示
	 */
	public void setSingleImage(int resId, int subviewWidth, int subViewHeight) {

		// Reduces the grid to one child, whose image and gif views are then reset to show a plain
		// resource.
		setChildCount(1);

		ScaleImageView image = (ScaleImageView) getChildAt(0).findViewById(R.id.image);
		final ImageView ivGif =   (ImageView) getChildAt(0).findViewById(R.id.gif_iv);
		ivGif.setVisibility(View.GONE);
		image.setScaleType(scaleType);
		image.setSize(0, 0);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getChildAt(0).getLayoutParams();
		// Centers the single child at the given size instead of using layoutChild's grid rules.
		lp.addRule(CENTER_IN_PARENT);
		lp.width = subviewWidth;
		lp.height = subViewHeight;

		PicUrl.newPicUrl("drawable://" + resId).setLoadSmallUrl(false);
		final ImageLoader mImageLoader = ImageLoader.getInstance();
		// Cancels any image-loader task still bound to this view, so a late network load cannot
		// replace the resource set next.
		mImageLoader.cancelDisplayTask(new ImageViewAware(image, false));
		image.setImageResource(resId);

	}

	/**
	 * 
	 * 此方法子类不需要，不进行处理
	 * 
	 */
	@Override
	protected void setChildListeners(View v, int idx) {

	}
}
