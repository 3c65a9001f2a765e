/*
 * ImageView that clips its image to the shape of a mask drawable and darkens it while pressed.
 * onDraw draws the mask into one offscreen layer. It then draws the image into a second layer
 * composited with an SRC_IN paint, so only pixels where the mask is opaque survive. All drawing
 * state is static and shared by every instance: the paint, the mask drawable loaded by the first
 * instance created, and the width and height fields, which each onDraw overwrites before use.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyrovel.kxzd.R;

/**
 * 微信风格头像ImageView
 */
public class AvatarView extends ImageView {

	static int viewWidth;
	static int viewHeight;
	static Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	/**
	 * Depends on srcInXfermode being initialized first. Static initializers run in declaration
	 * order, so moving this line above it would give the paint a null xfermode.
	 */
	static Paint maskPaint = createMaskPaint();
	static Drawable maskDrawable = null;
	static Rect pressedRect = new Rect();
	
	public AvatarView(Context context) {
		super(context);
		loadMaskDrawable();
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMaskDrawable();
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadMaskDrawable();
	}
	

	private static Paint createMaskPaint() {
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(srcInXfermode);
		return paint;
	}
	
		void loadMaskDrawable(){
			
			if (maskDrawable == null) {
				maskDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_wx_iv);
			}
		}
	
	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		
        
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null,
                Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        maskDrawable.setBounds(0, 0, viewWidth, viewHeight);
        maskDrawable.draw(canvas);

        canvas.saveLayer(0, 0, viewWidth, viewHeight, maskPaint,
                Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
		
		if(isPressed()){
			pressedRect.set(0, 0, viewWidth, viewHeight);
			// The overlay is drawn without SRC_IN so it covers the whole layer as translucent
			// black. The color and mode are restored afterwards because every instance shares this
			// paint.
			maskPaint.setXfermode(null);
			maskPaint.setColor(0x82000000);
			canvas.drawRect(pressedRect, maskPaint);
		    //恢复
            maskPaint.setColor(0xFFFFFFFF);  
			maskPaint.setXfermode(srcInXfermode);
		}
        // The two restores pop the two saveLayer calls, inner one first, which composites the
        // image onto the mask.
        canvas.restore();
        canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Redraws on down, up and cancel so the pressed overlay appears and disappears with the touch.
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL){
			invalidate();
		}
		return super.onTouchEvent(event);
	}
	
	
}
