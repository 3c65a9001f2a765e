/*
 * A progress footer that shows a progress view and a "load history messages" text side by side, in
 * a white horizontal row centred in the footer's relative layout. initView runs the parent setup
 * and then initLayout, which builds the row and starts the progress animation. hide, hideContent
 * and setBottomMargin do nothing here, so the footer keeps its place; onReset calls the parent's
 * hide instead. onSizeChange toggles the progress view (type 0), the text (type 1) or both (any
 * other type).
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

public class SwitchFooterView extends ProgressFooterView {

	private TextView tipsTextView;
	private LinearLayout container;

	public SwitchFooterView(Context context) {
		super(context);
	}

	public SwitchFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initLayout() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundResource(R.color.pure_white);
		container.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams tipstParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		tipsTextView = new TextView(getContext());
		android.widget.LinearLayout.LayoutParams tv_pParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tipsTextView.setText("加载历史消息");
		tipsTextView.setGravity(Gravity.CENTER_VERTICAL);
		tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);// 文字大小
		tipsTextView.setTextColor(Color.parseColor("#000000")); // 文字颜色

		// progressView has to exist before it is added to the row a few lines below.
		createProgressView();
		// rl_footView
		RelativeLayout rl_footerView = (RelativeLayout) footerView.findViewById(R.id.footerview);

		android.widget.LinearLayout.LayoutParams mpParams = new android.widget.LinearLayout.LayoutParams(ScreenUtil.dipToPx(40f), ScreenUtil.dipToPx(40f));
		// These params are applied to the row container, not the text, so the whole row is centred
		// in the footer.
		tipstParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(progressView, mpParams);
		container.addView(tipsTextView, tv_pParams);
		rl_footerView.addView(container, tipstParams);

		startProgressAnimation(animationListener);
	}

	@Override
	protected void addProgressView() {
	}

	@Override
	public void onSizeChange(int type, int visibility) {
		switch (type) {
		case 0: {
			if (visibility == View.GONE) {
				// A zero width removes the space the hidden progress view took, and 40 dp restores
				// it when shown.
				progressView.getLayoutParams().width = 0;
				// hide() is a no-op in this class, so on GONE only the width and visibility
				// change.
				hide();
			} else {
				progressView.getLayoutParams().width = ScreenUtil.dipToPx(40f);
				show();
			}
			progressView.setVisibility(visibility);
		}

			break;
		case 1:
			tipsTextView.setVisibility(visibility);
			break;
		default:
			progressView.setVisibility(visibility);
			tipsTextView.setVisibility(visibility);
			break;
		}
	}

	@Override
	protected void initView(Context context) {
		super.initView(context);
		initLayout();

	}

	@Override
	public void hide() {
	}

	@Override
	public void onReset() {
		super.hide();
	}

	@Override
	public void hideContent() {
	}

	@Override
	public void setBackgroundColor(int color) {
		// The value is passed to setBackgroundResource, so callers must pass a resource id, not a
		// colour value.
		container.setBackgroundResource(color);
	}

	@Override
	public void setBottomMargin(int height) {

	}

	public void setTextColor(int color) {
		tipsTextView.setTextColor(color);
	}

	public void setTextSize(int size) {
		tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);// 文字大小
	}

	public void setTipsTv(SpannableString str) {
		tipsTextView.setText(str);
		// The link movement method is installed once, so clickable spans in the text respond to
		// taps.
		if (tipsTextView.getMovementMethod() == null) {
			tipsTextView.setMovementMethod(new LinkMovementMethod());
			tipsTextView.setClickable(true);
		}
	}

	public void setTipsTv(String tips) {
		tipsTextView.setText(tips);
	}

}
