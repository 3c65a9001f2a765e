/*
 * Draws a fixed-size on/off switch as a track drawable with a square thumb drawable on top, and
 * lets the user flip it by tapping or dragging. During a drag, touch handling moves thumbX. On
 * release or cancel it commits the state through setSwitchState, which snaps thumbX to one end and
 * redraws. onDraw picks the open or closed drawables from switchOn, not from the thumb position.
 * The listener is notified only from touch handling, and only when the state differs from the
 * state before the gesture; setSwitchState and toggle called from code never notify.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.cyrovel.kxzd.R;

public class AppSwitchButton extends View{
	
	public interface OnSwitchListener{
		
		public void onSwitchChanged(AppSwitchButton switchButton, boolean isSwitchOpened);
	}

	private boolean switchOn = false;
	
	private int switchWidth = ScreenUtil.dipToPx(48.0f);
	private int switchHeight = ScreenUtil.dipToPx(27.0f);
	private int trackPadding = ScreenUtil.dipToPx(4.0f);
	/**
	 * Half the width: a release at or past this x means open. midThreshold and thumbHalfWidth read
	 * the fields above them, so these declarations must stay after switchWidth and switchHeight.
	 */
	private float midThreshold = switchWidth/2.0f;
	/**
	 * The thumb is a square of side switchHeight, so half its width is half the height; a drag
	 * uses this to centre the thumb under the finger.
	 */
	private float thumbHalfWidth = switchHeight/2.0f;
	
	private Drawable currentDrawable = null;
	private Drawable openThumbDrawable = null;
	private Drawable closeThumbDrawable = null;
	
	private Drawable openTrackDrawable = null;
	private Drawable closeTrackDrawable = null;
	
	/**
	 * Left edge of the thumb in pixels, from 0 (closed) to switchWidth - switchHeight (open),
	 * which is 21dp with the default sizes.
	 */
	private int thumbX = 0;
	
	private float downX;
	private float downY;
	private float touchSlop = ScreenUtil.dipToPx(10.0f);// dp
	/**
	 * Stays true while the finger has moved no more than touchSlop from the down point in either
	 * axis, so the release counts as a tap.
	 */
	private boolean tapPending = true;
	
	private OnSwitchListener switchListener = null;

	private boolean canSwitch = true;

    public AppSwitchButton(Context context) {
        super(context);
		initResources(context);
    }

    public AppSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
		initResources(context);
    }

    public AppSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initResources(context);
    }
    
    /**
     * The open thumb is tinted with the theme color and the open track with a color that
     * DrawableUtil.darkenColor derives from it. SRC_IN keeps each drawable's shape and replaces
     * its color. The closed drawables keep their own colors.
     */
    private void initResources(Context context){
    	currentDrawable = closeThumbDrawable = ContextCompat.getDrawable(context,
				R.drawable.btn_switch_close02);
    	openThumbDrawable = ContextCompat.getDrawable(context, R.drawable.btn_switch_open02);
    	openTrackDrawable = ContextCompat.getDrawable(context, R.drawable.btn_switch_open01);
    	closeTrackDrawable = ContextCompat.getDrawable(context,
				R.drawable.btn_switch_close01);
    	
    	setSwitchState(false);

    	int themeColor = HomeTabManager.getInstance().getThemeColor();

    	openThumbDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);

		int color = DrawableUtil.darkenColor(themeColor, 1.4f);

    	openTrackDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    
    private void drawTrack(Canvas canvas){
    	
    	Drawable drawable = switchOn?openTrackDrawable:closeTrackDrawable;
    	// The track is inset by trackPadding on both sides but keeps the full height, so the
    	// thumb, which spans the height, overlaps the track ends.
    	drawable.setBounds(trackPadding, 0, switchWidth-trackPadding, switchHeight);
		drawable.draw(canvas);
    }
    
    private void drawThumb(Canvas canvas){
    	
    	currentDrawable = switchOn?openThumbDrawable:closeThumbDrawable;
    	currentDrawable.setBounds(thumbX, 0, (thumbX + switchHeight), switchHeight);
		currentDrawable.draw(canvas);
    }
    
    private void setSwitchStateByPosition(float x){
    	if(x >= midThreshold){
    		setSwitchState(true);
    	}else{
    		setSwitchState(false);
    	}
    }
    
    public void toggle(){
    	setSwitchState(!getSwitchState());
    }
    
    /**
     * 获取开关状态.
     * @return  true:open ,false:close
     */
    public boolean getSwitchState(){
    	return switchOn;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	drawTrack(canvas);
    	drawThumb(canvas);
    	
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the fixed 48dp by 27dp size.
        setMeasuredDimension(switchWidth, switchHeight);
		
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When switching is disabled, every touch is consumed with no state change and no redraw.
		if(!canSwitch){
			return true;
		}
		boolean switchStateChanged = false;
		
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				tapPending = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if(Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop){
					tapPending = false;
				}
				
				// Example with the default sizes: a finger at 5dp gives 5 - 13.5 = -8.5dp, clamped
				// to 0; a finger at 40dp gives 26.5dp, clamped to 48 - 27 = 21dp.
				thumbX = (int) (event.getX() - thumbHalfWidth);
				if(thumbX < 0){
					thumbX = 0;
				}else if(thumbX > switchWidth - switchHeight){
					thumbX = switchWidth - switchHeight;
				}
				
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Holds the state before the gesture, despite its name; the listener fires only if
				// the new state differs from it.
				switchStateChanged = switchOn;

				if(tapPending){
					toggle();
				}else{
					// After a drag, the release x decides: at or past midThreshold (24dp) opens,
					// and anything left of it closes.
					setSwitchStateByPosition(event.getX());
				}
				
				if(switchListener != null && switchStateChanged != switchOn){
					switchListener.onSwitchChanged(this, switchOn);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				break;
			// Cancel falls through to default, so a cancelled gesture, like any other unlisted
			// action, settles by its last x just as a drag release does.
			case MotionEvent.ACTION_CANCEL:
				
			default:
				switchStateChanged = switchOn;
				setSwitchStateByPosition(event.getX());
				if(switchListener != null && switchStateChanged != switchOn){
					switchListener.onSwitchChanged(this, switchOn);
				}
				break;
		}
		return true;
	}
	
	
	
	public void setCanSwitched(boolean canSwitch){
		this.canSwitch = canSwitch;
	}

	/**
	 * @param listener the switchListener to set
	 */
	public void setOnSwitchListener(OnSwitchListener listener) {
		this.switchListener = listener;
	}

	/**
	 * 设置开关状态.
	 * @param open  true:open ,false:close
	 */
	public void setSwitchState(boolean open){
		switchOn = open;
		
		if(open){
			thumbX = switchWidth - switchHeight;
		}else{
			thumbX = 0;
		}
		
		invalidate();
	}
}
