/*
 * A RelativeLayout row that keeps an inner content layout and, above a message's content, up to
 * three optional header views: a new-message banner, a time line and a tip line. The addView and
 * removeView overrides send every child except the content root into that inner layout, so headers
 * and subclass views share one parent. bind stores the message and its predecessor, then shows or
 * removes each header in top-to-bottom order, and finally calls onBindExtra. update rebinds a
 * changed message against the stored predecessor. Header views are created lazily on first need
 * and kept after removal, so a reused row re-adds the same instance.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

public class MsgBaseItemView extends RelativeLayout implements View.OnClickListener {

	public MsgBaseItemView(Context context) {
		super(context);
		initContentRoot();
	}

	public MsgBaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContentRoot();
	}

	private void initContentRoot() {
		// 创建内容根布局
		contentLayout = new RelativeLayout(getContext());
		// The id must be set before addView, because the addView override passes only a child with
		// id_content_root to the RelativeLayout itself. Without it, contentLayout, which is
		// already assigned, would be routed into itself.
		contentLayout.setId(R.id.id_content_root);

		RelativeLayout.LayoutParams mRLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(mRLayoutParams);

		addView(contentLayout);
	}

	/**
	 * 10 dp converted to pixels once, when the class loads; the header margins below are multiples
	 * of it.
	 */
	protected static final int BASE_MARGIN = ScreenUtil.dipToPx(10.0F);

	/**
	 * Inflating against this view with attachToRoot false yields RelativeLayout params, which the
	 * cast below relies on; addView then places the banner in contentLayout.
	 */
	private void initNewMsgView() {
		if (newMsgView == null) {
			newMsgView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_whisper_newmsg, this, false);
			newMsgView.setId(R.id.id_newmsg);
			addView(newMsgView);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newMsgView
					.getLayoutParams();

			// 3.6 base margins, truncated to int: for example, with BASE_MARGIN at 30 px the top
			// margin is 108 px.
			int topMargin = (int) (3.6 * BASE_MARGIN);
			layoutParams.topMargin = topMargin;
			layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtil
					.dipToPx(12.0F);
		}
	}

	/**
	 * The plain addView lets contentLayout, itself a RelativeLayout, supply RelativeLayout params,
	 * so the cast below holds.
	 */
	private void initTimeView() {
		if (timeView == null) {
			timeView = new TextView(getContext());
			timeView.setId(R.id.id_time);
			timeView.setGravity(Gravity.CENTER);
			timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_66));
			timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(12.0F));
			addView(timeView);

			LayoutParams mRParams = (LayoutParams) timeView.getLayoutParams();
			mRParams.addRule(RelativeLayout.BELOW, R.id.id_newmsg);
			mRParams.width = LayoutParams.MATCH_PARENT;
			mRParams.height = LayoutParams.WRAP_CONTENT;

			// The margin is chosen from the message bound when the view is first created: three
			// base margins without a banner above it, one with it. Later binds reuse the view with
			// that value.
			if (!whisper.isNewMsgStart) {
				mRParams.topMargin = 3 * BASE_MARGIN;
			} else {
				mRParams.topMargin = BASE_MARGIN;
			}
		}
	}

	private void initTipView() {
		if (tipView == null) {
			tipView = new TextView(getContext());
			tipView.setId(R.id.id_tips);
			tipView.setGravity(Gravity.CENTER);
			tipView.setTextColor(ContextCompat.getColor(getContext(), R.color.pure_white));
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(12.0F));
			tipView.setBackgroundResource(R.drawable.shape_session_tips_msg);
			// LinkMovementMethod lets any clickable spans in the text from handleTipMessage
			// respond to taps.
			tipView.setMovementMethod(LinkMovementMethod.getInstance());
			int padding = ScreenUtil.dipToPx(2.0F);
			tipView.setPadding(padding, padding, padding, padding);
			
			addView(tipView);

			LayoutParams mRParams = (LayoutParams) tipView.getLayoutParams();
			mRParams.addRule(RelativeLayout.BELOW, R.id.id_time);
			mRParams.width = LayoutParams.MATCH_PARENT;
			mRParams.height = LayoutParams.WRAP_CONTENT;
			mRParams.leftMargin = mRParams.rightMargin = BASE_MARGIN;
			mRParams.topMargin = BASE_MARGIN;
		}
	}

	// 资源相关
	protected View newMsgView;
	protected TextView timeView;
	protected TextView tipView;
	protected RelativeLayout contentLayout;

	// 与位置相关
	protected int lastViewId = 0;

	protected boolean fromMe;
	protected Whisper whisper;
	protected Whisper previousWhisper;

	protected void onBindExtra() {

	}

	public void setPreviousWhisper(Whisper previousWhisper) {
		this.previousWhisper = previousWhisper;
	}

	/**
	 * whisper is stored before the update steps because initTimeView reads whisper.isNewMsgStart.
	 * onBindExtra runs last, after all headers are settled.
	 */
	public void bind(Whisper whisper, Whisper previousWhisper) {
		this.whisper = whisper;
		this.previousWhisper = previousWhisper;

		fromMe = whisper.meIsSender();

		updateNewMsgTip(whisper);
		updateTime(whisper, previousWhisper);
		updateTips(whisper);

		onBindExtra();
	}

	/**
	 * Because every child except the content root lands in contentLayout, BELOW rules between
	 * header and content ids resolve among siblings.
	 */
	@Override
	public void addView(View child) {
		int id = child.getId();
		if (id == R.id.id_content_root) {
			super.addView(child);
		} else {
			contentLayout.addView(child);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		int id = child.getId();
		if (id == R.id.id_content_root) {
			super.addView(child, params);
		} else {
			contentLayout.addView(child, params);
		}

	}

	protected void onBindBubble() {
	}

	/**
	 * Uses the previousWhisper kept from bind or setPreviousWhisper. Unlike bind, it does not call
	 * onBindExtra.
	 */
	public void update(Whisper whisper) {
		this.whisper = whisper;
		this.fromMe = whisper.meIsSender();

		bindCommon(whisper, previousWhisper);
	}

	protected void bindCommon(Whisper whisper, Whisper previousWhisper) {
		updateNewMsgTip(whisper);
		updateTime(whisper, previousWhisper);
		updateTips(whisper);
	}

	/**
	 * findViewById finds the banner only while it is attached, so a shown banner is not added
	 * twice. One that was never created is inflated; a removed one is re-added. Hiding removes it
	 * and marks it GONE but keeps the instance.
	 */
	protected void updateNewMsgTip(Whisper whisper) {
		if (whisper.isNewMsgStart) {
			lastViewId = R.id.id_newmsg;
			if (findViewById(R.id.id_newmsg) == null) {
				if (newMsgView == null) {
					initNewMsgView();
				} else {
					addView(newMsgView);
				}
			}
			newMsgView.setVisibility(VISIBLE);
		} else {
			if (newMsgView != null) {
				removeView(newMsgView);
				newMsgView.setVisibility(GONE);
			}
		}
	}

	protected void updateTime(Whisper whisper, Whisper previousWhisper) {
		String vid = null;
		// Army-call messages format their time with getWhisperTime, and all others with
		// getShowTime; both receive the previous message. A null or empty result hides the time
		// view.
		if (whisper.msgType == Whisper.TYPE_SEND_GROUP_ARMY_CALL) {
			vid = whisper.getWhisperTime(previousWhisper);
		} else {
			vid = whisper.getShowTime(previousWhisper);
		}
		if (!TextUtils.isEmpty(vid)) {
			lastViewId = R.id.id_time;
			if (findViewById(R.id.id_time) == null) {
				if (timeView == null) {
					initTimeView();
				} else {
					addView(timeView);
				}
			}
			timeView.setText(vid);
			timeView.setVisibility(VISIBLE);
		} else {
			if (timeView != null) {
				removeView(timeView);
				timeView.setVisibility(GONE);
			}
		}
	}

	protected void updateTips(Whisper whisper) {
		// Only tip and dismiss messages show the tip view, with text from handleTipMessage; the
		// attach logic mirrors updateNewMsgTip.
		if (whisper.msgType == Whisper.TYPE_TIPS
				|| whisper.msgType == Whisper.TYPE_DISMISS) {
			lastViewId = R.id.id_tips;
			if (findViewById(R.id.id_tips) == null) {
				if (tipView == null) {
					initTipView();
				} else {
					addView(tipView);
				}
			}
			CharSequence charSequence = whisper.handleTipMessage();
			tipView.setText(charSequence);
			tipView.setVisibility(VISIBLE);
		} else {
			if (tipView != null) {
				removeView(tipView);
				tipView.setVisibility(GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void removeView(View child) {
		// A null child is ignored. Others are routed as in addView, so removing a header detaches
		// it from contentLayout.
		if (child != null) {
			int id = child.getId();
			if (id == R.id.id_content_root) {
				super.removeView(child);
			} else {
				contentLayout.removeView(child);
			}
		}
	}

	protected int groupType = 1;

	public void setGroupType(int type) {
		this.groupType = type;
	}
}
