/*
 * Draws a row of page dots, one ImageView per page, each showing either a selected or an
 * unselected bitmap, and animates changes by scaling. The dots are built once, so the first count
 * is the most that can ever show; later counts only toggle visibility. switchIndicator shrinks the
 * old dot, then swaps bitmaps and grows the new dot, while selectIndicator jumps straight to a
 * page. Every method after the constructor indexes the dot list, so createIndicators must run
 * first.
 */
package com.zallarix.widget.emotionkbd;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class EmotionsIndicatorView extends LinearLayout {

	Bitmap selectedBitmap;
	Bitmap unselectedBitmap;

	private Context context;
	private ArrayList<ImageView> indicators;
	private int dotSize = ScreenUtil.dipToPx(7.0F);
	private int dotSizePx;

	AnimatorSet growAnimator;
	private AnimatorSet shrinkAnimator;
	private AnimatorSet selectAnimator;

	public EmotionsIndicatorView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		context = pContext;
		this.setOrientation(LinearLayout.HORIZONTAL);
		dotSizePx = ScreenUtil.dipToPx((float) dotSize);
		selectedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.chat_expression_page_);// 已选中
		unselectedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.chat_expression_page);// 未选中
	}

	public void createIndicators(int pSize) {
		// Returning when the list exists makes this a one-time build; a later call with a larger
		// size adds no dots.
		if (null == indicators) {
			indicators = new ArrayList<ImageView>();
		} else {
			return;
		}
		for (int i = 0; i < pSize; i++) {
			// Each dot is 7dp square with a 9dp left margin; dot 0 starts selected.
			int size = ScreenUtil.dipToPx(7.0F);
			LinearLayout.LayoutParams _param = new LinearLayout.LayoutParams(size, size);
			_param.leftMargin = ScreenUtil.dipToPx(9.0F);
			ImageView _imageView = new ImageView(context);
			if (i == 0) {
				_imageView.setImageBitmap(selectedBitmap);
			} else {
				_imageView.setImageBitmap(unselectedBitmap);
			}
			this.addView(_imageView, _param);
			indicators.add(_imageView);
		}

	}

	public void switchIndicator(int pOldSelected, int pSelected) {
		boolean ready = true;

		// Negative or equal indices fall back to page 0 for both dots.
		if (pOldSelected < 0 || pSelected < 0 || pSelected == pOldSelected) {
			pOldSelected = 0;
			pSelected = 0;
		}

		if (pOldSelected < 0) {
			pOldSelected = 0;
			pSelected = 0;
			ready = true;
		} else {
			ready = false;
		}

		final ImageView _oldindicator = indicators.get(pOldSelected);
		final ImageView _indicator = indicators.get(pSelected);

		// The old dot scales from 1 to 0.25 and is left at 0.25 afterwards.
		ObjectAnimator _shrinkX = ObjectAnimator.ofFloat(_oldindicator, "scaleX", 1f, 0.25f);
		ObjectAnimator _shrinkY = ObjectAnimator.ofFloat(_oldindicator, "scaleY", 1f, 0.25f);

		// A shrink still running from an earlier switch is cancelled before it is replaced.
		if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
			shrinkAnimator.cancel();
			shrinkAnimator = null;
		}

		shrinkAnimator = new AnimatorSet();
		shrinkAnimator.play(_shrinkX).with(_shrinkY);
		shrinkAnimator.setDuration(100);

		ObjectAnimator _growX = ObjectAnimator.ofFloat(_indicator, "scaleX", 0.25f, 1f);
		ObjectAnimator _growY = ObjectAnimator.ofFloat(_indicator, "scaleY", 0.25f, 1f);

		if (growAnimator != null && growAnimator.isRunning()) {
			growAnimator.cancel();
			growAnimator = null;
		}

		growAnimator = new AnimatorSet();
		growAnimator.play(_growX).with(_growY);
		growAnimator.setDuration(100);

		if (ready) {
			growAnimator.start();
		} else {
			// The listener sits on the X animator, not on the set; when it ends, the old dot gets
			// the unselected bitmap, the grow set starts, and the new dot gets the selected
			// bitmap.
			_shrinkX.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					_oldindicator.setImageBitmap(unselectedBitmap);
					// growAnimator is read when the callback fires, so it starts whichever grow
					// set is current then, which may come from a later call.
					growAnimator.start();
					_indicator.setImageBitmap(selectedBitmap);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
			shrinkAnimator.start();
		}

	}

	public void selectIndicator(int pSelected) {

		// Every dot goes back to the unselected bitmap first, but only the target dot's scale is
		// animated; the other dots keep whatever scale they had.
		for(final ImageView _indicator:indicators){
			_indicator.setImageBitmap(unselectedBitmap);
		}
		indicators.get(pSelected).setImageBitmap(selectedBitmap);
		final ImageView _destindicator = indicators.get(pSelected);

		ObjectAnimator _shrinkX = ObjectAnimator.ofFloat(_destindicator, "scaleX", 0.25f, 1f);
		ObjectAnimator _shrinkY = ObjectAnimator.ofFloat(_destindicator, "scaleY", 0.25f, 1f);

		// A select animation still running is cancelled, so fast repeated selects leave only the
		// newest one playing.
		if (selectAnimator != null && selectAnimator.isRunning()) {
			selectAnimator.cancel();
			selectAnimator = null;
		}

		selectAnimator = new AnimatorSet();
		selectAnimator.play(_shrinkX).with(_shrinkY);
		selectAnimator.setDuration(100);
		selectAnimator.start();

	}
	/**
	 * 根据页码，设置indicator个数
	 *
	 * @param pIndicatorCount
	 */
	public void setIndicatorCount(int pIndicatorCount) {
		// A null list or a count above the built size is ignored; e.g. with 5 built, a count of 3
		// hides dots 3 and 4, while a count of 7 changes nothing.
		if (null != indicators && pIndicatorCount <= indicators.size()) {

			for (int i = 0; i < indicators.size(); i++) {
				if (i >= pIndicatorCount) {
					indicators.get(i).setVisibility(GONE);
				} else {
					indicators.get(i).setVisibility(VISIBLE);
				}
			}
		}
	}
}
