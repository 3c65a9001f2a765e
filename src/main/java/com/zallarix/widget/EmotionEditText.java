/*
 * An EditText whose input passes through an emoji filter from construction on; setMax adds a
 * length limit.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmotionEditText extends EditText {

	/** 表情 */
	int spanHeight = 16;
	boolean isSp = true;
	/**
	 * Initialised before each constructor body runs, so initFilters can use it.
	 */
	InputFilter emojiFilter = new EmotionInputFilter(this);

	/*
	 * 过滤emoji表情
	 */
	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilters();
	}

	public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFilters();
	}

	public EmotionEditText(Context context) {
		super(context);
		initFilters();
	}

	private void initFilters() {
		setFilters(new InputFilter[] { (emojiFilter) });
	}

	public void setIsSp(boolean isSp) {
		this.isSp = isSp;
	}

	/** 要传值的时候调用，限制正常字符数 */
	public void setMax(int max) {
		// setFilters replaces the whole array, so the emoji filter is listed again, after the
		// length filter.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(max), (emojiFilter) });
	}

	public void setSpanHeight(int spanHeight){
		this.spanHeight = spanHeight;
	}

}
