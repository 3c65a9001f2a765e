/*
 * Placeholder view driven by setState. State 0 hides it while loading, 1 shows the network error
 * text and image, and 2 shows a no-data message. setState ignores a repeat of the current state,
 * and initViews starts the view in state 0. Clicks on the view go to an EmptyLayoutClickListener
 * built with this view.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

/** 默认空视图Layout */
public class EmptyLayout extends LinearLayout {

	private View normalView;
	private View locationView;
	private TextView descText;
	private TextView detailText;
	private TextView locDescText;
	private TextView locDetailText;
	private ImageView emptyImage;
	/**
	 * -1 matches none of the handled states, so the first setState(0) takes effect.
	 */
	private int state = -1;
	private Context context;
	private String noDataText;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflated with this view as parent so its layout params resolve, but not attached; it is
		// added below.
		View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_default, this, false);
		normalView = emptyView.findViewById(R.id.normal_view);
		locationView = emptyView.findViewById(R.id.location_view);
		emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
		descText = (TextView) emptyView.findViewById(R.id.tv_desc);
		detailText = (TextView) emptyView.findViewById(R.id.tv_detail);
		locDescText = (TextView) emptyView.findViewById(R.id.tv_desc_loc);
		locDetailText = (TextView) emptyView.findViewById(R.id.tv_detail_loc);

		setOnClickListener(new EmptyLayoutClickListener(this));

		addView(emptyView);

		setState(0);
	}

	private void setViewVisibility(View view, int visibility) {
		if (view.getVisibility() == visibility) {
			return;
		}
		view.setVisibility(visibility);
	}

	View.OnClickListener clickListener;

	/**
	 * Among the states handled here, this is false only in state 0.
	 */
	boolean clickable = true;

	public int getState() {
		return state;
	}

	public void setEmptyLayoutClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setInNoDataState(String noDataText) {
		this.noDataText = noDataText;
		// If the view is already in state 2, the new text is stored but setState returns early, so
		// it is not shown.
		setState(2);
	}

	public void setState(int state) {
		if (this.state == state) {
			return;
		}

		this.state = state;

		switch (this.state) {
		// 加载中
		case 0:
			// INVISIBLE keeps the layout's space while loading.
			clickable = false;
			setViewVisibility(this, View.INVISIBLE);
			break;
		// 网络错误
		case 1:
			clickable = true;
			setViewVisibility(this, View.VISIBLE);
			setViewVisibility(normalView, View.VISIBLE);
			setViewVisibility(locationView, View.GONE);
			descText.setText(R.string.network_error_empty_desc);
			detailText.setText(R.string.network_error_empty_detail);
			setViewVisibility(emptyImage, View.VISIBLE);
			setViewVisibility(detailText, View.VISIBLE);
			break;
		// 无数据
		case 2:
			clickable = true;
			setViewVisibility(this, View.VISIBLE);
			setViewVisibility(normalView, View.VISIBLE);
			setViewVisibility(locationView, View.GONE);
			// An empty text is replaced by the default string, which stays in the field for later
			// calls.
			if (TextUtils.isEmpty(noDataText)) {
				noDataText = AppInfoUtil.getString(R.string.default_no_data_empty_tips);
			}
			descText.setText(noDataText);
			// State 1 shows these two views again after a switch from state 2.
			setViewVisibility(emptyImage, View.GONE);
			setViewVisibility(detailText, View.GONE);
			break;
		default:
			break;
		}
	}

}
