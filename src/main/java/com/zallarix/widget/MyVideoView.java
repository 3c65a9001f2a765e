/*
 * Sizes the video view from the parent's measure specs, using the screen's shorter and longer
 * sides only when a spec is UNSPECIFIED.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class MyVideoView extends VideoView {
	/**
	 * Computed once, when the class is first initialized.
	 */
	public static int screenWidth = ScreenUtil.getMinScreenSize();
	public static int screenHeight = ScreenUtil.getMaxScreenSize() ;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 如果确定视频的播放大小，在setMeasuredDimension中设置就行
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(screenWidth, widthMeasureSpec),
				getDefaultSize(screenHeight, heightMeasureSpec));
	}
}
