/*
 * Shows and hides the soft keyboard and sets view focus. Delayed showing goes through a one-shot
 * Timer running SoftInputTask, which holds the EditText weakly and asks its context's
 * InputMethodManager to show or hide the keyboard. Other methods call the application-wide
 * InputMethodManager directly. keyboardVisible records only what showKeyboard, forceShowKeyboard,
 * toggleAndShowKeyboard, hideKeyboard and hideKeyboardForActivity asked for; the delayed and
 * view-context paths leave it unchanged, so isKeyboardVisible reflects those calls and not the
 * keyboard's actual state.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zallarix.ccplayer.app.AppContext;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {
	
	static boolean keyboardVisible = false;
	
	static InputMethodManager inputMethodManager;
	 
	public static InputMethodManager getInputMethodManager() {
		// Fetched lazily from the application context and cached in a static field for every later
		// call.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	public static void focusAndShowKeyboard(final EditText editText) {
		// Focus is requested first and the show is delayed 400 ms, so the keyboard request comes
		// after the view has asked for focus.
		requestFocusable(editText);
		showKeyboardForEditText(editText);
	}

	/**
	 * Runs on the Timer's background thread, not the UI thread.
	 */
	private static class SoftInputTask extends TimerTask {
		private WeakReference<View> viewRef;
		/**
		 * 是显示？
		 */
		private boolean showOnRun = true;
		
		public SoftInputTask(View view, boolean show) {
			// The weak reference keeps a pending task from holding the view alive; if the view has
			// been collected, run does nothing.
			this.viewRef = new WeakReference<View>(view);
			this.showOnRun = show;
		}
		
		private void setKeyboardVisible(boolean visible, EditText et) {
			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (visible) {
				imm.showSoftInput(et, 0);
			} else {
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		}

		@Override
		public void run() {
			// The cast holds because scheduleShowKeyboard, the only place that creates this
			// private task, passes an EditText.
			EditText et = (EditText) viewRef.get();
			if (et != null) {
				setKeyboardVisible(showOnRun, et);
			}
		}
	}

	public static void showKeyboardForEditText(EditText editText) {
		scheduleShowKeyboard(400, editText);
	}
	
	public static void scheduleShowKeyboard(long delay, EditText editText) {
		if (editText != null) {
			// Each call creates a new Timer and with it a new thread; a null EditText schedules
			// nothing.
			Timer timer = new Timer();
			timer.schedule(new SoftInputTask(editText, true), delay);
		}
	}
	
	public static void requestFocusable(View view) {
		if (view != null) {
			/** 要给EditText设置焦点 */
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}
	
	public static void clearFocusable(View view) {
		if (view != null) {
			// Turning off touch-mode focusability before clearFocus keeps a later touch from
			// giving the view focus again.
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			view.clearFocus();
		}
	}

	public static void hideKeyboardFromContext(View view) {
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static void clearFocusAndHideKeyboard(EditText editText) {
		clearFocusable(editText);
		hideKeyboardFromContext(editText);
	}


	public static void forceShowKeyboard(View view) {
		getInputMethodManager().showSoftInput(view, 0);
		keyboardVisible  = true;
	}


	public static void showKeyboard(View view) {
		getInputMethodManager().showSoftInput(view, 0);
		keyboardVisible  = true;
	}


	public static void hideKeyboard(View view) {
		if (view != null) {
			getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
			keyboardVisible  = false;
		}
	}


	/**
	 * 隐藏键盘
	 * @param act
	 */
	public static void hideKeyboardForActivity(Activity act) {
		if (act != null) {
			InputMethodManager imm = getInputMethodManager();
			// The decor view's window token lets this hide the keyboard without knowing which view
			// has focus.
			imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
			keyboardVisible  = false;
		}
	}

	/**
	 * 切换并显示键盘
	 */
	public static void toggleAndShowKeyboard(View anchor) {
		InputMethodManager imm = getInputMethodManager();
		// Toggles with no show flags and HIDE_NOT_ALWAYS as the hide flag, then asks the keyboard
		// to show for the anchor view.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		imm.showSoftInput(anchor, 0);
		keyboardVisible  = true;
	}


	public static boolean isKeyboardVisible() {
		return keyboardVisible;
	}
}
