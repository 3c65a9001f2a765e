/*
 * A pull-down header inflated from vw_header_with_blank, which holds a header content area and a
 * separate blank view. Visible height here is the height of the header content, not of the
 * container, so pulling resizes only that area while setBlankHeight sizes the blank view
 * independently.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

public class XHeaderViewWithBlank extends XHeaderView {

	public XHeaderViewWithBlank(Context context) {
		super(context);
	}

	public XHeaderViewWithBlank(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置空白区域的高度
	 * @param height
	 */
	public void setBlankHeight(int height){
		View blankView = container.findViewById(R.id.blank_view);
		// If the blank view has no layout params, the call does nothing.
		if (blankView.getLayoutParams() != null) {
			LayoutParams lp = (LayoutParams) blankView.getLayoutParams();
			lp.height = height;
			blankView.setLayoutParams(lp);
		}
	}

	@Override
	protected void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header_with_blank, null);
		headerContent = container.findViewById(R.id.header_content);
		headerImage = (ImageView) container.findViewById(R.id.header_iv);
		addView(container);

		LayoutParams lp = (LayoutParams) headerContent.getLayoutParams();
		// The content area starts collapsed to zero height.
		lp.height = 0;
		headerContent.setLayoutParams(lp);

		// The base initView is replaced entirely, so the drawables are set up here again.
		initDrawables();
	}

	@Override
	public int getAllHeight(){
		return super.getAllHeight();
	}

	@Override
	public int getVisibleHeight() {
		// This is the measured height, so it can lag behind a layout height that was just set
		// until the next layout pass.
		return headerContent.getHeight();
	}

	@Override
	public void setVisibleHeight(int height) {
		// Values are written as given, with no clamping to zero as in the base class.
		LayoutParams layoutParams = (LayoutParams) headerContent.getLayoutParams();
		layoutParams.height = height;
		headerContent.setLayoutParams(layoutParams);
		if (AppLogger.isDebugEnabled())
			AppLogger.logDebug("XListView", "setVisibleHeight height = " + layoutParams.height + " h2 = " + height + " gif image view visibility = " + headerImage.getVisibility() + " w = "
					+ headerImage.getWidth() + " h = " + headerImage.getHeight());
	}
}
