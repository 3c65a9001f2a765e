/*
 * Wraps an EditText, a counter TextView and a bottom line in the theme colour, all found by ID in
 * onFinishInflate. It also holds flags for the length limit, counter display, blank input and the
 * Enter key, and reports edit state to an optional monitor. The constructors set nothing up, so
 * this must be inflated from XML that holds content_et, count_tv and bottom_line before any method
 * touches contentEdit or countText.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.cyrovel.kxzd.R;

public class EditCountRelativeLayout extends RelativeLayout {

	public EditText contentEdit;
	TextView countText;
	int maxSize = 50;
	boolean showCount = true;
	/** 是否不可为空 */
	boolean emptyUnable = false;
	/** 是否可用空格键 */
	boolean allBlankUnable = true;
	/** 是否可用回车 */
	boolean enterUnable = true;
	private InputMonitor inputMonitor;
	private View bottomLine;

	public interface InputMonitor{
		void onInputEdit(boolean isInputEdit);
	}

	public EditCountRelativeLayout(Context context) {
		super(context);
	}

	public EditCountRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditCountRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the editor action listener set in onFinishInflate, because an EditText keeps only
	 * one.
	 */
	public void setupEditorAction() {
		contentEdit.setOnEditorActionListener(new EditCountEnterKeyListener(this));
	}

	public String getText(){
		return contentEdit.getText().toString();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentEdit = (EditText) findViewById(R.id.content_et);
		countText = (TextView) findViewById(R.id.count_tv);
		bottomLine = findViewById(R.id.bottom_line);
		bottomLine.setBackgroundColor(HomeTabManager.getInstance().getThemeColor());
		// When showCount is false, the counter still shows if the field already has text.
		countText.setVisibility(showCount ? VISIBLE : contentEdit.getText().length() > 0 ? VISIBLE : GONE);

		contentEdit.addTextChangedListener(new EditCountTextWatcher(this));
		contentEdit.setOnEditorActionListener(new EditCountEditorActionListener(this));
	}

	public void setAllBlankUnable(boolean allBlankUnable) {
		this.allBlankUnable = allBlankUnable;
	}

	public void setEmptyUnable(boolean emptyUnable) {
		this.emptyUnable = emptyUnable;
	}

	public void setEnterUnable(boolean enterUnable) {
		this.enterUnable = enterUnable;
	}

	public void setHint(String compile) {
		contentEdit.setHint(compile);
	}

	/**
	 * Forwards to the monitor when one is set; otherwise does nothing.
	 */
	public void setInputEdit(boolean isInputEdit) {
		if(inputMonitor != null){
			inputMonitor.onInputEdit(isInputEdit);
		}
	}

	public void setInputMonitor(InputMonitor inputMonitor) {
		this.inputMonitor = inputMonitor;
	}

	/**
	 * Changes no visibility by itself; onFinishInflate reads this flag once, at inflation.
	 */
	public void setIsToView(boolean is) {
		showCount = is;
	}

	public void setMaxSize(int max) {
		maxSize = max;
		// The counter's text is set to the limit itself, for example "50".
		countText.setText(String.valueOf(max));
	}

	public void setSelection(int length) {
		contentEdit.setSelection(length);
	}

	public void setText(String sign) {
		contentEdit.setText(sign);
	}

}
