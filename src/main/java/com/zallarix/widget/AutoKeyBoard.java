/*
 * Layout that relays the soft keyboard shown, hidden and height-changed callbacks it inherits from
 * AutoHeightLayout to an optional KeyBoardListener. Each override first lets the superclass handle
 * the event, then logs the height, then forwards it if a listener is set. With no listener, only
 * the superclass behavior and the logging remain.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Description: 监听软键盘输入状态的布局
 */
public class AutoKeyBoard extends AutoHeightLayout {
	private KeyBoardListener keyBoardListener;
	
	public AutoKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onKeyBoardShown(int height) {
		super.onKeyBoardShown(height);
		Log.i("AutoKeyBoard", "lh-- 软键盘弹出" + height);
		if(keyBoardListener != null){
			keyBoardListener.onKeyboardShown(height);
		}
	}

	@Override
	public void onKeyBoardHidden(int height) {
		super.onKeyBoardHidden(height);
		Log.i("AutoKeyBoard", "lh-- 软键盘关闭" + height);
		if(keyBoardListener != null){
			keyBoardListener.onKeyBoardHiddend(height);
		}
	}

	
	@Override
	public void onKeyBoardHeightChanged(int height) {
		super.onKeyBoardHeightChanged(height);
		Log.i("AutoKeyBoard", "lh-- 软键盘高度变化  " + height);
		if(keyBoardListener != null){
			keyBoardListener.onKeyboardHeightChanged(height);
		}
	}


	/**
	 * Replaces any previous listener; passing null stops forwarding.
	 */
	public void setKeyBoardListener(KeyBoardListener listener){
		this.keyBoardListener = listener;
	}
	
	
	public interface KeyBoardListener {
		 /**
		  * 软键盘弹出
		  * @param height 软键盘高度
		  */
			public void onKeyboardShown(int height);
			
		/**
		 * 软键盘关闭
		 * @param height 软键盘高度
		 */
		public void onKeyBoardHiddend(int height);
		
		/**
		 * 软键盘高度变化.
		 * @param newHeight 新的软键盘高度
		 */
		public void onKeyboardHeightChanged(int newHeight);
	}

}
