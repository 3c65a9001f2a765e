/*
 * Base screen for editing a single text value, with a length counter and a save button in the
 * title bar. getIntentData reads the starting text from the "content" extra. findView wires the
 * input layout to report back through onInputEdit, and bindData pushes the length limit and the
 * text into it. Subclasses set limits and input rules through the protected setters and put their
 * save logic in onSaveRequested.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.EditCountRelativeLayout;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class BaseEditNameActivity extends TitleBarActivity implements EditCountRelativeLayout.InputMonitor {
	
	protected TextView tipsText;
	protected EditCountRelativeLayout inputLayout;
	protected String originalText;
	/**
	 * Starts at defaultMaxLength (20). shortMaxLength and longMaxLength are there for subclasses
	 * to pass to setMaxSize.
	 */
	private int maxLength; 
	protected final int defaultMaxLength = 20;
	protected final int shortMaxLength = 12;
	protected final int longMaxLength = 100;
	
	public BaseEditNameActivity() {
		maxLength = defaultMaxLength;
	}
	
	private void updateInputLayout() {
		inputLayout.setMaxSize(maxLength);
		// A null or blank original is shown as an empty field.
		inputLayout.setText(com.nostra13.universalimageloader.b.StringUtil.isBlank(originalText) ? "" : originalText);
	}
	
	public void setSaveButtonText() {
		setRightBtnText(AppInfoUtil.getString(com.cyrovel.kxzd.R.string.save));
	}
	
	/**
	 * Reapplies the limit and also resets the field to originalText, so it needs findView to have
	 * run first and it discards anything typed so far.
	 */
	protected void setMaxSize(int maxSize) {
		maxLength = maxSize;
		updateInputLayout();
	}
	
	protected void setTipText(String text) {
		tipsText.setText(text);
		tipsText.setVisibility(View.VISIBLE);
	}
	
	protected void setHintText(String hintText) {
		inputLayout.setHint(hintText);
	}
	
	
	protected void setEnterEnabled(boolean enter) {
		inputLayout.setEnterUnable(enter);
	}
	
	protected void setAllBlankEnabled(boolean allClear) {
		inputLayout.setAllBlankUnable(allClear);
	}
	
	/**
	 * When there is no original text, save is disabled at once, so an empty starting value cannot
	 * be saved before any edit reaches onInputEdit.
	 */
	protected void setEmptyEnabled(boolean blank) {
		inputLayout.setEmptyUnable(blank);
		if(TextUtils.isEmpty(originalText) && blank) {
			mTitleBar.setRightEnabled(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
	}
	
	@Override
	public void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
		tipsText = (TextView) findViewById(R.id.tips_text);
		inputLayout = (EditCountRelativeLayout)findViewById(R.id.edit_count_erl);
		inputLayout.setInputMonitor(this);
	}

	@Override
	public void bindData() {	
		setSaveButtonText();
		updateInputLayout();
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			originalText = bundle.getString("content");
		}
	}
	
	@Override
	protected void handleRightTextButtonClicked() {
		super.handleRightTextButtonClicked();
		onSaveRequested();
	}
	
	public void onSaveRequested() {
	}
	
	@Override
	public void onInputEdit(boolean active) {
		mTitleBar.setRightEnabled(active);
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeyboardUtil.clearFocusAndHideKeyboard(inputLayout.contentEdit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyboardUtil.focusAndShowKeyboard(inputLayout.contentEdit);
	}
	
}
