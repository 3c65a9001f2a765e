/*
 * Draws a circular progress indicator: a translucent dark ring with a white, round-capped arc that
 * starts at the top and sweeps clockwise. While progress is 0 the arc creeps 1 degree per frame,
 * with each frame posted 16 ms later, until it reaches 270. Real progress then fills the rest of
 * the circle, starting from wherever the creep stopped. At or beyond max the arc jumps 25 degrees
 * per frame, held at 360. postDelayedRunnable shows the view after a delay.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

	private float strokeWidth;
	private int center;
	private int radius;

	// 中间进度百分比的字符串的颜色
	private int textColor = 0xFFFFFFFF;
	// 中间进度百分比的字符串的字体
	private float textSize = 18f;

	private int max = 100;
	private int progress;
	
	/**
	 * sweepAngle is the arc's current length in degrees; lastSweep keeps the length reached while
	 * progress was 0 or complete, as the base that progress is added to.
	 */
	private float sweepAngle;
	private float lastSweep;
	
	private boolean complete;

	/**
	 * 用于定义的圆弧的形状和大小的界限
	 */
	RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = ScreenUtil.dipToPx(5);
	}

	private void drawProgressArc(Canvas canvas) {
		/**
		 * 根据进度画圆弧
		 */
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(oval, -90, sweepAngle, false, paint); // 根据进度画圆弧
	}

	Runnable animateRunnable = new Runnable() {
		@Override
		public void run() {
			// 重绘以推进动画
			invalidate();
		}
	};
	
	
	Runnable delayRunnable = new Runnable() {
		@Override
		public void run() {
			RoundProgressBar.this.setVisibility(VISIBLE);
		}
	};
	

	public boolean postDelayedRunnable(long delay) {
		return super.postDelayed(delayRunnable, delay);
	}

	private Paint paint = new Paint();
	/**
	 * Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * 实现onDraw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int roundColor = 0xAA000000;
		int roundProgressColor = 0xFFFFFFFF;
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.setDrawFilter(drawFilter);
		
		canvas.drawCircle(center, center, radius, paint);
		
		paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		paint.setStrokeCap(Paint.Cap.ROUND);

		if(progress==0||complete){
			// Each pass draws first and records lastSweep before the 360 cap, and keeps posting
			// frames unless the creep has reached 270 without completion.
			sweepAngle +=complete?25:1;
			drawProgressArc(canvas);
			lastSweep = sweepAngle;
			if (!(sweepAngle >= 270&&!complete)) {
				if (sweepAngle>360) {
					sweepAngle = 360;
				}
				postDelayed(animateRunnable, 16);
			}
		}else{
			// Spreads progress over the degrees left after the creep: lastSweep 90, progress 50
			// and max 100 give 90 + 50 * 270 / 100 = 225.
			sweepAngle = lastSweep + progress* (360-lastSweep) / max;

			// 保证至少画出一小段圆弧
			if(sweepAngle <=0){
				sweepAngle =0.5f;
			}

			drawProgressArc(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insetting the oval by half the stroke keeps the stroke inside the view's bounds.
		float offset = strokeWidth / 2;
		oval.left = offset;
		oval.right = w - offset;
		oval.top = offset; // 上边界
		oval.bottom = h - offset; // 下边界
		center = w / 2;
		radius = (int) (center - strokeWidth / 2);
	}

	/**
	 * 获取进度最大值
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 获取字体颜色
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 获取字体大小
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 1;
		}
		this.max = max;
	}

	/**
	 * 设置进度，需要同步，设置后刷新界面
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values are ignored; with max 100, setProgress(150) stores 100 and sets
		// complete, which switches onDraw to the 25-degree branch.
		if (progress < 0) {
			return;
		}

		if (progress >= max) {
			progress = max;
			complete = true;
		}else{
			complete = false;
		}
		if (progress <= max) {
			this.progress = progress;
			invalidate();
		}

	}

	/**
	 * 设置字体颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
